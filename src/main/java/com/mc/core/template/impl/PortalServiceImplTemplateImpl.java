/*
 * Generates the source of a Spring service implementation for one table with a single key. The
 * output holds sorted imports, a Javadoc, @Service, @Scope and @Qualifier annotations, a class
 * extending SuperServiceImpl over the key type and the entity, an autowired constructor that
 * passes the DAO to super, and a verify(en, each) method. verify is built from column metadata. It
 * checks foreign-coded values against Legal maps, checks required columns and fills defaults when
 * each is true, and checks the key for null at a point that depends on whether the key
 * auto-increments. toString joins the parts, and the File overload saves them as
 * ServiceImplClassSimpleName.java.
 */
package com.mc.core.template.impl;

import com.mc.core.crux.Core;
import com.mc.core.entity.auto.Field;
import com.mc.core.entity.auto.Inward;
import com.mc.core.entity.auto.Table;
import com.mc.core.template.ServiceImplTemplate;
import com.mc.core.template.TemplateConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PortalServiceImplTemplateImpl implements ServiceImplTemplate {
	
	public static final int TEMPLATE_KERNEL_ID = 12;

	@Override
	public List<String> getImportClass(TemplateConfig config, Field keyField, List<Field> entityFields, Map<Integer, Inward> inwardMap) {
		List<String> libraryImports = new ArrayList<String>();
		
		// The Spring annotation imports are always added. They are sorted together with the other
		// library imports below.
		libraryImports.add("org.springframework.beans.factory.annotation.Autowired");
		libraryImports.add("org.springframework.beans.factory.annotation.Qualifier");
		libraryImports.add("org.springframework.context.annotation.Scope");
		libraryImports.add("org.springframework.context.annotation.ScopedProxyMode");
		libraryImports.add("org.springframework.stereotype.Service");
		
		config.getSpecialDealType(keyField, libraryImports);
		
		// Project imports are kept apart, sorted on their own and appended after the library
		// imports, so the two groups never mix.
		List<String> projectImports = new ArrayList<String>();
		
		// The DAO, entity and service types are imported only when their package differs from the
		// implementation's package.
		if (!config.DaoClassPackageName.equals(config.ServiceImplClassPackageName)) {
			projectImports.add(config.DaoClassName);
		}
		
		if (!config.EntityClassPackageName.equals(config.ServiceImplClassPackageName)) {
			projectImports.add(config.EntityClassName);
		}
		
		projectImports.add("com.mc.core.service.SuperServiceImpl");
		
		if (!config.ServiceClassPackageName.equals(config.ServiceImplClassPackageName)) {
			projectImports.add(config.ServiceClassName);
		}
		
		for (Field field : entityFields) {
			// Legal is added once if any column refers to an Inward in inwardMap, because verify
			// then uses Legal.<clazz> for that column.
			if (inwardMap.containsKey(field.getFkInward())) {
				if (!projectImports.contains("com.mc.core.crux.Legal")) {
					projectImports.add("com.mc.core.crux.Legal");
				}
			}
			
			// Dependencies inside the base package are listed with the project imports
			if (!field.doIsEmpty(field.getRely())) {				
				// Dependencies under BasePackageName go to the project group and all others go to
				// the library group, and duplicates are skipped in both. An empty BasePackageName
				// matches every string, so every dependency lands in the project group.
				if (field.getRely().startsWith(config.getContext().BasePackageName)) {
					if (!projectImports.contains(field.getRely())) {
						projectImports.add(field.getRely());
					}
				} else {
					if (!libraryImports.contains(field.getRely())) {
						libraryImports.add(field.getRely());
					}
				}
			}
		}
		
		// Natural String order is used, so for example "java.util.Date" sorts before
		// "org.springframework..." and SuperServiceImpl's import sorts among the project imports.
		libraryImports.sort(new Comparator<String>() {
			
			@Override
			public int compare(String o1, String o2) {
				
				return o1.compareTo(o2);
			}
		});
		projectImports.sort(new Comparator<String>() {
			
			@Override
			public int compare(String o1, String o2) {
				
				return o1.compareTo(o2);
			}
		});
		
		libraryImports.addAll(projectImports);
		
		return libraryImports;
	}

	@Override
	public List<String> getImportClass(TemplateConfig config, List<Field> keyFields, List<Field> entityFields) {
		
		// toString returns early for more than one key, so this composite-key variant is not used.
		return new ArrayList<String>();
	}

	@Override
	public List<String> getClassNote(Table table) {
		List<String> clazzNotes = new ArrayList<String>();
		
		clazzNotes.add("/**");
		clazzNotes.add(" * 业务层-" + table.getName() + "接口实现");
		clazzNotes.add(" * @author author@codegen.example");
		clazzNotes.add(" * @version " + new SimpleDateFormat(Core.SIMPLE_DATE_FORMAT).format(new Date()));
		clazzNotes.add(" * */");
		
		return clazzNotes;
	}

	@Override
	public List<String> getFieldDeclaration(TemplateConfig config, Field keyField) {
		List<String> fieldDeclarations = new ArrayList<String>();
		
		return fieldDeclarations;
	}

	@Override
	public List<String> getFieldDeclaration(TemplateConfig config, List<Field> keyFields) {
		List<String> fieldDeclarations = new ArrayList<String>();
		
		return fieldDeclarations;
	}

	@Override
	public List<String> getClassConstructor(TemplateConfig config, Table table, Field keyField) {
		List<String> classConstructors = new ArrayList<String>();
		
		// The generated constructor takes the DAO bean and passes it to SuperServiceImpl.
		classConstructors.add("	@Autowired(required = true)");
		classConstructors.add("	public " + config.ServiceImplClassSimpleName + "(" + config.DaoClassSimpleName + " dao) {");
		classConstructors.add("		super(dao);");
		classConstructors.add("	}");
		
		return classConstructors;
	}

	@Override
	public List<String> getClassConstructor(TemplateConfig config, Table table, List<Field> keyFields) {
		List<String> classConstructors = new ArrayList<String>();
		
		return classConstructors;
	}

	@Override
	public List<String> getMethodDeclaration(TemplateConfig config, Table table, List<Field> entityFields, Field keyField, Map<Integer, Inward> inwardMap) {
		List<String> methodDeclarations = new ArrayList<String>();
		
		methodDeclarations.add("	public boolean verify(" + config.EntityClassSimpleName + " en, boolean each) {");
		// A null entity is rejected before any getter is called.
		methodDeclarations.add("		if (en == null) {");
		methodDeclarations.add("			logger.error(\"请求参数非法\");");
		methodDeclarations.add("			return false;");
		methodDeclarations.add("		}");
		
		// With an auto-increment key the key is only required outside full checks
		if (table.getGrow()) {
			// The table's custom code is copied in verbatim as body lines. It runs before the
			// foreign-value checks here, and after the key check in the other branch.
			if (!table.doIsEmpty(table.getCode())) {
				methodDeclarations.add(table.getCode());
			}
			
			String upperSubstring;
			Inward inward;
			
			for (Field field : entityFields) {
				// For each column whose fkInward maps to an Inward, a non-null value that is not a
				// key of Legal.<inward clazz> fails verify. The setX(null) call inside the log
				// message leaves the value unchanged, because the generated setter ignores null;
				// it is called only for the Field it returns.
				if ((inward = inwardMap.get(field.getFkInward())) != null) {
					upperSubstring = field.getClazz().substring(0, 1).toUpperCase() + field.getClazz().substring(1);
					methodDeclarations.add("		if (en.get" + upperSubstring + "() != null && !Legal." + inward.getClazz() + ".containsKey(en.get" + upperSubstring + "())) {");
					methodDeclarations.add("			logger.error(en.set" + upperSubstring + "(null) + \"非法\");");
					methodDeclarations.add("			return false;");
					methodDeclarations.add("		}");
				}
			}
			
			methodDeclarations.add("		if (each) {");
			
			List<Field> fieldTacits = new ArrayList<Field>();
			
			for (Field field : entityFields) {
				// Every non-nullable column other than the key is handled here. If it has no
				// default, the generated code requires a value; if it has one, the column is set
				// aside so its default can be filled in instead.
				if (!field.getEmpty() && !field.getClazz().equals(keyField.getClazz())) {
					if (field.doIsEmpty(field.getTacit())) {
						upperSubstring = field.getClazz().substring(0, 1).toUpperCase() + field.getClazz().substring(1);
						
						methodDeclarations.add("			if (en.get" + upperSubstring + "() == null) {");
						methodDeclarations.add("				logger.error(en.set" + upperSubstring + "(null) + \"为空\");");
						methodDeclarations.add("				return false;");
						methodDeclarations.add("			}");
					} else {
						fieldTacits.add(field);
					}
				}
			}
			
			// The default text is inserted as a Java expression. A default of 0 produces
			// en.setX(0), so a String default must already carry its quotes for the generated code
			// to compile.
			if (!config.getContext().TacitValueType) {
				for (Field field : fieldTacits) {
					upperSubstring = field.getClazz().substring(0, 1).toUpperCase() + field.getClazz().substring(1);
					
					methodDeclarations.add("			if (en.get" + upperSubstring + "() == null) {");
					methodDeclarations.add("				en.set" + upperSubstring + "(" + field.getTacit() + ");");
					methodDeclarations.add("			}");
				}
			}
			
			methodDeclarations.add("		} else {");
			
			// When each is false, only the key is required, as for an update on a table whose key
			// is generated.
			String upperKeySubstring = keyField.getClazz().substring(0, 1).toUpperCase() + keyField.getClazz().substring(1);
			methodDeclarations.add("			if (en.get" + upperKeySubstring + "() == null) {");
			methodDeclarations.add("				logger.error(en.set" + upperKeySubstring + "(null) + \"为空\");");
			methodDeclarations.add("				return false;");
			methodDeclarations.add("			}");
			
			methodDeclarations.add("		}");
		} else {
			// Without auto-increment the key is checked first and required whether each is true or
			// false.
			String upperKeySubstring = keyField.getClazz().substring(0, 1).toUpperCase() + keyField.getClazz().substring(1);
			methodDeclarations.add("		if (en.get" + upperKeySubstring + "() == null) {");
			methodDeclarations.add("			logger.error(en.set" + upperKeySubstring + "(null) + \"为空\");");
			methodDeclarations.add("			return false;");
			methodDeclarations.add("		}");
			
			if (!table.doIsEmpty(table.getCode())) {
				methodDeclarations.add(table.getCode());
			}
			
			String upperSubstring;
			Inward inward;
			
			for (Field field : entityFields) {
				if ((inward = inwardMap.get(field.getFkInward())) != null) {
					upperSubstring = field.getClazz().substring(0, 1).toUpperCase() + field.getClazz().substring(1);
					methodDeclarations.add("		if (en.get" + upperSubstring + "() != null && !Legal." + inward.getClazz() + ".containsKey(en.get" + upperSubstring + "())) {");
					methodDeclarations.add("			logger.error(en.set" + upperSubstring + "(null) + \"非法\");");
					methodDeclarations.add("			return false;");
					methodDeclarations.add("		}");
				}
			}
			
			methodDeclarations.add("		if (each) {");
			
			List<Field> fieldTacits = new ArrayList<Field>();
			
			for (Field field : entityFields) {
				if (!field.getEmpty() && !field.getClazz().equals(keyField.getClazz())) {
					if (field.doIsEmpty(field.getTacit())) {
						upperSubstring = field.getClazz().substring(0, 1).toUpperCase() + field.getClazz().substring(1);
						
						methodDeclarations.add("			if (en.get" + upperSubstring + "() == null) {");
						methodDeclarations.add("				logger.error(en.set" + upperSubstring + "(null) + \"为空\");");
						methodDeclarations.add("				return false;");
						methodDeclarations.add("			}");
					} else {
						fieldTacits.add(field);
					}
				}
			}
			
			if (!config.getContext().TacitValueType) {
				for (Field field : fieldTacits) {
					upperSubstring = field.getClazz().substring(0, 1).toUpperCase() + field.getClazz().substring(1);
					
					methodDeclarations.add("			if (en.get" + upperSubstring + "() == null) {");
					methodDeclarations.add("				en.set" + upperSubstring + "(" + field.getTacit() + ");");
					methodDeclarations.add("			}");
				}
			}
			
			methodDeclarations.add("		}");
		}
		
		// Reaching the end of the method means every generated check passed.
		methodDeclarations.add("		return true;");
		methodDeclarations.add("	}");
		
		return methodDeclarations;
	}

	@Override
	public List<String> getMethodDeclaration(TemplateConfig config, Table table, List<Field> entityFields, List<Field> keyFields, Map<Integer, Inward> inwardMap) {
		List<String> methodDeclarations = new ArrayList<String>();
		
		return methodDeclarations;
	}

	@Override
	public String toString(TemplateConfig config, Table table, List<Field> entityFields, List<Field> keyFields, Map<Integer, Inward> inwardMap) {
		// Composite keys are not supported by this template
		if (keyFields.size() > 1) {
			// Composite keys produce this comment line, and an empty list throws at get(0).
			return "//本模板暂未提供此接口的实现";
		}
		
		Field keyField = keyFields.get(0);
		
		StringBuffer buffer = new StringBuffer();
		if (!config.ServiceImplClassPackageName.equals("")) {
			buffer.append("package " + config.ServiceImplClassPackageName + ";\n");
		}
		
		for (String importClassString : this.getImportClass(config, keyField, entityFields, inwardMap)) {
			buffer.append("import " + importClassString + ";\n");
		}
		
		for (String clazzNote : this.getClassNote(table)) {
			buffer.append(clazzNote + "\n");
		}
		
		// The generated bean is a singleton and is qualified by the service's ServiceClassName
		// value.
		buffer.append("@Service\n");
		buffer.append("@Scope(scopeName = \"singleton\", proxyMode = ScopedProxyMode.DEFAULT)\n");
		buffer.append("@Qualifier(\"" + config.ServiceClassName + "\")\n");
		// For example, a Long key gives "public class UserServiceImpl extends
		// SuperServiceImpl<Long, User> implements UserService {", with the key type taken from
		// element 0 of its typeMap entry.
		buffer.append("public class " + config.ServiceImplClassSimpleName + " extends SuperServiceImpl<" + config.getTypeMap().get(keyField.getType())[0] + ", " + config.EntityClassSimpleName + "> " + "implements " + config.ServiceClassSimpleName + " {\n");
		// The single-key field list is empty, so the generated class declares no fields of its
		// own.
		for (String fieldDeclaration : this.getFieldDeclaration(config, keyField)) {
			buffer.append(fieldDeclaration + "\n");
		}
		for (String classConstructor : this.getClassConstructor(config, table, keyField)) {
			buffer.append(classConstructor + "\n");
		}
		for (String methodDeclaration : this.getMethodDeclaration(config, table, entityFields, keyField, inwardMap)) {
			buffer.append(methodDeclaration + "\n");
		}
		buffer.append("}");
		
		return buffer.toString();
	}
	
	@Override
	public File toString(TemplateConfig config, Table table, List<Field> entityFields, List<Field> keyFields, Map<Integer, Inward> inwardMap, String targetClsPath) throws Exception {
		// The generated text is written under the service implementation package at targetClsPath.
		return config.toString(this.toString(config, table, entityFields, keyFields, inwardMap), config.ServiceImplClassPackageName, targetClsPath, config.ServiceImplClassSimpleName + ".java");
	}
	
}
