/*
 * Drives SortedHashTable through puts and a remove, checking getKeys each time: keys come back in
 * put order, a put with a null value is not listed, a repeated key is listed again, and remove
 * takes out only its first listing.
 */
package com.zalnera.download.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

public class SortedHashTableTest {

	@Test
	public void keysKeepInsertionOrderAndRemoveDropsTheFirstCopy() {
		SortedHashTable<Integer, String> table = new SortedHashTable<Integer, String>();
		table.put(3, "c");
		table.put(1, "a");
		table.put(2, "b");
		assertNull(table.put(4, null));
		assertEquals(Arrays.asList(3, 1, 2), table.getKeys());
		table.put(3, "c2");
		assertEquals(Arrays.asList(3, 1, 2, 3), table.getKeys());
		table.remove(3);
		assertEquals(Arrays.asList(1, 2, 3), table.getKeys());
		assertNull(table.get(3));
		assertEquals(2, table.size());
	}
}
