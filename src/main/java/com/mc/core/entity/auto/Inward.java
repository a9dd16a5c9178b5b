/*
 * Names a set of allowed values for a column and keeps them in entry, which its note describes as
 * a JSON object from stored value to label. Templates receive these sets in a map keyed by number:
 * Sample reads one from JSON and files it under 7, while the example passes none.
 */
package com.mc.core.entity.auto;

import com.mc.core.entity.SuperEntity;

/**
 * 实体层-入参(auto_inward)，生成器元数据：字段的取值集合
 * */
public class Inward extends SuperEntity {
	private static final long serialVersionUID = 1L;
	private String clazz;
	private String entry;
	public Inward() {
		super("auto_inward");
	}
	public String getClazz() {
		return clazz;
	}
	public Field setClazz(String clazz) {
		if (clazz != null) {
			this.clazz = clazz;
		}
		return new Field("名称", false, "clazz", String.class, "clazz", 40, "取值集合名称");
	}
	public String getEntry() {
		return entry;
	}
	public Field setEntry(String entry) {
		if (entry != null) {
			this.entry = entry;
		}
		return new Field("取值", false, "entry", String.class, "entry", 0, "JSON对象：存储值->标签");
	}
}
