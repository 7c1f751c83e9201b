// Stand-in for the messaging engine's contact handle (native in the real program): what the run gave it.
package com.belrozo.videobox.ptapp.mm;

public class ZoomBuddy {
    private final String jid;
    private final String localPicturePath;
    private final boolean zoomRoom;
    private final boolean externalUser;
    private final String phoneNumber;

    public ZoomBuddy(String jid, String localPicturePath, boolean zoomRoom, boolean externalUser, String phoneNumber) {
        this.jid = jid;
        this.localPicturePath = localPicturePath;
        this.zoomRoom = zoomRoom;
        this.externalUser = externalUser;
        this.phoneNumber = phoneNumber;
    }

    public String getJid() {
        return jid;
    }

    public String getLocalPicturePath() {
        return localPicturePath;
    }

    /** A meeting room device, not a person. */
    public boolean isZoomRoom() {
        return zoomRoom;
    }

    /** A contact from outside the user's account. */
    public boolean isExternalUser() {
        return externalUser;
    }

    /** The number a call goes to, or null. */
    public String getPhoneNumber() {
        return phoneNumber;
    }
}
