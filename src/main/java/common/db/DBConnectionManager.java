package common.db;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * Pools of JDBC connections, one pool a name: "enter" for plain connections, "enter" + tenantID for
 * the connections of a tenant, whose default schema is the tenant's. A connection is handed back
 * to the pool it came from. URL, user and password are settings of enter.properties.
 */
public class DBConnectionManager {

	private static DBConnectionManager instance = null;
	private static Properties settings = null;
	private HashMap<String, List<Connection>> pools = new HashMap<String, List<Connection>>();

	public static synchronized DBConnectionManager getInstance() {
		if (instance == null) {
			instance = new DBConnectionManager();
		}
		return instance;
	}

	/**
	 * A setting of enter.properties, or the system property of the same name when it is set.
	 */
	public static synchronized String getSetting(String name) {
		if (settings == null) {
			settings = new Properties();
			try {
				InputStream is = DBConnectionManager.class.getResourceAsStream("/enter.properties");
				settings.load(is);
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return System.getProperty(name, settings.getProperty(name, ""));
	}

	public Connection getConnection(String pool) {
		return getConnection(pool, null);
	}

	/**
	 * A free connection of the pool, or a new one; null when the database can't be reached.
	 */
	public Connection getConnection(String pool, String tenantID) {
		String name = tenantID == null ? pool : pool + tenantID;
		synchronized (this) {
			List<Connection> free = pools.get(name);
			if (free != null && !free.isEmpty()) {
				return free.remove(free.size() - 1);
			}
		}
		try {
			Connection conn = DriverManager.getConnection(getSetting("db.url"),
					getSetting("db.user"), getSetting("db.password"));
			if (tenantID != null) {
				conn.setSchema(tenantID);
			}
			return conn;
		} catch (Exception e) {
			System.out.println("DBConnectionManager-->getConnection-->" + name + " = ex:"
					+ e.getMessage());
			return null;
		}
	}

	public synchronized void freeConnection(String name, Connection conn) {
		List<Connection> free = pools.get(name);
		if (free == null) {
			free = new ArrayList<Connection>();
			pools.put(name, free);
		}
		free.add(conn);
	}
}
