package jet.server.util;

import java.io.Reader;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Writes a value as JSON text and reads JSON text back into maps, lists and plain values.
 */
public class Json {

    /**
     * Thrown when a text is not valid JSON or not of the type asked for.
     */
    public static class JsonException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public JsonException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * The JSON text of a value: a quoted and escaped string, a number, a boolean, null, or an
     * object or array for a map, collection or array.
     */
    public static String toJson(Object value) {
        return JSONObject.valueToString(value);
    }

    public static Map fromJson(String text) {
        // The text must hold an object: an array or plain value throws JsonException, and JSON
        // null gives null.
        return fromJson(Map.class, new java.io.StringReader(text));
    }

    public static <T> T fromJson(Class<T> type, Reader reader) {
        try {
            // Reads only the first value; text after it is ignored.
            Object value = new JSONTokener(reader).nextValue();
            // Objects and arrays become plain Map and List trees, so callers never hold org.json
            // types.
            if (value instanceof JSONObject)
                value = ((JSONObject) value).toMap();
            else if (value instanceof JSONArray)
                value = ((JSONArray) value).toList();
            else if (value == JSONObject.NULL)
                value = null;
            return type.cast(value);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage(), e);
        } catch (ClassCastException e) {
            throw new JsonException(e.getMessage(), e);
        }
    }
}
