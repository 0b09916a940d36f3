/*
 * Checks OffersList filled from a JSON array whose entries are keyed by their aff field. Lookup by
 * key gives the first match's position, or -1 and null for a missing key, and removal by key drops
 * every entry with that key.
 */
package com.ironsource.mobilcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OffersListTest {

	@Test
	public void offersFromJsonAreFoundAndRemovedByKey() throws Exception {
		OffersList lista = new OffersList();
		lista.addFromJson(new JSONArray("[{\"title\":\"A\",\"aff\":\"a\"},{\"title\":\"B\",\"aff\":\"b\"},"
				+ "{\"title\":\"A again\",\"aff\":\"a\"},{\"title\":\"C\",\"aff\":\"c\"}]"));
		assertEquals(4, lista.size());
		assertEquals(1, lista.indexOfKey("b"));
		// Key "a" sits at 0 and 2, and the first match, 0, is reported.
		assertEquals(0, lista.indexOfKey("a"));
		assertEquals("c", lista.getByKey("c").getKey());
		assertEquals(-1, lista.indexOfKey("z"));
		assertNull(lista.getByKey("z"));

		lista.removeByKey("a");
		assertEquals("every match goes, neighbours too are checked", 2, lista.size());
		assertEquals(0, lista.indexOfKey("b"));
		assertEquals(-1, lista.indexOfKey("a"));
	}
}
