/*
 * Generic data-access contract keyed by K for SuperEntity subclasses: write methods return an int,
 * load fetches by key, and get, list and count take an entity whose table, conditions and paging
 * state describe the query.
 */
package com.mc.core.dao;

import com.mc.core.entity.SuperEntity;

import java.util.List;

public interface SuperDao<K,E extends SuperEntity> {
	
	public int save(E entity) throws Exception;
	public int batch(List<E> list) throws Exception;
	public int delete(K id) throws Exception;
	public int trash(E entity) throws Exception;
	public int merge(E entity) throws Exception;
	public int update(E entity) throws Exception;
	public int alter(E entity) throws Exception;
	public E load(K id) throws Exception;
	public E get(E entity) throws Exception;
	public List<E> list(E entity) throws Exception;
	public long count(E entity) throws Exception;
	
}
