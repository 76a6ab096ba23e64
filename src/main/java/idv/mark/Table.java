/*
 * Runs read-only queries over a connection supplied by the caller and returns the results as
 * strings or arrays of row maps. The public methods build SQL text and delegate to private
 * helpers. makeColValue returns the first column of the first row, and makeMaps copies rows into
 * maps keyed by column name. getNextID and getNextSeq compute the next identifier by reading MAX
 * of a column and adding one; getNextID also keeps a prefix and zero-pads the number. The
 * connection is never closed here, so its lifetime stays with the caller.
 */
package idv.mark;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Table {
	private Connection conn = null;

	public Table(Connection conn) {
		this.conn = conn;
	}

	/**
	 * Returns the first column of the first row, or "" when the query returns no rows; a SQL NULL
	 * comes back as null.
	 */
	private String makeColValue(String sql) throws SQLException {
		Statement stmt = null;
		ResultSet rs = null;
		String colValue = "";

		try {
			stmt = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
			rs = stmt.executeQuery(sql);

			if (rs.next()) {
				colValue = rs.getString(1);
			}

			rs.close();
			stmt.close();
			return colValue;
		} catch (SQLException se) {
			throw se;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	private String makeColValue(String sql, Object[] params) throws SQLException {
		PreparedStatement stmt = conn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
				ResultSet.CONCUR_READ_ONLY);
		try {
			// JDBC parameter indexes start at 1, so params[0] binds to the first placeholder.
			for (int i = 0; i < params.length; i++) {
				stmt.setObject(i + 1, params[i]);
			}
			ResultSet rs = stmt.executeQuery();
			String colValue = "";
			if (rs.next()) {
				colValue = rs.getString(1);
			}
			rs.close();
			return colValue;
		} finally {
			stmt.close();
		}
	}

	/**
	 * A positive numOfRows counts down and stops after that many rows. Zero makes the counter
	 * climb, so every row is read. A negative value reaches zero after the first row, so only one
	 * row is read.
	 */
	private Map[] makeMaps(String sql, int numOfRows) throws SQLException {
		Statement stmt = null;
		ResultSet rs = null;

		try {
			stmt = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY,
				ResultSet.CONCUR_READ_ONLY);
			rs = stmt.executeQuery(sql);

			List rowList = new ArrayList();

			if (rs.next()) {
				ResultSetMetaData rsmd = rs.getMetaData();
				int numberOfCols = rsmd.getColumnCount();
				int counter = numOfRows;

				do {
					Map rowMap = new HashMap();

					for (int i = 1; i <= numberOfCols; i++) {
						String field = rs.getString(i);
						// Keys are column names, so a repeated name overwrites the earlier value;
						// NULL columns are stored as "".
						rowMap.put(rsmd.getColumnName(i), (field != null) ? field : "");
					}

					if (numOfRows > 0) {
						counter--;
					} else {
						counter++;
					}

					rowList.add(rowMap);
				} while ((counter > 0) && rs.next());
			}

			rs.close();
			stmt.close();
			// Yields an empty array when the query returns no rows.
			return (Map[]) rowList.toArray(new Map[0]);
		} catch (SQLException se) {
			throw se;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	public Map[] buildMaps(String sql) throws SQLException {
		try {
			return makeMaps(sql, 0);
		} catch (SQLException se) {
			throw se;
		}
	}

	public Map[] buildMaps(String sql, int rows) throws SQLException {
		try {
			return makeMaps(sql, rows);
		} catch (SQLException se) {
			throw se;
		}
	}

	public String getCol(String table, String col, String matchCol, Object matchValue) throws SQLException {
		// Table and column names go into the SQL text as given, so they must be valid identifiers;
		// only the match value is bound.
		String sql = "SELECT " + col + " FROM " + table + " WHERE " + matchCol + " = ?";

		try {
			return makeColValue(sql, new Object[] { matchValue });
		} catch (SQLException se) {
			throw se;
		}
	}

	public String getCol(String table, String col, String matchCol, Object matchValue,
		String matchCol2, Object matchValue2) throws SQLException {
		String sql = "SELECT " + col + " FROM " + table + " WHERE " + matchCol + " = ?" +
			" AND " + matchCol2 + " = ?";

		try {
			return makeColValue(sql, new Object[] { matchValue, matchValue2 });
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * With prefix "A" and len 5, an empty match gives "A0001". A stored maximum of "A0042" parses
	 * its suffix as 42, then returns "A0043" padded back to width 5. A non-numeric suffix makes
	 * parseInt throw NumberFormatException.
	 */
	public String getNextID(String table, String col, String prefix, int len) throws SQLException {
		PreparedStatement stmt = null;
		try {
			String id = "";
			String sql = "SELECT MAX(" + col + ") FROM " + table + " WHERE " + col + " LIKE ?";
			stmt = conn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			stmt.setString(1, prefix + "%");
			ResultSet rs = stmt.executeQuery();

			if (rs.next()) {
				id = rs.getString(1);
			}

			rs.close();

			// MAX yields NULL when no value starts with the prefix.
			if (id == null) {
				id = prefix;

				for(int i = 1; i < len - prefix.length(); i++){
					id += "0";
				}

				id += "1";
			} else {
				id = id.substring(prefix.length());
				int tempInt = Integer.parseInt(id);
				tempInt++;

				String tempStr = String.valueOf(tempInt);
				id = prefix;

				for(int i = tempStr.length(); i < len - prefix.length(); i++){
					id += "0";
				}

				id += tempStr;
			}

			stmt.close();
			return id;
		} catch (SQLException se) {
			throw se;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * Returns MAX(col)+1 as a string, and "1" when the table is empty; for example, a maximum of
	 * "9" gives "10".
	 */
	public String getNextSeq(String table, String col) throws SQLException {
		Statement stmt = null;
		try {
			stmt = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			String id = "";
			String sql = "SELECT MAX(" + col + ") FROM " + table;
			ResultSet rs = stmt.executeQuery(sql);

			if (rs.next()) {
				id = rs.getString(1);
			}

			rs.close();
			id = ((id == null) ? "1" : String.valueOf(Integer.parseInt(id) + 1));
			stmt.close();
			return id;
		} catch (SQLException se) {
			throw se;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * Same as the single-column form, but only rows whose col2 equals value are considered, giving
	 * a separate sequence per value.
	 */
	public String getNextSeq(String table, String col1, String col2, String value) throws SQLException {
		PreparedStatement stmt = null;
		try {
			String id = "";
			String sql = "SELECT MAX(" + col1 + ") FROM " + table +" WHERE " + col2 + " = ?";
			stmt = conn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			stmt.setString(1, value);
			ResultSet rs = stmt.executeQuery();

			if (rs.next()) {
				id = rs.getString(1);
			}

			rs.close();
			id = ((id == null) ? "1" : String.valueOf(Integer.parseInt(id) + 1));
			stmt.close();
			return id;
		} catch (SQLException se) {
			throw se;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}
}
