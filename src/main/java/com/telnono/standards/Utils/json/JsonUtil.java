/*
 * Converts between JSON text, Java objects and maps. Every Gson-based helper builds its Gson
 * through getTypeCompatGson, so all of them share the numeric adapters. On any exception they log
 * the cause and return null. objectToObject and stringToObject chain the other helpers to pull out
 * a single top-level member. jsonToMap uses org.json instead and walks nested arrays and objects
 * recursively.
 */
package com.telnono.standards.Utils.json;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Useful Class to convert between Json String and Object
 *
 */
public class JsonUtil {
    /**
     * A new Gson is built on every call. Changing the factory therefore affects every helper in
     * this class at once.
     */
    public static Gson getTypeCompatGson(){
        return new  GsonBuilder()
                .registerTypeAdapterFactory(new DSLTypeAdapterFactory<>())
                .create();
    }

    /**
     * Malformed JSON, or a type mismatch, is caught here and turns into a null return. Callers
     * cannot tell a parse failure from a JSON literal null.
     */
    public static <T> T parseJsonObject(String jsonString, Class<T> dataType) {
        try {
            return getTypeCompatGson().fromJson(jsonString, dataType);
        } catch (Exception e) {
            DebugLog.e("解析失败 , message = " + e.getMessage());
            DebugLog.e("解析失败 , jsonString = " + jsonString);
            return null;
        }
    }

    /**
     * A serialization failure yields null rather than a string. That null makes the chained calls
     * in objectToObject throw, which that method catches.
     */
    public static String toJsonString(Object dataObject) {
        try {
            return getTypeCompatGson().toJson(dataObject);
        } catch (Exception e) {
            DebugLog.e("解析失败 , message = " + e.getMessage());
            return null;
        }
    }

    /**
     * Non-object JSON, such as an array or a bare number, cannot become a JsonObject, so it also
     * ends in null.
     */
    public static JsonObject toJsonObject(String jsonString) {
        try {
            return getTypeCompatGson().fromJson(jsonString, JsonObject.class);
        } catch (Exception e) {
            DebugLog.e("解析失败 , message = " + e.getMessage());
            return null;
        }
    }

    /**
     * Performs a round trip: object to JSON text, to JsonObject, then the member named by map,
     * re-serialized and parsed as dataType. For example, an object with field user={"id":3} and
     * map "user" parses {"id":3} into dataType. A missing key gives null from get, and the
     * resulting exception is caught and returned as null.
     */
    public static <T> T objectToObject(Object dataObject, String map, Class<T> dataType) {
        try {
            String value = toJsonObject(toJsonString(dataObject)).get(map).toString();
            return parseJsonObject(value, dataType);
        } catch (Exception e) {
            DebugLog.e("解析失败 , message = " + e.getMessage());
            return null;
        }
    }

    /**
     * Same as objectToObject but starts from a JSON string; missing key or bad JSON gives null.
     */
    public static <T> T stringToObject(String dataString, String map, Class<T> dataType) {
        try {
            String value = toJsonObject(dataString).get(map).toString();
            return parseJsonObject(value, dataType);
        } catch (Exception e) {
            DebugLog.e("解析失败 , message = " + e.getMessage());
            return null;
        }
    }

    /**
     * 将json格式的字符串转成map对象
     *
     * @param jsonStr json格式的字符串
     * @return HashMap对象
     */
    public static  Map<String, Object> jsonToMap(String jsonStr) {
        // A null argument throws here, and an empty or blank string throws at charAt(0). Neither
        // exception is a JSONException, so neither is caught below.
        jsonStr = jsonStr.trim();//去空格

        Map<String, Object> map = new HashMap<>();
        try {
            // An array becomes a map keyed by the index as text. For example, [5,{"a":1}] becomes
            // {"0":"5","1":{"a":"1"}}.
            if (jsonStr.charAt(0) == '[') {
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object object = jsonArray.get(i);
                    if (object instanceof JSONArray || object instanceof JSONObject) {
                        map.put(i + "", jsonToMap(object.toString().trim()));
                    } else {
                        map.put(i + "", jsonArray.getString(i));
                    }
                }
            } else if (jsonStr.charAt(0) == '{') {
                JSONObject jsonObject = new JSONObject(jsonStr);
                Iterator<String> it = jsonObject.keys();//获取json对象中所有的key值
                while (it.hasNext()) {
                    //遍历jsonObject数据，添加到Map对象
                    String key = it.next();
                    Object value = jsonObject.get(key);
                    if (value instanceof JSONArray || value instanceof JSONObject) {
                        map.put(key, jsonToMap(value.toString().trim()));
                    } else {
                        // Every scalar is stored as its trimmed string form, so numbers and
                        // booleans lose their type. A JSON null is stored as whatever
                        // JSONObject.NULL.toString gives.
                        map.put(key, value.toString().trim());
                    }
                }
            } else {
                // Input that starts with neither bracket is only logged. The method then returns
                // the empty map, not null.
                Log.e("异常", "json2Map: " + "字符串格式错误");
            }
        } catch (JSONException e) {
            Log.e("异常", "json2Map: ", e);
            // Any parse error replaces the map with null. Callers must therefore handle both null
            // and an empty map.
            map = null;
        }
        return map;
    }
}
