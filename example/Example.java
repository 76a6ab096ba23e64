/*
 * Demonstrates the Table query helpers on a database opened under the name "database". It creates
 * and fills an ITEM table through a plain Statement on the shared connection, then prints what
 * each helper returns. The Database is closed last because both the Table and the Statement use
 * its connection.
 */
import idv.mark.Database;
import idv.mark.Table;

import java.sql.Statement;
import java.util.Map;

public class Example {
	public static void main(String[] args) throws Exception {
		Database db = new Database("database");
		Table table = new Table(db.getConn());

		Statement stmt = db.getConn().createStatement();
		stmt.execute("CREATE TABLE ITEM (ID VARCHAR(10), NAME VARCHAR(20), GRP VARCHAR(5), SEQ INT)");
		// P0002 has a NULL NAME, which TableTest expects buildMaps to return as an empty string.
		stmt.execute("INSERT INTO ITEM VALUES ('P0001', 'pen', 'a', 1), ('P0002', NULL, 'a', 2), ('P0003', 'pen', 'b', 1)");
		stmt.close();

		String sql = "SELECT * FROM ITEM ORDER BY ID";
		for (Map row : table.buildMaps(sql)) {
			System.out.println("buildMaps: " + row);
		}
		System.out.println("buildMaps, first row: " + table.buildMaps(sql, 1)[0]);
		System.out.println("getCol NAME where ID = P0001: " + table.getCol("ITEM", "NAME", "ID", "P0001"));
		System.out.println("getCol ID where NAME = pen and GRP = b: " + table.getCol("ITEM", "ID", "NAME", "pen", "GRP", "b"));
		System.out.println("getNextID: " + table.getNextID("ITEM", "ID", "P", 5));
		System.out.println("getNextSeq: " + table.getNextSeq("ITEM", "SEQ"));
		System.out.println("getNextSeq in GRP b: " + table.getNextSeq("ITEM", "SEQ", "GRP", "b"));
		db.close();
	}
}
