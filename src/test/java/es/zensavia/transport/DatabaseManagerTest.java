/*
 * Checks that DatabaseManager hands out two distinct singletons, a main and an alternate, and that
 * stopping an unstarted manager keeps the main one in place.
 */
package es.zensavia.transport;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class DatabaseManagerTest {
	@Test
	public void oneInstanceAndOneAlternate() {
		assertSame(DatabaseManager.getInstance(), DatabaseManager.getInstance());
		assertSame(DatabaseManager.getAlternateInstance(), DatabaseManager.getAlternateInstance());
		assertNotSame(DatabaseManager.getInstance(), DatabaseManager.getAlternateInstance());
	}

	@Test
	public void stopBeforeStartLeavesTheInstance() {
		final DatabaseManager manager = DatabaseManager.getInstance();
		// The test fails if stop throws when nothing was started.
		manager.stop();
		assertSame(manager, DatabaseManager.getInstance());
	}
}
