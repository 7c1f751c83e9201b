/*
 * Three session fields, each written only through its setter and never read in this class; a null
 * argument simply stores null.
 */
package com.belrozo.videobox.model;

/** The chat session a message notification opens, carried as the notification's JSON extra. */
public class NotificationMessageArgs {
    private String sessionID;
    private String sessionName;
    private String channeloption;

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public void setChanneloption(String channeloption) {
        this.channeloption = channeloption;
    }
}
