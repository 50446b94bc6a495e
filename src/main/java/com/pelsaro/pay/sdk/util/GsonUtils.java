/*
 * Converts between objects, JSON text, maps and lists using a single shared `Gson` instance. That
 * instance is created by whichever method needs it first. The object-to-map and object-to-list
 * helpers serialise with `obj2Json` and then parse the text back into the target type. `obj2Map21`
 * instead reads a JSON object with `org.json` and rewrites every value as a quoted JSON string.
 */
package com.pelsaro.pay.sdk.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GsonUtils {

    public GsonUtils() {
    }

    /**
     * 得到gson对象
     */
    private static Gson gson = null;

    /**
     * 转成json
     *
     * @param object object
     * @return json
     */
    public static String obj2Json(Object object) {
        if (object == null) {
            // A null object yields the empty string rather than the JSON literal null.
            return "";
        }
        // Created on first use and then reused by every method in this class.
        if (gson == null) {
            gson = new Gson();
        }
        return gson.toJson(object);
    }

    /**
     * 将json转换成指定类的对象
     *
     * @param json json
     * @param cls  指定的类
     * @return object
     */
    public static Object json2Obj(String json, Class<?> cls) {

        // Null or empty input returns null without parsing.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        if (gson == null) {
            gson = new Gson();
        }
        return gson.fromJson(json, cls);

    }

    /**
     * json转Map对象
     *
     * @param json json
     * @return Map
     */
    public static HashMap<String, String> json2Map(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        if (gson == null) {
            gson = new Gson();
        }
        // 指定类型
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        // Values must be JSON scalars. Gson reads numbers and booleans into `String`, while a
        // nested object or array as a value fails with `JsonSyntaxException`.
        return gson.fromJson(json, type);
    }

    /**
     * 将对象转换成map，准确类型，如果查询对象很多字段的话就直接赋值HashMap<String
     * ,String>，在自己解析值，这样结果更准确，更节省
     *
     * @param object object
     * @return HashMap<String,?>
     */
    public static HashMap<String, ?> obj2Map3(Object object) {
        if (object == null) {
            return null;
        }
        // `obj2Json` has just run on a non-null object and initialised `gson`, so the direct field
        // use below is never null.
        String objJson = obj2Json(object);
        Type type = new StringMapTypeToken().getType();
        return gson.fromJson(objJson, type);
    }

    /**
     * 将对象转换成map，会将对象中字段为null过滤掉，
     * <p>
     * <p>
     * 例如，只查询主键id，那么其他字段是null,那么调用此方法会发现这些字段被过滤掉了
     *
     * @param object object
     * @return object
     */
    public static HashMap<String, Object> obj2Map2(Object object) {
        if (object == null) {
            return null;
        }
        String objJson = obj2Json(object);
        Type type = new ObjectMapTypeToken().getType();

        // Gson leaves null fields out of its output by default, which is why such fields are
        // missing from the map.
        return gson.fromJson(objJson, type);
    }

    /**
     * 将对象转换成map，准确类型
     *
     * @param object object
     * @return Map
     */
    public static HashMap<String, String> obj2Map(Object object) {
        if (object == null) {
            return null;
        }
        String objJson = obj2Json(object);
        // Round trip example: an object with int field a = 1 becomes `{"a":1}`, then the map a ->
        // "1".
        return json2Map(objJson);
    }

    /**
     * 将原生的字符串，转换成json字符串，特殊字符会去转义化
     *
     * @param str str
     * @return json字符串
     */
    public static String obj2Map21(String str) throws Exception {
        if (str == null) {
            return null;
        }
        // Input that is not a JSON object throws `JSONException`, which propagates through the
        // declared `Exception`.
        JSONObject jsonObject = new JSONObject(str);
        Iterator it = jsonObject.keys();
        Map map = new HashMap();
        while (it.hasNext()) {
            String key = it.next().toString();
            System.out.println(key + "===" + obj2Json(jsonObject.get(key).toString()));
            // Each value's `toString()` is serialised again as a JSON string. For example,
            // `{"a":1}` gives a -> "\"1\"" and the final output `{"a":"\"1\""}`.
            map.put(key, obj2Json(jsonObject.get(key).toString()));
        }
        if (gson == null) {
            gson = new Gson();
        }
        String s = gson.toJson(map);
        System.out.println(s);

        return s;
    }

    /**
     * json转成List
     *
     * @param json json
     * @return List<?>
     */
    public static List<?> json2List(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        if (gson == null) {
            gson = new Gson();
        }
        // 指定类型
        Type type = new WildcardListTypeToken().getType();
        return gson.fromJson(json, type);
    }

    /**
     * 对象转list
     *
     * @param object object
     * @return List<?>
     */
    public static List<?> obj2List(Object object) {
        if (object == null) {
            return null;
        }
        String objJson = obj2Json(object);
        // Yields a list only when the object serialises to a JSON array, for example a `List` or
        // an array.
        return json2List(objJson);
    }

}
