/*
 * Helpers around Gson. A lazily created shared Gson parses JSON, while each toJson call builds a
 * fresh Gson that also writes NaN and Infinity. The type helpers build parameterized Type objects
 * through TypeToken, so generic collections and maps deserialize with their element types. Two
 * adapters map Uri to and from a JSON string. getRootFieldValue reads a top-level string field
 * from raw text by index searches, without parsing.
 */
package ru.zenbeno.lib_datatype.json;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class UtilsJson {

    private static Gson gson;

    private static Gson gson() {
        if (gson == null)
            gson = new Gson();
        return gson;
    }

    // ====================================================================================================
    public static <T> T fromJson(String json, Class<T> type) {
        return gson().fromJson(json, type);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson().fromJson(json, type);
    }

    /**
     * Builds type<args...> first, so fromJson(json, List.class, String.class) parses as
     * List<String>.
     */
    public static <T> T fromJson(String json, Class type, Class... args) {
        return gson().fromJson(json, getObjectType(type, args));
    }

    // ----------------------------------------------------------------------------------------------------
    public static <T> String toJson(T data) {
        // A new builder is made on every call, so serialization never uses the shared parsing
        // instance.
        return new GsonBuilder()
                .serializeSpecialFloatingPointValues()
                .create().toJson(data);
    }

    /**
     * Supplying a Type makes Gson serialize by that declared type instead of the runtime class of
     * data.
     */
    public static <T> String toJson(T data, Class type) {
        return new GsonBuilder()
                .serializeSpecialFloatingPointValues()
                .create().toJson(data, getObjectType(type));
    }

    // ----------------------------------------------------------------------------------------------------
    public static Type getCollectionType(Class collection, Class type) {
        return TypeToken.getParameterized(collection, type).getType();
    }

    public static Type getCollectionType(Class type) {
        return getCollectionType(Collection.class, type);
    }

    public static Type getListType(Class type) {
        return getCollectionType(List.class, type);
    }

    /**
     * Keys default to String, so getMapType(Integer.class) gives Map<String, Integer>.
     */
    public static Type getMapType(Class type) {
        return getMapType(Map.class, String.class, type);
    }

    public static Type getMapType(Class type, Class parameter) {
        return getMapType(type, String.class, parameter);
    }

    public static Type getMapType(Class type, Class keyParameter, Class parameter) {
        return TypeToken.getParameterized(type, keyParameter, parameter).getType();
    }

    public static Type getObjectType(Class type, Class... parameter) {
        return TypeToken.getParameterized(type, parameter).getType();
    }


    // ----------------------------------------------------------------------------------------------------
    public static class UriSerializer implements JsonSerializer<Uri> {
        /**
         * Writes the Uri's string form. These adapters act only when registered on a GsonBuilder,
         * which gson() and toJson here do not do.
         */
        public JsonElement serialize(Uri src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.toString());
        }
    }

    public static class UriDeserializer implements JsonDeserializer<Uri> {
        @Override
        public Uri deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Rebuilds the Uri from the element's string, so the JSON value must be a primitive,
            // such as one written by UriSerializer.
            return Uri.parse(json.getAsString());
        }
    }

    // ----------------------------------------------------------------------------------------------------
    public static String getRootFieldValue(String json, String fieldName) {
        // Matching the name with its quotes keeps "id" from matching inside "userId".
        final String FIELD_NAME = "\"" + fieldName + "\"";
        // root is the first opening brace after the outer one, where the first nested object
        // starts. A match before it belongs to the root object: in
        // {"name":"a","child":{"name":"b"}} the first "name" wins and "a" is returned.
        int root = json.indexOf("{", 1);
        int field = json.indexOf(FIELD_NAME);
        if (field >= 0 && field < root)
            // [{"name":"value","id":"xxx"}]
            return getFieldValue(json, field + FIELD_NAME.length());
        // The second check takes the last occurrence. root2 looks for a second closing brace after
        // it; none means only the outer close follows. So {"child":{"x":"1"},"name":"a"} gives
        // "a", while {"child":{"name":"b"}} gives null.
        field = json.lastIndexOf(FIELD_NAME);
        int root2 = json.indexOf('}', json.indexOf('}', field) + 1);
        if (field >= 0 && root2 < 0)
            // {"name":"value","id":"xxx"}
            return getFieldValue(json, field + FIELD_NAME.length());
        return null;
    }

    /**
     * Assumes the value is a quoted string without escaped quotes. It returns the text between the
     * next two quote characters after the name, or null when fewer than two remain.
     */
    private static String getFieldValue(String json, int from) {
        int valueOpen = json.indexOf('"', from);
        if (valueOpen >= 0) {
            int valueClose = json.indexOf('"', valueOpen + 1);
            if (valueClose > valueOpen)
                return json.substring(valueOpen + 1, valueClose);
        }
        return null;
    }

}
