/*
 * Starts the app's process state for Robolectric tests the way a real launch would, so each test
 * begins with fresh singletons. freshProcess puts a new PlatformService into its static field,
 * built on a main-looper Handler, the Braze instance and TOKENS. It also clears ZoomSDK's instance
 * and restarts Branch on the current Application with BRANCH_SERVER as its network layer; launch
 * builds MainActivity on top of that. The static token and branchParams fields are shared settings
 * that TOKENS and BRANCH_SERVER read on every request, so a test changes them before the call that
 * should see them. captureLog replaces a class logger's handlers with one that records lines tests
 * can assert on.
 */
package com.ixnorex;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.test.core.app.ApplicationProvider;

import com.braze.Braze;
import com.ixnorex.messaging_service.IMessagingService;

import java.lang.reflect.Field;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.network.BranchRemoteInterface;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import us.zoom.sdk.ZoomSDK;

/** Starts the shell as Android does, with a token source handed in through PlatformService's constructor. */
final class Shell {
    /** The token source's next answer; null makes it fail. */
    static String token;
    /**
     * The field is read on each call rather than captured, so tests can change the answer between
     * calls. With null the IllegalStateException message is "no token", which the channel tests
     * find as "SEVERE no token" in the log or as the error reply's first element.
     */
    static final IMessagingService TOKENS = () -> {
        if (token == null) throw new IllegalStateException("no token");
        return token;
    };

    /** The referring params Branch's server answers with; null: the server can't be reached. */
    static JSONObject branchParams;
    static final BranchRemoteInterface BRANCH_SERVER = new BranchRemoteInterface() {
        @Override
        public BranchResponse doRestfulGet(String url) throws BranchRemoteException {
            // Every GET fails with no connectivity, so only POST requests can open a session.
            throw new BranchRemoteException(BranchError.ERR_BRANCH_NO_CONNECTIVITY);
        }

        @Override
        public BranchResponse doRestfulPost(String url, JSONObject payload) throws BranchRemoteException {
            // A null branchParams makes every POST fail too, which is the state noBranchServer
            // restores after each intents test.
            if (branchParams == null) throw new BranchRemoteException(BranchError.ERR_BRANCH_NO_CONNECTIVITY);
            try {
                // The session, bundle and device tokens are fixed strings, and "link" is empty.
                // "data" holds branchParams serialized as a JSON string rather than a nested
                // object, answered with status 200.
                return new BranchResponse(new JSONObject().put("session_id", "s").put("randomized_bundle_token", "b")
                        .put("randomized_device_token", "d").put("link", "").put("data", branchParams.toString()).toString(), 200);
            } catch (org.json.JSONException e) {
                // A checked JSONException becomes a test failure instead of a
                // BranchRemoteException, so it is never mistaken for a network error.
                throw new AssertionError(e);
            }
        }
    };

    /**
     * Every call returns the Application of the running test, so the singletons below are rebound
     * to the current one.
     */
    static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    /** A fresh PlatformService (with the token source), meeting SDK and Branch, as at a new process start. */
    static void freshProcess() {
        Application app = app();
        // ANDROID_ID is written before PlatformService and Branch are created below, so it is in
        // place when they start.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1"); // every device has one
        // Writing the private static "instance" field directly makes PlatformService.getInstance
        // return this object instead of one left by an earlier test. Its Handler posts to the main
        // looper, so that work only runs when a test idles the looper.
        setStatic(PlatformService.class, "instance", new PlatformService(new Handler(Looper.getMainLooper()), Braze.getInstance(app), TOKENS));
        // Clearing ZoomSDK's static instance keeps meeting state set through it in an earlier test
        // out of this one.
        setStatic(ZoomSDK.class, "instance", null);
        // Branch's singleton outlives the test's Application: start it again on this one, as PlatformApplication does.
        invoke(Branch.class, null, "shutDown");
        // initBranch must run before the next line, because setBranchRemoteInterface has to go to
        // the instance it just created. The reflective names must match the private members; a
        // renamed member fails with AssertionError.
        invoke(PlatformApplication.class, app, "initBranch");
        Branch.getInstance().setBranchRemoteInterface(BRANCH_SERVER);
    }

    /** MainActivity started in a fresh process with the link as its data (none when null). */
    static ActivityController<MainActivity> launch(String link) {
        freshProcess();
        // Without a link this is a launcher-style start: ACTION_MAIN with no data. With one, it is
        // ACTION_VIEW with the parsed URI, and setClass makes the intent explicit so no resolution
        // is needed.
        Intent intent = new Intent(link == null ? Intent.ACTION_MAIN : Intent.ACTION_VIEW, link == null ? null : Uri.parse(link));
        return Robolectric.buildActivity(MainActivity.class, intent.setClass(app(), MainActivity.class)).setup();
    }

    /** Keeps "LEVEL message" of each record the class's logger gets, FINE included. */
    static List<String> captureLog(Class<?> owner) {
        // A copy-on-write list, because records may be published from a thread other than the test
        // thread reading it.
        List<String> lines = new java.util.concurrent.CopyOnWriteArrayList<>();
        Logger logger = Logger.getLogger(owner.getName());
        // Without FINE, records below the logger's default INFO threshold would be dropped before
        // reaching the handler.
        logger.setLevel(Level.FINE);
        // Removing earlier handlers, including ones from a previous captureLog, means only the
        // newest list keeps growing.
        for (java.util.logging.Handler h : logger.getHandlers()) logger.removeHandler(h);
        logger.addHandler(new java.util.logging.Handler() {
            // getMessage is the raw message, not a formatted one, so SEVERE with "no token" is
            // stored as "SEVERE no token".
            @Override public void publish(LogRecord r) { lines.add(r.getLevel() + " " + r.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        });
        return lines;
    }

    /**
     * getDeclaredMethod finds only no-argument methods declared on cls itself, private ones
     * included; a null target invokes a static method.
     */
    private static void invoke(Class<?> cls, Object target, String name) {
        try {
            java.lang.reflect.Method m = cls.getDeclaredMethod(name);
            m.setAccessible(true);
            m.invoke(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Sets a static field declared on cls itself, private ones included; any reflective failure
     * becomes an AssertionError.
     */
    private static void setStatic(Class<?> cls, String name, Object value) {
        try {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
