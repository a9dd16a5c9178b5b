/*
 * Generates the Java source of a DAO interface for one table whose key is a single field, and can
 * also save that source as a file. toString(config, table, keyFields) writes, in order, a package
 * statement, the imports from getImportClass, the class Javadoc from getClassNote, and an
 * interface header extending SuperDao with the key's Java type and the entity class. The
 * method-declaration hooks return empty lists, so the interface body is empty. The File overload
 * passes the generated text to config.toString for writing.
 */
package com.mc.core.template.impl;

import com.mc.core.crux.Core;
import com.mc.core.entity.auto.Field;
import com.mc.core.entity.auto.Table;
import com.mc.core.template.DaoTemplate;
import com.mc.core.template.TemplateConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PortalDaoTemplateImpl implements DaoTemplate {
	
	public static final int TEMPLATE_KERNEL_ID = 8;

	@Override
	public List<String> getImportClass(TemplateConfig config, Field keyField) {
		List<String> libraryImports = new ArrayList<String>();
		
		// The config is handed this list to fill with the imports the key field's type needs. Only
		// those entries are sorted, so SuperDao and the entity class always come after them.
		config.getSpecialDealType(keyField, libraryImports);
		
		libraryImports.sort(new Comparator<String>() {
			
			@Override
			public int compare(String o1, String o2) {
				
				return o1.compareTo(o2);
			}
		});
		
		libraryImports.add("com.mc.core.dao.SuperDao");
		
		// A class in the same package needs no import, so the entity is imported only when the two
		// packages differ.
		if (!config.EntityClassPackageName.equals(config.DaoClassPackageName)) {
			libraryImports.add(config.EntityClassName);
		}
		
		return libraryImports;
	}

	/**
	 * toString returns early for more than one key, so this composite-key overload is never
	 * reached from this class.
	 */
	@Override
	public List<String> getImportClass(TemplateConfig config, List<Field> keyFields) {
		
		return new ArrayList<String>();
	}

	@Override
	public List<String> getClassNote(Table table) {
		List<String> clazzNotes = new ArrayList<String>();
		
		clazzNotes.add("/**");
		clazzNotes.add(" * 持久层-" + table.getName() + "接口");
		clazzNotes.add(" * @author author@codegen.example");
		// The version line is the current date in Core.SIMPLE_DATE_FORMAT, so the output of each
		// run can differ.
		clazzNotes.add(" * @version " + new SimpleDateFormat(Core.SIMPLE_DATE_FORMAT).format(new Date()));
		clazzNotes.add(" * */");
		
		return clazzNotes;
	}

	@Override
	public List<String> getMethodDeclaration(TemplateConfig config, Field keyField) {
		List<String> methodDeclarations = new ArrayList<String>();
		
		return methodDeclarations;
	}

	@Override
	public List<String> getMethodDeclaration(TemplateConfig config, List<Field> keyFields) {
		List<String> methodDeclarations = new ArrayList<String>();
		
		return methodDeclarations;
	}

	@Override
	public String toString(TemplateConfig config, Table table, List<Field> keyFields) {
		// Composite keys are not supported by this template
		if (keyFields.size() > 1) {
			// With several key fields the result is this single Java comment line, not an
			// interface. An empty keyFields list reaches get(0) below and throws
			// IndexOutOfBoundsException.
			return "//本模板暂未提供此接口的实现";
		}
		
		Field keyField = keyFields.get(0);
		
		StringBuffer buffer = new StringBuffer();
		// An empty package name means the default package, so no package statement is written.
		if (!config.DaoClassPackageName.equals("")) {
			buffer.append("package " + config.DaoClassPackageName + ";\n");
		}
		
		for (String importClassString : this.getImportClass(config, keyField)) {
			buffer.append("import " + importClassString + ";\n");
		}
		
		for (String clazzNote : this.getClassNote(table)) {
			buffer.append(clazzNote + "\n");
		}
		
		// The key's Java type is element 0 of the typeMap entry for the key column's type, and a
		// type missing from the map throws NullPointerException here. For example, if the entry
		// starts with "Long", the header reads "public interface UserDao extends SuperDao<Long,
		// User> {".
		buffer.append("public interface " + config.DaoClassSimpleName + " extends SuperDao<" + config.getTypeMap().get(keyField.getType())[0] + ", " + config.EntityClassSimpleName + "> {");
		for (String methodDeclaration : this.getMethodDeclaration(config, keyField)) {
			// The header line ends in "{" with no newline, so each declaration gets a line break
			// before it. With no declarations the result ends in "{}".
			if (buffer.charAt(buffer.length() - 1) != '\n') {
				buffer.append("\n");
			}
			
			buffer.append(methodDeclaration + "\n");
		}
		buffer.append("}");
		
		return buffer.toString();
	}

	@Override
	public File toString(TemplateConfig config, Table table, List<Field> keyFields, String targetClsPath) throws Exception {
		// The file is named after the DAO simple name plus ".java" and is placed under the DAO
		// package at targetClsPath.
		return config.toString(this.toString(config, table, keyFields), config.DaoClassPackageName, targetClsPath, config.DaoClassSimpleName + ".java");
	}

}
