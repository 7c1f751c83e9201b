/*
 * Lazily builds the single meeting controller and wires it with the application, a main coroutine
 * scope, and fresh BLHelper, BLMessenger and BLUtils objects.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import com.belrozo.videobox.VideoBoxApplication;

import java.util.Collections;

import kotlinx.coroutines.CoroutineScopeKt;
import us.zoom.component.blbase.blcore.IZmBusinessLine;
import us.zoom.component.businessline.meeting.ZmMeetingCtrl;

/** Holds the business lines' controllers; the meeting runs in a process of its own. */
public final class BLCtrlManager {
    private static IMeetingCtrl sMeetingCtrl;

    private BLCtrlManager() {
    }

    @NonNull
    public static synchronized IMeetingCtrl getMeetingCtrl() {
        // The method is synchronized, so concurrent first calls still create only one controller.
        if (sMeetingCtrl == null) {
            // The set holds only Meeting's ordinal, 0, so isInNewProcess is true for that id
            // alone.
            sMeetingCtrl = new ZmMeetingCtrl(VideoBoxApplication.getNonNullInstance(), CoroutineScopeKt.MainScope(),
                    new BLHelper(), new BLMessenger(),
                    new BLUtils(Collections.singleton(IZmBusinessLine.Meeting.ordinal())));
        }
        return sMeetingCtrl;
    }
}
