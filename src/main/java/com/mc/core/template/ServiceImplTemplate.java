package com.mc.core.template;

import com.mc.core.entity.auto.Field;
import com.mc.core.entity.auto.Inward;
import com.mc.core.entity.auto.Table;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 1:本模板为业务层模板
 * 2:除非是顶级包将修改ROOT指向,否则不作其他修改
 * 3:将继承Service服务类
 */
public interface ServiceImplTemplate
{
	/**
	 * 获取导入包路径
	 */
	public abstract List<String> getImportClass(TemplateConfig config, Field key, List<Field> fieldList, Map<Integer, Inward> columnInwardMap);

	/**
	 * 获取导入包路径
	 */
	public abstract List<String> getImportClass(TemplateConfig config, List<Field> fieldList, List<Field> keyList);

	/**
	 * 获取类注释
	 */
	public abstract List<String> getClassNote(Table pojo);

	/**
	 * 获取域声明
	 */
	public abstract List<String> getFieldDeclaration(TemplateConfig config, Field field);

	/**
	 * 获取域声明
	 */
	public abstract List<String> getFieldDeclaration(TemplateConfig config, List<Field> fieldList);

	/**
	 * 业务层构造函数
	 */
	public abstract List<String> getClassConstructor(TemplateConfig config, Table pojo, Field key);

	/**
	 * 业务层构造函数
	 */
	public abstract List<String> getClassConstructor(TemplateConfig config, Table pojo, List<Field> keyList);

	/**
	 * 获取方法声明
	 */
	public abstract List<String> getMethodDeclaration(TemplateConfig config, Table pojo, List<Field> fieldList, Field keyField, Map<Integer, Inward> columnInwardMap);

	/**
	 * 获取方法声明
	 */
	public abstract List<String> getMethodDeclaration(TemplateConfig config, Table pojo, List<Field> fieldList, List<Field> keyFieldList, Map<Integer, Inward> columnInwardMap);

	/**
	 * 业务层原型
	 */
	public abstract String toString(TemplateConfig config, Table pojo, List<Field> fieldList, List<Field> keyList, Map<Integer, Inward> columnInwardMap);

	/**
	 * 业务层实体
	 */
	public abstract File toString(TemplateConfig config, Table pojo, List<Field> fieldList, List<Field> keyList, Map<Integer, Inward> columnInwardMap, String SourcePath) throws Exception;
}
