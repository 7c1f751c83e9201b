// Stand-in for the native SIP call manager: keeps the handoff state its callers set.
package com.belrozo.videobox.sip.server;

public class CmmSIPCallManager {
    private static final CmmSIPCallManager INSTANCE = new CmmSIPCallManager();
    private String mHandoffCallId;
    private String mHandoffTarget;

    public static CmmSIPCallManager getInstance() {
        return INSTANCE;
    }

    public void updateHandoffState(String callId, String target) {
        mHandoffCallId = callId;
        mHandoffTarget = target;
    }

    public String getHandoffCallId() {
        return mHandoffCallId;
    }

    public String getHandoffTarget() {
        return mHandoffTarget;
    }
}
