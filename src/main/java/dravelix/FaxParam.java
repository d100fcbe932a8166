/*
 * Carries one fax account between the database code and its callers as plain strings, with no
 * checks: each field is only set and read through its accessor pair. In the account tests,
 * FaxParamImpl.getFaxParam returns one for a given number, holding the server, user, password, flg
 * and c_lasttime as they were last written.
 */
package dravelix;

/**
 * One row of ts_cofaxparam: a fax account on the fax server.
 */
public class FaxParam {
	private String faxNo;
	private String serversAdd;
	private String user;
	private String password;
	private String c_lasttime;
	private String flg;
	private String jobid;
	public String getFaxNo() {
		return faxNo;
	}
	public void setFaxNo(String faxNo) {
		this.faxNo = faxNo;
	}
	public String getServersAdd() {
		return serversAdd;
	}
	public void setServersAdd(String serversAdd) {
		this.serversAdd = serversAdd;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getC_lasttime() {
		return c_lasttime;
	}
	public void setC_lasttime(String c_lasttime) {
		this.c_lasttime = c_lasttime;
	}
	public String getFlg() {
		return flg;
	}
	public void setFlg(String flg) {
		this.flg = flg;
	}
	public String getJobid() {
		return jobid;
	}
	public void setJobid(String jobid) {
		this.jobid = jobid;
	}
}
