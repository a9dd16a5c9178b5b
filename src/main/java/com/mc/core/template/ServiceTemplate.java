package com.mc.core.template;

import com.mc.core.entity.auto.Field;
import com.mc.core.entity.auto.Table;

import java.io.File;
import java.util.List;

/**
 * 1:本模板为业务层接口模板
 * 2:除非是顶级包将修改ROOT指向,否则不作其他修改
 * 3:将继承Service接口
 */
public interface ServiceTemplate
{
	/**
	 * 获取导入包路径
	 */
	public abstract List<String> getImportClass(TemplateConfig config, Field field);

	/**
	 * 获取导入包路径
	 */
	public abstract List<String> getImportClass(TemplateConfig config, List<Field> fieldList);

	/**
	 * 获取类注释
	 */
	public abstract List<String> getClassNote(Table pojo);

	/**
	 * 获取方法声明
	 */
	public abstract List<String> getMethodDeclaration(TemplateConfig config, Field field);

	/**
	 * 获取方法声明
	 */
	public abstract List<String> getMethodDeclaration(TemplateConfig config, List<Field> fieldList);

	/**
	 * 业务层接口原型
	 */
	public abstract String toString(TemplateConfig config, Table pojo, List<Field> fieldList);

	/**
	 * 业务层接口实体
	 */
	public abstract File toString(TemplateConfig config, Table pojo, List<Field> fieldList, String SourcePath) throws Exception;
}
