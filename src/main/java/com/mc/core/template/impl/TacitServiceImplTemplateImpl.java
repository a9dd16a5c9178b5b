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

/**
 * 模板内核-简单业务层
 * */
public class TacitServiceImplTemplateImpl implements ServiceImplTemplate{
	public final static int TEMPLATE_KERNEL_ID=6;
	/**
	 * 获取引用类的动态集合 
	 * @param config 配置文件
	 * @param field 实体字段
	 * @param fieldAll 字段信息所有集合
	 * @param inward 字段取值信息集合
	 * @return List<String>
	 * */
	@Override
	public List<String> getImportClass(TemplateConfig config,Field field,List<Field> fieldAll,Map<Integer, Inward> inward) {
		List<String> list=new ArrayList<String>();
		list.add("java.util.List");
		list.add("org.springframework.beans.factory.annotation.Autowired");
		list.add("org.springframework.stereotype.Service");
		//处理Date,BigDecimal等不需要显示导入的特殊类
		config.getSpecialDealType(field,list);
		// Sorting happens before the DAO, entity and service class names are appended. Those
		// always come last, in that fixed order.
		list.sort(new Comparator<String>() {
            @Override
            public int compare(String arg0, String arg1) {
            	return arg0.compareTo(arg1);
            }
        });
		//加载数据层类
		if(!config.DaoClassPackageName.equals(config.ServiceImplClassPackageName)){
			list.add(config.DaoClassName);	
		}
		//加载实体类
		if(!config.EntityClassPackageName.equals(config.ServiceImplClassPackageName)){
			list.add(config.EntityClassName);	
		}
		if(!config.ServiceClassPackageName.equals(config.ServiceImplClassPackageName)){
			list.add(config.ServiceClassName);	
		}
		return list;
	}
	/**
	 * 获取引用类的动态集合 
	 * @param config 配置文件
	 * @param fields 字段集合
	 * @param param 参数字段
	 * @return List<String>
	 * */
	@Override
	public List<String> getImportClass(TemplateConfig config,List<Field> fields, List<Field> param) {
		// Multi-field variant; always returns an empty list.
		return new ArrayList<String>();
	}
	/**
	 * 获取类注释的动态集合 
	 * @param table 表信息
	 * @return List<String>
	 * */
	@Override
	public List<String> getClassNote(Table table) {
		List<String> list=new ArrayList<String>();
		list.add("/**");
		list.add(" * 业务层-"+table.getName()+"接口实现");
		list.add(" * @author dev@mail.example");
		list.add(" * @version "+new SimpleDateFormat(Core.SIMPLE_DATE_FORMAT).format(new Date()));
		list.add(" * */");
		return list;
	}
	/**
	 * 获取实体字段的动态集合
	 * @param config 配置文件
	 * @param field 实体字段
	 * @return List<String>
	 * */
	@Override
	public List<String> getFieldDeclaration(TemplateConfig config,Field field) {
		List<String> list=new ArrayList<String>();
		// With required = true, Spring fails to start the context when no matching DAO bean
		// exists.
		list.add("	@Autowired(required = true)");
		list.add("	private "+config.DaoClassSimpleName+" dao;");
		return list;
	}
	/**
	 * 获取字段成员的动态集合 
	 * @param config 配置文件
	 * @param fields 字段集合
	 * @return List<String>
	 * */
	@Override
	public List<String> getFieldDeclaration(TemplateConfig config,List<Field> fields) {
		return new ArrayList<String>();
	}
	/**
	 * 获取类初始化函数的动态集合 
	 * @param config 配置文件
	 * @param table 表信息
	 * @return List<String>
	 * */
	@Override
	public List<String> getClassConstructor(TemplateConfig config,Table table,Field field) {
		List<String> list=new ArrayList<String>();
		return list;
	}
	/**
	 * 获取类初始化函数的动态集合 
	 * @param config 配置文件
	 * @param table 表信息
	 * @param fields 字段信息集合
	 * @return List<String>
	 * */
	@Override
	public List<String> getClassConstructor(TemplateConfig config,Table table,List<Field> fields) {
		List<String> list=new ArrayList<String>();
		return list;
	}
	/**
	 * 获取类函数的动态集合 
	 * @param config 配置文件
	 * @param table 表信息
	 * @param fieldAll 字段信息所有集合
	 * @param field 实体字段
	 * @param inward 字段取值信息集合
	 * @return List<String>
	 * */
	@Override
	public List<String> getMethodDeclaration(TemplateConfig config,Table table,List<Field> fieldAll,Field field,Map<Integer, Inward> inward) {
		// The id type for delete and load is the mapped Java type of the single parameter field.
		// That type must be present in the type map.
		String type=config.getTypeMap().get(field.getType())[0];
		List<String> list=new ArrayList<String>();
		// The boolean write methods report true only when the DAO returns a count above 0.
		list.add("\tpublic boolean save("+config.EntityClassSimpleName+" en) throws Exception {");
		list.add("\t\treturn dao.save(en) > 0;");
		list.add("	}");
		list.add("	public int batch(List<"+config.EntityClassSimpleName+"> datas) throws Exception {");
		list.add("		return dao.batch(datas);");
		list.add("	}");
		list.add("	public boolean delete("+type+" id) throws Exception {");
		list.add("\t\treturn dao.delete(id) > 0;");
		list.add("	}");
		list.add("	public int trash("+config.EntityClassSimpleName+" en) throws Exception {");
		list.add("		return dao.trash(en);");
		list.add("	}");
		list.add("	public boolean merge("+config.EntityClassSimpleName+" en) throws Exception {");
		list.add("\t\treturn dao.merge(en) > 0;");
		list.add("	}");
		list.add("	public boolean update("+config.EntityClassSimpleName+" en) throws Exception {");
		list.add("\t\treturn dao.update(en) > 0;");
		list.add("	}");
		// Read methods declare no exception: a DAO failure is rethrown unchecked, so it is never
		// taken for null or 0. Write methods declare throws Exception and propagate.
		list.add("	public "+config.EntityClassSimpleName+" load("+type+" id) {");
		list.add("		try {");
		list.add("			return dao.load(id);");
		list.add("\t\t} catch (Exception e) {");
		list.add("			throw new RuntimeException(e);");
		list.add("		}");
		list.add("	}");
		list.add("	public "+config.EntityClassSimpleName+" get("+config.EntityClassSimpleName+" en) {");
		list.add("		try {");
		list.add("			return dao.get(en);");
		list.add("\t\t} catch (Exception e) {");
		list.add("			throw new RuntimeException(e);");
		list.add("		}");
		list.add("	}");
		list.add("	public List<"+config.EntityClassSimpleName+"> list("+config.EntityClassSimpleName+" en) {");
		list.add("		try {");
		list.add("			return dao.list(en);");
		list.add("\t\t} catch (Exception e) {");
		list.add("			throw new RuntimeException(e);");
		list.add("		}");
		list.add("	}");
		list.add("	public long count("+config.EntityClassSimpleName+" en) {");
		list.add("\t\ttry {");
		list.add("			return dao.count(en);");
		list.add("\t\t} catch (Exception e) {");
		list.add("			throw new RuntimeException(e);");
		list.add("		}");
		list.add("	}");
		return list;
	}
	/**
	 * 获取类函数的动态集合 
	 * @param config 配置文件
	 * @param table 表信息
	 * @param list 字段信息所有集合,多表关联时用上
	 * @param param 参数字段
	 * @param inward 字段取值信息集合
	 * @return List<String>
	 * */
	@Override
	public List<String> getMethodDeclaration(TemplateConfig config,Table table,List<Field> list,List<Field> param,Map<Integer, Inward> inward) {
		// Multi-field variant; always returns an empty list.
		return new ArrayList<String>();
	}
	/**
	 * 输出代码内容 
	 * @param config 配置文件
	 * @param table 表信息
	 * @param list 目标字段集合
	 * @param param 参数字段
	 * @param inward 字段取值信息集合
	 * @return String 
	 * */
	@Override
	public String toString(TemplateConfig config,Table table,List<Field> list,List<Field> param,Map<Integer, Inward> inward) {
		// Only one parameter field is supported. An empty param list throws at get(0) below.
		if(param.size()>1){
			//本模板暂未提供此接口的实现  
			return "//本模板暂未提供此接口的实现";
		}
		Field field=param.get(0);
		StringBuffer sb=new StringBuffer();
		//包声明
		if(!config.ServiceImplClassPackageName.equals("")){
			sb.append("package "+config.ServiceImplClassPackageName+";\n");
		}
		//导入类声明
		for(String cl:getImportClass(config,field,list,inward)){
			sb.append("import "+cl+";\n");
		
		}
		//类注释
		for(String clnote:getClassNote(table)){
			sb.append(clnote+"\n");
		}
		// The matching Service import is always added by getImportClass.
		sb.append("@Service\n");
		// The class implements the service interface emitted by TacitServiceTemplateImpl, so the
		// method signatures generated below must stay identical to the ones that template
		// declares.
		sb.append("public class "+config.ServiceImplClassSimpleName+" implements "+config.ServiceClassSimpleName+" {\n");
		//成员信息
		for(String fd:getFieldDeclaration(config, field)){
			sb.append(fd+"\n");
		}
		//初始化信息
		for(String cc:getClassConstructor(config,table,field)){
			sb.append(cc+"\n");
		}
		//类函数
		for(String md:getMethodDeclaration(config,table,list,field,inward)){
			sb.append(md+"\n");
		}
		sb.append("}");
		return sb.toString();
	}
	/**
	 * 输出代码内容 
	 * @param config 配置文件
	 * @param table 表信息
	 * @param fields 目标字段集合
	 * @param param 参数字段
	 * @param inward 字段取值信息集合
	 * @param dest 路径 
	 * @return File 
	 * */
	@Override
	public File toString(TemplateConfig config, Table table, List<Field> fields,List<Field> param,Map<Integer, Inward> inward, String dest) throws Exception {
		//生成的代码
		String code=toString(config,table,fields,param,inward);
		// The output is written as the implementation's simple name plus ".java" under its
		// package.
		return config.toString(code, config.ServiceImplClassPackageName, dest, config.ServiceImplClassSimpleName+".java");
	}

}
