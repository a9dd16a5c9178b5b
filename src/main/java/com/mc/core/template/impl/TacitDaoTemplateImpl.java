/*
 * Generates the Java source of a persistence-layer interface whose ten abstract methods carry the
 * same names as the statement ids produced by the mapper template. toString(config,tab,cols)
 * writes the package line, imports, class note and interface header, then the declarations. Those
 * declarations use the entity simple name for whole-object parameters and the key column's Java
 * type for delete and load. The File overload writes the result through config.toString. Only a
 * single key column is supported.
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

/**
 * 持久层模板
 */
public class TacitDaoTemplateImpl implements DaoTemplate {

	public static final int TEMPLATE_KERNEL_ID = 2;

	@Override
	public List<String> getImportClass(TemplateConfig config,Field col) {
		List<String> importClass = new ArrayList<String>();
		// java.util.List is always needed, because batch takes a List and list returns one; it is
		// sorted together with the key type's imports.
		importClass.add("java.util.List");
		config.getSpecialDealType(col,importClass);//导入特殊数据类型
		importClass.sort(new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				return o1.compareTo(o2);
			}
		});
		// The entity is imported only when its package differs from the DAO package, and it is
		// added after sorting, so it ends up last.
		if(!config.EntityClassPackageName.equals(config.DaoClassPackageName))
			importClass.add(config.EntityClassName);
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
		note.add(" * 持久层-" + tab.getName() + "接口");
		note.add(" * @author codegen@mail.example");
		note.add(" * @version " + new SimpleDateFormat(Core.SIMPLE_DATE_FORMAT).format(new Date()));
		note.add(" * */");
		return note;
	}

	@Override
	public List<String> getMethodDeclaration(TemplateConfig config,Field col) {
		// The type-map entry for the key column supplies the Java type used by delete and load. An
		// unmapped type throws NullPointerException here.
		String idType = config.getTypeMap().get(col.getType())[0];
		List<String> methodDeclaration = new ArrayList<String>();
		methodDeclaration.add("	/**");
		methodDeclaration.add("	 * 保存单个对象");
		methodDeclaration.add("	 * @param en 实体对象");
		methodDeclaration.add("	 * */");
		methodDeclaration.add("	public " + "int save(" + config.EntityClassSimpleName + " en) throws Exception;");
		methodDeclaration.add("	/**");
		methodDeclaration.add("	 * 批量保存对象");
		methodDeclaration.add("	 * @param datas 实体集合");
		methodDeclaration.add("	 * */");
		methodDeclaration.add("	public " + "int batch(List<" + config.EntityClassSimpleName + "> datas) throws Exception;");
		methodDeclaration.add("	/**");
		methodDeclaration.add("	 * 按键删除对象");
		methodDeclaration.add("	 * @param id 实体主键");
		methodDeclaration.add("	 * */");
		methodDeclaration.add("	public " + "int delete(" + idType + " id) throws Exception;");
		methodDeclaration.add("/**	");
		methodDeclaration.add("	 * 按例删除对象");
		methodDeclaration.add("	 * @param en 实体对象");
		methodDeclaration.add("	 * */");
		// trash, list and count take an entity example; which of its properties count as
		// conditions is decided by the mapper's query fragment.
		methodDeclaration.add("	public " + "int trash(" + config.EntityClassSimpleName + " en) throws Exception;");
		methodDeclaration.add("	/**");
		methodDeclaration.add("	 * 按键整体更新");
		methodDeclaration.add("	 * @param en 实体对象");
		methodDeclaration.add("	 * */");
		methodDeclaration.add("	public " + "int merge(" + config.EntityClassSimpleName + " en) throws Exception;");
		methodDeclaration.add("	/**");
		methodDeclaration.add("	 * 按键局部更新");
		methodDeclaration.add("	 * @param en 实体对象");
		methodDeclaration.add("	 * */");
		methodDeclaration.add("	public " + "int update(" + config.EntityClassSimpleName + " en) throws Exception;");
		methodDeclaration.add("	/**");
		methodDeclaration.add("	 * 按键加载对象");
		methodDeclaration.add("	 * @param id 实体主键");
		methodDeclaration.add("	 * */");
		methodDeclaration.add("	public " + config.EntityClassSimpleName + " load(" + idType + " id) throws Exception;");
		methodDeclaration.add("	/**");
		methodDeclaration.add("	 * 按域加载对象");
		methodDeclaration.add("	 * @param en 实体主键");
		methodDeclaration.add("	 * */");
		methodDeclaration.add("	public " + config.EntityClassSimpleName + " get(" + config.EntityClassSimpleName + " en) throws Exception;");
		methodDeclaration.add("	/**");
		methodDeclaration.add("	 * 按例查询对象");
		methodDeclaration.add("	 * @param en 实体对象");
		methodDeclaration.add("	 * */");
		methodDeclaration.add("	public " + "List<" + config.EntityClassSimpleName + "> list(" + config.EntityClassSimpleName + " en) throws Exception;");
		methodDeclaration.add("	/**");
		methodDeclaration.add("	 * 按例统计对象");
		methodDeclaration.add("	 * @param en 实体对象");
		methodDeclaration.add("	 * */");
		methodDeclaration.add("	public " + "long count(" + config.EntityClassSimpleName + " en) throws Exception;");
		return methodDeclaration;
	}
	
	@Override
	public List<String> getMethodDeclaration(TemplateConfig config,List<Field> cols) {
		List<String> methodDeclaration = new ArrayList<String>();
		return methodDeclaration;
	}

	@Override
	public String toString(TemplateConfig config,Table tab, List<Field> cols) {
		// A composite key gets the "not yet provided" comment instead of source; an empty list
		// throws at get(0).
		if(cols.size()>1)
			return "//本模板暂未提供此接口的实现";
		Field col = cols.get(0);
		StringBuffer template = new StringBuffer();
		if(!config.DaoClassPackageName.equals(""))//导出包名
			template.append("package " + config.DaoClassPackageName + ";\n");
		List<String> importClass = getImportClass(config,col);
		for(String clazz : importClass)
			template.append("import " + clazz + ";\n");
		List<String> note = getClassNote(tab);
		for(String msg : note)
			template.append(msg + "\n");
		// Unlike the service template, the DAO interface extends nothing; every method comes from
		// getMethodDeclaration.
		template.append("public interface " + config.DaoClassSimpleName + " {");
		List<String> methodDeclaration = getMethodDeclaration(config,col);
		// Since getMethodDeclaration(config,col) always returns declarations, the opening brace is
		// always followed by a newline.
		if(methodDeclaration.size()>0)
			template.append("\n");
		for(String msg : methodDeclaration)
			template.append(msg + "\n");
		template.append("}");
		return template.toString();
	}

	@Override
	public File toString(TemplateConfig config,Table tab, List<Field> cols, String dir) throws Exception {
		// The source is saved as DaoClassSimpleName.java under the DAO package in the given
		// directory.
		return config.toString(toString(config,tab,cols),config.DaoClassPackageName,dir,config.DaoClassSimpleName + ".java");
	}
}
