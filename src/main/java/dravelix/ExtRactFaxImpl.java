/*
 * Reads a text file line by line and turns each line into an ExtRactFax holding a file name and a
 * file path. The path constructor does all the work: readfile joins the lines with a ";\n" marker,
 * execFile splits them apart again and cuts each one at "tif:", and the list is kept for
 * getRactfaxlist.
 */
package dravelix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ExtRactFaxImpl {
	private List<ExtRactFax> ractfaxlist = null;
	private ExtRactFaxImpl() {
	}
	public ExtRactFaxImpl(String path) {
		
		ractfaxlist = execFile(path);
	}
	String readStr = "";
	public BufferedReader bufread;
	File writefile;
	String filepath;
	String filecontent;
	String read;
	/**
	 * 读取文件全部内容，每行末尾追加";"和换行符
	 * @param path 源文件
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
				// The marker added here is the one execFile splits on, so each line comes back
				// unchanged as one row.
				read = read + ";" + "\n";
				readStr += read;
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
	
	private List<ExtRactFax> execFile(String path) {
		List<ExtRactFax> list = new ArrayList<ExtRactFax>();
		String content = readfile(path);
		// An empty or unreadable file leaves an empty string here, and gives an empty list.
		String[] splitRow = content.length() == 0 ? new String[0] : content.split(";\n");

		ExtRactFax erf = null;
		for(int i=0;i<splitRow.length;i++){
			erf = new ExtRactFax();
			// For "scan1.tif:/in/a" the pieces are "scan1." and "/in/a", which give the name
			// "scan1.tif" and the path "/in/a".
			String[] str = splitRow[i].split("tif:");
			if(str.length==2){
				erf.setFileName(str[0]+"tif");
				erf.setFilePath(str[1]);
			}else{
				erf.setFileName(str[0]+"tif");
				erf.setFilePath("");
			}
			list.add(erf);
		}
		return list;
	}
	
	public List<ExtRactFax> getRactfaxlist() {
		return ractfaxlist;
	}
	public static void main(String[] args) {
	}
}
