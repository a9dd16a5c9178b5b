/*
 * A DAO implementation template that only emits a placeholder: the string form always returns the
 * "not yet provided" comment. The File overload writes that text as DaoImplClassSimpleName.java
 * under the DAO implementation package.
 */
package com.mc.core.template.impl;

import com.mc.core.entity.auto.Field;
import com.mc.core.entity.auto.Table;
import com.mc.core.template.DaoImplTemplate;
import com.mc.core.template.TemplateConfig;

import java.io.File;
import java.util.List;

public class TacitDaoImplTemplateImpl implements DaoImplTemplate {

	public static final int TEMPLATE_KERNEL_ID = 3;
	
	@Override
	public String toString(TemplateConfig config, Table tab, List<Field> cols) {
		return "//本模板暂未提供此接口的实现";
	}

	@Override
	public File toString(TemplateConfig config, Table tab, List<Field> cols, String dir) throws Exception {
		return config.toString(toString(config,tab,cols),config.DaoImplClassPackageName,dir,config.DaoImplClassSimpleName + ".java");
	}
	
}
