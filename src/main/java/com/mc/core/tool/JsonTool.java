/*
 * Converts between Java objects and JSON text, streams and files using Jackson. Except toString,
 * each method builds a new ObjectMapper and passes it through init. That gives the same rules
 * every time: unknown properties are ignored, empty beans serialize, dates are written as text in
 * the Core.SIMPLE_DATE_FORMAT pattern, and empty properties are left out. No mapper is kept
 * between calls, so nothing is shared across threads. toString uses Jackson defaults plus
 * indentation, so its output can differ from write.
 */
package com.mc.core.tool;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.mc.core.crux.Core;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON转换工具
 */
public final class JsonTool {

    /**
     * 将对象转为JSON串
     * @param object 对象
     * @return 字符串
     */
    public static String write(Object object) throws Exception {
        // A null object returns null rather than the text "null".
        if (object == null) {
            return null;
        }
        ObjectMapper mapper = new ObjectMapper();
        init(mapper);
        return mapper.writeValueAsString(object);
    }

    /**
     * 将对象的JSON写入输出流
     * @param object 对象
     * @param output 输出流
     */
    public static void write(Object object, OutputStream output) throws Exception {
        // A null object or stream writes nothing. Jackson's default auto-close setting closes the
        // output stream after writing.
        if (object == null || output == null) { return; }
        ObjectMapper mapper = new ObjectMapper();
        init(mapper);
        mapper.writeValue(output, object);
    }

    /**
     * 将对象的JSON写入文件
     * @param object 对象
     * @param file 文件
     */
    public static void write(Object object, File file) throws Exception {
        if (object == null || file == null) {
            return;
        }
        ObjectMapper mapper = new ObjectMapper();
        init(mapper);
        // The file is created, or overwritten if it exists.
        mapper.writeValue(file, object);
    }

    /**
     * 将JSON串转为对象
     * @param json JSON串
     * @param clazz 对象类
     * @return 对象
     */
    public static <T> T read(String json, Class<T> clazz) throws Exception {
        // Null or empty text returns null; malformed JSON throws from Jackson.
        if (json == null || json.equals("") || clazz == null) {
            return null;
        }
        ObjectMapper mapper = new ObjectMapper();
        init(mapper);
        return mapper.readValue(json, clazz);
    }

    /**
     * 将JSON串转为对象
     * @param json JSON串
     * @param generic 容器类
     * @param objects 对象类
     * @return 容器集合
     */
    public static Object read(String json, Class<?> generic, Class<?>... objects) throws Exception {
        // At least one type argument is required. For example, read(json, List.class, User.class)
        // binds a List<User>, and Map.class with String.class and Integer.class binds a
        // Map<String, Integer>. The caller casts the returned Object.
        if (json == null || json.equals("") || generic == null || objects == null || objects.length < 1) {
            return null;
        }
        ObjectMapper mapper = new ObjectMapper();
        init(mapper);
        JavaType javaType = mapper.getTypeFactory().constructParametricType(generic, objects);
        return mapper.readValue(json, javaType);
    }

    /**
     * 将输入流（JSON）转为对象
     * @param input 输入流
     * @param type 类信息
     * @return 对象
     */
    public static <T> T read(InputStream input, JavaType type) throws Exception {
        // A JavaType lets the caller describe generic targets that a Class cannot; Jackson's
        // default auto-close setting closes the input once parsing ends.
        if (input == null || type == null) { return null; }
        ObjectMapper mapper = new ObjectMapper();
        init(mapper);
        return mapper.readValue(input, type);
    }

    /**
     * 将输入流（JSON）转为对象
     * @param input 输入流
     * @param clazz 对象类
     * @return 对象
     */
    public static <T> T read(InputStream input, Class<T> clazz) throws Exception {
        // The same null rule applies: a missing stream or class returns null, and nothing is read.
        if (input == null || clazz == null) { return null; }
        ObjectMapper mapper = new ObjectMapper();
        init(mapper);
        return mapper.readValue(input, clazz);
    }

    /**
     * 将JSON数组串转为对象集合
     * @param json JSON串
     * @param clazz 对象类
     * @return 集合
     */
    public static <T> List<T> list(String json, Class<T> clazz) throws Exception {
        // The text must start with '[' and end with ']' exactly. Surrounding whitespace or a JSON
        // object yields an empty list instead of an exception, e.g. " [1]" gives [].
        if (json == null || json.equals("") || !json.startsWith("[") || !json.endsWith("]")) {
            return new ArrayList<T>();
        }
        List<T> list = new ArrayList<T>();
        ObjectMapper mapper = new ObjectMapper();
        init(mapper);
        // The whole array is parsed into a tree, then each element is turned back into text and
        // bound to clazz on its own. One failing element throws, and the whole list is lost.
        JsonNode node = mapper.readTree(json); int i = 0;
        while (i < node.size()) {
            list.add(mapper.readValue(node.get(i++).toString(), clazz));
        }
        return list;
    }

    /**
     * 将JSON串文件转为对象集合
     * @param file 文件
     * @param clazz 对象类
     * @return 集合
     */
    public static <T> List<T> list(File file, Class<T> clazz) throws Exception {
        // A missing or unreadable file gives an empty list, not null.
        if (file == null || !file.exists() || !file.isFile() || !file.canRead()) {
            return new ArrayList<T>();
        }
        List<T> list = new ArrayList<T>();
        ObjectMapper mapper = new ObjectMapper();
        init(mapper);
        // Like the string overload, content that is not an array yields an empty list.
        JsonNode node = mapper.readTree(file); int i = 0;
        while (node.isArray() && i < node.size()) {
            list.add(mapper.readValue(node.get(i++).toString(), clazz));
        }
        return list;
    }

    /**
     * 对象转JSON串（格式化）
     * @param object 对象
     * @return JSON
     */
    public static String toString(Object object) throws Exception {
        // Without init, null properties are written, dates use Jackson's default form, and a null
        // object gives the text "null".
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
        return mapper.writeValueAsString(object);
    }

    /**
     * 初始化工具配置
     * @param mapper 规则类
     */
    private static void init(ObjectMapper mapper) {
        // 设置输入时忽略JSON字符串中存在但Java对象实际没有的属性
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // 序列化空对象时不报错
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        // 不格式化输出
        mapper.configure(SerializationFeature.INDENT_OUTPUT, false);
        // 禁止使用时间戳序列化日期
        mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
        // 枚举类型不使用toString来序列化
        mapper.configure(SerializationFeature.WRITE_ENUMS_USING_TO_STRING, false);
        // 枚举类型不使用index来序列化（输出字符串而不是序列值）
        mapper.configure(SerializationFeature.WRITE_ENUMS_USING_INDEX, false);
        // char[]类型序列化为JSON数组，而不是JSON字符串
        mapper.configure(SerializationFeature.WRITE_CHAR_ARRAYS_AS_JSON_ARRAYS, true);
        // 属性为NULL或空字符不序列化
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        // This call replaces the NON_NULL setting above, so NON_EMPTY is the one in effect; it
        // omits nulls as well as empty strings, collections, maps and arrays.
        mapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
        // 设置日期类型的序列化格式为“yyyy-MM-dd HH:mm:ss”格式
        SimpleDateFormat sdf = new SimpleDateFormat(Core.SIMPLE_DATE_FORMAT);
        // Each mapper gets its own SimpleDateFormat, since this method runs once per new mapper.
        mapper.setDateFormat(sdf);
    }

}
