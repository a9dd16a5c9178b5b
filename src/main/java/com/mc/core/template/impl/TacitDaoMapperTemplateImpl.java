/*
 * Builds a MyBatis mapper XML for one table with exactly one key column. Each column's type-map
 * entry is reshaped into {property, javaType, column, jdbcType}. A single pass over the columns
 * then fills seven buffers: resultMap entries, where-if tests, the column list, insert values,
 * batch values, full-update sets and partial-update sets. After trimming trailing separators,
 * these are assembled into a resultMap, a shared "query" fragment, and the statements save, batch,
 * delete, trash, merge, update, load, get, list and count, followed by the table's extra node
 * text.
 */
package com.mc.core.template.impl;

import com.mc.core.entity.auto.Field;
import com.mc.core.entity.auto.Table;
import com.mc.core.template.DaoMapperTemplate;
import com.mc.core.template.TemplateConfig;

import java.io.File;
import java.util.List;
import java.util.Map;

public class TacitDaoMapperTemplateImpl implements DaoMapperTemplate {

	public static final int TEMPLATE_KERNEL_ID = 4;
		
	@Override
	public String toString(TemplateConfig config,Table tab, List<Field> cols, List<Field> ids) {
		// Composite keys get a placeholder XML comment; an empty ids list throws
		// IndexOutOfBoundsException at get(0).
		if(ids.size()>1) {
			return "<!-- 本模板暂未提供此接口的实现 -->";
		}
		Field idCol = ids.get(0);
		Map<String,String[]> types = config.getTypeMap();
		
		String[] idAttr = types.get(idCol.getType());//[0]预设类型 [1]默认类型
		// From here on, index 0 is the property, 1 the javaType, 2 the column name and 3 the
		// jdbcType.
		idAttr = new String[] {idCol.getClazz(),idAttr[0],idCol.getFrame(),idAttr[1]};
		
		if("BigDecimal".equals(idAttr[1]))
			idAttr[1] = "BigDecimal";
		else if("Date".equals(idAttr[1]))
			idAttr[1] = "Date";
				
		//主键注意特殊类型
		if(idAttr[3].equals("BLOB"))
			idAttr[3] = idAttr[3] + ",typeHandler=org.apache.ibatis.type.BlobTypeHandler";
				
		StringBuffer resultMaps = new StringBuffer();
		StringBuffer whereIfs = new StringBuffer();
		StringBuffer columns = new StringBuffer();
		StringBuffer insertProperties = new StringBuffer();
		StringBuffer batchProperties = new StringBuffer();
		StringBuffer mergeSets = new StringBuffer();
		StringBuffer updateSets = new StringBuffer();
		
		for(Field col : cols) {
			String[] attr = types.get(col.getType());
			// Columns whose type has no map entry are skipped, so they appear in no statement or
			// result mapping.
			if(attr==null)//扩展类型排除未开启
				continue;
			attr= new String[] {col.getClazz(),attr[0],col.getFrame(),attr[1]};
			
			if("BigDecimal".equals(attr[1]))
				attr[1] = "BigDecimal";
			else if("Date".equals(attr[1]))
				attr[1] = "Date";
				
			//结果集注意特殊类型
			if(attr[2].equals(idAttr[2]))//主键注意
				resultMaps.insert(0,"\t\t<id property=\"" + attr[0] + "\" column=\"" + attr[2] + "\" javaType=\"" + attr[1] + "\" jdbcType=\"" + attr[3] + "\"" + (attr[3].equals("BLOB") ? " typeHandler=\"org.apache.ibatis.type.BlobTypeHandler\"" : "") + "/>\n");
			else//非主键注意
				resultMaps.append("\t\t<result property=\"" + attr[0] + "\" column=\"" + attr[2] + "\" javaType=\"" + attr[1] + "\" jdbcType=\"" + attr[3] + "\"" + (attr[3].equals("BLOB") ? " typeHandler=\"org.apache.ibatis.type.BlobTypeHandler\"" : "") + "/>\n");
			
			//BLOB过滤注意
			if(attr[3].equals("BLOB"))
				attr[3] = attr[3] + ",typeHandler=org.apache.ibatis.type.BlobTypeHandler";
			
			whereIfs.append("\t\t\t<if test=\"" + attr[0] + "!=null\">and " + attr[2] + " = #{" + attr[0] + ",javaType=" + attr[1] + ",jdbcType=" + attr[3] + "}</if>\n");
			columns.append(attr[2] + ",");
			insertProperties.append("\t\t\t#{" + attr[0] + ",javaType=" + attr[1] + ",jdbcType=" + attr[3] + "},\n");
			batchProperties.append("\t\t\t#{d." + attr[0] + ",javaType=" + attr[1] + ",jdbcType=" + attr[3] + "},\n");
			// The key column is never part of a SET clause, because it is the WHERE condition of
			// merge and update.
			if (!attr[2].equals(idAttr[2])) {
				mergeSets.append("\t\t\t" + attr[2] + " = #{" + attr[0] + ",javaType=" + attr[1] + ",jdbcType=" + attr[3] + "},\n");
				updateSets.append("\t\t\t<if test=\"" + attr[0] + "!=null\">" + attr[2] + " = #{" + attr[0] + ",javaType=" + attr[1] + ",jdbcType=" + attr[3] + "},</if>\n");
			}
		}
		// This drops the last comma, e.g. "id,name," becomes "id,name". If every column was
		// skipped the buffer is empty and deleteCharAt(-1) throws.
		columns.deleteCharAt(columns.length() - 1);
		// This removes the trailing ",\n" so the closing ")" follows the last value directly.
		insertProperties.delete(insertProperties.length() - 2, insertProperties.length());
		// The first delete removes the leading three tabs, since the batch statement already
		// indents before "(". The second delete's length() is read after that, so it cuts the
		// trailing ",\n".
		batchProperties.delete(0, 3).delete(batchProperties.length() - 2, batchProperties.length());
		
		//拼接主键类型
		String idType = null;
		// parameterType needs a fully qualified name: BigDecimal and Date get their packages,
		// anything else is assumed to be in java.lang, e.g. "Long" becomes "java.lang.Long".
		if("BigDecimal".equals(idAttr[1]))
			idType = "java.math.BigDecimal";
		else if("Date".equals(idAttr[1]))
			idType = "java.util.Date";
		else
			idType = "java.lang." + idAttr[1];
		
		//结果集
		String resultMap = "result";
		
		StringBuffer template = new StringBuffer();
		template.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		template.append("<!DOCTYPE mapper PUBLIC \"-//mybatis.org//DTD Mapper 3.0//EN\" \"http://mybatis.org/dtd/mybatis-3-mapper.dtd\">\n");
		template.append("<mapper namespace=\"" + config.DaoClassName + "\">\n");
		// autoMapping lets result columns without an explicit entry still map by name.
		template.append("\t<resultMap id=\"" + resultMap + "\" type=\"" + config.EntityClassName + "\" autoMapping=\"true\">\n");
		template.append(resultMaps);
		template.append("\t</resultMap>\n");
		template.append("\t<sql id=\"query\">\n");
		// <where> drops the leading "and" of the first test that passes and emits nothing if none
		// pass.
		template.append("\t\t<where>\n");
		template.append(whereIfs);
		template.append("\t\t</where>\n");
		template.append("\t</sql>\n");
		
		// For tables where getGrow is true, the database-generated key is written back to the key
		// property.
		template.append("\t<insert id=\"save\" parameterType=\"" + config.EntityClassName + "\"" + (tab.getGrow() ? " keyProperty=\"" + idAttr[0] + "\" keyColumn=\"" + idAttr[2] + "\" useGeneratedKeys=\"true\"" : "") + ">\n");
		template.append("\t\tinsert into " + tab.getFrame() + "(" + columns + ")\n");
		template.append("\t\tvalue(\n");
		template.append(insertProperties + ")\n");
		template.append("\t</insert>\n");
		
		template.append("\t<insert id=\"batch\" parameterType=\"java.util.List\">\n");
		template.append("\t\tinsert into " + tab.getFrame() + "(" + columns + ")\n");
		// Each list element is bound as "d", which is why the batch values use the "#{d." prefix.
		template.append("\t\tvalues<foreach collection=\"list\" item=\"d\" separator=\",\">\n");
		template.append("\t\t\t(" + batchProperties + ")\n");
		template.append("\t\t</foreach>\n");
		template.append("\t</insert>\n");

		template.append("\t<delete id=\"delete\" parameterType=\"" + idType + "\">\n");
		template.append("\t\tdelete from " + tab.getFrame() + " where " + idAttr[2] + " = #{" + idAttr[0] + ",javaType=" + idAttr[1] + ",jdbcType=" + idAttr[3] + "}\n");
		template.append("\t</delete>\n");
		
		// Delete by example: only non-null properties become conditions. An entity with every
		// property null produces no WHERE and removes every row.
		template.append("\t<delete id=\"trash\" parameterType=\"" + config.EntityClassName + "\">\n");
		template.append("\t\tdelete from " + tab.getFrame() + "\n");
		template.append("\t\t<include refid=\"query\"/>\n");
		template.append("\t</delete>\n");
		
		// Merge and update are generated only when at least one non-key column was mapped;
		// otherwise both statements are left out.
		if(mergeSets.length()>0) {
			//移除多余的,
			mergeSets.deleteCharAt(mergeSets.lastIndexOf(","));
			template.append("\t<update id=\"merge\" parameterType=\"" + config.EntityClassName + "\">\n");
			template.append("\t\tupdate " + tab.getFrame() + "\n");
			template.append("\t\t<set>\n");
			template.append(mergeSets);
			template.append("\t\t</set>\n");
			template.append("\t\twhere " + idAttr[2] + " = #{" + idAttr[0] + ",javaType=" + idAttr[1] + ",jdbcType=" + idAttr[3] + "}\n");
			template.append("\t</update>\n");
			template.append("\t<update id=\"update\" parameterType=\"" + config.EntityClassName + "\">\n");
			template.append("\t\tupdate " + tab.getFrame() + "\n");
			template.append("\t\t<set>\n");
			template.append(updateSets);
			template.append("\t\t</set>\n");
			template.append("\t\twhere " + idAttr[2] + " = #{" + idAttr[0] + ",javaType=" + idAttr[1] + ",jdbcType=" + idAttr[3] + "}\n");
			template.append("\t</update>\n");
		}
		
		template.append("\t<select id=\"load\" parameterType=\"" + idType + "\" resultMap=\"" + resultMap + "\">\n");
		template.append("\t\tselect * from " + tab.getFrame() + " where " + idAttr[2] + " = #{" + idAttr[0] + ",javaType=" + idAttr[1] + ",jdbcType=" + idAttr[3] + "}\n");
		template.append("\t</select>\n");
		
		// get takes a whole entity, but only its key property is read.
		template.append("\t<select id=\"get\" parameterType=\"" + config.EntityClassName + "\" resultMap=\"" + resultMap + "\">\n");
		template.append("\t\tselect * from " + tab.getFrame() + " where " + idAttr[2] + " = #{" + idAttr[0] + ",javaType=" + idAttr[1] + ",jdbcType=" + idAttr[3] + "}\n");
		template.append("\t</select>\n");
		
		template.append("\t<select id=\"list\" parameterType=\"" + config.EntityClassName + "\" resultMap=\"" + resultMap + "\">\n");
		template.append("\t\tselect * from " + tab.getFrame() + "\n");
		template.append("\t\t<include refid=\"query\"/>\n");
		template.append("\t</select>\n");
		
		//默认为主键
		template.append("\t<select id=\"count\" parameterType=\"" + config.EntityClassName + "\" resultType=\"long\">\n");
		// Counting the key column gives the same result as count(*) when the key is never null.
		template.append("\t\tselect count(" + idAttr[2] + ") from " + tab.getFrame() + "\n");
		template.append("\t\t<include refid=\"query\"/>\n");
		template.append("\t</select>\n");
		
		// The table's node text is copied into the mapper verbatim, just before the closing tag.
		if(!tab.doIsEmpty(tab.getNode()))
			template.append(tab.getNode() + "\n");
		template.append("</mapper>");
		
		return template.toString();
	}

	@Override
	public File toString(TemplateConfig config, Table tab, List<Field> cols, List<Field> ids, String dir) throws Exception {
		// The mapper is written as DaoMapperXMLSimpleName.xml under the mapper XML package.
		return config.toString(toString(config,tab,cols,ids),config.DaoMapperXMLPackageName,dir,config.DaoMapperXMLSimpleName + ".xml");
	}

}
