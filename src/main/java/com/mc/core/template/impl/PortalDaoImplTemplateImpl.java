/*
 * Data-access implementation template that produces no real code. Its text form is a fixed
 * one-line Java comment. Its file form passes that line to config.toString together with the DAO
 * implementation package, the source path and the class name plus .java, and returns the File it
 * gets back.
 */
package com.mc.core.template.impl;

import com.mc.core.entity.auto.Field;
import com.mc.core.entity.auto.Table;
import com.mc.core.template.DaoImplTemplate;
import com.mc.core.template.TemplateConfig;

import java.io.File;
import java.util.List;

/**
 * 1:本模板为数据访问层(基本类型)实现模板
 * 2:除非是顶级包将修改ROOT指向,否则不作其他修改
 * 3:将继承DAO接口,同一个DAO接口下可能有多个实现类的情况,这种情况下由Dao接口配置进来
 */
public class PortalDaoImplTemplateImpl implements DaoImplTemplate
{
	public static final int TEMPLATE_KERNEL_ID = 9;

	/**
	 * 数据访问层实现原型
	 */
	@Override
	public String toString(TemplateConfig config, Table pojo, List<Field> fieldList)
	{
		return "//本模板暂未提供此接口的实现";
	}

	/**
	 * 数据访问层实现实体
	 */
	@Override
	public File toString(TemplateConfig config, Table pojo, List<Field> fieldList, String SourcePath) throws Exception
	{
		return config.toString(toString(config, pojo, fieldList), config.DaoImplClassPackageName, SourcePath, config.DaoImplClassSimpleName + ".java");
	}
}
