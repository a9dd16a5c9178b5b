/*
 * Tests JsonTool on a Book with public fields: empty values are left out, dates are written and
 * read as yyyy-MM-dd HH:mm:ss, unknown properties are ignored, and list needs a top-level array.
 */
package com.mc.core.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class JsonToolTest {

	public static class Book {
		public String title;
		public String note;
		public Integer pages;
		public Date at;
	}

	@Test
	public void writeLeavesOutEmptyPropertiesAndFormatsDates() throws Exception {
		Book book = new Book();
		book.note = "";
		book.pages = 3;
		book.at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-01-04 08:30:00");
		// title is null and note is empty, so both are left out; the remaining fields keep their
		// declared order.
		assertEquals("{\"pages\":3,\"at\":\"2026-01-04 08:30:00\"}", JsonTool.write(book));
	}

	@Test
	public void readAndListIgnoreUnknownPropertiesAndNeedAnArray() throws Exception {
		Book book = JsonTool.read("{\"title\":\"书\",\"at\":\"2026-01-04 08:30:00\",\"shelf\":9}", Book.class);
		assertEquals("书", book.title);
		assertEquals("2026-01-04 08:30:00", TimeTool.getTime(book.at, null));
		List<Book> books = JsonTool.list("[{\"pages\":1},{\"pages\":2}]", Book.class);
		assertEquals(Integer.valueOf(2), books.get(1).pages);
		// An object where list expects an array gives an empty list, not an exception.
		assertTrue(JsonTool.list("{\"pages\":1}", Book.class).isEmpty());
	}
}
