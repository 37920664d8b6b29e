/*
 * One shared Gson instance serves every conversion, since Gson is thread-safe. parse uses org.json
 * instead and turns any error into null.
 */
package flow.frame.util;

import android.support.annotation.Nullable;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * Gson-backed conversion. from returns null for null input; malformed JSON throws
 * JsonSyntaxException.
 */
public class JSON {
    /**
     * Built with Gson's defaults, so only non-null fields are written and names are kept as
     * declared.
     */
    private static final Gson GSON = new Gson();

    @Nullable
    public static <T> T from(@Nullable String json, Class<T> clz) {
        return GSON.fromJson(json, clz);
    }

    @Nullable
    public static <T> T from(@Nullable String json, Type type) {
        // The Type form covers generic targets, such as a TypeToken's type for List<String>.
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    /**
     * Null when the text is null or not a JSON object.
     */
    @Nullable
    public static JSONObject parse(@Nullable String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }
}
