package dravelix;

import common.db.DBConnectionManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * SQL for the tests, run on the database of the settings that the build hands the tests.
 */
class TestSupport {

	static void sql(String... statements) throws Exception {
		Connection conn = DBConnectionManager.getInstance().getConnection("enter");
		try (Statement st = conn.createStatement()) {
			for (String s : statements) {
				st.execute(s);
			}
		} finally {
			DBConnectionManager.getInstance().freeConnection("enter", conn);
		}
	}

	/** The rows of the query, their columns joined by ":" and the rows by "|" */
	static String rows(String query) throws Exception {
		Connection conn = DBConnectionManager.getInstance().getConnection("enter");
		StringBuilder sb = new StringBuilder();
		try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(query)) {
			while (rs.next()) {
				sb.append(sb.length() > 0 ? "|" : "").append(rs.getString(1));
				for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++) {
					sb.append(":").append(rs.getString(i));
				}
			}
		} finally {
			DBConnectionManager.getInstance().freeConnection("enter", conn);
		}
		return sb.toString();
	}
}
