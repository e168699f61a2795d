/*
 * Thin wrappers over fastjson's parseObject and toJSONString, turning JSON text into an instance
 * of the given class and an object back into text.
 */
package com.cmstopcloud.librarys.utils;

import com.alibaba.fastjson.JSON;

/**
 * JSON to beans and back, through fastjson.
 */
public class FastJsonTools {

    public static <T> T createJsonBean(String json, Class<T> cls) {
        return JSON.parseObject(json, cls);
    }

    public static String createJsonString(Object object) {
        return JSON.toJSONString(object);
    }
}
