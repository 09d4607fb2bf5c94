/*
 * Thin wrappers over fastjson: toJson serialises any object, and fromJson and its alias
 * parseObject build an instance of the given class from a string.
 */
package lib.json.core;

import com.alibaba.fastjson.JSON;

public class JsonUtil {
    public static String toJson(Object o) {
        return JSON.toJSONString(o);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return JSON.parseObject(json, cls);
    }

    public static <T> T parseObject(String json, Class<T> cls) {
        return fromJson(json, cls);
    }
}
