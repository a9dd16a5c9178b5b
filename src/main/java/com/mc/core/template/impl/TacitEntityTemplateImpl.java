/*
 * Builds the source text of a serializable Java bean from table and field metadata. The String
 * toString appends the parts in a fixed order: package, sorted imports, class Javadoc, private
 * fields, constructor lines, getter/setter pairs, then the closing brace. Each Java type is the
 * first element of the config.getTypeMap() array for the field's type key. The File overload hands
 * that text, the entity package and the file name to config to be written under dest.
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

/**
 * 模板内核-简单实体类
 * */
public class TacitEntityTemplateImpl implements EntityTemplate{
	public final static int TEMPLATE_KERNEL_ID=1;
	/**
	 * 获取导入类的动态集合  
	 * @param config 配置文件
	 * @param fields 字段信息集合
	 * @return List<String>
	 * */
	@Override
	public List<String> getImportClass(TemplateConfig config, List<Field> fields) {
		List<String> list=new ArrayList<String>();
		//处理Date,BigDecimal等不需要显示导入的特殊类
		for(Field field:fields){
			// Each field's type goes to config, which may append import names to the shared list
			// before the fixed Serializable import is added.
			config.getSpecialDealType(field,list);
		}
		//统一处理,需要导入的通用类
		list.add("java.io.Serializable");
		//排序
		list.sort(new Comparator<String>() {
            @Override
            public int compare(String arg0, String arg1) {
            	return arg0.compareTo(arg1);
            }
        });
		return list;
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
		list.add(" * 实体层-"+table.getName()+"("+table.getFrame()+")");
		list.add(" * @author dev@mail.example");
		// The version tag is the generation time in Core.SIMPLE_DATE_FORMAT, so output differs
		// between runs even for identical metadata.
		list.add(" * @version "+new SimpleDateFormat(Core.SIMPLE_DATE_FORMAT).format(new Date()));
		list.add(" * */");
		return list;
	}
	/**
	 * 获取成员字段申明的动态集合  
	 * @param config 配置文件
	 * @param fields 字段信息集合
	 * @return List<String>
	 * */
	@Override
	public List<String> getFieldDeclaration(TemplateConfig config, List<Field> fields) {
		List<String> list=new ArrayList<String>();
		Map<String, String[]> map=config.getTypeMap();
		for(Field field:fields){
			list.add("\t/**");
			list.add("\t * "+field.getName());
			list.add("\t * */");
			// A type key missing from the map makes get return null and the [0] index throw a
			// NullPointerException; getClazz() supplies the member name.
			list.add("\tprivate "+map.get(field.getType())[0]+" "+field.getClazz()+";");
		}
		return list;
	}
	/**
	 * 获取类初始化函数的动态集合  
	 * @param config 配置文件
	 * @param table 表信息
	 * @param field 实体字段
	 * @return List<String>
	 * */
	@Override
	public List<String> getClassConstructor(TemplateConfig config,Table table,Field field) {
		// Returns an empty list, so toString appends nothing between the fields and the accessors.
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
	 * 获取成员字段的get,set方法 
	 * @param config 配置文件
	 * @param table 表信息
	 * @param fields 字段集合
	 * @param inward 字段取值信息集合
	 * @param constraints 约束集合
	 * @return List<String>
	 * */
	@Override
	public List<String> getMethodDeclaration(TemplateConfig config,Table table,List<Field> fields,Map<Integer, String> constraints,Map<Integer, Inward> inward) {
		List<String> list=new ArrayList<String>();
		Map<String,String[]> map=config.getTypeMap();
		for(Field field:fields){
			StringBuffer sb=new StringBuffer();
			// The check line is built only when a length or a not-empty rule exists: length 20 and
			// not empty gives "20位 不为空", length 0 and not empty gives just "不为空".
			if(field.getLength()>0||(!field.getEmpty())){
				sb.append("\t * 判断："+"<a style=\"color:#40E;\">"+
						(field.getLength()>0?field.getLength()+"位":"")+
						(field.getLength()>0&&(!field.getEmpty())?" ":"")+
						((!field.getEmpty())?"不为空":"")
						+"</a>");
			}
			//约束信息
			StringBuffer sc=new StringBuffer();
			// The constraint text starts with the primary key marker, e.g. "主键(自增长)" when the
			// table grows, then adds any text stored for this field's id, joined by "、".
			if(field.getMajor()){
				sc.append("主键");
				if(table.getGrow()){
					sc.append("(自增长)");
				}
			}
			String con=constraints.get(field.getId());
			if(con!=null){
				if(sc.length()>0){
					sc.append("、");
				}
				sc.append(con);
			}
			//拼装为约束
			if(sc.length()>0){
				// "<br>\n" is written only when sb already holds a section, so the first section
				// never starts with a break.
				if(sb.length()>0){
					sb.append("<br>\n");
				}
				sb.append("\t * 约束："+"<a style=\"color:#F0F;\">"+sc+"</a>");
			}
			//拼装默认值
			if(!config.getContext().TacitValueType&&!field.doIsEmpty(field.getTacit())){
				if(sb.length()>0){
					sb.append("<br>\n");
				}
				sb.append("\t * 默认："+"<a style=\"color:#0B0;\">"+field.getTacit()+"</a>");
			}
			//字段取值
			if(!config.getContext().ItemValueType){
				// The Inward is found by the field's fkInward key; when config renders it as null
				// the value line is left out.
				String inw=config.toString(inward.get(field.getFkInward()));
				if(inw!=null){
					if(sb.length()>0){
						sb.append("<br>\n");
					}
					sb.append("\t * 取值："+"<a style=\"color:#366;\">"+inw+"</a>");
				}
			}
			//备注
			if(!field.doIsEmpty(field.getNote())){
				if(sb.length()>0){
					sb.append("<br>\n");
				}
				sb.append("\t * 备注："+"<a style=\"color:#999;\">"+field.getNote()+"</a>");
			}
			String[] arr=map.get(field.getType());
			// The first letter is upper-cased to form accessor names: "userName" gives getUserName
			// and setUserName; an empty clazz would throw StringIndexOutOfBoundsException.
			String cls=field.getClazz().substring(0,1).toUpperCase()+field.getClazz().substring(1);
			list.add("\t/**");
			// The same sb text is appended to both the getter and the setter Javadoc.
			list.add("\t * 获取"+"<a style=\"color:#F00;\">"+field.getName()+"</a>"+(sb.length()>0?"<br>\n"+sb:""));
			list.add("\t * */");
			list.add("\tpublic "+arr[0]+" get"+cls+"() {");
			list.add("\t\treturn "+field.getClazz()+";");
			list.add("\t}");
			list.add("\t/**");
			list.add("\t * 设置"+"<a style=\"color:#F00;\">"+field.getName()+"</a>"+(sb.length()>0?"<br>\n"+sb:""));
			list.add("\t * @param "+field.getClazz()+" "+field.getName());
			list.add("\t * */");
			list.add("\tpublic void set"+cls+"("+arr[0]+" "+field.getClazz()+") {");
			list.add("\t\tthis."+field.getClazz()+" = "+field.getClazz()+";");
			list.add("\t}");
		}
		return list;
		
	}
	/**
	 * 输出代码内容 
	 * @param config 配置文件
	 * @param table 表信息
	 * @param list 目标字段集合
	 * @param param 参数字段
	 * @param constraints 约束集合
	 * @param inward 字段取值信息集合
	 * @return String
	 * */
	@Override
	public String toString(TemplateConfig config,Table table,List<Field> list,List<Field> param,Map<Integer, String> constraints,Map<Integer, Inward> inward) {
		// More than one parameter field returns a placeholder comment; an empty param list passes
		// this check and param.get(0) throws IndexOutOfBoundsException.
		if(param.size()>1){
			//本模板暂未提供此接口的实现  
			return "//本模板暂未提供此接口的实现";
		}
		// This field is used only for the constructor call; members and accessors come from list.
		Field field=param.get(0);
		StringBuffer sb=new StringBuffer();
		//包声明
		if(!config.EntityClassPackageName.equals("")){
			sb.append("package "+config.EntityClassPackageName+";\n");
		}
		//导入类声明
		for(String cl:getImportClass(config,list)){
			sb.append("import "+cl+";\n");
		}
		//类注释
		for(String clnote:getClassNote(table)){
			sb.append(clnote+"\n");
		}
		// The Serializable name resolves because getImportClass adds java.io.Serializable for
		// every call.
		sb.append("public class "+config.EntityClassSimpleName+" implements Serializable {\n");
		sb.append("\tprivate static final long serialVersionUID = 1L;\n");
		//成员信息
		for(String fd:getFieldDeclaration(config, list)){
			sb.append(fd+"\n");
		}
		//初始化信息
		for(String cc:getClassConstructor(config,table,field)){
			sb.append(cc+"\n");
		}
		//get,set函数
		for(String md:getMethodDeclaration(config, table, list, constraints,inward)){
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
	 * @param constraints 约束集合
	 * @param inward 字段取值信息集合
	 * @param dest 路径 
	 * @return File 
	 * */
	@Override
	public File toString(TemplateConfig config, Table table, List<Field> fields, List<Field> param,
			Map<Integer, String> constraints,Map<Integer, Inward> inward, String dest) throws Exception {
		//生成的代码
		String code=toString(config,table,fields,param,constraints,inward);
		// The file is named after EntityClassSimpleName plus ".java", and the package name is
		// passed along with dest to config.toString.
		return config.toString(code, config.EntityClassPackageName, dest, config.EntityClassSimpleName+".java");
	}

}
