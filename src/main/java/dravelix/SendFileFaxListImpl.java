/*
 * Parses a tab-separated send-fax list file into SendFileFax objects and keeps only a few of its
 * columns. Reading and splitting work as in ReceiveFaxListImpl, except that lines are joined with
 * "<;>" and rows keep their file order.
 */
package dravelix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SendFileFaxListImpl {
	private List<SendFileFax> reclist = null;
	public SendFileFaxListImpl() {
	}

	public SendFileFaxListImpl(String path) {
		reclist = execFile(path);
	}

	String readStr = "";
	public BufferedReader bufread;
	File writefile;
	String filepath;
	String filecontent;
	String read;

	/**
	 * 读取文件全部内容，每行末尾追加分隔符"<;>"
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
				readStr += read+"<;>";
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

	private List<SendFileFax> execFile(String path) {
		List<SendFileFax> list = null;
		SendFileFax sendFax = null;
		String str = readfile(path);
		// Rows stay in file order. The final "<;>" adds no empty row because split drops trailing
		// empty pieces; an empty file adds none.
		String[] splitRow = str.length() == 0 ? new String[0] : str.split("<;>");
		list = new ArrayList<SendFileFax>();
		for (int i =0;i<splitRow.length ; i++) {
			sendFax = new SendFileFax();
			// A trailing tab means split has dropped the empty column 29, so status is set to "".
			// The row still needs columns up to index 28.
			if (splitRow[i].endsWith("\t")) {
				String rowStr = splitRow[i];
				String[] splitColumn = rowStr.split("\t");
				
				// Fields are taken by position: 0 job id, 12 guid, 17 state, 25 owner, 27 number,
				// 28 send time.
				sendFax.setGuid(splitColumn[12]);
				sendFax.setSendtime(splitColumn[28]);
				sendFax.setJobid(splitColumn[0]);
				sendFax.setState(splitColumn[17]);
				sendFax.setOwner(splitColumn[25]);
				sendFax.setNumber(splitColumn[27]);
				sendFax.setStatus("");
				
			}else {
				// Without a trailing tab the row needs at least thirty columns, since status is
				// read from index 29; a shorter row makes the indexing throw.
				String rowStr = splitRow[i];
				String[] splitColumn = rowStr.split("\t");
				
				sendFax.setGuid(splitColumn[12]);
				sendFax.setSendtime(splitColumn[28]);
				sendFax.setJobid(splitColumn[0]);
				sendFax.setState(splitColumn[17]);
				sendFax.setOwner(splitColumn[25]);
				sendFax.setNumber(splitColumn[27]);
				sendFax.setStatus(splitColumn[29]);
				
			}
			list.add(sendFax);
		}
		return list;
	}

	public List<SendFileFax> getReclist() {
		return reclist;
	}

	public static void main(String[] args) {
		// Parses one fixed local file and discards the result, so it only runs the parsing path.
		new SendFileFaxListImpl("C:\\Documents and Settings\\Administrator\\桌面\\FaxList.ok");
	}
}
