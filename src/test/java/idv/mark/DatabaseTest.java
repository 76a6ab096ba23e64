/*
 * Checks the Database opened under the names "database", "credentials" and "nodriver". The tests
 * assert the URL and user of the connection, that close() closes that connection, and that
 * "nodriver" fails with an Exception whose message is no.such.Driver.
 */
package idv.mark;

import static org.junit.Assert.*;

import java.sql.Connection;

import org.junit.Test;

public class DatabaseTest {
	@Test
	public void connectsFromBundleAndCloses() throws Exception {
		Database db = new Database("database");
		Connection conn = db.getConn();
		assertEquals("jdbc:h2:mem:backend", conn.getMetaData().getURL());
		assertFalse(conn.isClosed());
		db.close();
		assertTrue(conn.isClosed());
	}

	@Test
	public void connectsWithIdAndPassword() throws Exception {
		Database db = new Database("credentials");
		assertEquals("SA", db.getConn().getMetaData().getUserName());
		db.close();
	}

	@Test
	public void missingDriverComesBackAsException() {
		try {
			new Database("nodriver");
			fail("no exception");
		} catch (Exception e) {
			assertEquals("no.such.Driver", e.getMessage());
		}
	}
}
