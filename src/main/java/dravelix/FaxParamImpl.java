/*
 * Loads every row of the ts_cofaxparam table into FaxParam objects once, when the object is built,
 * and answers lookups by fax number from that cached list. The connection comes from the shared
 * DBConnectionManager pool under the name "enter" and is handed back to the pool afterwards.
 */
package dravelix;

import common.db.DBConnectionManager;
import common.log.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJBException;

public class FaxParamImpl {

	private List<FaxParam> faxparList = null;

	public FaxParamImpl() {

		// Field initializers run before this body, so manager is already set when the query runs.
		// Any failure in loading reaches the caller from here as an EJBException.
		faxparList = getFaxParamAll();
	}

	DBConnectionManager manager = DBConnectionManager.getInstance();
	static Logger log = new Logger();

	private List<FaxParam> getFaxParamAll() {
		Connection conn = null;
		PreparedStatement cs = null;
		ResultSet rs = null;
		List<FaxParam> list = null;
		String strSql = "SELECT * FROM ts_cofaxparam";
		try {
			list = new ArrayList<FaxParam>();
			FaxParam fp = null;
			conn = manager.getConnection("enter");
			cs = conn.prepareStatement(strSql);
			rs = cs.executeQuery();
			while (rs.next()) {
				fp = new FaxParam();
				fp.setFaxNo(rs.getString("c_faxno"));
				fp.setServersAdd(rs.getString("c_serversadd"));
				fp.setUser(rs.getString("c_user"));
				fp.setPassword(rs.getString("c_password"));
				fp.setC_lasttime(rs.getString("c_lasttime"));
				// A null flag column is stored as "N", so entries loaded here never have a null
				// flag.
				if (rs.getString("c_flg") == null) {
					fp.setFlg("N");
				} else {
					fp.setFlg(rs.getString("c_flg"));
				}
				fp.setJobid(rs.getString("c_jobid"));
				list.add(fp);
			}
		} catch (Exception e) {
			System.out.println("FaxParamImpl-->getFaxParam-->strSql=" + strSql);
			throw new EJBException(e.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (cs != null) {
					cs.close();
				}
				if (conn != null) {
					// The connection goes back to the pool instead of being closed.
					manager.freeConnection("enter", conn);
				}
			} catch (Exception e) {
				throw new EJBException(e.getMessage());
			}
		}
		return list;
	}

	public List<FaxParam> getFaxparList() {
		return faxparList;
	}
	
	/**
	 * Copies the first entry whose fax number matches into a new FaxParam. If no entry matches,
	 * the new FaxParam is returned with none of its setters called.
	 */
	public FaxParam getFaxParam(String faxno){
		FaxParam fp = new FaxParam();
		for(FaxParam faxpar : faxparList){
			if(faxpar.getFaxNo().equals(faxno)){
				fp.setFaxNo(faxpar.getFaxNo());
				fp.setServersAdd(faxpar.getServersAdd());
				fp.setUser(faxpar.getUser());
				fp.setPassword(faxpar.getPassword());
				fp.setC_lasttime(faxpar.getC_lasttime());
				fp.setFlg(faxpar.getFlg());
				fp.setJobid(faxpar.getJobid());
				break;
			}
		}
		return fp;
	}
	public static void main(String[] args) {

	}

}
