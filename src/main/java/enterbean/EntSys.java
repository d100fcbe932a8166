package enterbean;

import common.db.DBConnectionManager;

/**
 * Settings of the host: its home folder and whether it serves many tenants.
 */
public class EntSys {

	/**
	 * The application server's home folder, ending in a separator.
	 */
	public static String getJbossPath() {
		return DBConnectionManager.getSetting("sys.jbosspath");
	}

	public static boolean getSysOnline() {
		return Boolean.parseBoolean(DBConnectionManager.getSetting("sys.online"));
	}
}
