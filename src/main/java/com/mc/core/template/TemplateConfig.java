/*
 * Turns a naming Context of package and class-name templates into concrete package, simple and
 * fully qualified names for the entity, DAO, DAO implementation, mapper XML, service and service
 * implementation of one class. It also keeps a Java-to-database type map, Jackson-based JSON
 * readers, and a formatter that sums up each field's keys and indexes as text. A second group of
 * methods writes generated sources to disk, compiles them with the system Java compiler and packs
 * the output tree into a jar. init (directly or through a constructor) must run before build,
 * because build reads the stored Context. Each build call overwrites all the name fields, so one
 * instance describes one class at a time.
 */
package com.mc.core.template;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.mc.core.crux.Core;
import com.mc.core.entity.auto.Bound;
import com.mc.core.entity.auto.Field;
import com.mc.core.entity.auto.Inward;
import com.mc.core.entity.auto.Table;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.Deflater;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * <p>---------------------------------------------------------------------------------------</p>
 * <p>
 * 基础配置
 * </p>
 * <p>---------------------------------------------------------------------------------------</p>
 */
public class TemplateConfig {

    /**
     * Leaves Context null, so init must be called before build or getContext gives anything
     * useful.
     */
    public TemplateConfig() {

    }

    /**
     * Validates and stores the Context through init, which throws if it is null or any simple-name
     * template is null or empty.
     */
    public TemplateConfig(Context Context) throws Exception {
        this();
        this.init(Context);
    }

    /**
     * Replaces the built-in type map by reference after init has run, so later setTypeMap calls
     * change the caller's own map.
     */
    public TemplateConfig(Context Context, Map<String, String[]> TypeMap) throws Exception {
        this(Context);
        this.TypeMap = TypeMap;
    }

    /**
     * Holds the naming templates. build replaces {ModuleName} in the package templates and
     * {ClassName} in the simple-name templates. All template strings start out null until init()
     * or the caller sets them.
     */
    public static class Context {

        public boolean MeshKeySupport = false;
        public boolean HumpNamingSupport = true;
        public boolean TacitValueType = false;
        public boolean ItemValueType = false;
        // 无符号数字支持
        public boolean UnsignedNumberSupport = true;
        // 无符号浮点数支持
        public boolean UnsignedFloatSupport = true;
        // 浮点数小数保留位数
        public int FloatDotLength = 2;
        // 价格数小数保留位数
        public int DecimalDotLength = 8;


        // 根包名称
        public String BasePackageName;


        // 实体包名模板
        public String EntityClassPackageNameTemplate;

        // 实体类名模板
        public String EntityClassSimpleNameTemplate;


        // 持久包名模板
        public String DaoClassPackageNameTemplate;

        // 持久类名模板
        public String DaoClassSimpleNameTemplate;


        // 持久实现包名模板
        public String DaoImplClassPackageNameTemplate;

        // 持久实现类名模板
        public String DaoImplClassSimpleNameTemplate;


        // 持久映射包名模板
        public String DaoMapperXMLPackageNameTemplate;

        // 持久映射类名模板
        public String DaoMapperXMLSimpleNameTemplate;


        // 服务包名模板
        public String ServiceClassPackageNameTemplate;

        // 服务类名模板
        public String ServiceClassSimpleNameTemplate;


        // 服务实现包名模板
        public String ServiceImplClassPackageNameTemplate;

        // 服务实现类名模板
        public String ServiceImplClassSimpleNameTemplate;


        /**
         * Fills the default templates and returns this, for example new Context().init(). With the
         * empty BasePackageName, build strips the leading dot, so the entity package for module
         * "user" becomes "entity.user".
         */
        public Context init() {
            this.BasePackageName = "";

            this.EntityClassPackageNameTemplate = "entity.{ModuleName}";
            this.EntityClassSimpleNameTemplate = "{ClassName}";

            this.DaoClassPackageNameTemplate = "dao.{ModuleName}";
            this.DaoClassSimpleNameTemplate = "{ClassName}Dao";

            this.DaoImplClassPackageNameTemplate = "dao.{ModuleName}.impl";
            this.DaoImplClassSimpleNameTemplate = "{ClassName}DaoImpl";

            this.DaoMapperXMLPackageNameTemplate = "dao.{ModuleName}.mapper";
            this.DaoMapperXMLSimpleNameTemplate = "{ClassName}Mapper";

            this.ServiceClassPackageNameTemplate = "service.{ModuleName}";
            this.ServiceClassSimpleNameTemplate = "{ClassName}Service";

            this.ServiceImplClassPackageNameTemplate = "service.{ModuleName}.impl";
            this.ServiceImplClassSimpleNameTemplate = "{ClassName}ServiceImpl";
            return this;
        }

    }


