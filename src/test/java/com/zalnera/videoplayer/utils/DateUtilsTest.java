/*
 * Checks DateUtils.compare on two day-and-time pairs: the expected results order by the day dates
 * first, so an earlier day wins even with a later time, and only then by time.
 */
package com.zalnera.videoplayer.utils;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

public class DateUtilsTest {

	@Test
	public void compareOrdersByDayThenByTime() {
		Date day = new Date(2000000000000L);
		Date early = new Date(1000L);
		Date late = new Date(2000L);
		assertEquals(-1, DateUtils.compare(day, early, day, late));
		assertEquals(0, DateUtils.compare(day, early, day, early));
		assertEquals(1, DateUtils.compare(day, late, day, early));
		assertEquals(-1, DateUtils.compare(early, late, day, early));
	}
}
