// Stand-in for the meeting SDK's public API (the native meeting engine and its servers are not here): its in-meeting screen; the meeting UI is drawn by the engine, so this is a plain activity.
package us.zoom.sdk;

import android.app.Activity;

public class NewMeetingActivity extends Activity {
}
