/*
 * Tests TimeTool's calendar helpers, where months count from zero, so 1 means February.
 */
package com.mc.core.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Date;

import org.junit.Test;

public class TimeToolTest {

	@Test
	public void februaryFollowsTheLeapYearRule() throws Exception {
		// 2000 is divisible by 400, so it is a leap year; 1900 is divisible by 100 but not by 400,
		// so it is not; 2026 is not divisible by 4.
		assertEquals(29, TimeTool.getDaysOfMonth(2000, 1));
		assertEquals(28, TimeTool.getDaysOfMonth(1900, 1));
		assertEquals(28, TimeTool.getDaysOfMonth(2026, 1));
	}

	@Test
	public void firstWeekOf2026RunsSundayToSaturday() throws Exception {
		Date[] days = TimeTool.getDaysOfWeek(2026, 1);
		assertEquals(7, days.length);
		// Week 1 of 2026 begins on Sunday 4 January, and element 3 of the array form counts
		// weekdays from 1 (Sunday) to 7 (Saturday).
		assertEquals("2026-01-04", TimeTool.getTime(days[0], "yyyy-MM-dd"));
		assertEquals(1, TimeTool.getTime(days[0], true)[3]);
		assertEquals("2026-01-10", TimeTool.getTime(days[6], "yyyy-MM-dd"));
		assertEquals(7, TimeTool.getTime(days[6], true)[3]);
	}

	@Test
	public void outOfRangeMonthsAndDaysAreRefused() {
		// Month 12 is past the last zero-based month, 11, and day 29 does not exist in February
		// 2026.
		for (int[] args : new int[][] { { 2026, 12, 1 }, { 2026, 1, 29 } }) {
			try {
				TimeTool.getIndexOfWeek(args[0], args[1], args[2]);
				fail("no exception");
			} catch (Exception e) {
				assertEquals("请求参数非法", e.getMessage());
			}
		}
	}
}
