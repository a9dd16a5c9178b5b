/*
 * Builds the text of a MyBatis mapper XML for a table with a single key column, then hands that
 * text on to be turned into a File. A single pass over the field list fills several buffers at
 * once: result mappings, WHERE conditions, the column list, insert values, batch values and SET
 * clauses. Each buffer is built from the same four slots per column: property, Java type, column
 * and JDBC type. The buffers are then stitched into statements whose ids match the dao calls made
 * by SuperServiceImpl. The merge and update statements appear only when non-key columns exist.
 */
package com.mc.core.template.impl;

import com.mc.core.entity.auto.Field;
import com.mc.core.entity.auto.Table;
import com.mc.core.template.DaoMapperTemplate;
import com.mc.core.template.TemplateConfig;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 1:本模板为映射构造(基本类型)模板
 * 2:除非是顶级包将修改ROOT指向,否则不作其他修改
 * 3:注意生成的格式优雅,mybatis映射要区分3种类型{note正常的属性,ids主键Id属性,keys唯一的键属性}
 */
public class PortalDaoMapperTemplateImpl implements DaoMapperTemplate
{
	public static final int TEMPLATE_KERNEL_ID = 10;

	@Override
	public String toString(TemplateConfig config, Table pojo, List<Field> fieldList, List<Field> keyFieldList)
	{
		// Composite keys are not handled: with more than one key field, the result is only an XML
		// comment. An empty key list reaches get(0) and throws IndexOutOfBoundsException.
		if (keyFieldList.size() > 1)
			return "<!-- 本模板暂未提供此接口的实现 -->";
		Field key = keyFieldList.get(0);
		Map<String, String[]> typeMap = config.getTypeMap();
		// The key's type must be in the type map, whose entries hold the Java type name at index 0
		// and the JDBC type at index 1. A missing entry leaves ids null, and the next line throws.
		String[] ids = typeMap.get(key.getType());
		String[] id = { key.getClazz(), ids[0], key.getFrame(), ids[1] };
		if ("BigDecimal".equals(id[1]))
			id[1] = "BigDecimal";
		else if ("Date".equals(id[1]))
			id[1] = "Date";
		// The BLOB handler is appended to the JDBC slot so that every #{...} expression built from
		// id[3] names it, giving for example
		// jdbcType=BLOB,typeHandler=org.apache.ibatis.type.BlobTypeHandler.
		if (id[3].equals("BLOB"))
			id[3] += ",typeHandler=org.apache.ibatis.type.BlobTypeHandler";
		StringBuffer resultMap = new StringBuffer();
		StringBuffer doWhere = new StringBuffer();
		StringBuffer doCols = new StringBuffer();
		StringBuffer doItems = new StringBuffer();
		StringBuffer doBatchs = new StringBuffer();
		StringBuffer doSets = new StringBuffer();
		StringBuffer doIfSets = new StringBuffer();

		for (Field field : fieldList)
		{
			String[] type = typeMap.get(field.getType());
			// Fields whose type has no entry in the type map are left out of every statement.
			if (type == null)
				continue;
			String[] column = { field.getClazz(), type[0], field.getFrame(), type[1] };
			if ("BigDecimal".equals(column[1]))
				column[1] = "BigDecimal";
			else if ("Date".equals(column[1]))
				column[1] = "Date";
			// The key column is recognised by column name, not by property. Its <id> entry is
			// inserted at the front, so it comes before all <result> entries whatever its position
			// in the field list.
			if (column[2].equals(id[2]))
				resultMap.insert(0, "\t\t<id property=\"" + column[0] + "\" column=\"" + column[2] + "\" javaType=\"" + column[1] + "\" jdbcType=\"" + column[3] + "\"" + (column[3].equals("BLOB") ? " typeHandler=\"org.apache.ibatis.type.BlobTypeHandler\"" : "") + "/>\n");
			else
				resultMap.append("\t\t<result property=\"" + column[0] + "\" column=\"" + column[2] + "\" javaType=\"" + column[1] + "\" jdbcType=\"" + column[3] + "\"" + (column[3].equals("BLOB") ? " typeHandler=\"org.apache.ibatis.type.BlobTypeHandler\"" : "") + "/>\n");
			// The handler suffix is added only after the result map line is written. That line
			// sets typeHandler as a separate attribute and needs the plain BLOB value.
			if (column[3].equals("BLOB"))
				column[3] += ",typeHandler=org.apache.ibatis.type.BlobTypeHandler";
			doWhere.append("\t\t\t<if test=\"" + column[0] + "!=null\">and " + column[2] + " = #{" + column[0] + ",javaType=" + column[1] + ",jdbcType=" + column[3] + "}</if>\n");
			doCols.append(column[2] + ",");
			doItems.append("\t\t\t#{" + column[0] + ",javaType=" + column[1] + ",jdbcType=" + column[3] + "},\n");
			doBatchs.append("\t\t\t#{d." + column[0] + ",javaType=" + column[1] + ",jdbcType=" + column[3] + "},\n");
			// The key column is never assigned in merge or update, because it is the row selector
			// in their WHERE clause.
			if (!column[2].equals(id[2]))
			{
				doSets.append("\t\t\t" + column[2] + " = #{" + column[0] + ",javaType=" + column[1] + ",jdbcType=" + column[3] + "},\n");
				doIfSets.append("\t\t\t<if test=\"" + column[0] + "!=null\">" + column[2] + " = #{" + column[0] + ",javaType=" + column[1] + ",jdbcType=" + column[3] + "},</if>\n");
			}
		}
		// This trims the trailing separators: the last comma of the column list and the final
		// ",\n" of the value lists. If no field had a mapped type, these buffers are empty and the
		// trimming throws StringIndexOutOfBoundsException.
		doCols.deleteCharAt(doCols.length() - 1);
		doItems.delete(doItems.length() - 2, doItems.length());
		// The batch values also lose their leading three tabs, because the first value sits right
		// after the opening parenthesis on the "(" line.
		doBatchs.delete(0, 3).delete(doBatchs.length() - 2, doBatchs.length());

		String resultId = "result";

		StringBuffer sb = new StringBuffer();

		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<!DOCTYPE mapper PUBLIC \"-//mybatis.org//DTD Mapper 3.0//EN\" \"http://mybatis.org/dtd/mybatis-3-mapper.dtd\">\n");
		sb.append("<mapper namespace=\"" + config.DaoClassName + "\">\n");
		// Rows are mapped through this resultMap with autoMapping on, so columns without an entry
		// are still matched by name.
		sb.append("\t<resultMap id=\"" + resultId + "\" type=\"" + config.EntityClassName + "\" autoMapping=\"true\">\n");
		sb.append(resultMap);
		sb.append("\t</resultMap>\n");

