/*
 * Encodes a libphonenumber PhoneNumber as protobuf wire bytes through one shared, stateless
 * lambda. It writes only the fields the number has set, in field-number order.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** Hands out the writer of phone-number protobuf messages (fields as in libphonenumber's phonenumber.proto). */
public final class ZmPhoneProtoMgr {
    private static final PhoneNumberProtoWriter WRITER = phone -> {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        try {
            // A number with no field set gives an empty array, not null.
            if (phone.hasCountryCode()) out.writeInt32(1, phone.getCountryCode());
            if (phone.hasNationalNumber()) out.writeUInt64(2, phone.getNationalNumber());
            if (phone.hasExtension()) out.writeString(3, phone.getExtension());
            if (phone.hasItalianLeadingZero()) out.writeBool(4, phone.isItalianLeadingZero());
            if (phone.hasRawInput()) out.writeString(5, phone.getRawInput());
            if (phone.hasCountryCodeSource()) out.writeEnum(6, phone.getCountryCodeSource().ordinal());
            if (phone.hasPreferredDomesticCarrierCode()) out.writeString(7, phone.getPreferredDomesticCarrierCode());
            if (phone.hasNumberOfLeadingZeros()) out.writeInt32(8, phone.getNumberOfLeadingZeros());
            // CodedOutputStream buffers what it writes, so this flush is what moves the bytes into
            // the array before toByteArray reads it.
            out.flush();
        } catch (IOException e) {
            // A failed write gives null rather than a partial message.
            return null;
        }
        return bytes.toByteArray();
    };

    private ZmPhoneProtoMgr() {
    }

    @Nullable
    public static PhoneNumberProtoWriter getProtoWriter() {
        return WRITER;
    }
}
