/*
 * Holds one received-fax row as eleven plain strings and has no logic beyond getters and setters.
 * ReceiveFaxListImpl fills the fields from tab-separated columns 0 to 10, in the order they are
 * declared here.
 */
package dravelix;

public class ReceiveFax {
	private String filename;
	private String subaddr;
	private String spendtime;
	private String cidname;
	private String cidnumber;
	private String owner;
	private String ownerdisply;
	/**
	 * Kept as the text from column 7; nothing here converts it to a number.
	 */
	private String pages;
	private String tsi;
	private String recvtime;
	/**
	 * Filled from column 10. It is set to an empty string when the row ends in a tab, because
	 * split has then dropped that trailing empty column.
	 */
	private String receiving;
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public String getSubaddr() {
		return subaddr;
	}
	public void setSubaddr(String subaddr) {
		this.subaddr = subaddr;
	}
	public String getSpendtime() {
		return spendtime;
	}
	public void setSpendtime(String spendtime) {
		this.spendtime = spendtime;
	}
	public String getCidname() {
		return cidname;
	}
	public void setCidname(String cidname) {
		this.cidname = cidname;
	}
	public String getCidnumber() {
		return cidnumber;
	}
	public void setCidnumber(String cidnumber) {
		this.cidnumber = cidnumber;
	}
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public String getOwnerdisply() {
		return ownerdisply;
	}
	public void setOwnerdisply(String ownerdisply) {
		this.ownerdisply = ownerdisply;
	}
	public String getPages() {
		return pages;
	}
	public void setPages(String pages) {
		this.pages = pages;
	}
	public String getTsi() {
		return tsi;
	}
	public void setTsi(String tsi) {
		this.tsi = tsi;
	}
	public String getRecvtime() {
		return recvtime;
	}
	public void setRecvtime(String recvtime) {
		this.recvtime = recvtime;
	}
	public String getReceiving() {
		return receiving;
	}
	public void setReceiving(String receiving) {
		this.receiving = receiving;
	}
	
}
