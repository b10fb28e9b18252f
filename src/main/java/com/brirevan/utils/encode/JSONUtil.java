package com.brirevan.utils.encode;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.Collection;

/**
 * JSON 与对象互转（gson）；解析失败返回 null
 */
public class JSONUtil {

    private static final Gson GSON = new Gson();

    public static String toJSON(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJSON(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * @param collectionClass 集合类型，如 List.class
     * @param elementClass    元素类型
     */
    public static Collection<?> toCollection(String json, Class<? extends Collection> collectionClass, Class<?> elementClass) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, TypeToken.getParameterized(collectionClass, elementClass).getType());
        } catch (JsonParseException e) {
            return null;
        }
    }
}
