// Stand-in for the messaging engine's protobuf messages (generated from the engine's .proto in the real program):
// plain holders of the values the engine gives, with the members that callers use.
package com.belrozo.videobox.ptapp;

public final class IMProtos {
    private IMProtos() {
    }

    public static final class ThreadDataResult {
        private final String xmsReqId;

        public ThreadDataResult(String xmsReqId) {
            this.xmsReqId = xmsReqId;
        }

        public String getXmsReqId() {
            return xmsReqId;
        }
    }
}
