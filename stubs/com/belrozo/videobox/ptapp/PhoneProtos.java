// Stand-in for the phone engine's protobuf messages: each keeps the bytes it was parsed from,
// after checking that they are well-formed protobuf wire data.
package com.belrozo.videobox.ptapp;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class PhoneProtos {
    private PhoneProtos() {
    }

    static byte[] checked(byte[] data) throws InvalidProtocolBufferException {
        CodedInputStream in = CodedInputStream.newInstance(data);
        try {
            for (int tag = in.readTag(); tag != 0 && in.skipField(tag); tag = in.readTag()) {
            }
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e);
        }
        return data;
    }

    /** What each message keeps: the wire bytes it was parsed from. */
    abstract static class WireMessage {
        private final byte[] mData;

        WireMessage(byte[] data) {
            mData = data;
        }

        /**
         * This stub returns the exact bytes it was parsed from, while a real protobuf message
         * re-serializes its fields, so its output can differ from the input in field order or
         * encoding.
         */
        public byte[] toByteArray() {
            return mData.clone();
        }
    }

    public static final class CmmLiveTranscriptionSentenceProto extends WireMessage {
        private CmmLiveTranscriptionSentenceProto(byte[] data) {
            super(data);
        }

        public static CmmLiveTranscriptionSentenceProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new CmmLiveTranscriptionSentenceProto(checked(data));
        }
    }

    public static final class CmmSIPCallLiveTranscriptionResultProto extends WireMessage {
        private CmmSIPCallLiveTranscriptionResultProto(byte[] data) {
            super(data);
        }

        public static CmmSIPCallLiveTranscriptionResultProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return new CmmSIPCallLiveTranscriptionResultProto(checked(data));
        }
    }
}