		sb.append("\t<sql id=\"query\">\n");
		sb.append("\t\t<where>\n");
		sb.append(doWhere);
		// Extra conditions come from the parameter's sqlQueryTerm collection. Link, Field and
		// Scope are pasted in as raw text with ${}, while Value and More are bound with #{}. Type
		// 1 compares against one value, 2 uses the operator alone, 3 expands Value into a
		// parenthesised list, 4 is a between range, and 5 is the field text alone.
		sb.append("\t\t\t<if test=\"sqlQueryTerm!=null\">\n");
		sb.append("\t\t\t\t<foreach collection=\"sqlQueryTerm\" item=\"d\" separator=\" \">\n");
		sb.append("\t\t\t\t\t<choose>\n");
		sb.append("\t\t\t\t\t\t<when test=\"d.Type==1\">${d.Link} ${d.Field} ${d.Scope} #{d.Value}</when>\n");
		sb.append("\t\t\t\t\t\t<when test=\"d.Type==2\">${d.Link} ${d.Field} ${d.Scope}</when>\n");
		sb.append("\t\t\t\t\t\t<when test=\"d.Type==3\">${d.Link} ${d.Field} ${d.Scope}<foreach collection=\"d.Value\" item=\"v\" open=\"(\" separator=\",\" close=\")\">#{v}</foreach></when>\n");
		sb.append("\t\t\t\t\t\t<when test=\"d.Type==4\">${d.Link} ${d.Field} between #{d.Value} and #{d.More}</when>\n");
		sb.append("\t\t\t\t\t\t<when test=\"d.Type==5\">${d.Link} ${d.Field}</when>\n");
		sb.append("\t\t\t\t\t</choose>\n");
		sb.append("\t\t\t\t</foreach>\n");
		sb.append("\t\t\t</if>\n");
		sb.append("\t\t</where>\n");
		sb.append("\t</sql>\n");

