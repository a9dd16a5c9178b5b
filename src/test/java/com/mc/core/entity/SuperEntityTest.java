/*
 * Pins SuperEntity's query-building state through a small subclass: conditions with their type
 * codes, grouping, ordering, the select list, the update lists, paging, and helper methods.
 * Invalid input throws with a single invalid-input message and leaves the recorded state as it
 * was. JUnit creates a new instance for each test method, so each test starts from an empty Item.
 */
package com.mc.core.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.mc.core.crux.Core;
import com.mc.core.entity.SuperEntity.Condition;
import com.mc.core.entity.SuperEntity.Field;
import com.mc.core.entity.SuperEntity.Method;
import com.mc.core.entity.SuperEntity.Operation;

import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SuperEntityTest {

	/**
	 * A minimal entity with table name t_item; its package-private fields let the tests read what
	 * the helpers set.
	 */
	static class Item extends SuperEntity {
		private static final long serialVersionUID = 1L;
		Long id;
		String title;
		Item() {
			super("t_item");
		}
	}

	private final Item item = new Item();
	/**
	 * Descriptors built by hand: id's column matches its property, while title's column is
	 * item_title, so the assertions show which of the two ends up in SQL.
	 */
	private final Field id = new Field("编号", false, "id", Long.class, "id", 20, null);
	private final Field title = new Field("标题", true, "title", String.class, "item_title", 40, null);

	private interface Call {
		void run() throws Exception;
	}

	/**
	 * Passes only when the call throws with the invalid-input message; fail raises an
	 * AssertionError, which is an Error, so the catch below cannot swallow it.
	 */
	private static void refused(Call call) {
		try {
			call.run();
			fail("no exception");
		} catch (Exception e) {
			assertEquals("请求参数非法", e.getMessage());
		}
	}

	/**
	 * Array values go through Arrays.asList so they print as [1, 2] instead of as an array
	 * identity.
	 */
	private static String describe(Condition c) {
		Object value = c.Value instanceof Object[] ? Arrays.asList((Object[]) c.Value) : c.Value;
		return c.Type + "|" + c.Link + "|" + c.Field + "|" + c.Scope + "|" + value + "|" + c.More;
	}

	/**
	 * Expected codes: 1 compare, 2 null test, 3 in list, 4 between, 5 raw expression; true links
	 * with and, false with or. Between leaves Scope null and puts its bounds in Value and More.
	 */
	@Test
	public void conditionsCarryTheirTypeCodes() throws Exception {
		item.setSqlQueryTerm(true, id, Operation.GreaterThan, 5L);
		// A blank field name is skipped without an error, which is why seven calls yield six
		// conditions.
		item.setSqlQueryTerm(false, "", Operation.EqualTo, 1);
		// A name given as text is used as is; only descriptors are turned into column names, as
		// item_title shows.
		item.setSqlQueryTerm(false, "score", Operation.Like, "a%");
		// A last argument of true asks for is not null; false in the in-list call below gives not
		// in.
		item.setSqlQueryNull(true, title, true);
		item.setSqlQueryIn(false, id, false, new Long[] { 1L, 2L });
		item.setSqlQueryBetween(true, id, 1L, 9L);
		item.setSqlQueryMethod(false, "id % 2 = 0");
		List<String> terms = new ArrayList<>();
		for (Condition c : item.getSqlQueryTerm()) {
			terms.add(describe(c));
		}
		assertEquals(Arrays.asList(
				"1|and|id|>|5|null",
				"1|or|score|like|a%|null",
				"2|and|item_title|is not null|null|null",
				"3|or|id|not in|[1, 2]|null",
				"4|and|id|null|1|9",
				"5|or|id % 2 = 0|null|null|null"), terms);

		// A value must have the field's Java type: Integer 5 against the Long id is refused.
		refused(() -> item.setSqlQueryTerm(true, id, Operation.EqualTo, 5));
		// The Long[] above passed, but an Object[] holding a Long is refused.
		refused(() -> item.setSqlQueryIn(true, id, true, new Object[] { 1L }));
		refused(() -> item.setSqlQueryBetween(true, id, 1L, ""));
		// Refused calls add nothing, so the count stays at six.
		assertEquals(6, item.getSqlQueryTerm().size());
	}

	@Test
	public void groupOrderAndSelectList() throws Exception {
		// Grouping records the column name item_title, not the property.
		item.setSqlQueryGroup(title);
		item.setSqlQueryOrder(id, true);
		item.setSqlQueryOrder("score", false);
		// Ordering id again keeps its first position and replaces its direction; false gives desc,
		// hence the keys id, score with id mapped to desc.
		item.setSqlQueryOrder(id, false);
		assertEquals(Arrays.asList("item_title"), item.getSqlQueryGroup());
		assertEquals(Arrays.asList("id", "score"), new ArrayList<>(item.getSqlQueryOrder().keySet()));
		assertEquals("desc", item.getSqlQueryOrder().get("id"));

		// An empty select list reads as *.
		assertEquals("*", item.getSqlQueryField());
		// Column names are used, duplicates are dropped, and the rest are joined by commas in
		// first-seen order.
		item.setSqlQueryField(id, title, id);
		assertEquals("id,item_title", item.getSqlQueryField());
		// A later call replaces the list and drops blank names.
		item.setSqlQueryField("a", "b", "a", "");
		assertEquals("a,b", item.getSqlQueryField());
		// SUM wraps the column and aliases the result back to the column name.
		assertEquals("sum(item_title) as item_title", Method.SUM.getField(title).FrameFieldName);
	}

	@Test
	public void updateStateListsEachColumnOnce() throws Exception {
		item.setSqlUpdateNew(id, 7L);
		// 7 is an Integer, so the Long column refuses it and the earlier 7L stays.
		refused(() -> item.setSqlUpdateNew(id, 7));
		item.setSqlUpdateMethod(title, "concat(item_title, 'x')");
		// An empty expression adds no entry, leaving only the one for item_title.
		item.setSqlUpdateMethod(id, "");
		item.setSqlUpdateNull(title);
		// The repeat is ignored, so the column is listed once.
		item.setSqlUpdateNull(title);
		assertEquals(7L, item.getSqlUpdateNew().get("id"));
		assertEquals(1, item.getSqlUpdateMethod().size());
		assertEquals(Arrays.asList("item_title"), item.getSqlUpdateNull());
	}

	@Test
	public void pagingClampsSizeAndStartsOnceTheTotalIsSet() {
		// Sizes above Core.LEAF_MAX_SIZE are cut down to it.
		item.setSqlLeafSize(Core.LEAF_MAX_SIZE + 300);
		assertEquals(Core.LEAF_MAX_SIZE, item.getSqlLeafSize());
		item.setSqlLeafSize(5L);
		item.setSqlLeafNow(3L);
		// Start stays 0 until a total is known, even though page 3 was asked for.
		assertEquals(Long.valueOf(0), item.getSqlLeafStart());
		// With 12 rows at 5 a page there are 3 pages (12/5 rounded up), and page 3 starts at
		// (3-1)*5 = 10.
		item.setSqlLeafTotal(12L);
		assertEquals(Long.valueOf(3), item.getSqlLeafTabs());
		assertEquals(Long.valueOf(10), item.getSqlLeafStart());
	}

	@Test
	public void helpersSetJoinAndParse() throws Exception {
		item.doFieldValue("title", "书");
		// An unknown property name is ignored without an exception.
		item.doFieldValue("missing", "x");
		assertEquals("书", item.title);
		// Without dedupe, null and empty items are dropped but repeats stay.
		assertEquals("a,b,a", item.doJoinObject(false, ",", new Object[] { "a", null, "", "b", "a" }));
		assertEquals("a,b", item.doJoinObject(true, ",", new Object[] { "a", "b", "a" }));
		// When every item is blank, the join gives null.
		assertNull(item.doJoinObject(true, ",", new Object[] { "" }));
		assertEquals(Long.valueOf(42), item.doParseLong("42"));
		// Text that is not an integer gives null instead of throwing.
		assertNull(item.doParseLong("12.5"));
	}

	/**
	 * ObjectStreamClass.lookup reports the declared serialVersionUID, so changing the id of any of
	 * these five classes fails here.
	 */
	@Test
	public void serialIdsAreTheSameInEveryRun() {
		for (Class<?> type : Arrays.asList(SuperEntity.class, com.mc.core.entity.auto.Field.class, com.mc.core.entity.auto.Table.class,
				com.mc.core.entity.auto.Inward.class, com.mc.core.entity.auto.Bound.class)) {
			assertEquals(type.getName(), 1L, ObjectStreamClass.lookup(type).getSerialVersionUID());
		}
	}
}
