/*
 * Base of one push handler: a subclass names the data key it answers to, and does its work in
 * execute, given the context, the push's data map and the full RemoteMessage. Because it is
 * Serializable, a strategy can be put in a Bundle or an Intent.
 */
package com.belrozo.videobox.push.strategy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.RemoteMessage;

import java.io.Serializable;
import java.util.Map;

/** Handles one kind of push: the one whose data map has {@link #getServerPushTag()} as a key. */
public abstract class ZMPushBaseStrategy implements Serializable {

    private static final long serialVersionUID = 1L;

    public abstract void execute(@NonNull Context context, @NonNull Map<String, String> data,
        @NonNull RemoteMessage remoteMessage);

    /** The data key that marks this strategy's pushes; "" takes any push. */
    @NonNull
    public abstract String getServerPushTag();

    /** Whether the SDK's application, which its auto-login runs in, is brought back before this push is handled. */
    public boolean isNeedRecoveryToAutoLogin() {
        // Defaults to true; a subclass returns false when its push can be handled without that
        // recovery.
        return true;
    }
}
