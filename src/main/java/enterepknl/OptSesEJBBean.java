/*
 * Reads one user setting from the tenant's ts_optusrset table over a connection from the tenant's
 * pool, and hands the connection back to that same pool afterwards.
 */
package enterepknl;

import common.db.DBConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.ejb.EJBException;

public class OptSesEJBBean {

	DBConnectionManager manager = DBConnectionManager.getInstance();

	/**
	 * 获得用户的个人设置，没有设置时返回""
	 * 
	 * @param tenantID
	 * @param usr_id
	 * @param item
	 * @return String
	 */
	public String getOptUsrSet(String tenantID, String usr_id, String item) {
		String value = "";
		String strSql = "SELECT c_value FROM " + tenantID
				+ ".ts_optusrset where c_usr_id=? and c_item=?";
		PreparedStatement cs = null;
		ResultSet rs = null;
		Connection connection = null;
		try {
			connection = manager.getConnection("enter", tenantID);
			cs = connection.prepareStatement(strSql);
			cs.setString(1, usr_id);
			cs.setString(2, item);
			rs = cs.executeQuery();
			// Only the first matching row is read; no row, or a null value, leaves the empty
			// string, and a value that is found is trimmed.
			if (rs.next() && rs.getString("c_value") != null) {
				value = rs.getString("c_value").trim();
			}
		} catch (Exception e) {
			System.out.println("OptSesEJBBean-->getOptUsrSet-->strSql=" + strSql);
			// A null connection from an unreachable database fails here as a NullPointerException;
			// every failure is rethrown carrying only the message.
			throw new EJBException(e.getMessage());
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (cs != null)
					cs.close();
				if (connection != null)
					manager.freeConnection("enter" + tenantID, connection);
			} catch (Exception e) {
				throw new EJBException(e.getMessage());
			}
		}
		return value;
	}
}
