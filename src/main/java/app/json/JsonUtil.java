package app.json;

import org.json.JSONObject;

// Writes the maps and lists that the binary parsers fill (LinkedHashMap, LinkedList, strings, numbers) as JSON text
public final class JsonUtil {
    public static String toJson(Object value) {
        Object json = JSONObject.wrap(value);
        return json == null ? "null" : json.toString();
    }
}
