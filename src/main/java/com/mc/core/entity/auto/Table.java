/*
 * Describes the table being generated: a display name, the database table name, the entity class
 * name, whether the key grows automatically, and extra Java code and XML that, by their notes, are
 * appended during verification and mapping. The example and Sample read it from JSON and pass
 * getClazz to TemplateConfig.build as the class name. As in the other metadata classes, each
 * setter skips null and returns the inherited SuperEntity.Field that describes its own column.
 */
package com.mc.core.entity.auto;

import com.mc.core.entity.SuperEntity;

/**
 * 实体层-表(auto_table)，生成器元数据：一张表
 * */
public class Table extends SuperEntity {
	private static final long serialVersionUID = 1L;
	private String name;
	private String frame;
	private String clazz;
	private Boolean grow;
	private String code;
	private String node;
	/**
	 * auto_table is the name of this metadata table; per its note, frame holds the name of the
	 * table being generated.
	 */
	public Table() {
		super("auto_table");
	}
	public String getName() {
		return name;
	}
	public Field setName(String name) {
		if (name != null) {
			this.name = name;
		}
		return new Field("名称", false, "name", String.class, "name", 40, null);
	}
	public String getFrame() {
		return frame;
	}
	public Field setFrame(String frame) {
		if (frame != null) {
			this.frame = frame;
		}
		return new Field("表名", false, "frame", String.class, "frame", 40, "数据库表名称");
	}
	public String getClazz() {
		return clazz;
	}
	public Field setClazz(String clazz) {
		if (clazz != null) {
			this.clazz = clazz;
		}
		return new Field("类名", false, "clazz", String.class, "clazz", 40, "实体类名称");
	}
	public Boolean getGrow() {
		return grow;
	}
	public Field setGrow(Boolean grow) {
		if (grow != null) {
			this.grow = grow;
		}
		return new Field("自增", false, "grow", Boolean.class, "grow", 1, "主键自增长");
	}
	public String getCode() {
		return code;
	}
	public Field setCode(String code) {
		if (code != null) {
			this.code = code;
		}
		return new Field("代码", true, "code", String.class, "code", 0, "验证时追加的源码");
	}
	public String getNode() {
		return node;
	}
	public Field setNode(String node) {
		if (node != null) {
			this.node = node;
		}
		return new Field("节点", true, "node", String.class, "node", 0, "映射时追加的XML");
	}
}
