/*
 * Tests each Table query helper against an ITEM table. setUp opens a Database, wraps its
 * connection in a Table and creates the table. Each test inserts its own rows through run(), and
 * tearDown closes the Database after every test.
 */
package idv.mark;

import static org.junit.Assert.*;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TableTest {
	private Database db = null;
	private Table table = null;

	@Before
	public void setUp() throws Exception {
		db = new Database("database");
		table = new Table(db.getConn());
		run("CREATE TABLE ITEM (ID VARCHAR(10), NAME VARCHAR(20), GRP VARCHAR(5), SEQ INT)");
	}

	@After
	public void tearDown() {
		db.close();
	}

	private void run(String sql) throws SQLException {
		Statement stmt = db.getConn().createStatement();
		stmt.execute(sql);
		stmt.close();
	}

	@Test
	public void buildMapsReadsAllOrFirstRows() throws SQLException {
		run("INSERT INTO ITEM VALUES ('A1', 'pen', 'x', 1), ('A2', NULL, 'x', 2), ('A3', 'ink', 'y', 1)");
		String sql = "SELECT ID, NAME FROM ITEM ORDER BY ID";
		Map[] all = table.buildMaps(sql);
		assertEquals(3, all.length);
		assertEquals("pen", all[0].get("NAME"));
		// A2's NULL NAME comes back as an empty string, not null.
		assertEquals("", all[1].get("NAME"));
		assertEquals("A3", all[2].get("ID"));
		Map[] first = table.buildMaps(sql, 2);
		assertEquals(2, first.length);
		// A limit of 2 keeps the first two rows in query order, A1 and A2.
		assertEquals("A2", first[1].get("ID"));
	}

	@Test
	public void getColMatchesOneOrTwoColumns() throws SQLException {
		run("INSERT INTO ITEM VALUES ('A1', 'pen', 'x', 1), ('A2', 'pen', 'y', 2)");
		assertEquals("pen", table.getCol("ITEM", "NAME", "ID", "A2"));
		assertEquals("A2", table.getCol("ITEM", "ID", "NAME", "pen", "GRP", "y"));
		// No row has NAME ink, so getCol returns an empty string.
		assertEquals("", table.getCol("ITEM", "ID", "NAME", "ink"));
	}

	@Test
	public void getNextIDPadsPastLargest() throws SQLException {
		assertEquals("A0001", table.getNextID("ITEM", "ID", "A", 5));
		run("INSERT INTO ITEM (ID) VALUES ('A0009'), ('A0002'), ('B0100')");
		// Only IDs with prefix A count. The largest is A0009, and plus one gives 10, padded to a
		// 5-character ID, A0010.
		assertEquals("A0010", table.getNextID("ITEM", "ID", "A", 5));
	}

	@Test
	public void getNextSeqOverTableOrGroup() throws SQLException {
		assertEquals("1", table.getNextSeq("ITEM", "SEQ"));
		run("INSERT INTO ITEM (GRP, SEQ) VALUES ('x', 1), ('x', 2), ('y', 7)");
		assertEquals("8", table.getNextSeq("ITEM", "SEQ"));
		// In GRP x the largest SEQ is 2, giving 3. The empty group z starts at 1.
		assertEquals("3", table.getNextSeq("ITEM", "SEQ", "GRP", "x"));
		assertEquals("1", table.getNextSeq("ITEM", "SEQ", "GRP", "z"));
	}
}
