/*
 * Generates the Java source of a service-layer interface that extends SuperService, typed by the
 * key column's Java type and the entity class. The string form of toString assembles the text in
 * this order: package line, imports from getImportClass, the class note from getClassNote, the
 * interface header, then the declarations from getMethodDeclaration. Those declarations are empty
 * here, so the body stays empty. The File overload hands the text to config.toString with the
 * service package, target directory and file name. Only a single key column is handled; any other
 * count gets a placeholder comment or fails.
 */
package com.mc.core.template.impl;

import com.mc.core.crux.Core;
import com.mc.core.entity.auto.Field;
import com.mc.core.entity.auto.Table;
import com.mc.core.template.ServiceTemplate;
import com.mc.core.template.TemplateConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 业务层接口门面模板
 */
public class PortalServiceTemplateImpl implements ServiceTemplate {

	public static final int TEMPLATE_KERNEL_ID = 11;
	
	@Override
	public List<String> getImportClass(TemplateConfig config,Field col) {
		List<String> importClass = new ArrayList<String>();
		// The config adds any imports the key column's type needs. Sorting happens before the
		// entity and SuperService are appended, so those two always come last in the order they
		// are added.
		config.getSpecialDealType(col,importClass);//导入特殊数据类型
		importClass.sort(new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				return o1.compareTo(o2);
			}
		});
		// The entity needs an import only when it lives in a different package from the generated
		// service.
		if(!config.EntityClassPackageName.equals(config.ServiceClassPackageName))
			importClass.add(config.EntityClassName);
		importClass.add("com.mc.core.service.SuperService");
		return importClass;
	}

	@Override
	public List<String> getImportClass(TemplateConfig config,List<Field> cols) {
		List<String> importClass = new ArrayList<String>();
		return importClass;
	}

	@Override
	public List<String> getClassNote(Table tab) {
		List<String> note = new ArrayList<String>();
		note.add("/**");
		note.add(" * 业务层-" + tab.getName() + "接口");
		note.add(" * @author codegen@mail.example");
		note.add(" * @version " + new SimpleDateFormat(Core.SIMPLE_DATE_FORMAT).format(new Date()));
		note.add(" * */");
		return note;
	}

	@Override
	public List<String> getMethodDeclaration(TemplateConfig config,Field col) {
		List<String> methodDeclaration = new ArrayList<String>();
		return methodDeclaration;
	}
	
	@Override
	public List<String> getMethodDeclaration(TemplateConfig config,List<Field> cols) {
		List<String> methodDeclaration = new ArrayList<String>();
		return methodDeclaration;
	}

	@Override
	public String toString(TemplateConfig config,Table tab, List<Field> cols) {
		// More than one key column yields a one-line comment meaning "this template does not yet
		// provide this interface". An empty list makes cols.get(0) throw
		// IndexOutOfBoundsException.
		if(cols.size()>1)
			return "//本模板暂未提供此接口的实现";
		Field col = cols.get(0);
		StringBuffer template = new StringBuffer();
		if(!config.ServiceClassPackageName.equals(""))//导出包名
			template.append("package " + config.ServiceClassPackageName + ";\n");
		List<String> importClass = getImportClass(config,col);
		for(String clazz : importClass)
			template.append("import " + clazz + ";\n");
		List<String> note = getClassNote(tab);
		for(String msg : note)
			template.append(msg + "\n");
		// Index 0 of the type-map entry is the Java type. An unmapped column type gives a null
		// entry, and indexing it throws NullPointerException.
		String idType = config.getTypeMap().get(col.getType())[0];
		template.append("public interface " + config.ServiceClassSimpleName + " extends SuperService<" + idType + ", " + config.EntityClassSimpleName + "> {");
		List<String> methodDeclaration = getMethodDeclaration(config,col);
		// The newline is added only before declarations. With none, the output ends in "> {}" on
		// one line.
		if(methodDeclaration.size()>0)
			template.append("\n");
		for(String msg : methodDeclaration)
			template.append(msg + "\n");
		template.append("}");
		return template.toString();
	}

	@Override
	public File toString(TemplateConfig config,Table tab, List<Field> cols, String dir) throws Exception {
		return config.toString(toString(config,tab,cols),config.ServiceClassPackageName,dir,config.ServiceClassSimpleName + ".java");
	}
	
}
