/*
 * Describes one key or index of a generated table as generator metadata: its type, the host and
 * obey field lists (JSON array text, per their notes) and, for a foreign key, the number of the
 * table it points to. Each setter ignores null, so a stored value is never cleared. Each setter
 * returns a descriptor of its own column instead of this object, so calls cannot be chained.
 */
package com.mc.core.entity.auto;

import com.mc.core.entity.SuperEntity;

/**
 * 实体层-结合(auto_bound)，生成器元数据：键与索引
 * */
public class Bound extends SuperEntity {
	/**
	 * Kept at 1; SuperEntityTest checks this value for every metadata class.
	 */
	private static final long serialVersionUID = 1L;
	private String type;
	private String fieldHost;
	private String fieldObey;
	private Integer fkTableObey;
	public Bound() {
		super("auto_bound");
	}
	public String getType() {
		return type;
	}
	public Field setType(String type) {
		if (type != null) {
			this.type = type;
		}
		// Field here is the member class inherited from SuperEntity, not the metadata Field class
		// beside this one; the descriptor is built even when type is null, so a null call only
		// reads it.
		return new Field("类型", false, "type", String.class, "type", 40, "FOREIGN KEY、FULL TEXT KEY、NORMAL KEY、UNIQUE KEY");
	}
	public String getFieldHost() {
		return fieldHost;
	}
	public Field setFieldHost(String fieldHost) {
		if (fieldHost != null) {
			this.fieldHost = fieldHost;
		}
		return new Field("主字段", false, "fieldHost", String.class, "field_host", 0, "JSON数组：字段");
	}
	public String getFieldObey() {
		return fieldObey;
	}
	public Field setFieldObey(String fieldObey) {
		if (fieldObey != null) {
			this.fieldObey = fieldObey;
		}
		return new Field("从字段", true, "fieldObey", String.class, "field_obey", 0, "JSON数组：字段");
	}
	public Integer getFkTableObey() {
		return fkTableObey;
	}
	public Field setFkTableObey(Integer fkTableObey) {
		if (fkTableObey != null) {
			this.fkTableObey = fkTableObey;
		}
		return new Field("从表", true, "fkTableObey", Integer.class, "fk_table_obey", 10, "外键所指表编号");
	}
}