    // -----类型映射(key=java类型_数据库类型,value[0]=java类型,value[1]=数据库大类型,value[2]=数据库小类型,value[3]=true是定长,value[4]=默认位数)
    private Map<String, String[]> TypeMap = new LinkedHashMap<String, String[]>() {
        // The anonymous LinkedHashMap subclass is serializable like its parent, so it declares its
        // own version id.
        public static final long serialVersionUID = 1L;

        {
            // Keys read "JavaType_DbType". The LinkedHashMap keeps this insertion order, which
            // getFixedLengthType follows. For example, String_VARCHAR is not fixed-length and has
            // a default length of 40.
            super.put("String_VARCHAR", new String[]{"String", "VARCHAR", "VARCHAR", "false", "40"});

            super.put("String_CHAR", new String[]{"String", "CHAR", "CHAR", "false", "20"});

            super.put("String_TEXT", new String[]{"String", "VARCHAR", "TEXT", "true", "0"});

            super.put("String_MEDIUMTEXT", new String[]{"String", "VARCHAR", "MEDIUMTEXT", "true", "0"});

            super.put("String_LONGTEXT", new String[]{"String", "VARCHAR", "LONGTEXT", "true", "0"});

            // Boolean_TINYINT and Integer_TINYINT share the database type TINYINT but differ in
            // the fixed-length flag, so only the Boolean mapping is listed as fixed.
            super.put("Boolean_TINYINT", new String[]{"Boolean", "TINYINT", "TINYINT", "true", "1"});

            super.put("Integer_INT", new String[]{"Integer", "INTEGER", "INT", "false", "10"});

            super.put("Integer_TINYINT", new String[]{"Integer", "TINYINT", "TINYINT", "false", "1"});

            super.put("Long_BIGINT", new String[]{"Long", "BIGINT", "BIGINT", "false", "20"});

            super.put("Float_FLOAT", new String[]{"Float", "FLOAT", "FLOAT", "false", "10"});

            super.put("Double_DOUBLE", new String[]{"Double", "DOUBLE", "DOUBLE", "false", "20"});

            super.put("BigDecimal_DECIMAL", new String[]{"BigDecimal", "DECIMAL", "DECIMAL", "false", "20"});

            // Both Date rows carry the Java type "Date", which getSpecialDealType turns into a
            // java.util.Date import.
            super.put("Date_DATETIME", new String[]{"Date", "TIMESTAMP", "DATETIME", "true", "0"});

            super.put("Date_TIMESTAMP", new String[]{"Date", "TIMESTAMP", "TIMESTAMP", "true", "0"});

            super.put("byte[]_BLOB", new String[]{"byte[]", "BLOB", "BLOB", "true", "0"});

            super.put("byte[]_MEDIUMBLOB", new String[]{"byte[]", "BLOB", "MEDIUMBLOB", "true", "0"});

            super.put("byte[]_LONGBLOB", new String[]{"byte[]", "BLOB", "LONGBLOB", "true", "0"});
        }
    };


    // 初始化构建空间
    private Context Context;


    // 类的完全名称
    public String EntityClassName;

    // 类的包名称
    public String EntityClassPackageName;

    // 类的简单名称
    public String EntityClassSimpleName;


    // 类的完全名称
    public String DaoClassName;

    // 类的包名称
    public String DaoClassPackageName;

    // 类的简单名称
    public String DaoClassSimpleName;


    // 类的完全名称
    public String DaoImplClassName;

    // 类的包名称
    public String DaoImplClassPackageName;

    // 类的简单名称
    public String DaoImplClassSimpleName;


    // 文件的包名称
    public String DaoMapperXMLPackageName;

    // 文件的简单名称
    public String DaoMapperXMLSimpleName;


    // 类的完全名称
    public String ServiceClassName;

    // 类的包名称
    public String ServiceClassPackageName;

    // 类的简单名称
    public String ServiceClassSimpleName;


    // 类的完全名称
    public String ServiceImplClassName;

    // 类的包名称
    public String ServiceImplClassPackageName;

    // 类的简单名称
    public String ServiceImplClassSimpleName;


    /**
     * <p>---------------------------------------------------------------------------------------</p>
     * <p>
     * 数据隔离
     * </p>
     * <p>---------------------------------------------------------------------------------------</p>
     */
    public static class Metadata {

        // 配置数据
        public Context CONFIG = new Context();

        // 表数据
        public List<Table> TABLE = new ArrayList<>();

        // 模块数据(key存储id,value存储世系名称)
        public Map<Integer, String> MODULE = new HashMap<>();

        // 类型数据(key存储java类型_数据库类型,value[0]存储java类型,value[1]存储数据库大类型,value[2]存储数据库小类型,value[3]存放是否定长,value[4]存放默认位数)
        public Map<String, String[]> GENRE = new HashMap<>();

        // 入参数据(key存储参数id,value存储参数)
        public Map<Integer, Inward> INWARD = new HashMap<>();

        // 字段数据(key存储表id,value存储列)
        public Map<Integer, List<Field>> FIELD = new HashMap<>();

        // 结合数据(key存储表id,value存储层)
        public Map<Integer, List<Bound>> BOUND = new HashMap<>();

    }


