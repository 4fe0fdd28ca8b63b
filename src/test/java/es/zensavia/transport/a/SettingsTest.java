/*
 * Tests a's boolean lookup with a property name used only here, and clears that property after
 * each test.
 */
package es.zensavia.transport.a;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class SettingsTest {
	private static final String NAME = "es.zensavia.transport.test.setting";

	@After
	public void clear() {
		// System properties are shared across the whole JVM, so a value left set by
		// propertyWhereSet would break fallbackWhereUnset.
		System.clearProperty(NAME);
	}

	@Test
	public void fallbackWhereUnset() {
		assertTrue(a.a().a(NAME, true));
		assertFalse(a.a().a(NAME, false));
	}

	@Test
	public void propertyWhereSet() {
		System.setProperty(NAME, "false");
		assertFalse(a.a().a(NAME, true));
	}
}
