/*
 * Wraps one named SharedPreferences file that is opened through the application context. It also
 * holds a PBE key built once for the class from a fixed password, and a parameter spec built for
 * each instance. The spec's salt is the device's ANDROID_ID and its iteration count is 20. The
 * only operation on the file is clearing it.
 */
package com.ixnorex.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * A simple wrapper over Android's shared preferences.
 **/


public class SharedPreferencesAdapter {


    /**
     * Preference file names that callers pass as prfsName.
     */
    public static String CHAT_PREFS = "chat_prefs";
    public static String USER_PREFS = "FlotTrial";



    private static final String TAG = "SharedPrefsAdapter";

    final private static char[] SECRET_KEY = "PLACEHOLDER_SECRET_KEY".toCharArray();
    final private static SecretKey PRIVATE_KEY;

    static {
        try  {
            // If key creation fails, the RuntimeException thrown from this static block surfaces
            // as ExceptionInInitializerError the first time the class is used.
            PRIVATE_KEY = SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(new PBEKeySpec(SECRET_KEY));
        } catch (Exception e) {
            Log.d(TAG, "Problem initializing private key", e);
            throw new RuntimeException(e);
        }
    }


    private SharedPreferences preferences;
    private final Context mContext;
    private final AlgorithmParameterSpec ENCRYPTION_PARAMETER_SPEC;

    public SharedPreferencesAdapter(Context ctx, String prfsName) {
        /* Ensure no memory leaks */
        mContext = ctx.getApplicationContext();
        // The same name opens the same private file, so two adapters with one name share their
        // data.
        preferences = ctx.getApplicationContext().getSharedPreferences(prfsName, Context.MODE_PRIVATE);

        // The constructor reads ANDROID_ID directly as the UTF-8 salt, so it needs that setting to
        // be non-null.
        ENCRYPTION_PARAMETER_SPEC = new PBEParameterSpec(Settings.Secure.
                getString(mContext.getContentResolver(),
                        Settings.Secure.ANDROID_ID).
                getBytes(StandardCharsets.UTF_8),
                20);
    }


    private SharedPreferences.Editor getEditor() {
        return preferences.edit();
    }

    public void cleanUpAll() {
        SharedPreferences.Editor editor = getEditor();
        editor.clear();
        // commit writes synchronously on the calling thread, unlike apply.
        editor.commit();
    }

}
