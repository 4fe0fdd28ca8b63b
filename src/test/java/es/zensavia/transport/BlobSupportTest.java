/*
 * Checks two BlobSupport statics against an in-memory Derby database: readBlob on an SQL NULL
 * yields null, and buildList over an empty array yields an empty string.
 */
package es.zensavia.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

public class BlobSupportTest {
	@Test
	public void readBlobOfNullColumnIsNull() throws Exception {
		try (Connection connection = DriverManager.getConnection("jdbc:derby:memory:blobs;create=true");
				Statement statement = connection.createStatement();
				ResultSet rs = statement.executeQuery("VALUES CAST(NULL AS BLOB)")) {
			// The cursor starts before the one row that VALUES yields, so it must be moved onto
			// that row before column 1 is read.
			assertTrue(rs.next());
			assertNull(BlobSupport.readBlob(rs, 1));
		}
	}

	@Test
	public void buildListOfNoValuesIsEmpty() {
		assertEquals("", BlobSupport.buildList(new Integer[0]));
	}
}
