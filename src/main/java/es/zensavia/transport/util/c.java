/*
 * Non-instantiable static helper that shuts Derby down by connecting on a shutdown URL and
 * swallowing only Derby's two shutdown answers.
 */
package es.zensavia.transport.util;

import java.sql.DriverManager;
import java.sql.SQLException;

public final class c {
	private c() {
	}

	/**
	 * Shuts a Derby database (or the whole Derby system) down through its shutdown URL.
	 * Derby answers a shutdown with an SQLException: 08006 for one database, XJ015 for the
	 * system. That answer is the success; any other SQLException goes back to the caller.
	 */
	public static void a(final String url) throws SQLException {
		try {
			DriverManager.getConnection(url).close();
		} catch (final SQLException e) {
			// Putting the constants first keeps a null SQL state from throwing, and an exception
			// with a null state is rethrown.
			if (!"08006".equals(e.getSQLState()) && !"XJ015".equals(e.getSQLState())) {
				throw e;
			}
		}
	}
}
