/*
 * Turns JSON text into a FontStyle with Gson, returning null instead of throwing when the JSON is
 * malformed.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.ZMsgProtos;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/** Reads a message's style ranges from their JSON form (a FontStyle message as JSON), as a push's "rt" carries them. */
public final class FontStyleParser {
    private FontStyleParser() {
    }

    /** Null when {@code json} is no FontStyle. */
    @Nullable
    public static ZMsgProtos.FontStyle parse(@Nullable String json) {
        try {
            return new Gson().fromJson(json, ZMsgProtos.FontStyle.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
