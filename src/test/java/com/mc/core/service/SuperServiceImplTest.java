/*
 * Pins how SuperServiceImpl guards its DAO: writes run only for entities that pass verify, null
 * keys and entities never reach the DAO, and read failures surface as unchecked exceptions whose
 * cause is the DAO's exception. A recording fake DAO stores method names in call order, so each
 * test checks both the returned values and exactly which DAO methods ran. JUnit builds a new
 * instance for each test, so every test starts with a fresh dao and service.
 */
package com.mc.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.mc.core.dao.SuperDao;
import com.mc.core.entity.SuperEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SuperServiceImplTest {

	static class Item extends SuperEntity {
		private static final long serialVersionUID = 1L;
		String title;
		Item(String title) {
			super("t_item");
			this.title = title;
		}
	}

	/** A DAO as MyBatis would hand one in: it records each call and answers 1, or fails. */
	static class ItemDao implements SuperDao<Long, Item> {
		/**
		 * Method names in call order, recorded even when the call then throws.
		 */
		final List<String> calls = new ArrayList<>();
		/**
		 * The list most recently handed to batch, showing what the service filtered out.
		 */
		List<Item> batched;
		/**
		 * When true, every method records its name and then throws.
		 */
		boolean down;
		private int call(String name) throws Exception {
			calls.add(name);
			if (down) {
				throw new Exception("数据库不可用");
			}
			return 1;
		}
		public int save(Item entity) throws Exception { return call("save"); }
		/**
		 * Answers one per item, so the service's result equals the size of the list that reached
		 * the DAO.
		 */
		public int batch(List<Item> list) throws Exception { batched = list; return call("batch") * list.size(); }
		public int delete(Long id) throws Exception { return call("delete"); }
		public int trash(Item entity) throws Exception { return call("trash"); }
		public int merge(Item entity) throws Exception { return call("merge"); }
		public int update(Item entity) throws Exception { return call("update"); }
		public int alter(Item entity) throws Exception { return call("alter"); }
		public Item load(Long id) throws Exception { call("load"); return new Item("loaded"); }
		public Item get(Item entity) throws Exception { call("get"); return entity; }
		public List<Item> list(Item entity) throws Exception { call("list"); return Arrays.asList(entity); }
		public long count(Item entity) throws Exception { return call("count"); }
	}

	private final ItemDao dao = new ItemDao();
	/**
	 * verify accepts any non-null Item that has a title and ignores its flag.
	 */
	private final SuperServiceImpl<Long, Item> service = new SuperServiceImpl<Long, Item>(dao) {
		public boolean verify(Item o, boolean is) {
			return o != null && o.title != null;
		}
	};

	@Test
	public void writesReachTheDaoOnlyForEntitiesThatPassVerify() throws Exception {
		Item good = new Item("书"), bad = new Item(null);
		assertEquals(true, service.save(good));
		// A failed verify returns false without calling the DAO.
		assertEquals(false, service.save(bad));
		// Entities that fail verify are dropped from the batch: the DAO gets only good, and the
		// count is 1.
		assertEquals(1, service.batch(Arrays.asList(bad, good, bad)));
		assertEquals(Arrays.asList(good), dao.batched);
		// With nothing left, batch returns 0 and never calls the DAO, so calls holds only one
		// batch.
		assertEquals(0, service.batch(Arrays.asList(bad)));
		assertEquals(false, service.merge(bad));
		assertEquals(true, service.update(good));
		assertEquals(Arrays.asList("save", "batch", "update"), dao.calls);
	}

	@Test
	public void nullKeysAndEntitiesNeverReachTheDao() throws Exception {
		// Null keys and entities are answered with false or 0 and never reach the DAO, so only the
		// later delete(3L) is recorded.
		assertEquals(false, service.delete(null));
		assertEquals(0, service.trash(null));
		assertEquals(0, service.alter(null));
		assertEquals(true, service.delete(3L));
		assertEquals(Arrays.asList("delete"), dao.calls);
	}

	@Test
	public void readsPassADaoFailureOnInsteadOfNullOrZero() {
		Item probe = new Item("书");
		assertEquals("loaded", service.load(1L).title);
		// A null key returns null without touching the DAO.
		assertNull(service.load(null));
		dao.down = true;
		// These lambdas compile as Runnable only because the service's read methods declare no
		// checked exception, so a DAO failure has to come out unchecked.
		List<Runnable> reads = Arrays.asList(() -> service.load(1L), () -> service.get(probe), () -> service.list(probe), () -> service.count(probe));
		for (Runnable read : reads) {
			try {
				read.run();
				fail("no exception");
			} catch (RuntimeException e) {
				// The DAO's own exception is kept as the cause.
				assertEquals("数据库不可用", e.getCause().getMessage());
			}
		}
		// The first load comes from the successful read; load(null) added nothing.
		assertEquals(Arrays.asList("load", "load", "get", "list", "count"), dao.calls);
	}
}
