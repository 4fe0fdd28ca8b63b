/*
 * Runs c.a against file-based Derby databases in a temporary folder that each test gets fresh. A
 * created database shuts down cleanly and its open connection closes, while a missing database
 * makes c.a rethrow.
 */
package es.zensavia.transport.util;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ShutdownTest {
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	private String url(final String name) {
		return "jdbc:derby:" + new File(folder.getRoot(), name).getAbsolutePath();
	}

	@Test
	public void shutdownAnswerIsSuccessAndClosesTheDatabase() throws Exception {
		final Connection connection = DriverManager.getConnection(url("db") + ";create=true");
		c.a(url("db") + ";shutdown=true");
		assertTrue(connection.isClosed());
	}

	@Test(expected = SQLException.class)
	public void otherErrorsGoBackToTheCaller() throws Exception {
		// Without create=true the database never exists, so Derby answers with a state other than
		// 08006 or XJ015, and c.a rethrows it.
		c.a(url("missing") + ";shutdown=true");
	}
}
