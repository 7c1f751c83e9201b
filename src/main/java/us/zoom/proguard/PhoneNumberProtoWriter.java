/*
 * Turns a libphonenumber PhoneNumber into encoded bytes for the engine, and an implementation may
 * return null.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

/** Writes a parsed phone number as the protobuf message the engine reads. */
public interface PhoneNumberProtoWriter {
    @Nullable
    byte[] toProtoBytes(@NonNull PhoneNumber phone);
}
