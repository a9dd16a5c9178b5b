package com.mc.core.template;

import com.mc.core.entity.auto.Field;
import com.mc.core.entity.auto.Table;

import java.io.File;
import java.util.List;

/**
 * 1:本模板为映射构造模板
 * 2:除非是顶级包将修改ROOT指向,否则不作其他修改
 * 3:注意生成的格式优雅,mybatis映射要区分3种类型{note正常的属性,ids主键Id属性,keys唯一的键属性}
 */
public interface DaoMapperTemplate
{
	/**
	 * 映射构造模板原型
	 */
	public abstract String toString(TemplateConfig config, Table pojo, List<Field> fieldList, List<Field> keyFieldList);

	/**
	 * 映射构造模板实体
	 */
	public abstract File toString(TemplateConfig config, Table pojo, List<Field> fieldList, List<Field> keyFieldList, String SourcePath) throws Exception;
}
