package com.mc.core.template;

import com.mc.core.entity.auto.Field;
import com.mc.core.entity.auto.Table;

import java.io.File;
import java.util.List;

/**
 * 1:本模板为数据访问层实现模板
 * 2:除非是顶级包将修改ROOT指向,否则不作其他修改
 * 3:将继承DAO接口,同一个DAO接口下可能有多个实现类的情况,这种情况下由Dao接口配置进来
 */
public interface DaoImplTemplate
{
	/**
	 * 数据访问层实现原型
	 */
	public abstract String toString(TemplateConfig config, Table pojo, List<Field> fieldList);

	/**
	 * 数据访问层实现实体
	 */
	public abstract File toString(TemplateConfig config, Table pojo, List<Field> fieldList, String SourcePath) throws Exception;
}
