/*
 * Opens a single JDBC connection from settings read out of a named resource bundle, hands it to
 * callers through getConn, and closes it on request.
 */
package idv.mark;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ResourceBundle;

public class Database {
	private Connection conn = null;

	public Database(String fileName) throws Exception {
		ResourceBundle rb = ResourceBundle.getBundle(fileName);

		String driver = rb.getString("database.driver");
		String url = rb.getString("database.url");
		String id = rb.getString("database.id");
		String password = rb.getString("database.password");
		String paras = rb.getString("database.paras");

		try {
			Class.forName(driver);
			
			// When both credentials are empty, the extra parameters are appended to the URL;
			// otherwise the URL and credentials are passed separately and paras is not used.
			if (id.equals("") && password.equals("")) {
				conn = DriverManager.getConnection(url + paras);
			} else {
				conn = DriverManager.getConnection(url, id, password);
			}
		} catch (ClassNotFoundException e) {
			// Driver and connection errors are rethrown as a plain Exception carrying only the
			// message.
			throw new Exception(e.getMessage());
		} catch (SQLException se) {
			throw new Exception(se.getMessage());
		}
	}

	public Connection getConn() {
		return conn;
	}

	/**
	 * Any error from closing is ignored, so callers get no signal of a failed close.
	 */
	public void close() {
		if (conn != null) {
			try {
				conn.close();
			} catch (Exception e) {
			}
		}
	}
}