    /**
     * <p>---------------------------------------------------------------------------------------</p>
     * <p>
     * 表结合
     * </p>
     * <p>---------------------------------------------------------------------------------------</p>
     */
    public Map<Integer, String> getBound(Map<Integer, String> ModuleMap, List<Bound> Bounds) throws Exception {
        // With no bounds there is nothing to describe, so an empty map is returned and the loop
        // below is never entered.
        if (Bounds == null || Bounds.size() < 1) {
            return new HashMap<>();
        }
        List<Field> FieldList;

        int Index;
        String Name;

        StringBuffer TempBuffer;

        List<Field> TempFieldList;
        StringBuffer TempFieldBuffer;
        String ObeyName;

        // For each field id there are four slots indexed by constraint kind (0 foreign, 1 full
        // text, 2 normal, 3 unique). The joined output always lists kinds in that order, whatever
        // order the bounds arrive in.
        Map<Integer, String[]> MapTemp = new HashMap<>();
        String[] StrTemp;
        for (Bound Bit : Bounds) {

            // FieldHost is a JSON array of Field objects. Anything that is not a bracketed array
            // yields an empty list, and the bound is skipped.
            FieldList = getObjects(Bit.getFieldHost(), Field.class);
            if (FieldList == null || FieldList.size() < 1) {
                continue;
            }

            // The Type string picks the slot index and the label that is written in front of the
            // field names. Any other type is skipped entirely.
            if ("FOREIGN KEY".equals(Bit.getType())) {
                Index = 0;
                Name = "外键约束";
            } else if ("FULL TEXT KEY".equals(Bit.getType())) {
                Index = 1;
                Name = "全文索引";
            } else if ("NORMAL KEY".equals(Bit.getType())) {
                Index = 2;
                Name = "普通索引";
            } else if ("UNIQUE KEY".equals(Bit.getType())) {
                Index = 3;
                Name = "唯一索引";
            } else {
                continue;
            }

            // Joins the host field names with '+', leaving a trailing '+' that the branches below
            // trim.
            TempBuffer = new StringBuffer();
            for (Field Temp : FieldList) {
                TempBuffer.append(Temp.getName() + "+");
            }

            if (Index == 0) {
                // A foreign key also needs the referenced fields (FieldObey) and a name for the
                // referenced table, looked up in ModuleMap by FkTableObey. If either is missing,
                // the bound is dropped.
                TempFieldList = getObjects(Bit.getFieldObey(), Field.class);
                ObeyName = ModuleMap.get(Bit.getFkTableObey());
                if (TempFieldList == null || TempFieldList.size() < 1 || ObeyName == null) {
                    continue;
                }
                // Example: host fields a and b referencing fields x and y of a table named "order"
                // give "a+b-order[x+y]".
                if (TempBuffer.length() > 0) {
                    TempFieldBuffer = new StringBuffer();
                    for (Field Item : TempFieldList) {
                        TempFieldBuffer.append(Item.getName() + "+");
                    }
                    if (TempFieldBuffer.length() > 0) {
                        TempFieldBuffer.deleteCharAt(TempFieldBuffer.length() - 1);
                        TempBuffer.deleteCharAt(TempBuffer.length() - 1);
                        TempBuffer.append("-" + ObeyName + "[" + TempFieldBuffer + "]");
                    } else {
                        TempBuffer.setLength(0);
                    }
                }
            } else if (Index == 1 || Index == 2 || Index == 3) {
                // Plain index kinds only drop the trailing '+', so host fields a and b give "a+b".
                if (TempBuffer.length() > 0) {
                    TempBuffer.deleteCharAt(TempBuffer.length() - 1);
                }
            }

            // Every host field of the bound gets the same text. A field in two bounds of the same
            // kind gets both entries appended in that slot.
            if (TempBuffer.length() > 0) {
                for (Field Temp : FieldList) {
                    StrTemp = MapTemp.get(Temp.getId());
                    if (StrTemp == null) {
                        StrTemp = new String[4];
                        MapTemp.put(Temp.getId(), StrTemp);
                    }
                    // Each entry reads "Label(text)" followed by the '、' separator. For example, a
                    // unique key on a alone stores the unique-index label, then "(a)", then '、' in
                    // slot 3.
                    StrTemp[Index] = (StrTemp[Index] == null ? Name + "(" + TempBuffer + ")" : StrTemp[Index] + Name + "(" + TempBuffer + ")") + "、";
                }
            }
        }

        Map<Integer, String> Map = new HashMap<>();
        // A field id enters MapTemp only when a slot is written, so each concatenation is
        // non-empty. The substring then removes the final '、'.
        for (Entry<Integer, String[]> Entry : MapTemp.entrySet()) {
            Name = "";
            for (String Temp : Entry.getValue()) {
                if (Temp != null) {
                    Name += Temp;
                }
            }
            Map.put(Entry.getKey(), Name.substring(0, Name.length() - 1));
        }
        return Map;
    }


    /**
     * <p>---------------------------------------------------------------------------------------</p>
     * <p>
     * 基础数据
     * </p>
     * <p>---------------------------------------------------------------------------------------</p>
     */
    @JsonIgnore
    public List<String> getFixedLengthType() {
        // Collects the keys whose value[3] is "true", in map order. With the default map, these
        // are the TEXT, BLOB, DATETIME/TIMESTAMP and Boolean_TINYINT keys.
        List<String> Json = new ArrayList<>();
        for (Entry<String, String[]> Entry : this.TypeMap.entrySet()) {
            if ("true".equals(Entry.getValue()[3])) {
                Json.add(Entry.getKey());
            }
        }
        return Json;
    }

    /**
     * Returns null for null or empty JSON or a null class. Unknown properties are ignored, so
     * extra keys in stored JSON do not fail. The date format built from Core.SIMPLE_DATE_FORMAT
     * governs how date strings are parsed into Date fields.
     */
    public <T> T getObject(String Json, Class<T> cls) throws Exception {
        if (Json == null || Json.equals("") || cls == null) {
            return null;
        }

        // 基础对象
        ObjectMapper Om = new ObjectMapper();
        Om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        Om.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        Om.configure(SerializationFeature.INDENT_OUTPUT, false);
        Om.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
        Om.configure(SerializationFeature.WRITE_ENUMS_USING_TO_STRING, false);
        Om.configure(SerializationFeature.WRITE_ENUMS_USING_INDEX, false);
        Om.configure(SerializationFeature.WRITE_CHAR_ARRAYS_AS_JSON_ARRAYS, true);
        Om.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        Om.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
        Om.setDateFormat(new SimpleDateFormat(Core.SIMPLE_DATE_FORMAT));

        return Om.readValue(Json, cls);
    }

