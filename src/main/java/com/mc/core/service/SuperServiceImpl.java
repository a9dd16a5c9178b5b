/*
 * Abstract base for services that forwards every write and query to the SuperDao given to its
 * constructor, after a guard on the input. Save, batch, merge and update first pass the entity
 * through the subclass's verify, while delete, trash and alter only reject null. Single-record
 * writes turn the DAO's row count into a boolean. The query methods rethrow any exception from the
 * DAO wrapped in a RuntimeException.
 */
package com.mc.core.service;

import com.mc.core.dao.SuperDao;
import com.mc.core.entity.SuperEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 1:本接口以Service标准实现 服务层定义
 * 2:本接口规定了 构造器,成员属性,接口实现,接口授权,接口验证 等技术规范
 * 3:本接口约束了 结构对等性,结构传递性,结构简化性 等结构规范
 * 4:本接口统一了 属性命名,接口命名 等命名规范
 */

public abstract class SuperServiceImpl<K, E extends SuperEntity>
{
	protected final Log logger = LogFactory.getLog(SuperServiceImpl.class);

	private SuperDao<K, E> dao;

	/**
	 * 构造函数
	 */
	public SuperServiceImpl(SuperDao<K, E> dao)
	{
		this.dao = dao;
	}

	/**
	 * 先验证再保存
	 */
	public boolean save(E o) throws Exception
	{
		if (verify(o, true))
		{
			// The DAO result is read as a row count: any value above zero means success, so 1
			// gives true and 0 gives false.
			return dao.save(o) > 0 ? true : false;
		}
		return false;
	}

	/**
	 * 先验证再批量保存
	 */
	public int batch(List<E> list) throws Exception
	{
		if (list == null || list.size() < 1)
		{
			return 0;
		}
		List<E> entityList = new ArrayList<>();
		// Entities that fail verify are dropped without notice, and the returned count comes from
		// dao.batch over the ones that remain. If none pass, the DAO is not called and 0 is
		// returned.
		for (E entity : list)
		{
			if (verify(entity, true))
			{
				entityList.add(entity);
			}
		}
		if (entityList.size() > 0)
		{
			return dao.batch(entityList);
		}
		return 0;
	}

	/**
	 * 先验证再删除
	 */
	public boolean delete(K key) throws Exception
	{
		if (key == null)
		{
			return false;
		}
		return dao.delete(key) > 0 ? true : false;
	}

	/**
	 * 先验证再批量删除
	 */
	public int trash(E o) throws Exception
	{
		if (o == null)
		{
			return 0;
		}
		return dao.trash(o);
	}

	/**
	 * 先验证再合并
	 */
	public boolean merge(E o) throws Exception
	{
		if (verify(o, true))
		{
			return dao.merge(o) > 0 ? true : false;
		}
		return false;
	}

	/**
	 * 先验证再更新
	 */
	public boolean update(E o) throws Exception
	{
		// Update passes false where save, batch and merge pass true; what the flag means is left
		// to the subclass's verify.
		if (verify(o, false))
		{
			return dao.update(o) > 0 ? true : false;
		}
		return false;
	}

	/**
	 * 先验证再修改
	 */
	public int alter(E o) throws Exception
	{
		if (o == null)
		{
			return 0;
		}
		return dao.alter(o);
	}

	/**
	 * 主索引验证
	 */
	public abstract boolean verify(E o, boolean is);

	/**
	 * 主索引单一查对象
	 */
	public E load(K key)
	{
		try
		{
			if (key == null)
			{
				return null;
			}
			return dao.load(key);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * 多条件查对象
	 */
	public E get(E o)
	{
		try
		{
			if (o == null)
			{
				return null;
			}
			return dao.get(o);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * 多条件查数据
	 */
	public List<E> list(E o)
	{
		try
		{
			// A null filter yields null rather than an empty list, so callers must check for null.
			if (o == null)
			{
				return null;
			}
			return dao.list(o);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * 多条件查数量
	 */
	public long count(E o)
	{
		try
		{
			if (o == null)
			{
				return 0;
			}
			return dao.count(o);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
}
