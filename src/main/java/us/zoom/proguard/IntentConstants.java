/*
 * Holds the incoming-call intent action string; the private constructor prevents instances.
 */
package us.zoom.proguard;

/** Intent actions the SDK's screens are started with. */
public final class IntentConstants {
    public static final String ACTION_INCOMING_CALL = "us.zoom.videomeetings.action.INCOMING_CALL";

    private IntentConstants() {
    }
}
