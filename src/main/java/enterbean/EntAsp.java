package enterbean;

import common.db.DBConnectionManager;

/**
 * Settings of the web tier.
 */
public class EntAsp {

	/**
	 * The folder that holds Entsoft/enterdoc.war/, ending in a separator.
	 */
	public static String getEntsoftPath(String tenantID) {
		return DBConnectionManager.getSetting("asp.entsoftpath");
	}
}