    public <T> List<T> getObjects(String Json, Class<T> cls) throws Exception {
        // Only text that starts with '[' and ends with ']' is parsed. Anything else, including
        // null, gives an empty list instead of null, so callers such as getBound can rely on a
        // size check.
        if (Json == null || Json.equals("") || !Json.startsWith("[") || !Json.endsWith("]")) {
            return new ArrayList<>();
        }

        // 获得数组
        List<T> List = new ArrayList<>();

        // 基础对象
        ObjectMapper Om = new ObjectMapper();
        Om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        Om.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        Om.configure(SerializationFeature.INDENT_OUTPUT, false);
        Om.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
        Om.configure(SerializationFeature.WRITE_ENUMS_USING_TO_STRING, false);
        Om.configure(SerializationFeature.WRITE_ENUMS_USING_INDEX, false);
        Om.configure(SerializationFeature.WRITE_CHAR_ARRAYS_AS_JSON_ARRAYS, true);
        Om.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        Om.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
        Om.setDateFormat(new SimpleDateFormat(Core.SIMPLE_DATE_FORMAT));

        // Each array element is turned back into JSON text with toString and bound to cls on its
        // own. JSON that cannot be parsed makes readTree throw.
        JsonNode Jn = Om.readTree(Json);
        for (int i = 0; i < Jn.size(); i++) {
            List.add(Om.readValue(Jn.get(i).toString(), cls));
        }
        return List;
    }

    /**
     * Field.getType() must be a TypeMap key such as "Date_DATETIME". Date and BigDecimal mappings
     * return the class to import, for example "BigDecimal_DECIMAL" gives "java.math.BigDecimal".
     * Other types and unknown keys return null.
     */
    public String getSpecialDealType(Field Field) {
        String[] Type = this.TypeMap.get(Field.getType());
        if (Type == null) {
            return null;
        }
        if ("Date".equals(Type[0])) {
            return "java.util.Date";
        }
        if ("BigDecimal".equals(Type[0])) {
            return "java.math.BigDecimal";
        }
        return null;
    }

    /**
     * Same lookup as above, but adds the import only when it is absent, so ten Date fields still
     * produce one java.util.Date entry.
     */
    public void getSpecialDealType(Field Field, List<String> ImportList) {
        String[] Type = this.TypeMap.get(Field.getType());
        if (Type == null) {
            return;
        }
        String TempType = null;
        if ("Date".equals(Type[0])) {
            TempType = "java.util.Date";
        } else if ("BigDecimal".equals(Type[0])) {
            TempType = "java.math.BigDecimal";
        }
        if (TempType != null) {
            if (!ImportList.contains(TempType)) {
                ImportList.add(TempType);
            }
        }
    }

    @JsonIgnore
    public Map<String, String[]> getTypeMap() {
        // Returns the live map, so changes made by the caller apply to this instance.
        return this.TypeMap;
    }

    /**
     * With Bool true, keeps ASCII letters, digits, '_', the CJK range shown, '$' and '￥', and
     * drops every other character. Digits are dropped until the first kept character that is not a
     * digit, so "9ab-c" becomes "abc" and "12" becomes null. With Bool false, each dot-separated
     * segment is cleaned the same way and empty results are dropped, so "com..9x.y-z" becomes
     * "com.x.yz".
     */
    public String getVerifyClass(String Str, boolean Bool) {
        if (Str == null || Str.equals("")) {
            return null;
        }
        StringBuffer Buffer = new StringBuffer();
        if (Bool) {
            boolean Boolean = true;
            for (char C : Str.toCharArray()) {
                // 判断字符是否是数字或字母
                if (((C >= '0' && C <= '9') || (C >= 'a' && C <= 'z') || (C >= 'A' && C <= 'Z') || (C >= '\u4e00' && C <= '\u9FBB')) || C == '_') {
                    // This test is false only for a digit seen while Boolean is still true, which
                    // is how leading digits are skipped.
                    if ((Boolean && (C >= '0' && C <= '9')) == false) {
                        // 拼接字符到缓存
                        Buffer.append(C);
                        Boolean = false;
                    }
                } else if (C == '$') {
                    // 拼接字符到缓存
                    Buffer.append(C);
                    Boolean = false;
                } else if (C == '￥') {
                    // 拼接字符到缓存
                    Buffer.append(C);
                    Boolean = false;
                }
            }
        } else {
            String[] Array = Str.split("\\.");
            String Temp;
            for (String Item : Array) {
                Temp = getVerifyClass(Item, true);
                if (Temp != null) {
                    Buffer.append(Temp + ".");
                }
            }
            if (Buffer.length() > 0) {
                Buffer.deleteCharAt(Buffer.length() - 1);
            }
        }
        return Buffer.length() > 0 ? Buffer.toString() : null;
    }

    /**
     * A null key is ignored. A value that is not exactly five elements long removes the key, so
     * setTypeMap(key, null) deletes a mapping.
     */
    public void setTypeMap(String Key, String[] Value) {
        if (Key == null) {
            return;
        }
        if (Value == null || Value.length != 5) {
            this.TypeMap.remove(Key);
        } else {
            this.TypeMap.put(Key, Value);
        }
    }

