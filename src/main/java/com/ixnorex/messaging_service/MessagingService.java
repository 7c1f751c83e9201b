/*
 * Gets the Firebase Cloud Messaging token by blocking until the token task finishes. A failed or
 * interrupted wait is rethrown as an unchecked RuntimeException.
 */
package com.ixnorex.messaging_service;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.concurrent.ExecutionException;

public class MessagingService implements IMessagingService
{
    @Override
    public String getToken ()
    {
        try
        {
            return Tasks.await (FirebaseMessaging.getInstance ().getToken ());
        }
        catch (ExecutionException | InterruptedException e)
        {
            throw new RuntimeException (e);
        }
    }
}