		// When pojo.getGrow() is true, the generated key is written back into the entity's key
		// property after the insert.
		sb.append("\t<insert id=\"save\" parameterType=\"" + config.EntityClassName + "\"" + (pojo.getGrow() ? " keyProperty=\"" + id[0] + "\" keyColumn=\"" + id[2] + "\" useGeneratedKeys=\"true\"" : "") + ">\n");
		sb.append("\t\tinsert into " + pojo.getFrame() + "(" + doCols + ")\n");
		sb.append("\t\tvalue(\n");
		sb.append(doItems + ")\n");
		sb.append("\t</insert>\n");

		sb.append("\t<insert id=\"batch\" parameterType=\"java.util.List\">\n");
		sb.append("\t\tinsert into " + pojo.getFrame() + "(" + doCols + ")\n");
		sb.append("\t\tvalues<foreach collection=\"list\" item=\"d\" separator=\",\">\n");
		sb.append("\t\t\t(" + doBatchs + ")\n");
		sb.append("\t\t</foreach>\n");
		sb.append("\t</insert>\n");

		// parameterType needs a full class name. For example, key Java type Long becomes
		// java.lang.Long, while BigDecimal and Date map to their own packages.
		String idType = null;
		if ("BigDecimal".equals(id[1]))
			idType = "java.math.BigDecimal";
		else if ("Date".equals(id[1]))
			idType = "java.util.Date";
		else
			idType = "java.lang." + id[1];

		sb.append("\t<delete id=\"delete\" parameterType=\"" + idType + "\">\n");
		sb.append("\t\tdelete from " + pojo.getFrame() + " where " + id[2] + " = #{" + id[0] + ",javaType=" + id[1] + ",jdbcType=" + id[3] + "}\n");
		sb.append("\t</delete>\n");

		sb.append("\t<delete id=\"trash\" parameterType=\"" + config.EntityClassName + "\">\n");
		sb.append("\t\tdelete from " + pojo.getFrame() + "\n");
		sb.append("\t\t<include refid=\"query\"/>\n");
		sb.append("\t</delete>\n");

		// If the key is the only mapped column, there is nothing to set, so merge and update are
		// not emitted.
		if (doSets.length() > 0)
		{
			// Only the last comma of doSets is removed. Merge assigns every non-key column, so a
			// null property is written as null.
			doSets.deleteCharAt(doSets.lastIndexOf(","));

			sb.append("\t<update id=\"merge\" parameterType=\"" + config.EntityClassName + "\">\n");
			sb.append("\t\tupdate " + pojo.getFrame() + "\n");
			sb.append("\t\t<set>\n");
			sb.append(doSets);
			sb.append("\t\t</set>\n");
			sb.append("\t\twhere " + id[2] + " = #{" + id[0] + ",javaType=" + id[1] + ",jdbcType=" + id[3] + "}\n");
			sb.append("\t</update>\n");

			sb.append("\t<update id=\"update\" parameterType=\"" + config.EntityClassName + "\">\n");
			sb.append("\t\tupdate " + pojo.getFrame() + "\n");
			sb.append("\t\t<set>\n");
			// Update sets only properties that are not null, and the enclosing <set> element trims
			// the commas left inside the <if> blocks. Entries of sqlUpdateMethod are inserted as
			// raw "key = value" text, and sqlUpdateNull names columns to set to null.
			sb.append(doIfSets);
			sb.append("\t\t\t<if test=\"sqlUpdateMethod!=null\">\n");
			sb.append("\t\t\t\t<foreach collection=\"sqlUpdateMethod\" index=\"k\" item=\"v\" separator=\",\">${k} = ${v}</foreach>,\n");
			sb.append("\t\t\t</if>\n");
			sb.append("\t\t\t<if test=\"sqlUpdateNull!=null\">\n");
			sb.append("\t\t\t\t<foreach collection=\"sqlUpdateNull\" item=\"d\" separator=\",\">${d} = null</foreach>\n");
			sb.append("\t\t\t</if>\n");
			sb.append("\t\t</set>\n");
			sb.append("\t\twhere " + id[2] + " = #{" + id[0] + ",javaType=" + id[1] + ",jdbcType=" + id[3] + "}\n");
			sb.append("\t</update>\n");
		}
		// Alter has no column list of its own. It sets only what the parameter's sqlUpdateMethod,
		// sqlUpdateNew and sqlUpdateNull hold, and it picks rows with the same shared query
		// conditions used by trash, list and count.
		sb.append("\t<update id=\"alter\" parameterType=\"" + config.EntityClassName + "\">\n");
		sb.append("\t\tupdate " + pojo.getFrame() + "\n");
		sb.append("\t\t<set>\n");
		sb.append("\t\t\t<if test=\"sqlUpdateMethod!=null\">\n");
		sb.append("\t\t\t\t<foreach collection=\"sqlUpdateMethod\" index=\"k\" item=\"v\" separator=\",\">${k} = ${v}</foreach>,\n");
		sb.append("\t\t\t</if>\n");
		sb.append("\t\t\t<if test=\"sqlUpdateNew!=null\">\n");
		// Unlike sqlUpdateMethod, sqlUpdateNew values are bound through #{v}; only the key text is
		// inserted raw.
		sb.append("\t\t\t\t<foreach collection=\"sqlUpdateNew\" index=\"k\" item=\"v\" separator=\",\">${k} = #{v}</foreach>,\n");
		sb.append("\t\t\t</if>\n");
		sb.append("\t\t\t<if test=\"sqlUpdateNull!=null\">\n");
		sb.append("\t\t\t\t<foreach collection=\"sqlUpdateNull\" item=\"d\" separator=\",\">${d} = null</foreach>\n");
		sb.append("\t\t\t</if>\n");
		sb.append("\t\t</set>\n");
		sb.append("\t\t<include refid=\"query\"/>\n");
		sb.append("\t</update>\n");

