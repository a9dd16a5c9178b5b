/*
 * Describes one column of a table to generate, as the generator reads it from JSON and hands it to
 * the templates. frame is the database column name and clazz is the Java property name; the
 * template tests show a key's frame and clazz becoming keyColumn and keyProperty. Fields with
 * major set form the key list that the example builds. Every setter skips null and answers with a
 * descriptor of its own metadata column.
 */
package com.mc.core.entity.auto;

import com.mc.core.entity.SuperEntity;

/**
 * 实体层-字段(auto_field)，生成器元数据：表的一列
 * */
public class Field extends SuperEntity {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private String name;
	/**
	 * Per its note, a type-mapping key; Long_BIGINT is the example it gives.
	 */
	private String type;
	private String clazz;
	private String frame;
	private Integer length;
	private Boolean empty;
	/**
	 * Marks a key column; Sample does not read it and takes the first field as the only key.
	 */
	private Boolean major;
	private String tacit;
	/**
	 * Per its note, the number of an Inward value set; the inwards maps given to templates are
	 * keyed by Integer, and Sample puts one under 7.
	 */
	private Integer fkInward;
	private String note;
	private String rely;
	/**
	 * The string passed up is the metadata table's name, in the same way the generated entity
	 * passes t_user.
	 */
	public Field() {
		super("auto_field");
	}
	public Integer getId() {
		return id;
	}
	/**
	 * Null leaves id unchanged; the same pattern holds for every setter below.
	 */
	public Field setId(Integer id) {
		if (id != null) {
			this.id = id;
		}
		// Inside this class the simple name Field resolves to the member class inherited from
		// SuperEntity, which owns this seven-argument constructor; its fifth argument is the
		// column name the query setters write into SQL, here id.
		return new Field("编号", false, "id", Integer.class, "id", 10, null);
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
	public String getType() {
		return type;
	}
	public Field setType(String type) {
		if (type != null) {
			this.type = type;
		}
		return new Field("类型", false, "type", String.class, "type", 40, "类型映射键，如Long_BIGINT");
	}
	public String getClazz() {
		return clazz;
	}
	public Field setClazz(String clazz) {
		if (clazz != null) {
			this.clazz = clazz;
		}
		return new Field("属性", false, "clazz", String.class, "clazz", 40, "java属性名称");
	}
	public String getFrame() {
		return frame;
	}
	public Field setFrame(String frame) {
		if (frame != null) {
			this.frame = frame;
		}
		return new Field("列名", false, "frame", String.class, "frame", 40, "数据库列名称");
	}
	public Integer getLength() {
		return length;
	}
	public Field setLength(Integer length) {
		if (length != null) {
			this.length = length;
		}
		return new Field("长度", false, "length", Integer.class, "length", 10, null);
	}
	public Boolean getEmpty() {
		return empty;
	}
	public Field setEmpty(Boolean empty) {
		if (empty != null) {
			this.empty = empty;
		}
		return new Field("可空", false, "empty", Boolean.class, "empty", 1, null);
	}
	public Boolean getMajor() {
		return major;
	}
	public Field setMajor(Boolean major) {
		if (major != null) {
			this.major = major;
		}
		return new Field("主键", false, "major", Boolean.class, "major", 1, null);
	}
	public String getTacit() {
		return tacit;
	}
	public Field setTacit(String tacit) {
		if (tacit != null) {
			this.tacit = tacit;
		}
		return new Field("默认", true, "tacit", String.class, "tacit", 40, "java源码形式的默认值");
	}
	public Integer getFkInward() {
		return fkInward;
	}
	public Field setFkInward(Integer fkInward) {
		if (fkInward != null) {
			this.fkInward = fkInward;
		}
		return new Field("取值", true, "fkInward", Integer.class, "fk_inward", 10, "入参编号");
	}
	public String getNote() {
		return note;
	}
	public Field setNote(String note) {
		if (note != null) {
			this.note = note;
		}
		return new Field("备注", true, "note", String.class, "note", 0, null);
	}
	public String getRely() {
		return rely;
	}
	public Field setRely(String rely) {
		if (rely != null) {
			this.rely = rely;
		}
		return new Field("依赖", true, "rely", String.class, "rely", 40, "业务实现需导入的类");
	}
}
