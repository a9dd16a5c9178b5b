/*
 * Generates the source of an entity class that extends SuperEntity. The class has one private
 * field per column, a no-argument constructor that passes the table's frame to super, and a getter
 * and setter for each column. The Javadoc of each getter and setter is styled with HTML and lists
 * the column's length, nullability, constraints, default value, allowed values and note. toString
 * joins the lists from the helper methods, one output line per element, in the order imports,
 * class note, fields, constructor, methods. The File overload saves the result as
 * EntityClassSimpleName.java.
 */
package com.mc.core.template.impl;

import com.mc.core.crux.Core;
import com.mc.core.entity.auto.Field;
import com.mc.core.entity.auto.Inward;
import com.mc.core.entity.auto.Table;
import com.mc.core.template.EntityTemplate;
import com.mc.core.template.TemplateConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PortalEntityTemplateImpl implements EntityTemplate {
	
	public static final int TEMPLATE_KERNEL_ID = 7;

	@Override
	public List<String> getImportClass(TemplateConfig config, List<Field> entityFields) {
		List<String> libraryImports = new ArrayList<String>();
		
		for (Field field : entityFields) {
			// Every column's type can add the imports it needs. Only these imports are sorted, and
			// SuperEntity is appended after them.
			config.getSpecialDealType(field, libraryImports);
		}
		
		libraryImports.sort(new Comparator<String>() {
			
			@Override
			public int compare(String o1, String o2) {
				
				return o1.compareTo(o2);
			}
		});
		
		libraryImports.add("com.mc.core.entity.SuperEntity");
		
		return libraryImports;
	}

	@Override
	public List<String> getClassNote(Table table) {
		List<String> clazzNotes = new ArrayList<String>();
		
		clazzNotes.add("/**");
		// The class note shows the table name followed by its frame in parentheses.
		clazzNotes.add(" * 实体层-" + table.getName() + "(" + table.getFrame() + ")");
		clazzNotes.add(" * @author author@codegen.example");
		clazzNotes.add(" * @version " + new SimpleDateFormat(Core.SIMPLE_DATE_FORMAT).format(new Date()));
		clazzNotes.add(" * */");
		
		return clazzNotes;
	}

	@Override
	public List<String> getFieldDeclaration(TemplateConfig config, List<Field> entityFields) {
		List<String> fieldDeclarations = new ArrayList<String>();
		Map<String, String[]> typeMap = config.getTypeMap();
		
		for (Field field : entityFields) {
			fieldDeclarations.add("	/**");
			fieldDeclarations.add("	 * " + field.getName());
			fieldDeclarations.add("	 * */");
			// The field's identifier is the column's clazz and its type is element 0 of the
			// typeMap entry. An unmapped column type throws NullPointerException.
			fieldDeclarations.add("	private " + typeMap.get(field.getType())[0] + " " + field.getClazz() + ";");
		}
		
		return fieldDeclarations;
	}

	@Override
	public List<String> getClassConstructor(TemplateConfig config, Table table, Field keyField) {
		List<String> classConstructors = new ArrayList<String>();
		
		classConstructors.add("	/**");
		classConstructors.add("	 * 构造方法");
		classConstructors.add("	 * */");
		classConstructors.add("	public " + config.EntityClassSimpleName + "() {");
		// The table frame is emitted inside quotes without escaping, as the argument to the
		// SuperEntity constructor.
		classConstructors.add("		super(\"" + table.getFrame() + "\");");
		classConstructors.add("	}");
		
		return classConstructors;
	}

	@Override
	public List<String> getClassConstructor(TemplateConfig config, Table table, List<Field> keyFields) {
		List<String> classConstructors = new ArrayList<String>();
		
		return classConstructors;
	}

	@Override
	public List<String> getMethodDeclaration(TemplateConfig config, Table table, List<Field> entityFields, Map<Integer, String> constraintMap, Map<Integer, Inward> inwardMap) {
		List<String> methodDeclarations = new ArrayList<String>();
		Map<String, String[]> typeMap = config.getTypeMap();
		String[] clazzType;
		
		for (Field field : entityFields) {
			// Javadoc lines describing the field, shared by getter and setter
			StringBuffer describeBuffer = new StringBuffer();
			
			// The check line joins length and nullability. A length of 32 on a non-nullable column
			// gives "32位 不为空", and a length of 0 on a nullable column gives no line at all.
			// getLength() must be non-null because intValue() is called on it.
			if (field.getLength().intValue() > 0 || !field.getEmpty()) {
				describeBuffer.append("	 * 判断：<a style=\"color:#40E;\">" + (field.getLength().intValue() > 0 ? field.getLength() + "位" : "") + ((field.getLength().intValue() > 0 && !field.getEmpty()) ? " " : "") + (!field.getEmpty() ? "不为空" : "") + "</a>");
			}
			
			StringBuffer constraintBuffer = new StringBuffer();
			
			// The key marker gets an auto-increment suffix when the table grows. A constraint from
			// constraintMap, looked up by field id, is then joined to it with "、".
			if (field.getMajor()) {
				constraintBuffer.append("主键");
				
				if (table.getGrow()) {
					constraintBuffer.append("(自增长)");
				}
			}
			
			String constraintValue = constraintMap.get(field.getId());
			if (constraintValue != null) {
				if (constraintBuffer.length() > 0) {
					constraintBuffer.append("、");
				}
				
				constraintBuffer.append(constraintValue);
			}
			
			if (constraintBuffer.length() > 0) {
				// Every section after the first begins with "<br>\n", and each section starts with
				// "\t * ", so each section becomes its own Javadoc line.
				if (describeBuffer.length() > 0) {
					describeBuffer.append("<br>\n");
				}
				
				describeBuffer.append("	 * 约束：<a style=\"color:#F0F;\">" + constraintBuffer + "</a>");
			}
			
			// Defaults are documented only when TacitValueType is false and the field has a
			// non-empty default. The service template uses the same flag to decide whether to fill
			// in defaults.
			if (!config.getContext().TacitValueType && !field.doIsEmpty(field.getTacit())) {
				if (describeBuffer.length() > 0) {
					describeBuffer.append("<br>\n");
				}
				
				describeBuffer.append("	 * 默认：<a style=\"color:#0B0;\">" + field.getTacit() + "</a>");
			}
			
			if (!config.getContext().ItemValueType) {
				// config.toString renders the Inward that the field's fkInward id refers to. A
				// null result, for example when no Inward is found, leaves out the allowed-values
				// line.
				String itemValue = config.toString(inwardMap.get(field.getFkInward()));
				if (itemValue != null) {
					if (describeBuffer.length() > 0) {
						describeBuffer.append("<br>\n");
					}
					
					describeBuffer.append("	 * 取值：<a style=\"color:#366;\">" + itemValue + "</a>");
				}
			}
			
			if (!field.doIsEmpty(field.getNote())) {
				if (describeBuffer.length() > 0) {
					describeBuffer.append("<br>\n");
				}
				
				describeBuffer.append("	 * 备注：<a style=\"color:#999;\">" + field.getNote() + "</a>");
			}
			
			clazzType = typeMap.get(field.getType());
			
			// The first character is upper-cased to form the accessor suffix, so "userName"
			// becomes "UserName". An empty clazz throws StringIndexOutOfBoundsException.
			String upperSubstring = field.getClazz().substring(0, 1).toUpperCase() + field.getClazz().substring(1);
			
			methodDeclarations.add("	/**");
			methodDeclarations.add("	 * 获取<a style=\"color:#F00;\">" + field.getName() + "</a>" + (describeBuffer.length() > 0 ? "<br>\n" + describeBuffer : ""));
			methodDeclarations.add("	 * */");
			methodDeclarations.add("	public " + clazzType[0] + " get" + upperSubstring + "() {");
			methodDeclarations.add("		return " + field.getClazz() + ";");
			methodDeclarations.add("	}");
			methodDeclarations.add("	/**");
			methodDeclarations.add("	 * 设置<a style=\"color:#F00;\">" + field.getName() + "</a>" + (describeBuffer.length() > 0 ? "<br>\n" + describeBuffer : ""));
			methodDeclarations.add("	 * @param " + field.getClazz() + " " + field.getName());
			methodDeclarations.add("	 * */");
			// The generated setter returns a new Field that describes the column, not the entity.
			// The verify code in the service template relies on this by logging the result of
			// setX(null).
			methodDeclarations.add("	public Field set" + upperSubstring + "(" + clazzType[0] + " " + field.getClazz() + ") {");
			
			// For nullable columns and for non-String types, the generated setter only ignores
			// null. For a non-nullable String column it calls super.doIsEmpty instead, so empty
			// values are ignored as well. In both cases null never overwrites a stored value.
			if (field.getEmpty() || !"String".equals(clazzType[0])) {
				methodDeclarations.add("		if (" + field.getClazz() + " != null) {");
				methodDeclarations.add("			this." + field.getClazz() + " = " + field.getClazz() + ";");
			} else {
				methodDeclarations.add("		if (!super.doIsEmpty(" + field.getClazz() + ")) {");
				methodDeclarations.add("			this." + field.getClazz() + " = " + field.getClazz() + ";");
			}
			
			methodDeclarations.add("		}");
			// The Field arguments are, in order: name, nullability, clazz, type class, frame,
			// length and note, with null when the note is empty. Only the name and note go through
			// toLiteral; clazz and frame are inserted as they are.
			methodDeclarations.add("		return new Field(" + this.toLiteral(field.getName()) + ", " + field.getEmpty() + ", \"" + field.getClazz() + "\", " + clazzType[0] + ".class, \"" + field.getFrame() + "\", " + field.getLength() + ", " + (!field.doIsEmpty(field.getNote()) ? this.toLiteral(field.getNote()) : "null") + ");");
			methodDeclarations.add("	}");
		}
		
		return methodDeclarations;
	}

	// A name or note becomes a Java string literal, so its quotes, backslashes and line breaks are escaped.
	private String toLiteral(String text) {
		// Backslashes are doubled first so that the backslashes added by later replacements are
		// not doubled again; for example a"b becomes "a\"b". String.valueOf turns a null text into
		// the literal "null".
		return "\"" + String.valueOf(text).replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n") + "\"";
	}

	@Override
	public String toString(TemplateConfig config, Table table, List<Field> entityFields, List<Field> keyFields, Map<Integer, String> constraintMap,  Map<Integer, Inward> inwardMap) {
		// Composite keys are not supported by this template
		if (keyFields.size() > 1) {
			// With several key fields this comment line replaces the class. An empty list throws
			// at get(0).
			return "//本模板暂未提供此接口的实现";
		}
		
		Field keyField = keyFields.get(0);
		
		StringBuffer buffer = new StringBuffer();
		if (!config.EntityClassPackageName.equals("")) {
			buffer.append("package " + config.EntityClassPackageName + ";\n");
		}
		
		for (String importClassString : this.getImportClass(config, entityFields)) {
			buffer.append("import " + importClassString + ";\n");
		}
		
		for (String clazzNote : this.getClassNote(table)) {
			buffer.append(clazzNote + "\n");
		}
		
		buffer.append("public class " + config.EntityClassSimpleName + " extends SuperEntity {\n");
		// Every generated entity declares a serialVersionUID of 1L.
		buffer.append("	private static final long serialVersionUID = 1L;\n");
		for (String fieldDeclaration : this.getFieldDeclaration(config, entityFields)) {
			buffer.append(fieldDeclaration + "\n");
		}
		// The single key field is handed to the constructor builder, whose output depends only on
		// the table and the config.
		for (String classConstructor : this.getClassConstructor(config, table, keyField)) {
			buffer.append(classConstructor + "\n");
		}
		for (String methodDeclaration : this.getMethodDeclaration(config, table, entityFields, constraintMap, inwardMap)) {
			buffer.append(methodDeclaration + "\n");
		}
		buffer.append("}");
		
		return buffer.toString();
	}
	
	@Override
	public File toString(TemplateConfig config, Table table, List<Field> entityFields, List<Field> keyFields, Map<Integer, String> constraintMap, Map<Integer, Inward> inwardMap, String targetClsPath) throws Exception {
		// The generated text is written under the entity package at targetClsPath.
		return config.toString(this.toString(config, table, entityFields, keyFields, constraintMap, inwardMap), config.EntityClassPackageName, targetClsPath, config.EntityClassSimpleName + ".java");
	}

}
