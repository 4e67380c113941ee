/*
 * Stores user-to-group membership as rows of a two-column table, group_name and user_name, and
 * answers lookups in both directions. Construction through newInstance defines the columns and
 * creates the table if the database lacks it. It then registers the table with the database and
 * carries rows over from two older table versions. Each query or delete builds a WHERE clause with
 * ? placeholders and a matching ParameterMetaInfo, then hands both to the inherited query, delete
 * or count helpers. SQL errors are logged and turned into null, false or 0 instead of being
 * thrown.
 */
package jet.server.db.security2;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

/**
 * This is a security table used to hold the users and groups relations.
 */
public class GUProfileTableImpl extends TableImpl implements Table, GUProfileTable {
	/**
	 * OLDVERSION and OLDVERSION2 are passed to upgradeOldTable alongside GUPROFILES_1 and
	 * GUPROFILES_2 respectively.
	 */
	public static final int OLDVERSION = 0x01;
	public static final int OLDVERSION2 = 0x02; 	
	public static final int VERSION = 0x03;
	public static final String TABLENAME = "GUPROFILES_3";
	/**
	 * Column order is significant: index 0 is the group and index 1 the user, matching the order
	 * fields are appended in the constructor and the positions used in fields().values().
	 */
	static final String[] COLNAMES = new String[] 
	{	
	    "group_name", 
	    "user_name"
	};		

	/**
	 * Logs and returns null when construction fails, so callers must check for null rather than
	 * catch an exception.
	 */
	static public GUProfileTableImpl newInstance(Database db, UpdateDetailsTable details) {
		try {
			return new GUProfileTableImpl(db, details);
		} catch (Exception e) {
			ServiceLogger.logError(1640001, TABLENAME, 1);
			ServiceLogger.logError(e, 1);
			return null;
		}
	}

    private GUProfileTableImpl(Database db, UpdateDetailsTable details) throws SQLException, InstantiationException {
	    super(db, TABLENAME);
		// Appending group_name before user_name fixes their positions as 0 and 1 in the FieldValue
		// arrays filled by addRecord and copyRecords; the widths are 65 and 256 characters.
		super.append(new FieldImpl(super.getName(), COLNAMES[0], JDBCType.VARCHAR, 65,  0, 0));
		super.append(new FieldImpl(super.getName(), COLNAMES[1], JDBCType.VARCHAR, 256, 0, 0));
		// The table is created only when the database does not already list it, so an existing
		// table and its rows are reused.
		if (!db.tables().contains(super.getName())) {
			adapter.createTable(this);
		}	
		((DatabaseImpl)db).append(this);
		// Upgrades run after the table exists and is registered, so rows found in the older tables
		// have a destination; GUPROFILES_1 is handled before GUPROFILES_2.
		super.upgradeOldTable(db, details, "GUPROFILES_1", OLDVERSION);
		super.upgradeOldTable(db, details, "GUPROFILES_2", OLDVERSION2);
	}
	
