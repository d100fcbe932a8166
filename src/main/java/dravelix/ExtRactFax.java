package dravelix;

/**
 * One extracted fax, as parsed by ExtRactFaxImpl: its file name and the folder it was extracted to.
 */
public class ExtRactFax {
	private String fileName;
	private String filePath;
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
