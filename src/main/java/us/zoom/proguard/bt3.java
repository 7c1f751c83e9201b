/*
 * Keeps a map from each activity to its Session. a(activity, type, source) opens a session, the
 * lifecycle and result methods each append a fixed event string, and a(activity) appends "destroy"
 * and drops the entry. Events for an activity with no open session are discarded, so calls made
 * before the session opens leave no trace. The map keeps each activity until its destroy call.
 */
package us.zoom.proguard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The in-meeting context sessions: one per activity that opens one, told each step of that activity's life and each result it gets. */
public final class bt3 {
    private static final bt3 sInstance = new bt3();
    /**
     * Keyed by the activity object itself, because Activity does not override equals, so a
     * recreated activity has no session until it opens its own.
     */
    private final Map<Activity, Session> mSessions = new HashMap<>();

    /** A context session of one activity: its kind, where it was opened from, and what it was told, in order. */
    public static final class Session {
        @NonNull public final ZmContextGroupSessionType type;
        @NonNull public final ax5 source;
        /**
         * Appended in call order, one string per call.
         */
        @NonNull public final List<String> events = new ArrayList<>();

        Session(@NonNull ZmContextGroupSessionType type, @NonNull ax5 source) {
            this.type = type;
            this.source = source;
        }
    }

    private bt3() {
    }

    @NonNull
    public static bt3 a() {
        return sInstance;
    }

    @Nullable
    public Session b(@NonNull Activity activity) {
        return mSessions.get(activity);
    }

    /**
     * Only looks the session up; a missing session is not created here.
     */
    private void tell(@NonNull Activity activity, @NonNull String event) {
        Session session = mSessions.get(activity);
        if (session != null) {
            session.events.add(event);
        }
    }

    public void a(@NonNull Activity activity, @NonNull ZmContextGroupSessionType type, @NonNull ax5 source) {
        // Replaces any session the activity already has, dropping the events recorded in it.
        mSessions.put(activity, new Session(type, source));
    }

    public void a(@NonNull Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
        // Example: requestCode 5 with RESULT_OK (-1) records "result 5 -1"; the data intent is not
        // recorded.
        tell(activity, "result " + requestCode + " " + resultCode);
    }

    public void e(@NonNull Activity activity) {
        tell(activity, "start");
    }

    public void d(@NonNull Activity activity) {
        tell(activity, "resume");
    }

    public void f(@NonNull Activity activity) {
        tell(activity, "pause");
    }

    public void c(@NonNull Activity activity) {
        tell(activity, "stop");
    }

    public void b(@NonNull Activity activity, @NonNull Bundle outState) {
        tell(activity, "save");
    }

    public void a(@NonNull Activity activity, @NonNull Bundle savedInstanceState) {
        tell(activity, "restore");
    }

    /** The activity is destroyed: its session ends. */
    public void a(@NonNull Activity activity) {
        tell(activity, "destroy");
        // Removed after the event is appended, so a Session already fetched through b() still ends
        // with "destroy".
        mSessions.remove(activity);
    }
}
