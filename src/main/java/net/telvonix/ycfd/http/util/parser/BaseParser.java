/*
 * Wraps fastjson to turn JSON text into typed objects or lists, matched by field name. Each method
 * catches any exception, prints the stack trace and returns null. Callers must therefore check for
 * null instead of catching exceptions.
 */
package net.telvonix.ycfd.http.util.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 解析基类：按实体的字段名把 json 转为对象
 */
public class BaseParser {

    /**
     * 解析 json 中 key 对应的数组
     */
    public <T> List<T> parseJsonToList(String json, String key, Class<T> clazz) {
        try {
            // If the text is not a JSON object, or the value under key is not an array of the
            // target type, the exception ends in the null return below.
            JSONObject jsonObject = JSON.parseObject(json);
            return JSON.parseArray(jsonObject.getString(key), clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解析最外层为数组的 json
     */
    public <T> List<T> parseJsonToList(String json, Class<T> clazz) {
        try {
            return JSON.parseArray(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解析为对象
     */
    public <T> T parseJsonToClass(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
