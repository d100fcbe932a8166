/*
 * Stores per-tenant fax account settings in the ts_cofaxparam table and drives a fax workflow over
 * the ts_fax table by starting external fax programs and reading the files they leave behind. The
 * account methods run SQL against the tenant-prefixed table and return "1"/"0" flags, a list, or
 * an XML grid for a web page. Outgoing faxes move through c_sendstatus: printFax starts a print
 * job and sets c_printflag 'Y'; copyPrintFile reads FaxPrint.ok or FaxPrint.err and sets status 1
 * or 2; sendFax submits status-1 rows and sets 4; getFaxSendStatus asks for the SENT listing;
 * updateFaxSendStatus reads it and sets 3 or 2. importFax and copyFaxFile pull received jobs newer
 * than the stored c_jobid into new ts_fax rows. The programs are started without waiting, so each
 * step depends on files that an earlier call's process has already written.
 */
package dravelix;

import common.db.DBConnectionManager;
import common.log.Logger;

import enterbean.EntAsp;
import enterbean.EntSys;
import enterbean.RandomGUID;

import enterepknl.OptSesEJBBean;

import gesman.GesManSesBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.ejb.EJBException;

public class DravelixSesBean {

	public void replaceWithRealBusinessMethod() throws EJBException {
	}
	// 加入日志功能
	DBConnectionManager manager = DBConnectionManager.getInstance();
	static Logger log = new Logger();
	/**
	 * 获得tenantID的ts_cofaxparam表中的所有传真号码
	 * 
	 * @param tenantID
	 * @return List
	 */
	public List getcofaxno(String tenantID) {
		List list = new ArrayList();
		// A null or empty tenant ID falls back to DBA, which is then also the schema prefix in the
		// SQL. A table with no rows yields an empty list.
		if (tenantID == null || tenantID.equals("")) {
			tenantID = "DBA";
		}
		String strSql = "";
		PreparedStatement cs = null;
		ResultSet rs = null;
		Connection connection = null;
		try {
			connection = manager.getConnection("enter", tenantID);
			// The tenant ID is part of the table name, so it is concatenated into the statement;
			// JDBC placeholders can only bind values, not schema names.
			strSql = "SELECT c_faxno FROM " + tenantID + ".ts_cofaxparam";
			cs = connection.prepareStatement(strSql);
			rs = cs.executeQuery();
			if (rs != null)
				while (rs.next()) {
					list.add(rs.getString("c_faxno"));
				}
		} catch (Exception e) {
			// The failing SQL is printed for diagnosis, and only the exception message is carried
			// into the EJBException.
			System.out.println("getCofaxparamList-->getcofaxno-->strSql="
					+ strSql);
			throw new EJBException(e.getMessage());
		} finally {
			// Closes the result set, then the statement, then returns the connection. An exception
			// thrown while closing replaces any exception already leaving the try block.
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
		return list;
	}

	/**
	 * 获得TS_COFAXPARAM表中的所有参数信息
	 * 
	 * @param tenantID
	 * @return StringBuffer
	 */
	public StringBuffer getCofaxparamList(String tenantID) {
		// Passes an empty user ID, so the language setting is looked up for "" and the headers
		// follow whatever that lookup returns.
		return (getCofaxparamList(tenantID, ""));
	}

	/**
	 * 获得TS_COFAXPARAM表中的所有参数信息
	 * 
	 * @param tenantID
	 * @param usr_id
	 * @return StringBuffer
	 */
	public StringBuffer getCofaxparamList(String tenantID, String usr_id) {
		OptSesEJBBean optSesEJB = null;
		StringBuffer strXML = new StringBuffer();
		String strSql = "";
		PreparedStatement cs = null;
		ResultSet rs = null;
		Connection connection = null;
		try {
			// The user's LANGUAGEFLG setting picks the header text. Only the exact value "en-us"
			// gives English headers; any other non-null value, including "", gives Chinese ones.
			// The column ids and widths are the same in both branches.
			optSesEJB = new OptSesEJBBean();
			if (tenantID == null || tenantID.equals("")) {
				tenantID = "DBA";
			}
			// 获取语言类型
			String language = optSesEJB.getOptUsrSet(tenantID, usr_id,
					"LANGUAGEFLG");
			// 开始拼装动态网格标题
			strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			// The grid document is root > metadata > rows > head, followed by one row element per
			// record. Each row's cells must follow the header order: checkbox, fax number, server
			// address, account, edit icon.
			strXML.append("<root>");
			strXML.append("<metadata category=\"grid\">");
			strXML.append("<rows name=\"grid1\">");
			// 开始标题头部，包括字符格式，对齐方式，排序方式及排序字段等
			strXML.append("<head>");
			// 判断语言类型：
			if (language.equals("en-us")) {
				// 英文
				strXML
						.append("<column type=\"ch\" hideFlag=\"false\" id=\"c_id\" align=\"center\" sort=\"na\" width=\"50\">Choose</column>");
				strXML
						.append("<column id=\"c_faxno\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"100\">Fax number</column>");
				strXML
						.append("<column id=\"c_serversadd\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"*\">Server Address</column>");
				strXML
						.append("<column id=\"c_user\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">Account number</column>");
				strXML
						.append("<column id=\"editfaxinfo\" hideFlag=\"false\" type=\"img\" sort=\"str\" width=\"40\">Modify</column>");

			} else {
				// 中文
				strXML
						.append("<column type=\"ch\" hideFlag=\"false\" id=\"c_id\" align=\"center\" sort=\"na\" width=\"50\">选择</column>");
				strXML
						.append("<column id=\"c_faxno\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"100\">传真号码</column>");
				strXML
						.append("<column id=\"c_serversadd\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"*\">服务器地址</column>");
				strXML
						.append("<column id=\"c_user\" hideFlag=\"false\" type=\"ro\" sort=\"str\" width=\"120\">帐号</column>");
				strXML
						.append("<column id=\"editfaxinfo\" hideFlag=\"false\" type=\"img\" sort=\"str\" width=\"40\">修改</column>");
			}
			// The header is complete before the connection is taken, so a database failure
			// discards the partly built buffer through the EJBException.
			strXML.append("</head>");
			connection = manager.getConnection("enter", tenantID);
			// Although every column is fetched, the rows read only c_faxno, c_serversadd and
			// c_user.
			strSql = "SELECT * FROM " + tenantID + ".ts_cofaxparam";
			cs = connection.prepareStatement(strSql);
			rs = cs.executeQuery();
			if (rs != null)
				while (rs.next()) {
					// The row id is the fax number, which addCofaxparam keeps unique by refusing
					// to insert a number that already exists.
					strXML.append("<row id=\"" + rs.getString("c_faxno") + "\">");
					// The checkbox cell starts at 0, meaning unchecked.
					strXML.append("<cell>0</cell>");
					// The values are wrapped in CDATA, so characters such as < and & reach the
					// grid without entity escaping.
					strXML.append("<cell><![CDATA["
							+ rs.getString("c_faxno") + "]]></cell>");
					strXML.append("<cell><![CDATA["
							+ rs.getString("c_serversadd") + "]]></cell>");
					strXML.append("<cell><![CDATA["
							+ rs.getString("c_user") + "]]></cell>");
					// The edit cell packs the icon path, a label and a modify("faxno") script
					// call, separated by ^, so a click passes this row's fax number.
					strXML
							.append("<cell><![CDATA[../image/edit3.gif^修改^^^modify(\""
									+ rs.getString("c_faxno")
									+ "\")]]></cell>");
					strXML.append("</row>");
				}
			strXML.append("</rows>");
			strXML.append("</metadata>");
			strXML.append("</root>");
		} catch (Exception e) {
			System.out
					.println("getCofaxparamList-->getCofaxparamList-->strSql="
							+ strSql);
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
		return strXML;
	}

	/**
	 * 修改传真用户的信息
	 * 
	 * @param tenantID
	 * @param faxno
	 * @param serversadd
	 * @param user
	 * @param password
	 * @param newpwd
	 * @return
	 */
	public String upCofaxparam(String tenantID, String faxno,
			String serversadd, String user, String password, String newpwd) {
		// Returns "1" when an update statement ran, "0" when the current password did not match,
		// and "" if neither branch set a flag. Null passwords become "" so the branch test below
		// can treat "missing" and "empty" alike.
		Connection connection = null;
		String flag = "";
		boolean bool = false;
		if (tenantID == null || tenantID.equals("")) {
			tenantID = "DBA";
		}
		if (password == null) {
			password = "";
		}
		if (newpwd == null) {
			newpwd = "";
		}
		String strSql = "";
		PreparedStatement cs = null;
		ResultSet rs = null;
		try {
			// When both passwords are empty, only the server and account are updated and no
			// password check is made. Example: password "abc", newpwd "" takes the else branch,
			// checks "abc", and then stores "" as the new password.
			if (password.equals("") && newpwd.equals("")){
				strSql = "update " + tenantID + ".ts_cofaxparam set"
					+ " c_serversadd=?,c_user=?"
					+ " where c_faxno=?";
				connection = manager.getConnection("enter", tenantID);
				cs = connection.prepareStatement(strSql);
				cs.setString(1, serversadd);
				cs.setString(2, user);
				cs.setString(3, faxno);
				// For an UPDATE, execute() returns false because no result set is produced, so "1"
				// means the statement ran, not that a row matched the fax number.
				bool = cs.execute();
				if (!bool) {
						System.out.println("修改成功-->" + faxno);
						flag="1";
				}
			}else{
				connection = manager.getConnection("enter", tenantID);
				// The fax number and the current password must both match one row before the
				// password can be changed.
				cs = connection.prepareStatement("SELECT * FROM " + tenantID
					+ ".ts_cofaxparam where c_faxno=? and c_password=?");
					cs.setString(1, faxno);
					cs.setString(2, password);
					rs = cs.executeQuery();
					if (rs.next()) {
						strSql = "update " + tenantID + ".ts_cofaxparam set"
						+ " c_serversadd=?,c_user=?,c_password=?"
						+ " where c_faxno=?";
						// The select statement is closed before the variable is reused, so the
						// finally block closes only the update statement. The open result set is
						// closed there too.
						cs.close();
						cs = connection.prepareStatement(strSql);
						cs.setString(1, serversadd);
						cs.setString(2, user);
						cs.setString(3, newpwd);
						cs.setString(4, faxno);
						bool = cs.execute();
						if (!bool) {
							System.out.println("修改成功-->" + faxno);
							flag="1";
						}
					} else {
						// 原密码不正确
						System.out.println("愿密码不正确！-->" + faxno);
						// "0" tells the caller that the old password was wrong; nothing was
						// written.
						flag="0";
					}
			}
				
		} catch (Exception e) {
			System.out.println("upCofaxparam-->strSql=" + strSql);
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
		return flag;
	}

	/**
	 * 添加传真用户的信息
	 * 
	 * @param tenantID
	 * @param faxno
	 * @param serversadd
	 * @param user
	 * @param password
	 * @return
	 */
	public String addCofaxparam(String tenantID, String faxno,
			String serversadd, String user, String password) {
		// Returns "0" when the fax number already exists and "1" after an insert runs. A null
		// password is stored as "".
		Connection connection = null;
		String flag = "";
		boolean bool = false;
		if (tenantID == null || tenantID.equals("")) {
			tenantID = "DBA";
		}
		if (password == null) {
			password = "";
		}
		PreparedStatement cs = null;
		ResultSet rs = null;
		String strSql = "";
		try {
			connection = manager.getConnection("enter", tenantID);
			// The existence check comes first so that one fax number never gets two rows through
			// this method.
			cs = connection.prepareStatement("SELECT * FROM " + tenantID
					+ ".ts_cofaxparam where c_faxno=?");
			cs.setString(1, faxno);
			rs = cs.executeQuery();
			if (rs.next()) {
				// 传真号码存在
				//参数错误
				System.out.println("传真号码存在-->" + faxno);
				flag="0";
			} else {
				// A new account starts with no last-check time (c_lasttime null) and c_flg 'N'.
				strSql = "insert into "
						+ tenantID
						+ ".ts_cofaxparam(c_faxno,c_serversadd,c_user,c_password,c_lasttime,c_flg)"
						+ " values(?,?,?,?,null,'N')";
				// The lookup statement is closed before the insert statement takes over the
				// variable. Its result set stays open until finally.
				cs.close();
				cs = connection.prepareStatement(strSql);
				cs.setString(1, faxno);
				cs.setString(2, serversadd);
				cs.setString(3, user);
				cs.setString(4, password);
				bool = cs.execute();
				if (!bool) {
						System.out.println("新增cofax系统配置信息-->成功-->"
								+ faxno);
						flag="1";
				}
			}
		} catch (Exception e) {
			System.out.println("addCofaxparam-->strSql=" + strSql);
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
		return flag;
	}

	/**
	 * 删除 传真用户
	 * 
	 * @param tenantID
	 * @param faxno
	 * @return
	 */
	public String delCofaxparam(String tenantID, String faxno) {
		// Returns "1" once the delete statement runs. The tenant default is applied before the
		// input is parsed.
		Connection connection = null;
		String flag = "";
		boolean bool = false;
		if (tenantID == null || tenantID.equals("")) {
			tenantID = "DBA";
		}
		PreparedStatement cs = null;
		ResultSet rs = null;
		// faxno is a comma-joined list whose last character is dropped before splitting. Example:
		// "'101','102'," becomes "'101','102'", which splits into two entries. An empty string
		// makes substring throw before any connection is taken.
		String[] faxnos = faxno.substring(0, faxno.length() - 1).split(",");
		// One ? is built per entry, so "?,?" for two numbers, and each number is bound as a value
		// instead of being spliced into the SQL.
		StringBuffer marks = new StringBuffer();
		for (int i = 0; i < faxnos.length; i++) {
			if (i > 0)
				marks.append(",");
			marks.append("?");
		}
		String strSql = "delete " + tenantID + ".ts_cofaxparam where c_faxno in ("
				+ marks + ")";
		try {
			connection = manager.getConnection("enter", tenantID);
			cs = connection.prepareStatement(strSql);
			for (int i = 0; i < faxnos.length; i++) {
				// Each entry has its surrounding quotes removed, so "'101'" binds as 101.
				cs.setString(i + 1, unquoteFaxno(faxnos[i]));
			}
			cs.execute();
					// bool is not reassigned in this method, so reaching this line always sets
					// flag to "1".
					if (!bool) {
						System.out.println("删除cofax系统配置信息-->成功-->"
								+ faxno);
						flag = "1";
					}
		} catch (Exception e) {
			System.out.println("delCofaxparam-->strSql=" + strSql);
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
		return flag;
	}

	/**
	 * 去掉传真号码两端的单引号
	 * 
	 * @param value
	 * @return
	 */
	private static String unquoteFaxno(String value) {
		// Trims the value and strips one pair of enclosing single quotes, turning doubled quotes
		// back into one, as in an SQL literal. Example: " 'O''Neil' " gives O'Neil. A value
		// without quotes comes back trimmed, and a lone "'" is kept because its length is 1.
		String s = value.trim();
		if (s.length() >= 2 && s.startsWith("'") && s.endsWith("'")) {
			s = s.substring(1, s.length() - 1).replaceAll("''", "'");
		}
		return s;
	}

	/**
	 * 修改cofax参数表，flg字段
	 * 
	 * @param faxno
	 * @param flg
	 */
	public void upfaxparamflg(String faxno, String flg) {
		Connection connection = null;
		String strSql = "";
		PreparedStatement cs = null;
		ResultSet rs = null;
		try {
			// Uses the pool's default "enter" connection and an unqualified table name, unlike the
			// tenant methods, and returns it under the same key.
			strSql = "update ts_cofaxparam set c_flg=? where c_faxno=?";
			connection = manager.getConnection("enter");
			cs = connection.prepareStatement(strSql);
			cs.setString(1, flg);
			cs.setString(2, faxno);
			cs.execute();
		} catch (Exception e) {
			System.out.println("upfaxparamflg-->strSql=" + strSql);
			throw new EJBException(e.getMessage());
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (cs != null)
					cs.close();
				if (connection != null)
					manager.freeConnection("enter", connection);
			} catch (Exception e) {
				throw new EJBException(e.getMessage());
			}

		}
	}

	/**
	 * 修改cofax参数表，datetime字段
	 * 
	 * @param faxno
	 * @param datetime
	 */
	public void upfaxdatetime(String faxno, String datetime) {
		Connection connection = null;
		String strSql = "";
		PreparedStatement cs = null;
		ResultSet rs = null;
		try {
			// c_lasttime is bound as the caller's string, so its format is whatever the caller
			// supplies.
			strSql = "update ts_cofaxparam set c_lasttime=? where c_faxno=?";
			connection = manager.getConnection("enter");
			cs = connection.prepareStatement(strSql);
			cs.setString(1, datetime);
			cs.setString(2, faxno);
			cs.execute();
		} catch (Exception e) {
			System.out.println("upfaxdatetime-->strSql=" + strSql);
			throw new EJBException(e.getMessage());
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (cs != null)
					cs.close();
				if (connection != null)
					manager.freeConnection("enter", connection);
			} catch (Exception e) {
				throw new EJBException(e.getMessage());
			}

		}
	}

	/**
	 * 将下载的附件复制到传真目录，附件不存在时返回提示信息
	 * 
	 * @param filePath
	 * @param fileName
	 */
	public String loadDravelixFile(String filePath, String fileName) {
		// Copies filePath into the EnterFax folder under the base path from
		// EntAsp.getEntsoftPath(""). Returns "" after a copy, or a message when the source file
		// does not exist.
		String enterfaxpath = EntAsp.getEntsoftPath("") + "Entsoft/"
				+ "enterdoc.war/EnterFax/";
		String result = "";
		System.out.println("下载文件路径:" + filePath);
		try {
			File file = new File(filePath);
			if (file.exists()) {
				// An existing file with the same name in the destination is overwritten, because
				// FileOutputStream truncates it.
				File dest = new File(enterfaxpath + fileName);
				FileInputStream fis = new FileInputStream(file);
				FileOutputStream fos = new FileOutputStream(dest);
				// Only the bytes read in each pass are written, so a short final read such as 100
				// bytes does not copy stale data from the 512-byte buffer.
				byte[] buf = new byte[512];
				int size = fis.read(buf);
				while (size != -1) {
					fos.write(buf, 0, size);
					size = fis.read(buf);
				}
				fis.close();
				fos.close();
			} else {
				System.out.println("下载cofax传真附件不存在请检查...");
				result = "下载cofax传真附件不存在请检查...";
			}

		} catch (Exception e) {
			throw new EJBException(e.getMessage());
		}
		return result;
	}

	/**
	 * 同步cofax服务器上的传真到文件夹服务器
	 * 
	 * @param faxno
	 * @param serversadd
	 * @param user
	 * @param password
	 * @return
	 * @throws EJBException
	 */
	public String getFaxList(String faxno, String serversadd, String user,
			String password) throws EJBException {
		String jbosspath = EntSys.getJbossPath();
		Properties prop = new Properties();
		String parampath = jbosspath + "EnterCRM/bin/fax.properties";
		InputStream is = null;
		try {
			is = new FileInputStream(parampath);
			// If fax.properties cannot be read, the error is printed and the properties stay
			// empty. The getProperty calls then return null, which string concatenation turns into
			// "null" path segments.
			prop.load(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// fax.cofaxpath is the root of the working folders and fax.app is the folder holding the
		// fax executables.
		String cofaxpath = prop.getProperty("fax.cofaxpath");
		String faxBin = prop.getProperty("fax.app");
		String filepath = cofaxpath + "/Receive/" + faxno;
		File f = new File(filepath);
		// Loops until the folder exists. It throws only when mkdirs fails and the path is still
		// not a directory, so a folder created at the same moment by another caller counts as
		// success.
		if (!f.isDirectory()) {
			do
				if (!f.isDirectory() && !f.mkdirs() && !f.isDirectory())
					throw new EJBException("创建目录失败-->" + filepath);
			while (!f.isDirectory());
		}
		// Each argument is a separate array element, so the server, account and password reach the
		// program unsplit. The INBOX listing is written under Receive/faxno.
		String[] command = { faxBin + "/FaxList.exe", "-S", serversadd, "-U",
				user, "-P", password, "-O", filepath + "//", "-D",
				"INBOX" };
		try {
			if (is != null)
				is.close();
			// exec only starts the program. The method returns the folder path before the listing
			// has been written.
			Runtime.getRuntime().exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return filepath;
	}

	/**
	 * 获取传真的详细信息
	 * 
	 * @param faxno
	 * @param serversadd
	 * @param user
	 * @param password
	 * @param fileName
	 * @return
	 * @throws EJBException
	 */
	public String getFaxControl(String faxno, String serversadd, String user,
			String password, String fileName) throws EJBException {
		// Prepares ControlInfo/faxno for the program's output and SaveFaxFile/faxno as the
		// extraction target, then runs FaxControl EXTRACT for the named file.
		String jbosspath = EntSys.getJbossPath();
		Properties prop = new Properties();
		String parampath = jbosspath + "EnterCRM/bin/fax.properties";
		try {
			InputStream is = new FileInputStream(parampath);
			prop.load(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String faxBin = prop.getProperty("fax.app");
		String cofaxpath = prop.getProperty("fax.cofaxpath");
		String filepath = cofaxpath + "/ControlInfo/" + faxno;
		String locfilepath = cofaxpath + "/SaveFaxFile/" + faxno;
		File f = new File(filepath);
		if (!f.isDirectory()) {
			do
				if (!f.isDirectory() && !f.mkdirs() && !f.isDirectory())
					throw new EJBException("创建目录失败-->" + filepath);
			while (!f.isDirectory());
		}
		File fi = new File(locfilepath);
		if (!fi.isDirectory()) {
			do
				if (!fi.isDirectory() && !fi.mkdirs() && !fi.isDirectory())
					throw new EJBException("创建目录失败-->" + locfilepath);
			while (!fi.isDirectory());
		}
		// -O receives the control output folder and -D the extraction folder, where the extracted
		// fax named by -R should be placed.
		String[] command = { faxBin + "/FaxControl.exe", "-S", serversadd,
				"-U", user, "-P", password, "-O", filepath + "//",
				"-C", "EXTRACT", "-D", locfilepath + "/", "-R", fileName };
		try {
			// Like getFaxList, this does not wait, so the returned path may still be empty when
			// the caller reads it.
			Runtime.getRuntime().exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return filepath;
	}
    /**
     * 打印待发送的传真
     * 
     * @param tenantID
     */
	public void printFax(String tenantID) {
		System.out.println("开始打印传真");
		Connection conn = null;
		String sql = "";
		// Unlike the other methods, this falls back to DBA only when EntSys.getSysOnline() is
		// false; otherwise an empty tenant ID is used as given.
		if (!EntSys.getSysOnline() && (tenantID == null || tenantID.equals(""))) {
			tenantID = "DBA";
		}
		try {
			conn = manager.getConnection("enter", tenantID);
			// Picks faxes in the outgoing folder that are not deleted, are audited 'Y', and are
			// not yet printed.
			sql = "select c_user,c_id,c_filenam from " + tenantID + ".ts_fax"
					+ " where c_delflg <> '1'" + " and c_printflag <> 'Y'"
					+ " and c_audflg = 'Y'" + " and c_folder = '发送传真'";
			Statement cs = conn.createStatement();
			ResultSet rs = cs.executeQuery(sql);
			// Uses if, not while, so each call prints at most one fax. Setting c_printflag
			// afterwards lets the next call pick the next row.
			if (rs.next()) {
				String c_user, c_id, filenam;
				List fnlist = new ArrayList();
				c_user = rs.getString("c_user") == null ? "" : rs.getString(
						"c_user").trim();
				c_id = rs.getString("c_id") == null ? "" : rs.getString("c_id")
						.trim();
				filenam = rs.getString("c_filenam") == null ? ""
						: rs.getString("c_filenam").trim();
				// c_filenam holds a semicolon-separated list of attachments. "a.doc;b.pdf" gives
				// two files; an empty value gives one empty name, which resolves to the fax folder
				// itself.
				String[] filenamarr = filenam.split(";");
				for (int i = 0; i < filenamarr.length; i++) {
					fnlist.add(filenamarr[i]);
				}
				doFaxprint(tenantID, c_user, c_id, fnlist);
				// The flag is set right after the print program is launched, without waiting for
				// it, so the row is not printed twice. copyPrintFile later checks the result.
				updatePrintflag(tenantID, c_id);
			}
			rs.close();
			cs.close();
		} catch (Exception ex) {
			System.out.println("DravelixSesBean-->PrintFax = ex:"
					+ ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				if (conn != null)
					manager.freeConnection("enter" + tenantID, conn);
			} catch (Exception e) {
			}
		}
	}
    
	/**
	 * 将打印好的传真复制到对应的位置
	 * 
	 * @param tenantID
	 */
	public void copyPrintFile(String tenantID) {
		System.out.println("开始复制打印好的传真文件");
		Connection conn = null;
		String sql = "";
		if (tenantID == null || tenantID.equals("")) {
			tenantID = "DBA";
		}
		// Attachments and print results live under send/<c_id>/ beneath this tenant's base path.
		String entpath = EntAsp.getEntsoftPath(tenantID);
		try {
			conn = manager.getConnection("enter", tenantID);
			// Selects printed outgoing faxes whose c_sendstatus is still null or empty, meaning no
			// print result has been recorded yet.
			sql = "select c_id from " + tenantID + ".ts_fax"
					+ " where c_delflg <> '1'" 
					+ " and c_audflg = 'Y'"
					+ " and c_printflag = 'Y'"
					+ " and isnull(c_sendstatus,'')=''" 
					+ " and c_folder = '发送传真'";
			Statement cs = conn.createStatement();
			ResultSet rs = cs.executeQuery(sql);
			while (rs.next()) {
				String c_id, filepath;
				String faxprintfile = "FaxPrint.ok";
				c_id = rs.getString("c_id") == null ? "" : rs.getString("c_id")
						.trim();
				filepath = entpath + "Entsoft/" + "enterdoc.war/EnterFax/send/"
						+ c_id + "/";
				File f = new File(filepath);
				String[] strfile = f.list();
				String flag = "N";
				// FaxPrint.err wins and stops the scan. FaxPrint.ok only sets the flag, so a later
				// .err in the listing still takes over. Example: ["FaxPrint.ok","FaxPrint.err"]
				// reads the .err file.
				if (strfile != null)
					for (int i = 0; i < strfile.length; i++) {
						if (strfile[i].matches("FaxPrint.err")) {
							flag = "Y";
							faxprintfile = "FaxPrint.err";
							break;
						}
						if (strfile[i].matches("FaxPrint.ok")) {
							flag = "Y";
						}
					}
				// With neither marker file present, the row is left unchanged and is checked again
				// on the next run.
				if (flag.equals("Y")) {
					BufferedReader reader = new BufferedReader(new FileReader(
							filepath + faxprintfile));
					String tmp;
					while ((tmp = reader.readLine()) != null) {
						// The first line of the error file is logged as the reason, the status
						// becomes 2, and reading stops.
						if (faxprintfile.equals("FaxPrint.err")) {
							System.out.println("传真id为" + c_id + "的传真打印时发生错误，错误原因为：" + tmp);
							updateSendStatus(tenantID, c_id, "2");
							break;
						}
						// Each line of FaxPrint.ok is a full path of a printed output file. The
						// part after the last backslash becomes its name in the fax folder, so
						// C:\out\job1.tif is copied as job1.tif.
						String filename = tmp.substring(tmp.lastIndexOf("\\") + 1);
						FileInputStream fin = new FileInputStream(tmp);
						FileOutputStream fout = new FileOutputStream(new File(
								filepath + filename));
						byte[] bt = new byte[1024];
						int c;
						while ((c = fin.read(bt)) > 0) {
							fout.write(bt, 0, c);
						}
						fin.close();
						fout.close();
						// Status 1 is written once per copied file. An empty FaxPrint.ok copies
						// nothing and leaves the status empty, so the row is picked up again
						// later.
						updateSendStatus(tenantID, c_id, "1");
					}
					if (reader != null)
						reader.close();
				}
			}
			rs.close();
			cs.close();
		} catch (Exception ex) {
			System.out.println("DravelixSesBean-->copyPrintFile = ex:"
					+ ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				if (conn != null)
					manager.freeConnection("enter" + tenantID, conn);
			} catch (Exception e) {
			}
		}
	}
    /**
     * 发送传真
     * @param tenantID
     */
	public void sendFax(String tenantID) {
		System.out.println("开始发送传真");
		Connection conn = null;
		String sql = "";
		if (tenantID == null || tenantID.equals("")) {
			tenantID = "DBA";
		}
		String c_id = "";
		String c_faxadd = "";
		String c_guid = "";
		String c_from = "";
		String c_sendstatus = "";
		// FaxParamImpl.getFaxParam supplies the server, account and password for each fax's
		// sending number, which doSendFax passes to FaxSubmit.
		FaxParamImpl fpl = new FaxParamImpl();
		FaxParam fax;
		try {
			conn = manager.getConnection("enter", tenantID);
			// Only status '1' rows are submitted, meaning faxes whose printed file copyPrintFile
			// has already placed in the folder.
			sql = "select c_id,c_faxadd,c_guid,c_from,c_sendstatus from " + tenantID + ".ts_fax"
					+ " where c_delflg <> '1'"
					+ " and c_audflg = 'Y'"
					+ " and c_printflag = 'Y'"
					+ " and c_folder = '发送传真'"
					+ " and c_sendstatus='1' "; 
			Statement cs = conn.createStatement();
			ResultSet rs = cs.executeQuery(sql);
			while (rs.next()) {
				c_id = rs.getString("c_id") == null ? "" : rs.getString("c_id")
						.trim();
				c_faxadd = rs.getString("c_faxadd") == null ? "" : rs.getString("c_faxadd")
				.trim();
				c_guid = rs.getString("c_guid") == null ? "" : rs.getString("c_guid")
				.trim();
				c_from = rs.getString("c_from") == null ? "" : rs.getString("c_from")
				.trim();
				c_sendstatus = rs.getString("c_sendstatus") == null ? "" : rs.getString("c_sendstatus")
				.trim();
				// Removes every character except digits, '*', '#' and '^' from the sender.
				// Example: "010-1234 5678" becomes "01012345678".
				c_from = c_from.replaceAll("[^\\d^*^#]","");
				fax = fpl.getFaxParam(c_faxadd);
				// doSendFax sets the status to 4 after launching the submit, which takes the row
				// out of this query on later runs.
				doSendFax(tenantID, fax, c_id, c_guid, c_from);
			}
			rs.close();
			cs.close();
		} catch (Exception ex) {
			System.out.println("DravelixSesBean-->sendFax = ex:"
					+ ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				if (conn != null)
					manager.freeConnection("enter" + tenantID, conn);
			} catch (Exception e) {
			}
		}
	}
    /**
     * 获取已发送传真的状态
     * @param tenantID
     */
	public void getFaxSendStatus(String tenantID) {
		System.out.println("获取传真发送后的状态");
		if (tenantID == null || tenantID.equals("")) {
			tenantID = "DBA";
		}
		String jbosspath = EntSys.getJbossPath();
		Connection conn = null;
		String sql = "";
		// The connection is taken before the try, so a failure here propagates without the logging
		// below.
		conn = manager.getConnection("enter", tenantID);
		FaxParamImpl fpl = new FaxParamImpl();
		FaxParam fax;
		Properties prop = new Properties();
		String parampath = jbosspath + "EnterCRM/bin/fax.properties";
		InputStream is = null;
		try {
			is = new FileInputStream(parampath);
			prop.load(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String faxApp = prop.getProperty("fax.app");
		String filepath = prop.getProperty("fax.cofaxpath") + "/send/";
		try {
			if (is != null)
				is.close();
			// Lists every distinct sending number in the table, without the status filters, and
			// asks the server for each number's SENT listing.
			sql = "select distinct c_faxadd from " + tenantID + ".ts_fax";
			Statement cs = conn.createStatement();
			ResultSet rs = cs.executeQuery(sql);
			while (rs.next()) {
				String faxadd = rs.getString("c_faxadd") == null ? "" : rs.getString("c_faxadd")
				.trim();
				fax = fpl.getFaxParam(faxadd);
				// The program writes FaxList.ok into send/<faxadd>/, and updateFaxSendStatus and
				// importFax read it from there.
				File f = new File(filepath + faxadd);
				if (!f.exists()) {
					f.mkdirs();
				}
				// Forward slashes become backslashes for the Windows program. Example:
				// "C:/fax/send/" + "8001" + "\" becomes "C:\fax\send\8001\".
				String[] command = { faxApp + "/FaxList",
						"-S", fax.getServersAdd(),
						"-U", fax.getUser(),
						"-P", fax.getPassword(),
						"-O", (filepath + faxadd +
						"\\").replaceAll("/", "\\\\"), "-D", "SENT" };
				// A launch failure for one number is printed and the loop moves on to the next
				// number.
				try {
					Runtime.getRuntime().exec(command);	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			rs.close();
			cs.close();
		} catch (Exception e) {
			System.out.println("DravelixSesBean-->getFaxSendStatus = ex:"
					+ e.getMessage());
			throw new EJBException(e.getMessage());
		} finally {
			try {
				if (conn != null)
					manager.freeConnection("enter" + tenantID, conn);
			} catch (Exception e) {
			}
		}
	}
    /**
     * 更新传真发送后的状态
     * @param tenantID
     */
	public void updateFaxSendStatus(String tenantID) {
		System.out.println("开始更新传真发送后的状态");
		if (tenantID == null || tenantID.equals("")) {
			tenantID = "DBA";
		}
		String jbosspath = EntSys.getJbossPath();
		Connection conn = null;
		String sql = "";
		conn = manager.getConnection("enter", tenantID);
		Properties prop = new Properties();
		String parampath = jbosspath + "EnterCRM/bin/fax.properties";
		InputStream is = null;
		try {
			is = new FileInputStream(parampath);
			prop.load(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String filepath = prop.getProperty("fax.cofaxpath") + "/send/";
		try {
			if (is != null)
				is.close();
			// Selects outgoing faxes in status 4, meaning submitted by doSendFax but with no
			// outcome recorded yet.
			sql = "select distinct c_faxadd,c_user,c_faxadd,c_folder,c_id,c_from,c_copycc,c_subject,c_body" +
					",c_filenam,c_size,c_secretflg,c_senddate,c_delflg,c_audflg,c_bodytold,c_wrkflwnum,c_curbnsnum" +
					",c_innnam,c_strangeflag,c_gesnum,c_gesnam,c_readflg,c_msg_id,c_sendstatus,c_not,c_printflag" +
					",c_guid,c_trkfolder from " + tenantID + ".ts_fax" + 
					" where c_delflg <> '1'" +
					" and c_printflag = 'Y'" +
					" and c_sendstatus='4'" +
					" and c_folder = '发送传真'";
			Statement cs = conn.createStatement();
			ResultSet rs = cs.executeQuery(sql);
			while (rs.next()) {
				String faxadd = rs.getString("c_faxadd") == null ? "" : rs.getString("c_faxadd")
				.trim();
				File f = new File(filepath + faxadd);
				if (!f.exists()) {
					f.mkdirs();
				}
				// Rows whose number has no FaxList.ok yet keep status 4 and are retried on the
				// next run.
				File tmpfile = new File(filepath + faxadd + "/FaxList.ok");
				if (tmpfile.exists()) {
					SendFileFaxListImpl r = new SendFileFaxListImpl(filepath + faxadd + "/FaxList.ok");
					List sendlist = r.getReclist();
					for (int j = 0, len = sendlist.size(); j < len; j++) {
						SendFileFax sendfax = (SendFileFax) sendlist.get(j);
						String guid = sendfax.getGuid();
						String state = sendfax.getState();
						// Entries are matched by GUID. doSendFax passed c_guid to FaxSubmit with
						// -M, so this links a listing entry to its ts_fax row.
						if (!guid.equals(rs.getString("c_guid")))
							continue;
						// State "D" sets status 3 and "F" sets 2. Any other state leaves status 4,
						// so the fax is checked again later.
						if ("D".equals(state) && !"".equals(guid)) {
							updateFaxStatus(tenantID, guid, "3");
							//传真发送成功后，添加传真跟踪记录
							String usr_id = rs.getString("c_user") == null ? "" : rs.getString("c_user").trim();//c_user
							// Dashes are removed from the sender number before it is written to
							// the tracking record.
							String c_from = rs.getString("c_from") == null ? "" : rs.getString("c_from").trim();//c_from(sendtel)
							String c_subject = rs.getString("c_subject") == null ? "" : rs.getString("c_subject").trim();//c_subject
							String c_body = rs.getString("c_body") == null ? "" : rs.getString("c_body").trim();//c_body(txt)
							Timestamp c_senddate = rs.getTimestamp("c_senddate");//c_senddate
							String c_filenam = rs.getString("c_filenam") == null ? "" : rs.getString("c_filenam").trim();//c_filenam(faxpath)
							String c_id = rs.getString("c_id") == null ? "" : rs.getString("c_id").trim();//c_id
							String c_folder = rs.getString("c_folder") == null ? "" : rs.getString("c_folder").trim();//c_folder
							String c_trkfolder = rs.getString("c_trkfolder") == null ? "" : rs.getString("c_trkfolder").trim();//c_trkfolder
							GesManSesBean gesManSes = new GesManSesBean();
							// The tracking record refers back to the fax as folder/c_id, for
							// example "发送传真/58".
							gesManSes.addfaxtrk(tenantID, "Y", usr_id, faxadd, c_from.replaceAll("-", ""), c_subject, c_body, c_senddate, c_filenam, c_folder + "/" + c_id, "", "", c_trkfolder, "",0);
						} else if ("F".equals(state) && !"".equals(guid)) {
							updateFaxStatus(tenantID, guid, "2");
						}
					}
				}
			}
			rs.close();
			cs.close();
		} catch (Exception e) {
			System.out.println("DravelixSesBean-->updateFaxSendStatus = ex:"
					+ e.getMessage());
			throw new EJBException(e.getMessage());
		} finally {
			try {
				if (conn != null)
					manager.freeConnection("enter" + tenantID, conn);
			} catch (Exception e) {
			}
		}
	}
    /**
     * 导入纸质传真到系统中
     * @param tenantID
     */
	public void importFax(String tenantID) {
		System.out.println("导入纸质传真到系统中");
		if (tenantID == null || tenantID.equals("")) {
			tenantID = "DBA";
		}
		String jbosspath = EntSys.getJbossPath();
		FaxParamImpl fpl = new FaxParamImpl();
		// Every configured fax account is processed, each with its own listing folder and last
		// imported job id.
		List list = fpl.getFaxparList();
		Properties prop = new Properties();
		String filepath, parampath = jbosspath + "EnterCRM/bin/fax.properties";
		InputStream is = null;
		try {
			is = new FileInputStream(parampath);
			prop.load(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		filepath = prop.getProperty("fax.cofaxpath") + "/send/";
		String faxApp = prop.getProperty("fax.app");
		try {
			if (is != null)
				is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (int i = 0, len = list.size(); i < len; i++) {
			FaxParam faxparam = (FaxParam) list.get(i);
			String faxNo = faxparam.getFaxNo() == null ? "" : faxparam.getFaxNo().trim();
			String serversAdd = faxparam.getServersAdd() == null ? "" : faxparam.getServersAdd().trim();
			String user = faxparam.getUser() == null ? "" : faxparam.getUser().trim();
			String password = faxparam.getPassword() == null ? "" : faxparam.getPassword().trim();
			// c_jobid holds the highest job already imported. Empty becomes "0", so every listed
			// job counts as new.
			String jobid = faxparam.getJobid() == null ? "" : faxparam.getJobid().trim();
			if (jobid.equals("")) {
				jobid = "0";
			}
			File f = new File(filepath + faxNo);
			if (!f.exists()) {
				f.mkdirs();
			}
			// Reads the FaxList.ok that getFaxSendStatus's FaxList run left in send/<faxNo>/.
			File tmpfile = new File(filepath + faxNo + "/FaxList.ok");
			if (tmpfile.exists()) {
				SendFileFaxListImpl sfi = new SendFileFaxListImpl(filepath + faxNo + "/FaxList.ok");
				List tmparr = sfi.getReclist();
				String tmpstr = "";
				for (int k = 0, ken = tmparr.size(); k < ken; k++) {
					SendFileFax sff = (SendFileFax) tmparr.get(k);
					// Takes jobs newer than the stored id that have an empty GUID; entries
					// carrying a GUID are left to updateFaxSendStatus. Example: stored "12", jobs
					// 11, 13, 14 give "13 14 ". A non-numeric job id throws out of the method.
					if (Integer.parseInt(sff.getJobid()) > Integer.parseInt(jobid)
							&& "".equals(sff.getGuid())) {
						tmpstr += sff.getJobid() + " ";
					}
				}
				if (!"".equals(tmpstr)) {
					// Builds FaxControl EXTRACT with -J followed by each job id as its own
					// argument, writing FaxControl.ok in the same folder for copyFaxFile.
					List command = new ArrayList(Arrays.asList(new String[] { faxApp + "/FaxControl",
							"-S", serversAdd,
							"-U", user,
							"-P", password,
							"-O", (filepath + faxNo +
							"\\").replaceAll("/", "\\\\"), "-C", "EXTRACT",
							"-J" }));
					// Trimming first stops the trailing space from producing an empty final job
					// argument.
					command.addAll(Arrays.asList(tmpstr.trim().split(" ")));
					try {
						Runtime.getRuntime().exec((String[]) command.toArray(new String[0]));	
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
    /**
     * 将纸质传真附件拷贝到对应的位置
     * @param tenantID
     */
	public void copyFaxFile(String tenantID) {
		System.out.println("将纸质传真附件拷贝到对应的位置");
		if (tenantID == null || tenantID.equals("")) {
			tenantID = "DBA";
		}
		String jbosspath = EntSys.getJbossPath();
		FaxParamImpl fpl = new FaxParamImpl();
		List list = fpl.getFaxparList();
		Properties prop = new Properties();
		String filepath, parampath = jbosspath + "EnterCRM/bin/fax.properties";
		InputStream is = null;
		try {
			is = new FileInputStream(parampath);
			prop.load(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		filepath = prop.getProperty("fax.cofaxpath") + "/send/";
		try {
			if (is != null)
				is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (int i = 0; i < list.size(); i++) {
			FaxParam faxparam = (FaxParam) list.get(i);
			String faxNo = faxparam.getFaxNo() == null ? "" : faxparam.getFaxNo().trim();
			String jobid = faxparam.getJobid() == null ? "" : faxparam.getJobid().trim();
			if (jobid.equals("")) {
				jobid = "0";
			}
			File f = new File(filepath + faxNo);
			if (!f.exists()) {
				f.mkdirs();
			}
			File tmpfile = new File(filepath + faxNo + "/FaxList.ok");
			if (tmpfile.exists()) {
				SendFileFaxListImpl sfi = new SendFileFaxListImpl(filepath + faxNo + "/FaxList.ok");
				List tmparr = sfi.getReclist();
				// Maps each new job id to [owner, fax number, sender number, send time, state].
				// addOneFax reads these as indexes 0 to 4 and expects the archive path appended as
				// index 5.
				HashMap map = new HashMap();
				List tmplist;
				for (int k = 0, ken = tmparr.size(); k < ken; k++) {
					tmplist = new ArrayList();
					SendFileFax sff = (SendFileFax) tmparr.get(k);
					if (Integer.parseInt(sff.getJobid()) > Integer.parseInt(jobid)
							&& "".equals(sff.getGuid())) {
						tmplist.add(sff.getOwner());
						tmplist.add(faxNo);
						tmplist.add(sff.getNumber());
						tmplist.add(sff.getSendtime());
						tmplist.add(sff.getState());
						map.put(sff.getJobid(), tmplist);
					}
				}
				if (!map.isEmpty()) {
					// FaxControl.ok is produced by the extraction that importFax starts, so this
					// step needs importFax to have run and finished first.
					File filetmp = new File(filepath + faxNo + "/FaxControl.ok");
					if (filetmp.exists()) {
						try {
							BufferedReader read = new BufferedReader(new FileReader(filetmp));
							String tmp;
							int max = 0;
							while ((tmp = read.readLine()) != null) {
								if (!"".equals(tmp.trim())) {
									// Each line is "jobid:path", split at the first colon.
									// Example: "13:C:\fax\13.zip" gives job "13" and path
									// "C:\fax\13.zip".
									int len = tmp.indexOf(":");
									String tmpjobid = tmp.substring(0, len);//获取jobid
									max = max > Integer.parseInt(tmpjobid) ? max : Integer.parseInt(tmpjobid);
									String tmpaddress = tmp.substring(len + 1);//获取压缩文件路径地址
									List listtmp = (List) map.get(tmpjobid);
									// Only jobs above the stored id become new faxes, so lines
									// left over from earlier runs are skipped.
									if(Integer.parseInt(tmpjobid) > Integer.parseInt(jobid)){
										listtmp.add(tmpaddress);
										addOneFax(tenantID, listtmp);
									}
								}
							}
							// The highest job id seen in the file is stored so the next run treats
							// those jobs as imported. A file with no lines keeps max at 0 and
							// leaves c_jobid unchanged.
							if(max > 0){
								updateJobid(tenantID, faxNo, max);
							}
							if(read != null)
								read.close();
						} catch (Exception e) {
							// A failure while reading one number's file is printed, and the loop
							// continues with the next account.
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
    /**
     * 打印待发送的传真
     * @param tenantID
     * @param usrid
     * @param id
     * @param filename
     */
	private void doFaxprint(String tenantID, String usrid, String id, List filename) {
		String entpath = EntAsp.getEntsoftPath(tenantID);
		String jbosspath = EntSys.getJbossPath();
		// Files are read from and printed into the fax's send/<id>/ folder.
		String filepath = entpath + "Entsoft/" + "enterdoc.war/EnterFax/send/"
				+ id + "/";
		List strtmp = new ArrayList();
		for (int i = 0; i < filename.size(); i++) {
			// Each attachment becomes a full Windows-style path. Example: ".../send/58/" + "a.doc"
			// becomes "...\send\58\a.doc".
			strtmp.add((filepath + filename.get(i).toString().trim())
					.replaceAll("/", "\\\\"));
		}
		Properties prop = new Properties();
		String parampath = jbosspath + "EnterCRM/bin/fax.properties";
		InputStream is = null;
		try {
			is = new FileInputStream(parampath);
			prop.load(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String faxApp = prop.getProperty("fax.app");
		String faxPrintername = prop.getProperty("fax.printername");
		File f = new File(filepath);
		if (!f.exists()) {
			f.mkdirs();
		}
		// faxprint gets the output folder with -O and the printer named in fax.properties with -L;
		// the attachment paths follow -A.
		List command = new ArrayList(Arrays.asList(new String[] { faxApp + "/faxprint",
				"-O", filepath.replaceAll("/", "\\\\"),
				"-L", faxPrintername,
				"-A" }));
		command.addAll(strtmp);
		try {
			if (is != null)
				is.close();
			// The process is not awaited. copyPrintFile later looks for the FaxPrint.ok or
			// FaxPrint.err it leaves in the folder.
			Runtime.getRuntime().exec((String[]) command.toArray(new String[0]));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
    /**
     * 将已打印的传真发送出去
     * @param tenantID
     * @param fax
     * @param c_id
     * @param c_guid
     * @param c_from
     */
	private void doSendFax(String tenantID, FaxParam fax, String c_id, String c_guid, String c_from) {
		String entpath = EntAsp.getEntsoftPath(tenantID);
		String jbosspath = EntSys.getJbossPath();
		String filepath = entpath + "Entsoft/" + "enterdoc.war/EnterFax/send/"
				+ c_id + "/";
		String c_serversadd = fax.getServersAdd();
		String c_user = fax.getUser();
		String c_password = fax.getPassword();
		// FaxPrint.ok lists the printed output files, and the last line names the file to submit.
		File f = new File(filepath + "FaxPrint.ok");
		BufferedReader reader;
		String filename = "";
		try {
			reader = new BufferedReader(new FileReader(f));
			String tmpstr = "";
			String tmp;
			while ((tmp = reader.readLine()) != null) {
				tmpstr = tmp;
			}
			// Keeps the part after the last backslash, matching the name copyPrintFile gave the
			// copy in this folder. If the file cannot be read, filename stays "" and -T points at
			// the folder itself.
			filename = tmpstr.substring(tmpstr.lastIndexOf("\\") + 1);
			if (reader != null)
				reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Properties prop = new Properties();
		String parampath = jbosspath + "EnterCRM/bin/fax.properties";
		InputStream is = null;
		try {
			is = new FileInputStream(parampath);
			prop.load(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String faxApp = prop.getProperty("fax.app");
		// -M passes the row's GUID so the SENT listing can be matched back in updateFaxSendStatus.
		// The recipient is "test@" followed by the cleaned sender digits.
		String[] command = { faxApp + "/FaxSubmit", "-S", c_serversadd,
				"-U", c_user,
				"-P", c_password,
				"-O", filepath.replaceAll("/", "\\\\"),
				"-T", (filepath + filename).replaceAll("/", "\\\\"),
				"-M", c_guid,
				"-R", "test@" + c_from };
		try {
			if (is != null)
				is.close();
			Runtime.getRuntime().exec(command);
			// Status 4 is written only when exec did not throw. An IOException leaves status 1, so
			// the next sendFax call submits the fax again.
			updateSendStatus(tenantID, c_id, "4");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
    /**
     * 修改c_printflag字段的值
     * @param tenantID
     * @param c_id
     */
	private void updatePrintflag(String tenantID, String c_id) {
		Connection conn = null;
		String sql = "";
		if (tenantID == null || tenantID.equals("")) {
			tenantID = "DBA";
		}
		try {
			conn = manager.getConnection("enter", tenantID);
			// Marks one fax as printed so printFax no longer selects it.
			sql = "update " + tenantID
					+ ".ts_fax set c_printflag = 'Y' where c_id = ?";
			PreparedStatement cs = conn.prepareStatement(sql);
			cs.setString(1, c_id);
			cs.executeUpdate();
			cs.close();
		} catch (Exception ex) {
			System.out.println("DravelixSesBean-->updatePrintflag = ex:"
					+ ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				if (conn != null)
					manager.freeConnection("enter" + tenantID, conn);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
    /**
     * 修改c_sendstatus字段的值
     * @param tenantID
     * @param c_id
     * @param c_sendstatus
     */
	private void updateSendStatus(String tenantID, String c_id,
			String c_sendstatus) {
		Connection conn = null;
		String sql = "";
		if (tenantID == null || tenantID.equals("")) {
			tenantID = "DBA";
		}
		try {
			conn = manager.getConnection("enter", tenantID);
			// Updates by c_id. Within this class the values written are 1 (print copied), 2 (print
			// error) and 4 (submitted).
			sql = "update " + tenantID + ".ts_fax set c_sendstatus = ?"
					+ " where c_id = ? ";
			PreparedStatement cs = conn.prepareStatement(sql);
			cs.setString(1, c_sendstatus);
			cs.setString(2, c_id);
			cs.executeUpdate();
			cs.close();
		} catch (Exception ex) {
			System.out.println("DravelixSesBean-->updateSendStatus = ex:"
					+ ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				if (conn != null)
					manager.freeConnection("enter" + tenantID, conn);
			} catch (Exception e) {
			}
		}
	}
    /**
     * 修改传真发送的状态
     * @param tenantID
     * @param c_guid
     * @param c_sendstatus
     */
	private void updateFaxStatus(String tenantID, String c_guid,
			String c_sendstatus) {
		Connection conn = null;
		String sql = "";
		if (tenantID == null || tenantID.equals("")) {
			tenantID = "DBA";
		}
		try {
			conn = manager.getConnection("enter", tenantID);
			// Updates by GUID rather than c_id, because the fax listing identifies sent faxes only
			// by the GUID given at submit time. The values written are 3 and 2.
			sql = "update " + tenantID + ".ts_fax set c_sendstatus = ?"
					+ " where c_guid = ? ";
			PreparedStatement cs = conn.prepareStatement(sql);
			cs.setString(1, c_sendstatus);
			cs.setString(2, c_guid);
			cs.executeUpdate();
			cs.close();
		} catch (Exception ex) {
			System.out.println("DravelixSesBean-->updateFaxStatus = ex:"
					+ ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				if (conn != null)
					manager.freeConnection("enter" + tenantID, conn);
			} catch (Exception e) {
			}
		}
	}
    /**
     * 将一份传真插入到传真列表中
     * @param tenantID
     * @param list
     */
	private void addOneFax(String tenantID, List list) {
		Connection conn = null;
		String sql = "";
		if (tenantID == null || tenantID.equals("")) {
			tenantID = "DBA";
		}
		// A fresh lower-case GUID is stored with the row so the row can be found again after the
		// insert, since its c_id is computed inside the SQL.
		String guid = RandomGUID.GUID().toLowerCase();
		String s = (String)list.get(5);
		String strname = s.substring(s.lastIndexOf("\\") + 1);//获取压缩文件名
		try {
			conn = manager.getConnection("enter", tenantID);
			String statestr = (String)list.get(4);
			// State "F" gives status 2 and any other state gives 3. Both values keep the row out
			// of copyPrintFile, sendFax and updateFaxSendStatus, which select empty, 1 and 4.
			int tmpint = "F".equals(statestr.trim()) ? 2 :3;//2为传真发送失败，3为传真发送成功
			// The placeholders fill c_user, c_faxadd, c_from, c_subject, c_filenam, c_senddate,
			// c_sendstatus and c_guid, in that order. c_id is computed as max+1 over the
			// unqualified ts_fax, so a largest id of 57 gives 58.
			sql = "insert into " + tenantID + ".ts_fax(c_user,c_faxadd,c_folder,c_id,c_from,c_copycc,c_subject,c_body" 
			+ ",c_filenam,c_size,c_secretflg,c_senddate,c_delflg,c_audflg,c_bodytold,c_wrkflwnum,c_curbnsnum,c_innnam" 
			+ ",c_strangeflag,c_sendstatus,c_gesnum,c_gesnam,c_readflg,c_not,c_msg_id,c_ccuser,c_printflag,c_guid)"
			+ " values("
			+ "?,"
			+ "?,'发送传真'"
			+ ",(select max(isnull(c_id,'0'))+1 from ts_fax)"
			+ ",?,''"
			+ ",?"
			+ ",'',?"
			+ ",'','2'"
			+ ",?,'2','Y','','','',''"
			+ ",'2',?,'','','2','','','','Y',?)";
			PreparedStatement cs = conn.prepareStatement(sql);
			cs.setString(1, String.valueOf(list.get(0)));
			cs.setString(2, String.valueOf(list.get(1)));
			cs.setString(3, String.valueOf(list.get(2)));
			cs.setString(4, list.get(3) + " 传真");
			cs.setString(5, strname);
			cs.setString(6, String.valueOf(list.get(3)));
			cs.setString(7, String.valueOf(tmpint));
			cs.setString(8, guid);
			cs.executeUpdate();
			cs.close();
			// Reads back the c_id the insert assigned, using the GUID generated above, to find the
			// folder for the archive copy.
			sql = "select c_id from " + tenantID + ".ts_fax where c_guid = '" + guid + "' ";
			Statement cs2 = conn.createStatement();
			ResultSet rs2 = cs2.executeQuery(sql);
			while (rs2.next()) {
				String path = EntAsp.getEntsoftPath(tenantID) + "Entsoft/" + "enterdoc.war/EnterFax/send/"
				+ rs2.getString("c_id").trim() + "/";
				File file = new File(path);
				if(!file.exists()){
					file.mkdirs();
				}
				// Copies the extracted archive into send/<c_id>/ under its own name, matching the
				// c_filenam stored in the row.
				FileInputStream fin = new FileInputStream(new File(s));
				FileOutputStream fout = new FileOutputStream(new File(
						path + strname));
				byte[] bt = new byte[1024];
				int c;
				while ((c = fin.read(bt)) > 0) {
					fout.write(bt, 0, c);
				}
				fin.close();
				fout.close();
			}
			rs2.close();
			cs2.close();
		} catch (Exception ex) {
			System.out.println("DravelixSesBean-->addOneFax = ex:"
					+ ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				if (conn != null)
					manager.freeConnection("enter" + tenantID, conn);
			} catch (Exception e) {
			}
		}
	}
    /**
     * 更新ts_cofaxparam表中的c_jobid字段
     * @param tenantID
     * @param faxno
     * @param max
     */
	private void updateJobid(String tenantID, String faxno, int max) {
		Connection conn = null;
		String sql = "";
		if (tenantID == null || tenantID.equals("")) {
			tenantID = "DBA";
		}
		try {
			conn = manager.getConnection("enter", tenantID);
			sql = "update " + tenantID
					+ ".ts_cofaxparam set c_jobid = ?"
					+ " where c_faxno = ?";
			PreparedStatement cs = conn.prepareStatement(sql);
			// The job id is stored as text. importFax and copyFaxFile parse it back with
			// Integer.parseInt for their newer-than comparison.
			cs.setString(1, String.valueOf(max));
			cs.setString(2, faxno);
			cs.executeUpdate();
			cs.close();
		} catch (Exception ex) {
			System.out.println("DravelixSesBean-->updateJobid = ex:"
					+ ex.getMessage());
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				if (conn != null)
					manager.freeConnection("enter" + tenantID, conn);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
