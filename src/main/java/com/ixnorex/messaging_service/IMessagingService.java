package com.ixnorex.messaging_service;

/**
 * Lets PlatformService take a different token source through its constructor.
 */
public interface IMessagingService
{
    // Returns the push messaging token
    public String getToken ();
}
