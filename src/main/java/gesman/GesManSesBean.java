/*
 * Inserts one row into the tenant's ts_faxtrk table from fourteen arguments, over a connection
 * from the tenant's pool; failures surface as EJBException and nothing is returned.
 */
package gesman;

import common.db.DBConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;

import javax.ejb.EJBException;

public class GesManSesBean {

	DBConnectionManager manager = DBConnectionManager.getInstance();

	/**
	 * 添加一条传真跟踪记录
	 */
	public void addfaxtrk(String tenantID, String flag, String usr_id,
			String faxadd, String sendtel, String subject, String body,
			Timestamp senddate, String filenam, String faxpath, String gesnum,
			String gesnam, String trkfolder, String not, int num) {
		String strSql = "insert into " + tenantID
				+ ".ts_faxtrk(c_flag,c_usr_id,c_faxadd,c_sendtel,c_subject,c_body,c_senddate"
				+ ",c_filenam,c_faxpath,c_gesnum,c_gesnam,c_trkfolder,c_not,c_num)"
				+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		PreparedStatement cs = null;
		Connection connection = null;
		try {
			connection = manager.getConnection("enter", tenantID);
			cs = connection.prepareStatement(strSql);
			// Each index follows the column list of the statement: senddate is the seventh, bound
			// as a timestamp, and num the fourteenth, bound as an int; adding a column means
			// renumbering every index after it.
			cs.setString(1, flag);
			cs.setString(2, usr_id);
			cs.setString(3, faxadd);
			cs.setString(4, sendtel);
			cs.setString(5, subject);
			cs.setString(6, body);
			cs.setTimestamp(7, senddate);
			cs.setString(8, filenam);
			cs.setString(9, faxpath);
			cs.setString(10, gesnum);
			cs.setString(11, gesnam);
			cs.setString(12, trkfolder);
			cs.setString(13, not);
			cs.setInt(14, num);
			// No check for an existing row is made here, so each call adds one row.
			cs.executeUpdate();
		} catch (Exception e) {
			System.out.println("GesManSesBean-->addfaxtrk-->strSql=" + strSql);
			throw new EJBException(e.getMessage());
		} finally {
			try {
				if (cs != null)
					cs.close();
				// Handed back under "enter" + tenantID, the name that getConnection builds for
				// this tenant, even when the insert failed.
				if (connection != null)
					manager.freeConnection("enter" + tenantID, connection);
			} catch (Exception e) {
				throw new EJBException(e.getMessage());
			}
		}
	}
}
