/*
 * Parses a tab-separated list of received faxes from a text file into ReceiveFax objects. The path
 * constructor reads the whole file with readfile, which ends each line with ";.;". Then execFile
 * splits on that marker and maps each row's columns onto a ReceiveFax. Rows come out in reverse
 * file order, so the file's last line is first in getReclist.
 */
package dravelix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReceiveFaxListImpl {
	private List<ReceiveFax> reclist = null;
	/**
	 * This constructor reads no file, so getReclist returns null for an object built with it.
	 */
	public ReceiveFaxListImpl() {
	}

	public ReceiveFaxListImpl(String path) {
		reclist = execFile(path);
	}

	/**
	 * Accumulates across readfile calls on the same object. Each constructor calls readfile at
	 * most once, so it holds only one file.
	 */
	String readStr = "";
	public BufferedReader bufread;
	File writefile;
	String filepath;
	String filecontent;
	String read;

	/**
	 * 读取文件全部内容，每行末尾追加分隔符";.;"
	 * 
	 * @param path
	 *            源文件
	 */
	private String readfile(String path) {
		// 定义字符流对象
		FileReader fileread = null;
		try {
			filepath = path;
			File file = new File(filepath);
			fileread = new FileReader(file);
			bufread = new BufferedReader(fileread);

			while ((read = bufread.readLine()) != null) {
				readStr += read+";.;";
			}
		} catch (Exception d) {
			System.out.println(d.getMessage());
		} finally {
			try {
				if (fileread != null) {
					fileread.close();
				}
				if (bufread != null) {
					bufread.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return readStr;
	}

	private List<ReceiveFax> execFile(String path) {
		List<ReceiveFax> list = null;
		ReceiveFax receiveFax = null;
		String str = readfile(path);
		// The pattern is a regex, so the dot matches any one character between two semicolons.
		// Trailing empty pieces are dropped, so the last separator adds no row; an empty file adds none.
		String[] splitRow = str.length() == 0 ? new String[0] : str.split(";.;");
		list = new ArrayList<ReceiveFax>();
		// 倒序遍历各行
		for (int i =splitRow.length-1;i>=0 ; i--) {
			receiveFax = new ReceiveFax();
			// A row ending in a tab loses its empty last column to split, so only ten columns are
			// read and receiving is set to "". If more trailing columns are also empty, fewer than
			// ten remain and splitColumn[9] throws.
			if (splitRow[i].endsWith("\t")) {
				String rowStr = splitRow[i];
				String[] splitColumn = rowStr.split("\t");
				
				receiveFax.setFilename(splitColumn[0]);
				receiveFax.setSubaddr(splitColumn[1]);
				receiveFax.setSpendtime(splitColumn[2]);
				receiveFax.setCidname(splitColumn[3]);
				receiveFax.setCidnumber(splitColumn[4]);
				receiveFax.setOwner(splitColumn[5]);
				receiveFax.setOwnerdisply(splitColumn[6]);
				receiveFax.setPages(splitColumn[7]);
				receiveFax.setTsi(splitColumn[8]);
				receiveFax.setRecvtime(splitColumn[9]);
				receiveFax.setReceiving("");
				
			}else {
				String rowStr = splitRow[i];
				// Here eleven columns are needed. A shorter row or a blank line makes the indexing
				// throw.
				String[] splitColumn = rowStr.split("\t");
				
				receiveFax.setFilename(splitColumn[0]);
				receiveFax.setSubaddr(splitColumn[1]);
				receiveFax.setSpendtime(splitColumn[2]);
				receiveFax.setCidname(splitColumn[3]);
				receiveFax.setCidnumber(splitColumn[4]);
				receiveFax.setOwner(splitColumn[5]);
				receiveFax.setOwnerdisply(splitColumn[6]);
				receiveFax.setPages(splitColumn[7]);
				receiveFax.setTsi(splitColumn[8]);
				receiveFax.setRecvtime(splitColumn[9]);
				receiveFax.setReceiving(splitColumn[10]);
				
			}
			list.add(receiveFax);
		}
		return list;
	}

	/**
	 * Returns the list built at construction, not a copy.
	 */
	public List<ReceiveFax> getReclist() {
		return reclist;
	}

	public static void main(String[] args) {
	}
}
