/*
 * Holds one entry of a sent-fax list as strings, filled through setters by the list parser;
 * nothing is checked or converted.
 */
package dravelix;

/**
 * One row of a sent-fax list, as parsed by SendFileFaxListImpl.
 */
public class SendFileFax {
	private String guid;
	private String sendtime;
	private String jobid;
	private String state;
	private String owner;
	/**
	 * May be empty: in the server test, the entry for the row whose c_from is none has no number
	 * and state F, while delivered entries are D.
	 */
	private String number;
	private String status;
	public String getGuid() {
		return guid;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	public String getSendtime() {
		return sendtime;
	}
	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}
	public String getJobid() {
		return jobid;
	}
	public void setJobid(String jobid) {
		this.jobid = jobid;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