		// Load selects all columns by key. Get also filters by key, but it selects the columns
		// given in sqlQueryField.
		sb.append("\t<select id=\"load\" parameterType=\"" + idType + "\" resultMap=\"" + resultId + "\">\n");
		sb.append("\t\tselect * from " + pojo.getFrame() + " where " + id[2] + " = #{" + id[0] + ",javaType=" + id[1] + ",jdbcType=" + id[3] + "}\n");
		sb.append("\t</select>\n");

		sb.append("\t<select id=\"get\" parameterType=\"" + config.EntityClassName + "\" resultMap=\"" + resultId + "\">\n");
		sb.append("\t\tselect ${sqlQueryField} from " + pojo.getFrame() + " where " + id[2] + " = #{" + id[0] + ",javaType=" + id[1] + ",jdbcType=" + id[3] + "}\n");
		sb.append("\t</select>\n");

		sb.append("\t<select id=\"list\" parameterType=\"" + config.EntityClassName + "\" resultMap=\"" + resultId + "\">\n");
		sb.append("\t\tselect ${sqlQueryField} from " + pojo.getFrame() + "\n");
		sb.append("\t\t<include refid=\"query\"/>\n");
		sb.append("\t\t<if test=\"sqlQueryGroup!=null\">\n");
		sb.append("\t\t\tgroup by <foreach collection=\"sqlQueryGroup\" item=\"d\" separator=\",\">${d}</foreach>\n");
		sb.append("\t\t</if>\n");
		sb.append("\t\t<if test=\"sqlQueryOrder!=null\">\n");
		sb.append("\t\t\torder by <foreach collection=\"sqlQueryOrder\" index=\"k\" item=\"v\" separator=\",\">${k} ${v}</foreach>\n");
		sb.append("\t\t</if>\n");
		// Paging is always applied: sqlLeafStart is the offset and sqlLeafSize the row count, both
		// bound as BIGINT.
		sb.append("\t\tlimit #{sqlLeafStart,javaType=Long,jdbcType=BIGINT},#{sqlLeafSize,javaType=Long,jdbcType=BIGINT}\n");
		sb.append("\t</select>\n");

		sb.append("\t<select id=\"count\" parameterType=\"" + config.EntityClassName + "\" resultType=\"long\">\n");
		// Count counts the key column under the same conditions as list, without its grouping,
		// ordering or limit.
		sb.append("\t\tselect count(" + id[2] + ") from " + pojo.getFrame() + "\n");
		sb.append("\t\t<include refid=\"query\"/>\n");
		sb.append("\t</select>\n");

		// Any text from pojo.getNode() that doIsEmpty does not reject is copied verbatim into the
		// mapper just before it closes.
		if (!pojo.doIsEmpty(pojo.getNode()))
			sb.append(pojo.getNode() + "\n");
		sb.append("</mapper>");

		return sb.toString();
	}

	@Override
	public File toString(TemplateConfig config, Table pojo, List<Field> fieldList, List<Field> keyFieldList, String SourcePath) throws Exception
	{
		// The XML text goes to config.toString with the mapper package, the source path and the
		// file name DaoMapperXMLSimpleName plus .xml, and the File it returns is passed back.
		return config.toString(toString(config, pojo, fieldList, keyFieldList), config.DaoMapperXMLPackageName, SourcePath, config.DaoMapperXMLSimpleName + ".xml");
	}
}
