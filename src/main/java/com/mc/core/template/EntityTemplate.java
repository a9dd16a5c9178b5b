package com.mc.core.template;

import com.mc.core.entity.auto.Field;
import com.mc.core.entity.auto.Inward;
import com.mc.core.entity.auto.Table;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 1:本模板为实体对象模板
 * 2:除非是顶级包将修改ROOT指向,否则不作其他修改
 * 3:各方法之间的依赖,以及神秘的关系,需要注意好个中道理
 */
public interface EntityTemplate
{
	/**
	 * 实体对象导入包
	 */
	public abstract List<String> getImportClass(TemplateConfig config, List<Field> fieldList);

	/**
	 * 实体对象类注释
	 */
	public abstract List<String> getClassNote(Table pojo);

	/**
	 * 实体对象域声明
	 */
	public abstract List<String> getFieldDeclaration(TemplateConfig config, List<Field> fieldList);

	/**
	 * 实体对象构造函数
	 */
	public abstract List<String> getClassConstructor(TemplateConfig config, Table pojo, Field key);

	/**
	 * 实体对象构造函数
	 */
	public abstract List<String> getClassConstructor(TemplateConfig config, Table pojo, List<Field> keyList);

	/**
	 * 实体对象方法声明
	 */
	public abstract List<String> getMethodDeclaration(TemplateConfig config, Table pojo, List<Field> fieldList, Map<Integer, String> constraintMap, Map<Integer, Inward> columnInwardMap);

	/**
	 * 实体对象原型
	 */
	public abstract String toString(TemplateConfig config, Table pojo, List<Field> fieldList, List<Field> keyList, Map<Integer, String> constraintMap, Map<Integer, Inward> columnInwardMap);

	/**
	 * 实体对象实体
	 */
	public abstract File toString(TemplateConfig config, Table pojo, List<Field> fieldList, List<Field> keyList, Map<Integer, String> constraintMap, Map<Integer, Inward> columnInwardMap, String SourcePath) throws Exception;
}
