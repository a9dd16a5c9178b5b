package com.mc.core.service;

import com.mc.core.entity.SuperEntity;

import java.util.List;

/**
 * 1:本接口以Service标准接口服务层定义
 * 2:本接口规定了 构造器,成员属性,接口实现,接口授权,接口验证 等技术规范
 * 3:本接口约束了 结构对等性,结构传递性,结构简化性 等结构规范
 * 4:本接口统一了 属性命名,接口命名 等命名规范
 */

public interface SuperService<K, E extends SuperEntity>
{
	/**
	 * 先验证再保存
	 */
	public abstract boolean save(E o) throws Exception;

	/**
	 * 先验证再批量保存
	 */
	public abstract int batch(List<E> list) throws Exception;

	/**
	 * 先验证再删除
	 */
	public abstract boolean delete(K key) throws Exception;

	/**
	 * 先验证再批量删除
	 */
	public abstract int trash(E o) throws Exception;

	/**
	 * 先验证再合并
	 */
	public abstract boolean merge(E o) throws Exception;

	/**
	 * 先验证再更新
	 */
	public abstract boolean update(E o) throws Exception;

	/**
	 * 先验证再修改
	 */
	public abstract int alter(E o) throws Exception;

	/**
	 * 基于查询对象的排查验证
	 */
	public abstract boolean verify(E o, boolean is);

	/**
	 * 主索引单一查对象
	 */
	public abstract E load(K key);

	/**
	 * 多条件查对象
	 */
	public abstract E get(E o);

	/**
	 * 多条件查数据
	 */
	public abstract List<E> list(E o);

	/**
	 * 多条件查数量
	 */
	public abstract long count(E o);
}
