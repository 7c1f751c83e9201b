/*
 * An immutable channel reference that holds only its jid; being Serializable, it can travel in a
 * Bundle.
 */
package com.belrozo.videobox.view.mm;

import java.io.Serializable;

/**
 * A channel, named by its jid.
 */
public class MMZoomXMPPRoom implements Serializable {
    private final String jid;

    public MMZoomXMPPRoom(String jid) {
        this.jid = jid;
    }

    public String getJid() {
        return jid;
    }
}
