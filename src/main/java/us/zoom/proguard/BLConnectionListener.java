/*
 * Callbacks that carry the id of the business line whose service connected or disconnected.
 */
package us.zoom.proguard;

/** Hears a business line's service connect and disconnect. */
public interface BLConnectionListener {
    void onConnected(int blId);

    void onDisconnected(int blId);
}