    /**
     * Builds the record first and feeds its getters into the value array, so the returned object
     * mirrors what was inserted; returns null if the insert throws SQLException.
     */
    public synchronized GUProfileRecord addRecord(String groupName, String userName) {
		GUProfileRecord rec = new GUProfileRecord(groupName, userName);
		FieldValue[] values = super.fields().values();
		values[0].setValue(rec.getGroupName());
		values[1].setValue(rec.getUserName());
		try {
			super.insert(values);
			return rec;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

    public synchronized boolean deleteRecordByUserName(String userName) {
		StringBuffer buffer = new StringBuffer();
		try {
			int i = 0;
			ParameterMetaInfo infos = new ParameterMetaInfo();
			infos.add(super.fields(COLNAMES[1]).getName(), String.valueOf(userName), Types.CHAR);
			buffer.append(" WHERE ").append(super.fields(COLNAMES[1]).getName()).append("=?");
			// Any non-negative result from delete counts as success, so only a negative result or
			// an SQLException gives false.
			return (super.delete(buffer.toString(), infos) >= 0);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

    public synchronized boolean deleteRecordByGroupName(String groupName) {
		StringBuffer buffer = new StringBuffer();
		try {
			int i = 0;
			ParameterMetaInfo infos = new ParameterMetaInfo();
			infos.add(super.fields(COLNAMES[0]).getName(), String.valueOf(groupName), Types.VARCHAR);
			buffer.append(" WHERE ").append(super.fields(COLNAMES[0]).getName()).append("=?");
			return (super.delete(buffer.toString(), infos) >= 0);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

    /**
     * Removes only the exact pair: both conditions are joined with AND, and the parameters are
     * added in the same order as their placeholders.
     */
    public synchronized boolean deleteRecord(String groupName, String userName) {
		StringBuffer buffer = new StringBuffer();
		try {
			int i = 0;
			ParameterMetaInfo infos = new ParameterMetaInfo();
			infos.add(super.fields(COLNAMES[0]).getName(), String.valueOf(groupName), Types.VARCHAR);
			buffer.append(" WHERE ").append(super.fields(COLNAMES[0]).getName()).append("=?");
			infos.add(super.fields(COLNAMES[1]).getName(), String.valueOf(userName), Types.VARCHAR);
			buffer.append(" AND ").append(super.fields(COLNAMES[1]).getName()).append("=?");
			return (super.delete(buffer.toString(), infos) >= 0);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

    /**
     * Returns null if the query fails before any rows are read; if an error occurs while
     * iterating, the names collected so far are returned. An opened recordset is closed in the
     * finally block either way.
     */
    public synchronized Vector getGroupNamesByUser(String userName) {
		StringBuffer buffer = new StringBuffer();
		Field[] flds = new Field[] { fields(COLNAMES[0]) };
		Recordset rs = null;
		Vector groupNames = null;		
		try {
			ParameterMetaInfo infos = new ParameterMetaInfo();
			infos.add(super.fields(COLNAMES[1]).getName(), userName, Types.VARCHAR);
			buffer.append("WHERE ").append(super.fields(COLNAMES[1]).getName()).append("=?");
			rs = super.query(flds, buffer.toString(), infos, false);
			groupNames = new Vector();
			while (rs.next()) {
				groupNames.add(rs.getString(COLNAMES[0]));
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			try {
				if (rs != null) rs.close();
			} catch(Exception e) {
				ServiceLogger.logError(e);
			}
		}	
		return groupNames;
	}

    /**
     * Same steps as getGroupNamesByUser with the columns swapped: filters on group_name and
     * collects user_name.
     */
    public synchronized Vector getUserNamesByGroup(String groupName) {
		StringBuffer buffer = new StringBuffer();
		Field[] flds = new Field[] { fields(COLNAMES[1]) };
		Recordset rs = null;
		Vector userNames = null;		
		try {
			ParameterMetaInfo infos = new ParameterMetaInfo();
			infos.add(super.fields(COLNAMES[0]).getName(), groupName, Types.VARCHAR);
			buffer.append("WHERE ").append(super.fields(COLNAMES[0]).getName()).append("=?");
			rs = super.query(flds, buffer.toString(), infos, false);
			userNames = new Vector();
			while (rs.next()) {
				userNames.add(rs.getString(COLNAMES[1]));
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			try {
				if (rs != null) rs.close();
			} catch(Exception e) {
				ServiceLogger.logError(e);
			}
		}	
		return userNames;
	}

    /**
     * Counts group_name entries for the user; a failure yields 0, which callers cannot tell apart
     * from a user with no groups.
     */
    public synchronized int getGroupsCount(String userName) {
		StringBuffer buffer = new StringBuffer();
		int i1 = 0;
		try {
			ParameterMetaInfo infos = new ParameterMetaInfo();
			infos.add(super.fields(COLNAMES[1]).getName(), String.valueOf(userName), Types.VARCHAR);
			buffer.append(" WHERE ").append(super.fields(COLNAMES[1]).getName()).append("=?");
			i1 = super.queryCountValue(COLNAMES[0], buffer.toString(), infos, false);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return i1;
	}
	
    public synchronized int getUsersCount(String groupName) {
		StringBuffer buffer = new StringBuffer();
		int i1 = 0;
		try {
			ParameterMetaInfo infos = new ParameterMetaInfo();
			infos.add(super.fields(COLNAMES[0]).getName(), String.valueOf(groupName), Types.VARCHAR);
			buffer.append(" WHERE ").append(super.fields(COLNAMES[0]).getName()).append("=?");
			i1 = super.queryCountValue(COLNAMES[1], buffer.toString(), infos, false);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return i1;
	}	

    /**
     * key1 is matched against group_name and key2 against user_name; if several rows match, the
     * last one read is returned, and null means no match or an error.
     */
    public synchronized GUProfileRecord getRecord(String key1, String key2) {
		Recordset rs = null;
		StringBuffer buffer = new StringBuffer();
		GUProfileRecord rec = null;
		try {
			ParameterMetaInfo infos = new ParameterMetaInfo();
			infos.add(super.fields(COLNAMES[0]).getName(), key1, Types.VARCHAR);
			infos.add(super.fields(COLNAMES[1]).getName(), key2, Types.VARCHAR);
			buffer.append("WHERE ").append(super.fields(COLNAMES[0]).getName()).append("=? AND ").append(super.fields(COLNAMES[1]).getName()).append("=?");
			rs = super.query(this.fields().toArray(), buffer.toString(), infos, true);
			while (rs.next()) {
				rec = this.readRecord(rs);
			}
		} catch (SQLException e) {
		    rec = null;
			ServiceLogger.logError(e);
		} finally {
			try {
				if (rs != null) rs.close();
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return rec;
	}
	
    private synchronized GUProfileRecord readRecord(Recordset rs) throws SQLException {
		GUProfileRecord profile = new GUProfileRecord();
		profile.setGroupName(rs.getString(COLNAMES[0]));
		profile.setUserName(rs.getString(COLNAMES[1]));
		return profile;
	}
	
    /**
     * Builds two indexes from one full scan: element 0 maps each group name to a Vector of its
     * user names, element 1 maps each user name to a Vector of its group names. For rows (admins,
     * ann) and (admins, bob) this gives {admins=[ann, bob]} and {ann=[admins], bob=[admins]}.
     * Returns null if the scan fails.
     */
    public synchronized Hashtable[] getAllRecords() {
		Hashtable[] arrhash = new Hashtable[] { new Hashtable(), new Hashtable()};
		Recordset rs = null;
		try {
			rs = super.query(this.fields().toArray(), null, ParameterMetaInfo.EMPTY, false);
			while (rs.next()) {
				// desc holds the group_name value and group the user_name value, so arrhash[0] is
				// keyed by group and arrhash[1] by user.
				String desc = rs.getString(COLNAMES[0]);
				String group = rs.getString(COLNAMES[1]);
				Vector groups = (Vector)arrhash[0].get(desc);
				Vector files = (Vector)arrhash[1].get(group);
				if (groups != null) {
					groups.add(group);
				} else {
					Vector gps = new Vector();
					gps.add(group);
					arrhash[0].put(desc, gps);
				}
				if (files != null) {
					files.add(desc);
				} else {
					Vector expgps = new Vector();
					expgps.add(desc);
					arrhash[1].put(group, expgps);
				}
			}
		} catch (SQLException e) {
			arrhash = null;
			ServiceLogger.logError(e);
		} finally {
			try {
				if (rs != null) rs.close();
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return arrhash;
	}

	/**
	 * Reads every row of another table that has columns named group_name and user_name and inserts
	 * each pair into this table.
	 */
	private void copyRecords(Table table) throws SQLException {
		Recordset rs = table.query(table.fields().toArray(), null, ParameterMetaInfo.EMPTY, false);
		while (rs.next()) {
			FieldValue[] values =  super.fields().values();
			values[0].setValue(rs.fields("group_name").getValue());
			values[1].setValue(rs.fields("user_name").getValue());
			super.insert(values);
		}
		rs.close();
	}

    public boolean deleteRecordByOrganization(String strOrganization) {
        StringBuffer buffer = new StringBuffer();
		try {
			int i = 0;
			
			ParameterMetaInfo infos = new ParameterMetaInfo();
			// The pattern is the escapeLike result for the organization followed by a backslash
			// and %, so it matches names that begin with that text and a backslash; with ESCAPE
			// '!' the backslash is an ordinary character. For "acme" the pattern is acme\% and
			// matches acme\sales.
			infos.add(super.fields(COLNAMES[0]).getName(), escapeLike(String.valueOf(strOrganization)) + "\\"+ "%", Types.VARCHAR);
			buffer.append(" WHERE ").append(super.fields(COLNAMES[0]).getName()).append(" LIKE ? ESCAPE '!'");

			infos.add(super.fields(COLNAMES[1]).getName(), escapeLike(String.valueOf(strOrganization)) + "\\" + "%", Types.VARCHAR);
			// OR widens the delete to rows where either the group name or the user name carries
			// the organization prefix.
			buffer.append(" OR ").append(super.fields(COLNAMES[1]).getName()).append(" LIKE ? ESCAPE '!'");

			return (super.delete(buffer.toString(), infos) >= 0);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}
}