    /**
     * Inward.getEntry() holds a JSON object. Each pair is rendered as "value(key)" and joined by
     * '、', for example {"a":"x","b":"y"} gives "x(a)、y(b)". Parse errors are printed, and null is
     * returned.
     */
    public String toString(Inward Inward) {
        if (Inward == null) {
            return null;
        }
        try {
            Map<String, String> Map = getObject(Inward.getEntry(), Map.class);
            if (Map == null || Map.size() < 1) {
                return null;
            }
            StringBuffer Buffer = new StringBuffer();
            for (Entry<String, String> Entry : Map.entrySet()) {
                Buffer.append(Entry.getValue() + "(" + Entry.getKey() + ")、");
            }
            // Removes the last '、' so the list does not end with a separator.
            return Buffer.deleteCharAt(Buffer.length() - 1).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * <p>---------------------------------------------------------------------------------------</p>
     * <p>
     * 构建
     * </p>
     * <p>---------------------------------------------------------------------------------------</p>
     */
    public void init(Context Context) throws Exception {
        // All six simple-name templates must be non-empty, because build composes the names from
        // them and compares them for clashes.
        if (Context == null) {
            throw new Exception("请求参数非法");
        }
        if (Context.EntityClassSimpleNameTemplate == null || Context.EntityClassSimpleNameTemplate.equals("") || Context.DaoClassSimpleNameTemplate == null || Context.DaoClassSimpleNameTemplate.equals("") || Context.DaoImplClassSimpleNameTemplate == null || Context.DaoImplClassSimpleNameTemplate.equals("") || Context.DaoMapperXMLSimpleNameTemplate == null || Context.DaoMapperXMLSimpleNameTemplate.equals("") || Context.ServiceClassSimpleNameTemplate == null || Context.ServiceClassSimpleNameTemplate.equals("") || Context.ServiceImplClassSimpleNameTemplate == null || Context.ServiceImplClassSimpleNameTemplate.equals("")) {
            throw new Exception("模板配置错误");
        }

        // Null package templates become empty strings, so build's concatenation never produces
        // "null" inside a package. The caller's Context object is normalized in place and then
        // stored.
        if (Context.BasePackageName == null) {
            Context.BasePackageName = "";
        }
        if (Context.EntityClassPackageNameTemplate == null) {
            Context.EntityClassPackageNameTemplate = "";
        }
        if (Context.DaoClassPackageNameTemplate == null) {
            Context.DaoClassPackageNameTemplate = "";
        }
        if (Context.DaoImplClassPackageNameTemplate == null) {
            Context.DaoImplClassPackageNameTemplate = "";
        }
        if (Context.DaoMapperXMLPackageNameTemplate == null) {
            Context.DaoMapperXMLPackageNameTemplate = "";
        }
        if (Context.ServiceClassPackageNameTemplate == null) {
            Context.ServiceClassPackageNameTemplate = "";
        }
        if (Context.ServiceImplClassPackageNameTemplate == null) {
            Context.ServiceImplClassPackageNameTemplate = "";
        }

        this.Context = Context;
    }

    /**
     * For each artifact, the package is BasePackageName + "." + the template with {ModuleName}
     * replaced, then cleaned of doubled and edge dots. Example: base "com.mc", module "", template
     * "dao.{ModuleName}.impl" gives "com.mc.dao..impl", then "com.mc.dao.impl". ClassName must be
     * non-null, since String.replace rejects a null replacement.
     */
    public void build(String ModuleName, String ClassName) throws Exception {
        if (ModuleName == null) {
            ModuleName = "";
        }

        // A null ModuleName has already become "", so an empty base and "entity.{ModuleName}" give
        // ".entity." before cleaning.
        this.EntityClassPackageName = this.Context.BasePackageName + "." + this.Context.EntityClassPackageNameTemplate.replace("{ModuleName}", ModuleName);
        // replace("..", ".") turns "..." into "..", so the loop repeats until no pair is left.
        // After that, one edge dot is removed per pass until neither end has one.
        while (true) {
            if (this.EntityClassPackageName.indexOf("..") != -1) {
                this.EntityClassPackageName = this.EntityClassPackageName.replace("..", ".");
                continue;
            }
            if (this.EntityClassPackageName.startsWith(".")) {
                this.EntityClassPackageName = this.EntityClassPackageName.substring(1);
            } else if (this.EntityClassPackageName.endsWith(".")) {
                this.EntityClassPackageName = this.EntityClassPackageName.substring(0, this.EntityClassPackageName.length() - 1);
            } else {
                break;
            }
        }
        this.EntityClassSimpleName = this.Context.EntityClassSimpleNameTemplate.replace("{ClassName}", ClassName);
        // An empty package leaves the full name equal to the simple name, avoiding a leading dot.
        this.EntityClassName = this.EntityClassPackageName.equals("") ? this.EntityClassSimpleName : (this.EntityClassPackageName + "." + this.EntityClassSimpleName);

        this.DaoClassPackageName = this.Context.BasePackageName + "." + this.Context.DaoClassPackageNameTemplate.replace("{ModuleName}", ModuleName);
        while (true) {
            if (this.DaoClassPackageName.indexOf("..") != -1) {
                this.DaoClassPackageName = this.DaoClassPackageName.replace("..", ".");
                continue;
            }
            if (this.DaoClassPackageName.startsWith(".")) {
                this.DaoClassPackageName = this.DaoClassPackageName.substring(1);
            } else if (this.DaoClassPackageName.endsWith(".")) {
                this.DaoClassPackageName = this.DaoClassPackageName.substring(0, this.DaoClassPackageName.length() - 1);
            } else {
                break;
            }
        }
        this.DaoClassSimpleName = this.Context.DaoClassSimpleNameTemplate.replace("{ClassName}", ClassName);
        this.DaoClassName = this.DaoClassPackageName.equals("") ? this.DaoClassSimpleName : (this.DaoClassPackageName + "." + this.DaoClassSimpleName);

        this.DaoImplClassPackageName = this.Context.BasePackageName + "." + this.Context.DaoImplClassPackageNameTemplate.replace("{ModuleName}", ModuleName);
        while (true) {
            if (this.DaoImplClassPackageName.indexOf("..") != -1) {
                this.DaoImplClassPackageName = this.DaoImplClassPackageName.replace("..", ".");
                continue;
            }
            if (this.DaoImplClassPackageName.startsWith(".")) {
                this.DaoImplClassPackageName = this.DaoImplClassPackageName.substring(1);
            } else if (this.DaoImplClassPackageName.endsWith(".")) {
                this.DaoImplClassPackageName = this.DaoImplClassPackageName.substring(0, this.DaoImplClassPackageName.length() - 1);
            } else {
                break;
            }
        }
        this.DaoImplClassSimpleName = this.Context.DaoImplClassSimpleNameTemplate.replace("{ClassName}", ClassName);
        this.DaoImplClassName = this.DaoImplClassPackageName.equals("") ? this.DaoImplClassSimpleName : (this.DaoImplClassPackageName + "." + this.DaoImplClassSimpleName);

        this.DaoMapperXMLPackageName = this.Context.BasePackageName + "." + this.Context.DaoMapperXMLPackageNameTemplate.replace("{ModuleName}", ModuleName);
        while (true) {
            if (this.DaoMapperXMLPackageName.indexOf("..") != -1) {
                this.DaoMapperXMLPackageName = this.DaoMapperXMLPackageName.replace("..", ".");
                continue;
            }
            if (this.DaoMapperXMLPackageName.startsWith(".")) {
                this.DaoMapperXMLPackageName = this.DaoMapperXMLPackageName.substring(1);
            } else if (this.DaoMapperXMLPackageName.endsWith(".")) {
                this.DaoMapperXMLPackageName = this.DaoMapperXMLPackageName.substring(0, this.DaoMapperXMLPackageName.length() - 1);
            } else {
                break;
            }
        }
        // The mapper XML gets only a package and a simple name; no fully qualified name is built
        // for it.
        this.DaoMapperXMLSimpleName = this.Context.DaoMapperXMLSimpleNameTemplate.replace("{ClassName}", ClassName);

        this.ServiceClassPackageName = this.Context.BasePackageName + "." + this.Context.ServiceClassPackageNameTemplate.replace("{ModuleName}", ModuleName);
        while (true) {
            if (this.ServiceClassPackageName.indexOf("..") != -1) {
                this.ServiceClassPackageName = this.ServiceClassPackageName.replace("..", ".");
                continue;
            }
            if (this.ServiceClassPackageName.startsWith(".")) {
                this.ServiceClassPackageName = this.ServiceClassPackageName.substring(1);
            } else if (this.ServiceClassPackageName.endsWith(".")) {
                this.ServiceClassPackageName = this.ServiceClassPackageName.substring(0, this.ServiceClassPackageName.length() - 1);
            } else {
                break;
            }
        }
        this.ServiceClassSimpleName = this.Context.ServiceClassSimpleNameTemplate.replace("{ClassName}", ClassName);
        this.ServiceClassName = this.ServiceClassPackageName.equals("") ? this.ServiceClassSimpleName : (this.ServiceClassPackageName + "." + this.ServiceClassSimpleName);

        this.ServiceImplClassPackageName = this.Context.BasePackageName + "." + this.Context.ServiceImplClassPackageNameTemplate.replace("{ModuleName}", ModuleName);
        while (true) {
            if (this.ServiceImplClassPackageName.indexOf("..") != -1) {
                this.ServiceImplClassPackageName = this.ServiceImplClassPackageName.replace("..", ".");
                continue;
            }
            if (this.ServiceImplClassPackageName.startsWith(".")) {
                this.ServiceImplClassPackageName = this.ServiceImplClassPackageName.substring(1);
            } else if (this.ServiceImplClassPackageName.endsWith(".")) {
                this.ServiceImplClassPackageName = this.ServiceImplClassPackageName.substring(0, this.ServiceImplClassPackageName.length() - 1);
            } else {
                break;
            }
        }
        this.ServiceImplClassSimpleName = this.Context.ServiceImplClassSimpleNameTemplate.replace("{ClassName}", ClassName);
        this.ServiceImplClassName = this.ServiceImplClassPackageName.equals("") ? this.ServiceImplClassSimpleName : (this.ServiceImplClassPackageName + "." + this.ServiceImplClassSimpleName);

        // Compares the entity, DAO, service and service-implementation simple names pairwise. The
        // DAO implementation and mapper names are not part of this check. The default templates
        // never collide.
        if ((this.EntityClassSimpleName.equals(this.DaoClassSimpleName)) || (this.EntityClassSimpleName.equals(this.ServiceClassSimpleName)) || (this.EntityClassSimpleName.equals(this.ServiceImplClassSimpleName)) || (this.DaoClassSimpleName.equals(this.ServiceClassSimpleName)) || (this.DaoClassSimpleName.equals(this.ServiceImplClassSimpleName)) || (this.ServiceClassSimpleName.equals(this.ServiceImplClassSimpleName))) {
            throw new Exception("存在相同文件名称");
        }
    }


    /**
     * <p>---------------------------------------------------------------------------------------</p>
     * <p>
     * 其它
     * </p>
     * <p>---------------------------------------------------------------------------------------</p>
     */
    public void compile(File File, String Version, String SourcePath, String TargetPath, String ClasspathPath) throws Exception, Throwable {
        // Walks SourcePath, collecting every file and, separately, the .java files. A path that
        // yields no files at all is rejected before anything is compiled.
        if (SourcePath == null) {
            throw new Exception("请求参数非法");
        }
        List<File> FileList = new ArrayList<>();
        List<File> SourceList = new ArrayList<>();
        this.compile(new File(SourcePath), FileList, SourceList);
        if (FileList.size() < 1) {
            throw new Exception("缺少源码文件");
        }
        // SourcePath may name a single file. In that case its parent directory becomes the
        // -sourcepath root, normalized to '/' separators with a trailing '/'.
        File Temp = new File(SourcePath);
        if (!Temp.exists()) {
            throw new Exception("编译目录（" + SourcePath + "）不存在");
        }

        String SourcePathTemp;
        if (Temp.isFile()) {
            Temp = Temp.getParentFile();
            if (!Temp.exists()) {
                throw new Exception("编译目录（" + SourcePath + "）不存在");
            }
            SourcePathTemp = Temp.getAbsolutePath().replace("\\", "/");
        } else {
            SourcePathTemp = SourcePath.replace("\\", "/");
        }
        if (!SourcePathTemp.endsWith("/")) {
            SourcePathTemp += "/";
        }

        String TargetPathTemp;
        // An explicit TargetPath must already exist and be absolute. Without one, classes are
        // written next to the sources, and the jar then packs the whole source directory, .java
        // files included.
        if (TargetPath != null) {
            TargetPathTemp = TargetPath.replace("\\", "/");
            if (!TargetPathTemp.endsWith("/")) {
                TargetPathTemp += "/";
            }
            Temp = new File(TargetPathTemp);
            if (!Temp.exists() || !Temp.isAbsolute()) {
                throw new Exception("目标目录（" + TargetPathTemp + "）不存在");
            }
        } else {
            // Absolute like TargetPath, since jar entry names are made by removing it from each
            // file's absolute path; Temp is the source directory here.
            TargetPathTemp = Temp.getAbsolutePath().replace("\\", "/") + "/";
        }

        // Compilation runs only when .java sources exist. Otherwise the target tree is packed as
        // it is.
        if (SourceList.size() > 0) {
            this.compile(ClasspathPath, SourcePathTemp, TargetPathTemp, SourceList);
        }

        // The manifest records version 1.0, the optional implementation version and the current
        // time as Last-Modified.
        Manifest Manifest = new Manifest();
        Manifest.getMainAttributes().putValue(Attributes.Name.MANIFEST_VERSION.toString(), "1.0");
        if (Version != null) {
            Manifest.getMainAttributes().putValue(Attributes.Name.IMPLEMENTATION_VERSION.toString(), Version);
        }
        Manifest.getMainAttributes().putValue("Last-Modified", new SimpleDateFormat(Core.SIMPLE_DATE_FORMAT).format(new Date()));
        Manifest.getMainAttributes().putValue("Author", "author@mail.example");
        // The given File is the output jar. Every file and directory under the target root is
        // added recursively at best compression, and the stream is closed at the end.
        JarOutputStream Out = new JarOutputStream(new FileOutputStream(File), Manifest);
        Out.setLevel(Deflater.BEST_COMPRESSION);
        this.compile(TargetPathTemp, new File(TargetPathTemp), Out);
        Out.flush();
        Out.close();
    }

    @JsonIgnore
    public Context getContext() {
        return this.Context;
    }

    /**
     * A missing path is ignored. Files are collected as they are found, with a case-insensitive
     * ".java" test for sources. A directory listing that returns null is skipped.
     */
    private void compile(File Parent, List<File> FileList, List<File> SourceList) {
        if (Parent == null || !Parent.exists()) {
            return;
        }
        if (Parent.isFile()) {
            FileList.add(Parent);
            if (Parent.getName().toLowerCase().endsWith(".java")) {
                SourceList.add(Parent);
            }
        } else {
            if (Parent.isDirectory()) {
                File[] FileArray = Parent.listFiles();
                if (FileArray != null && FileArray.length > 0) {
                    for (File Temp : FileArray) {
                        this.compile(Temp, FileList, SourceList);
                    }
                }
            }
        }
    }

    /**
     * Runs javac with UTF-8 encoding, the optional classpath, the source root as -sourcepath and
     * TargetPath as the -d output directory. On failure, the first diagnostic is formatted into
     * the message of a thrown Throwable, so callers must catch Throwable, not just Exception. The
     * file manager is closed in finally on both paths.
     */
    private void compile(String ClasspathPath, String SourcePath, String TargetPath, List<File> SourceList) throws Exception, Throwable {
        StandardJavaFileManager FileManager = null;
        try {
            List<String> Options = new ArrayList<>();
            Options.add("-encoding");
            Options.add("UTF-8");
            if (ClasspathPath != null) {
                Options.add("-classpath");
                Options.add(ClasspathPath);
            }
            Options.add("-sourcepath");
            Options.add(SourcePath);
            Options.add("-d");
            Options.add(TargetPath);

            JavaCompiler Compiler = ToolProvider.getSystemJavaCompiler();
            DiagnosticCollector<JavaFileObject> DiagnosticCollector = new DiagnosticCollector<>();
            FileManager = Compiler.getStandardFileManager(DiagnosticCollector, null, null);
            JavaCompiler.CompilationTask Task = Compiler.getTask(null, FileManager, DiagnosticCollector, Options, null, FileManager.getJavaFileObjectsFromFiles(SourceList));

            // CompilationTask.call returns false when errors were reported. Null is handled the
            // same way as false.
            Boolean Bool = Task.call();
            if (Bool == null || !Bool) {
                StringBuffer Buffer = new StringBuffer();
                Diagnostic<? extends JavaFileObject> CompilePrint = DiagnosticCollector.getDiagnostics().get(0);
                // Converts the path to '/' separators and strips the source root, giving a
                // relative name. This name is shown as link text, and also used after a ${ROOT}
                // placeholder in the link target.
                String SourceName = CompilePrint.getSource().getName().replace("\\", "/").replace(SourcePath, "");
                Buffer.append("编译源码失败！" + "\n");
                Buffer.append("LineNumber()-->" + CompilePrint.getLineNumber() + "\n");
                Buffer.append("ColumnNumber()-->" + CompilePrint.getColumnNumber() + "\n");
                Buffer.append("StartPosition()-->" + CompilePrint.getStartPosition() + "\n");
                Buffer.append("Position()-->" + CompilePrint.getPosition() + "\n");
                Buffer.append("EndPosition()-->" + CompilePrint.getEndPosition() + "\n");
                Buffer.append("Source().getName()--><a href=\"${ROOT}" + SourceName + "\" target=\"_blank\">" + SourceName + "</a>" + "\n");
                Buffer.append("Code()-->" + CompilePrint.getCode() + "\n");
                Buffer.append("Kind().name()-->" + CompilePrint.getKind().name() + "\n");
                Buffer.append("Message(Locale.CHINESE)-->" + CompilePrint.getMessage(Locale.CHINESE));
                throw new Throwable(Buffer.toString());
            }
        } finally {
            if (FileManager != null) {
                FileManager.close();
            }
        }
    }

    /**
     * Jar entry names are absolute paths minus Root, for example Root "/out/" and file
     * "/out/com/a/B.class" give "com/a/B.class". Entries keep the file's modification time.
     */
    private void compile(String Root, File File, JarOutputStream JarOut) throws Exception {
        if (File == null || !File.exists()) {
            return;
        }
        String AbsolutePath = File.getAbsolutePath().replace("\\", "/");
        if (File.isFile()) {
            JarEntry JarFile = new JarEntry(AbsolutePath.replace(Root, ""));
            JarFile.setTime(File.lastModified());
            JarOut.putNextEntry(JarFile);
            BufferedInputStream BufferTemp = new BufferedInputStream(new FileInputStream(File));
            // Copies the file in chunks of Core.FILE_CHUNK_SIZE bytes, writing only the Len bytes
            // actually read each time.
            byte[] Buffer = new byte[Core.FILE_CHUNK_SIZE.intValue()];
            int Len = -1;
            while ((Len = BufferTemp.read(Buffer)) != -1) {
                JarOut.write(Buffer, 0, Len);
            }
            JarOut.closeEntry();
            BufferTemp.close();
        } else {
            if (File.isDirectory()) {
                // A trailing '/' marks a directory entry in a jar. It also lets the root directory
                // itself reduce to "" here, so it gets no entry of its own.
                if (!AbsolutePath.endsWith("/")) {
                    AbsolutePath += "/";
                }
                String TempName = AbsolutePath.replace(Root, "");
                if (!TempName.equals("")) {
                    JarEntry JarFile = new JarEntry(TempName);
                    JarFile.setTime(File.lastModified());
                    JarOut.putNextEntry(JarFile);
                    JarOut.closeEntry();
                }

                File[] FileArray = File.listFiles();
                if (FileArray != null && FileArray.length > 0) {
                    for (File Temp : FileArray) {
                        this.compile(Root, Temp, JarOut);
                    }
                }
            }
        }
    }

    /**
     * Writes Content as UTF-8 to SourcePath/<package as folders>/Name, for example package
     * "com.mc.entity" maps to "com/mc/entity". Missing folders are created, or null is returned if
     * that fails. An existing file is deleted and recreated, and the written File is returned.
     */
    public File toString(String Content, String Package, String SourcePath, String Name) throws Exception {
        File File = new File(SourcePath, Package.replace(".", "/"));
        if (!File.exists() || !File.isDirectory()) {
            if (!File.mkdirs()) {
                return null;
            }
        }

        File = new File(File, Name);
        if (File.exists()) {
            File.delete();
        }
        File.createNewFile();

        OutputStreamWriter Out = new OutputStreamWriter(new FileOutputStream(File), "UTF-8");
        Out.write(Content);
        Out.flush();
        Out.close();
        return File;
    }

}
