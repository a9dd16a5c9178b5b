/*
 * Base for table-backed entities that gathers, per instance, what a data-access layer needs to
 * build one SQL statement: the table name, column values to set, columns to null or update by
 * expression, the select list, where conditions, grouping, ordering and paging. Callers describe
 * columns with Field, whose FrameFieldName is the column name every builder stores, while
 * Operation, Method and Symbol supply the SQL keywords. Builders create their collections on first
 * use, so each getter returns null until a matching setter has run. Reflection helpers assign
 * subclass fields by name.
 */
package com.mc.core.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.mc.core.crux.Core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class SuperEntity implements Serializable {

	@JsonIgnore
    private static final long serialVersionUID = 1L;
	
	@JsonIgnore
	private String sqlTable;
	
	@JsonIgnore
	private Map<String, Object> sqlUpdateNew;
	@JsonIgnore
	private Map<String, String> sqlUpdateMethod;
	@JsonIgnore
	private List<String> sqlUpdateNull;
	
	/**
	 * Select list; stays "*" until setSqlQueryField replaces it with a comma-joined column list.
	 */
	@JsonIgnore
	private String sqlQueryField = "*";
    /**
     * Where conditions in the order they were added; each carries its own and/or link to the
     * previous one.
     */
    @JsonIgnore
	private List<Condition> sqlQueryTerm;
    @JsonIgnore
	private List<String> sqlQueryGroup;
    @JsonIgnore
	private Map<String, String> sqlQueryOrder;
    
    /**
     * Paging state: total row count, rows per page read from Core.LEAF_DEF_SIZE when the entity is
     * built, and the current page, counted from 1.
     */
    @JsonIgnore
	private Long sqlLeafTotal = 0L;
    @JsonIgnore
	private Long sqlLeafSize = Core.LEAF_DEF_SIZE;
    @JsonIgnore
	private Long sqlLeafNow = 1L;
	
    /**
     * Non-static inner class, so each condition is tied to an entity instance; its private
     * constructors are reachable only from SuperEntity, and the constructor chosen fixes Type.
     */
    public class Condition implements Serializable {
		private static final long serialVersionUID = 1L;
		
		//1:运算符   2:NULL   3:IN   4:BETWEEN   5:method
		public Integer Type;
		public String Link;
		public String Field;
		public String Scope;//运算符
		public Object Value;
		public Object More;
		
		/**
		 * Type 5: Field holds a raw expression from setSqlQueryMethod, with no operator or value.
		 */
		private Condition(String link, String field) {
			Type = 5;
			Link = link;
			Field = field;
		}
		/**
		 * Type 2: Scope is "is null" or "is not null" and there is no value.
		 */
		private Condition(String link, String field, String scope) {
			Type = 2;
			Link = link;
			Field = field;
			Scope = scope;
		}
		
		/**
		 * Types 1 and 3: Scope is an Operation's text or "in"/"not in", and Value is the operand
		 * or the whole values array.
		 */
		private Condition(Integer type, String link, String field, String scope, Object value) {
			Type = type;
			Link = link;
			Field = field;
			Scope = scope;
			Value = value;
		}
		/**
		 * Type 4: Value and More are the lower and upper bounds of a between.
		 */
		private Condition(String link, String field, Object value, Object more) {
			Type = 4;
			Link = link;
			Field = field;
			Value = value;
			More = more;
		}
	}
    
    /**
     * Column descriptor tying a Java field name and type to a column name and length; the typed
     * builders compare argument classes against ClazzFieldType and store FrameFieldName.
     */
    public static class Field {

    	private String Alias;
    	
    	public String Title;
    	public boolean Empty;
    	public String ClazzFieldName;
    	public Class<?> ClazzFieldType;
    	public String FrameFieldName;
    	public int FrameFieldLength;
    	public String Note;
    	
    	public Field(String title, boolean empty, String clazzFieldName, Class<?> clazzFieldType, String frameFieldName, int frameFieldLength, String note) {
    		Title = title;
    		Empty = empty;
    		ClazzFieldName = clazzFieldName;
    		ClazzFieldType = clazzFieldType;
    		FrameFieldName = frameFieldName;
    		FrameFieldLength = frameFieldLength;
    		Note = note;
    	}
    	public String getAlias() {
    		// Falls back to Title when no alias has been set.
    		if (Alias != null) { return Alias; }
    		return Title;
    	}
    	public Field setAlias(String alias) {
    		Alias = alias;
    		return this;
    	}
    	public Field setEmpty(boolean empty) {
    		Empty = empty;
    		return this;
    	}
    	public Field setField(String name) {
    		ClazzFieldName = name;
    		return this;
    	}
    	public Field setFrame(String name) {
    		FrameFieldName = name;
    		return this;
    	}
		public Field setLength(int length) {
			FrameFieldLength = length;
			return this;
		}
		public Field setNote(String note) {
    		Note = note;
    		return this;
    	}
    	@Override
    	public String toString() {
    		return "<Title=" + Title + ",ClassFieldName=" + ClazzFieldName + ">";
    	}
    }
    
    /**
     * toString yields the SQL operator text; both "!=" and "<>" are offered for inequality.
     */
    public static enum Operation {
		
		EqualTo("="),
		NotEqualTo("!="),
		NonEqualTo("<>"),
		GreaterThan(">"),
		NotGreaterThan("<="),
		LessThan("<"),
		NotLessThan(">="),
		
		Like("like"),
		NotLike("not like");
		
		private String key;
		
		private Operation(String key) {
			this.key = key;
		}
		@Override
		public String toString() {
			return key;
		}
	}
    
    public static enum Method {
		
		COUNT("count(arg0) as arg0"),
		MAX("max(arg0) as arg0"),
		MIN("min(arg0) as arg0"),
		RAND("rand()"),
		SUM("sum(arg0) as arg0");
		
		private String key;
		
		private Method(String key) {
			this.key = key;
		}
		/**
		 * Rewrites the given Field in place and returns it: with FrameFieldName "age", MAX turns
		 * it into "max(age) as age", so the aggregate keeps the column's name; RAND leaves the
		 * field unchanged.
		 */
		public Field getField(Field field) {
			switch (this) {
				case COUNT:
				case MAX:
				case MIN:
				case SUM:
					field.FrameFieldName = key.replace("arg0", field.FrameFieldName);
					break;
				case RAND:
					break;
				default:
					break;
			}
			return field;
		}
		@Override
		public String toString() {
			return key;
		}
	}
    
    /**
     * SQL keywords shared by the builders below.
     */
    private interface Symbol {
		String AND = "and";
		String OR = "or";
		String ISNULL = "is null";
		String ISNOTNULL = "is not null";
		String IN = "in";
		String NOTIN = "not in";
		String ASC = "asc";
		String DESC = "desc";
	}
    //============================ Organize(public,protect,private) ============================//
	
	public SuperEntity(String sqlTable) {
		this.sqlTable = sqlTable;
	}

	public String getSqlTable() {
		return sqlTable;
	}
	
	public Map<String, Object> getSqlUpdateNew() {
		return sqlUpdateNew;
	}
	public void setSqlUpdateNew(Field field, Object value) throws Exception {
		// Rejects null, values whose toString is empty, and any value whose exact class differs
		// from the field type, so a subclass instance fails too; a later call for the same column
		// overwrites the earlier value.
		if (doIsEmpty(value) || value.getClass() != field.ClazzFieldType) {
			throw new Exception("请求参数非法");
		}
		if (sqlUpdateNew == null) {
			sqlUpdateNew = new HashMap<>();
		}
		sqlUpdateNew.put(field.FrameFieldName, value);
	}
	
	public Map<String, String> getSqlUpdateMethod() {
		return sqlUpdateMethod;
	}
	public void setSqlUpdateMethod(Field field, String method) {
		// A null or empty expression is ignored rather than stored.
		if (doIsEmpty(method)) {
			return;
		}
		if (sqlUpdateMethod == null) {
			sqlUpdateMethod = new HashMap<>();
		}
		sqlUpdateMethod.put(field.FrameFieldName, method);
	}
	
	public List<String> getSqlUpdateNull() {
		return sqlUpdateNull;
	}
	public void setSqlUpdateNull(Field field) {
		// A column already listed is not added twice, and the list keeps first-call order.
		if (sqlUpdateNull != null && sqlUpdateNull.contains(field.FrameFieldName)) {
			return;
		}
		if (sqlUpdateNull == null) {
			sqlUpdateNull = new ArrayList<>();
		}
		sqlUpdateNull.add(field.FrameFieldName);
	}
	
	public String getSqlQueryField() {
		return sqlQueryField;
	}
	public <T> void setSqlQueryField(T... fields) throws Exception {
		if (fields == null || fields.length < 1) {
			return;
		}
		String[] flist = null;
		// Varargs arrive as an array whose component type decides the path: Field[] maps to column
		// names, String[] is used directly, and a mixed Object[] throws; duplicates and empty
		// names are dropped by the join, and if none remain the join returns null, which replaces
		// "*".
		if(fields.getClass().getComponentType() == Field.class) {
			flist = new String[fields.length];
			for (int i = 0; i < fields.length; i++) {
				Field field = (Field)fields[i];
				flist[i] = field.FrameFieldName;
			}
		} else if (fields.getClass().getComponentType() == String.class) {
			flist = (String[])fields;
		} else {
			throw new Exception("请求参数非法");
		}
		sqlQueryField = doJoinObject(true, ",", flist);
	}
	
	public List<Condition> getSqlQueryTerm() {
		return sqlQueryTerm;
	}
	public void setSqlQueryTerm(boolean isAnd, Field field, Operation operation, Object value) throws Exception {
		// The Field overload validates the value type and throws, while the name overload below
		// silently skips bad input and checks no type.
		if (value == null || value.getClass() != field.ClazzFieldType) {
			throw new Exception("请求参数非法");
		}
		if (sqlQueryTerm == null) {
			sqlQueryTerm = new ArrayList<>();
		}
		sqlQueryTerm.add(new Condition(1, isAnd?Symbol.AND:Symbol.OR, field.FrameFieldName, operation.toString(), value));
	}
	public void setSqlQueryTerm(boolean isAnd, String name, Operation operation, Object value) {
		if (name == null || name.equals("") || value == null) {
			return;
		}
		if (sqlQueryTerm == null) {
			sqlQueryTerm = new ArrayList<>();
		}
		sqlQueryTerm.add(new Condition(1, isAnd?Symbol.AND:Symbol.OR, name, operation.toString(), value));
	}
	public void setSqlQueryNull(boolean isAnd, Field field, boolean isNotNull) {
		// Adds no value, so nothing is validated.
		if (sqlQueryTerm == null) {
			sqlQueryTerm = new ArrayList<>();
		}
		sqlQueryTerm.add(new Condition(isAnd?Symbol.AND:Symbol.OR, field.FrameFieldName, isNotNull?Symbol.ISNOTNULL:Symbol.ISNULL));
	}
	public void setSqlQueryIn(boolean isAnd, Field field, boolean isIn, Object[] values) throws Exception {
		// The array's own component type must equal the field type, so Long values must come in a
		// Long[], not an Object[].
		if (values == null || values.length < 1 || values.getClass().getComponentType() != field.ClazzFieldType) {
			throw new Exception("请求参数非法");
		}
		if (sqlQueryTerm == null) {
			sqlQueryTerm = new ArrayList<>();
		}
		sqlQueryTerm.add(new Condition(3, isAnd?Symbol.AND:Symbol.OR, field.FrameFieldName, isIn?Symbol.IN:Symbol.NOTIN, values));
	}
	public void setSqlQueryIn(boolean isAnd, String name, boolean isIn, Object[] values) {
		if (name == null || name.equals("") || values == null || values.length < 1) {
			return;
		}
		if (sqlQueryTerm == null) {
			sqlQueryTerm = new ArrayList<>();
		}
		sqlQueryTerm.add(new Condition(3, isAnd?Symbol.AND:Symbol.OR, name, isIn?Symbol.IN:Symbol.NOTIN, values));
	}
	public void setSqlQueryBetween(boolean isAnd, Field field, Object begin, Object end) throws Exception {
		// Both bounds must be non-empty and of exactly the field's class.
		if (doIsEmpty(begin) || doIsEmpty(end) || begin.getClass() != field.ClazzFieldType || end.getClass() != field.ClazzFieldType) {
			throw new Exception("请求参数非法");
		}
		if (sqlQueryTerm == null) {
			sqlQueryTerm = new ArrayList<>();
		}
		sqlQueryTerm.add(new Condition(isAnd?Symbol.AND:Symbol.OR, field.FrameFieldName, begin, end));
	}
	public void setSqlQueryMethod(boolean isAnd, String method) throws Exception {
		// The expression is stored unparsed as a type 5 condition.
		if (doIsEmpty(method)) {
			return;
		}
		if (sqlQueryTerm == null) {
			sqlQueryTerm = new ArrayList<>();
		}
		sqlQueryTerm.add(new Condition(isAnd?Symbol.AND:Symbol.OR, method));
	}


    public List<String> getSqlQueryGroup() {
		return sqlQueryGroup;
	}
	public void setSqlQueryGroup(Field field) {
		if (sqlQueryGroup == null) {
			sqlQueryGroup = new ArrayList<>();
		}
		sqlQueryGroup.add(field.FrameFieldName);
	}
	
	public Map<String, String> getSqlQueryOrder() {
		return sqlQueryOrder;
	}
	public void setSqlQueryOrder(Field field, boolean isAsc) {
		// LinkedHashMap keeps columns in first-call order; ordering an existing column again
		// changes its direction but not its position.
		if (sqlQueryOrder == null) {
			sqlQueryOrder = new LinkedHashMap<>();
		}
		sqlQueryOrder.put(field.FrameFieldName, isAsc?Symbol.ASC:Symbol.DESC);
	}
	public void setSqlQueryOrder(String name, boolean isAsc) {
		if (name == null || name.equals("")) {
			return;
		}
		if (sqlQueryOrder == null) {
			sqlQueryOrder = new LinkedHashMap<>();
		}
		sqlQueryOrder.put(name, isAsc?Symbol.ASC:Symbol.DESC);
	}
	
	public Long getSqlLeafTotal() {
		return sqlLeafTotal;
	}
	public void setSqlLeafTotal(Long sqlLeafTotal) {
		if (sqlLeafTotal == null || sqlLeafTotal < 0) {
			return;
		}
		this.sqlLeafTotal = sqlLeafTotal;
	}
	public Long getSqlLeafSize() {
		return sqlLeafSize;
	}
	public void setSqlLeafSize(Long sqlLeafSize) {
		// Null, zero and negative sizes are ignored; 1 to LEAF_MAX_SIZE is stored, and anything
		// larger becomes LEAF_MAX_SIZE, e.g. 800 is stored as 500 with the defaults.
		if (sqlLeafSize == null || sqlLeafSize <= 0) {
			return;
		}
		if (sqlLeafSize >= 1 && sqlLeafSize <= Core.LEAF_MAX_SIZE) { this.sqlLeafSize = sqlLeafSize; } else
		if (sqlLeafSize > Core.LEAF_MAX_SIZE) { this.sqlLeafSize = Core.LEAF_MAX_SIZE; }
	}
    @JsonIgnore
	public Long getSqlLeafTabs() {
		// Ceiling division: total 11 with size 5 gives (11+4)/5 = 3 pages, and total 0 gives 0.
		return (sqlLeafTotal+sqlLeafSize-1)/sqlLeafSize;
	}
	public Long getSqlLeafNow() {
		return sqlLeafNow;
	}
	public void setSqlLeafNow(Long sqlLeafNow) {
		if (sqlLeafNow == null || sqlLeafNow <= 0) {
			return;
		}
		this.sqlLeafNow = sqlLeafNow;
	}
    @JsonIgnore
	public Long getSqlLeafStart() {
		// With total 11, size 5 and current page 2 the offset is (2-1)*5 = 5; with one page or
		// none it is 0 whatever page is set.
		if (getSqlLeafTabs() <= 1) { return 0L; }//不超过一页时从0开始
		return (sqlLeafNow-1)*sqlLeafSize;
	}
	
	//============================ Function(get,set,has,add,do) ============================//
	
	/*按名称查找本类声明的字段*/
	public java.lang.reflect.Field doFieldVerify(String name) throws Exception {
		if (name == null || name.equals("")) {
			return null;
		}
		// getDeclaredFields covers only the runtime subclass, so fields declared in SuperEntity
		// are never matched; the first exact name match wins, and null is returned otherwise.
		java.lang.reflect.Field[] fields = this.getClass().getDeclaredFields();
		for (java.lang.reflect.Field field : fields) {
			if (field.getName().equals(name)) {
				return field;
			}
		}
		return null;
	}
	/*按名称给单个字段赋值*/
	public void doFieldValue(String name, Object value) throws Exception {
		java.lang.reflect.Field field = doFieldVerify(name);
		// An unknown name is a silent no-op, while a value of the wrong type makes Field.set
		// throw.
		if (field == null) {
			return;
		}
		field.setAccessible(true);
		field.set(this, value);
	}
	
	/*判断是否为null或空字符串*/
	public boolean doIsEmpty(Object value) {
		// Decided by toString, so any object whose text is "" also counts as empty.
		return (value == null || value.toString().equals(""));
	}
	public String doJoinObject(boolean distinct, String split, Object[] args) {
		if (split == null || split.equals("") || args == null || args.length < 1) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		if (distinct) {
			for (Object obj : args) {
				String s = null;
				if (obj != null && !(s = obj.toString()).equals("")) {
					// With distinct, each piece is searched for as split+s+split in the text built
					// so far: "a","b","a" with "," gives "a,b," so far, ",a,b," contains ",a,",
					// and the second "a" is skipped.
					if ((split+sb.toString()).indexOf(split+s+split) == -1) {
					sb.append(s+split);
					}
				}
			}
		} else {
			for (Object obj : args) {
				String s = null;
				if (obj != null && !(s = obj.toString()).equals("")) {
					sb.append(s+split);
				}
			}
		}
		// Removes the trailing separator; returns null when every argument was null or empty.
		return ((sb.length() > 0) ? sb.delete(sb.length()-split.length(), sb.length()).toString() : null);
	}
	public Long doParseLong(Object obj) {
		if (obj == null || obj.toString().equals("")) {
			return null;
		}
		try {
			// Returns null for null, empty or unparsable input such as "12a", printing the stack
			// trace in the last case.
			return Long.parseLong(obj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
