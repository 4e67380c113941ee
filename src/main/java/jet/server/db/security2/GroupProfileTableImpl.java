/*
 * Stores parent-to-child links between names as rows of two VARCHAR columns, with the parent in
 * group_name and the child in sub_group_name. Construction registers both columns, creates the
 * table when the database lacks it, registers the table with the database and then migrates the
 * GROUPPROFILES_1 table. Lookups run parameterized filters in either direction, getAllRecords
 * loads every link into a downward map and an upward map, and each delete issues a single DELETE
 * by child, parent, pair or organization prefix. Most methods share the instance lock, and all of
 * them log SQL errors and report them through null, false or zero instead of throwing.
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
 * 注意：groupName可能是机构名字 也可能是用户名字
 * 例如，用户AdminOrg\admin创建组testgroup 
 * 那么直接添加（AdminOrg\admin, testgroup）这个关系
 * getAllRecords用down,up两个hashtable来存放关联表的数据
 */
public class GroupProfileTableImpl extends TableImpl implements Table, GroupProfileTable {
	
	/**
	 * Current schema version; the constructor migrates rows from the OLDVERSION table
	 * GROUPPROFILES_1.
	 */
	public static final int VERSION 				= 2;
	public static final String TABLENAME 			= "GROUPPROFILES_2";
	public static final int OLDVERSION 			= 1;
	
	
	/**
	 * Indices match the order in which the constructor appends fields. Index 0 is the parent and
	 * index 1 the child in every FieldValue array, filter and row read.
	 */
	static final String[] COLNAMES = new String[2];
	static {
		COLNAMES[0] = "group_name";
		COLNAMES[1] = "sub_group_name";
	}

	
	/**
	 * Returns null instead of throwing when construction fails, after logging the table name, so
	 * callers must check the result.
	 */
	public static GroupProfileTableImpl newInstance(Database db,UpdateDetailsTable newUDT) {
		try {
			return new GroupProfileTableImpl(db,newUDT);
		} catch(Exception e) {
			ServiceLogger.logError(1640001, TABLENAME, 1);
			ServiceLogger.logError(e, 1);
		}
		return null;
	}

	/**
	 * Both columns are appended before createTable is called with this table. The table is
	 * registered with the database before the old version 1 table is upgraded.
	 */
	private GroupProfileTableImpl(Database db,UpdateDetailsTable newUDT) throws SQLException, InstantiationException {
		super(db, TABLENAME);
		
		super.append(new FieldImpl(getName(), COLNAMES[0], JDBCType.VARCHAR, 65, 0, 0));
		super.append(new FieldImpl(getName(), COLNAMES[1], JDBCType.VARCHAR, 65, 0, 0));
		if(!db.tables().contains(super.getName())) {
			adapter.createTable(this);
		}
		((DatabaseImpl)db).append(this);
		
		super.upgradeOldTable(db, newUDT, "GROUPPROFILES_1", OLDVERSION);
	}

	/**
	 * Inserts one link and returns a record of it, or null when the insert throws. It does not
	 * check for an existing identical pair first.
	 */
	@Override
	public synchronized GroupProfileRecord addRecord(String groupName, String subGroupName) {
		GroupProfileRecord record = new GroupProfileRecord(groupName,subGroupName);
		// The values array follows field order, so slot 0 is group_name and slot 1 is
		// sub_group_name.
		FieldValue[] fieldvs = super.fields().values();
		fieldvs[0].setValue(record.getGroupName());
		fieldvs[1].setValue(record.getSubGroupName());
		
		try {
			super.insert(fieldvs);
		} catch(SQLException e) {
			ServiceLogger.logError(e);
			record = null;
		}
		return record;
	}
	
	/**
	 * Removes every link whose child is subGroupName. String.valueOf turns a null argument into
	 * the text "null", and that text is what gets bound.
	 */
	@Override
	public synchronized boolean deleteRecordBySubGroupName(String subGroupName) {
		StringBuffer filterBuffer = new StringBuffer();
		try {
			int amount = 0;
			ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
			parameterMetaInfo.add(super.fields(COLNAMES[1]).getName(), String.valueOf(subGroupName), Types.VARCHAR);
			filterBuffer.append(" WHERE ").append(super.fields(COLNAMES[1]).getName()).append("=?");
			amount = super.delete(filterBuffer.toString(), parameterMetaInfo);
			// Any non-negative row count counts as success, so deleting nothing still returns
			// true; only an SQLException yields false.
			return amount >= 0;
		} catch(SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}
	
	/**
	 * Removes every link whose parent is groupName, with the same null handling and result rule as
	 * deleteRecordBySubGroupName.
	 */
	@Override
	public synchronized boolean deleteRecordByGroupName(String groupName) {
		StringBuffer filterBuffer = new StringBuffer();
		try {
			int amount = 0;
			ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
			parameterMetaInfo.add(super.fields(COLNAMES[0]).getName(), String.valueOf(groupName), Types.VARCHAR);
			filterBuffer.append(" WHERE ").append(super.fields(COLNAMES[0]).getName()).append("=?");
			amount = super.delete(filterBuffer.toString(), parameterMetaInfo);
			return amount >= 0;
		} catch(SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}
	
	/**
	 * Removes only rows matching both names. The parameters are added in the same order as their
	 * placeholders appear in the filter, parent first and child second.
	 */
	@Override
	public synchronized boolean deleteRecord(String groupName, String subGroupName) {
		StringBuffer filterBuffer = new StringBuffer();
		try {
			int amount = 0;
			ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
			parameterMetaInfo.add(super.fields(COLNAMES[0]).getName(), String.valueOf(groupName), Types.VARCHAR);
			filterBuffer.append(" WHERE ").append(super.fields(COLNAMES[0]).getName()).append("=?");
			parameterMetaInfo.add(super.fields(COLNAMES[1]).getName(), String.valueOf(subGroupName), Types.VARCHAR);
			filterBuffer.append(" AND ").append(super.fields(COLNAMES[1]).getName()).append("=?");
			amount = super.delete(filterBuffer.toString(), parameterMetaInfo);
			return amount >= 0;
		} catch(SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	
	/**
	 * 根据子组查找父组或者父用户名字
	 */
	@Override
	public synchronized Vector getParentGroupsName(String subGroupName) {
		// Selects only group_name for rows whose child is subGroupName, which is bound as given.
		// Returns null if the query itself throws, an empty Vector when nothing matches, and the
		// names read so far if reading a row fails.
		StringBuffer filterBuffer = new StringBuffer();
		Field[] fields = { fields(COLNAMES[0]) };
		Vector v = null;
		Recordset rq = null;
		try {
			ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
			parameterMetaInfo.add(super.fields(COLNAMES[1]).getName(), subGroupName, Types.VARCHAR);
			filterBuffer.append("WHERE ").append(super.fields(COLNAMES[1]).getName()).append("=?");
			rq = super.query(fields, filterBuffer.toString(), parameterMetaInfo, false);
			v = new Vector();
			while(rq.next()) {
				String pusername = rq.getString(COLNAMES[0]);
				v.add(pusername);
			}
		} catch(SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			try {
				// Closing in finally releases the recordset on every path. A failure to close is
				// only logged and does not change the returned value.
				if(rq != null)
					rq.close();
			} catch(Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return v;
	}
	
	/**
	 * Copies both columns of the current row into a new record; the caller must already have
	 * positioned rq with next().
	 */
	private synchronized GroupProfileRecord readRecord(Recordset rq) throws SQLException {
		GroupProfileRecord record = new GroupProfileRecord();
		record.setGroupName(rq.getString(COLNAMES[0]));
		record.setSubGroupName(rq.getString(COLNAMES[1]));
		return record;
	}
	
	/**
	 * 根据组名查找子用户或者组
	 */
	@Override
	public synchronized Vector getSubGroups(String groupName) {
		// Works like getParentGroupsName in the downward direction, selecting sub_group_name for
		// rows whose parent is groupName. It has the same null, empty and partial results.
		StringBuffer filterBuffer = new StringBuffer();
		Field[] fields = { fields(COLNAMES[1]) };
		Vector v = null;
		Recordset rq = null;
		try {
			ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
			parameterMetaInfo.add(super.fields(COLNAMES[0]).getName(), groupName, Types.VARCHAR);
			filterBuffer.append("WHERE ").append(super.fields(COLNAMES[0]).getName()).append("=?");
			rq = super.query(fields, filterBuffer.toString(), parameterMetaInfo, false);
			v = new Vector();
			while(rq.next()) {
				String subgroupname = rq.getString(COLNAMES[1]);
				v.add(subgroupname);
			}
		} catch(SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			try {
				if(rq != null)
					rq.close();
			} catch(Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return v;
	}
	
	/**
	 * 根据子组查询父组或者父用户数量 
	 */
	@Override
	public synchronized int getParentGroupsCount(String subGroupName) {
		StringBuffer filterBuffer = new StringBuffer();
		// Stays 0 when the count query throws, so a failure looks the same as a child with no
		// parents.
		int count = 0;
		try {
			ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
			parameterMetaInfo.add(super.fields(COLNAMES[1]).getName(), String.valueOf(subGroupName), Types.VARCHAR);
			filterBuffer.append(" WHERE ").append(super.fields(COLNAMES[1]).getName()).append("=?");
			// Counts group_name values among the rows whose child is subGroupName.
			count = super.queryCountValue(COLNAMES[0], filterBuffer.toString(), parameterMetaInfo, false);
		} catch(SQLException e) {
			ServiceLogger.logError(e);
		}
		return count;
	}
	
	/**
	 * 根据组查询组或者用户数量 
	 */
	@Override
	public synchronized int getSubGroupsCount(String groupName) {
		StringBuffer filterBuffer = new StringBuffer();
		// Stays 0 on an SQL error; otherwise it counts sub_group_name values among the rows whose
		// parent is groupName.
		int count=0;
		try {
			ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
			parameterMetaInfo.add(super.fields(COLNAMES[0]).getName(), String.valueOf(groupName), Types.VARCHAR);
			filterBuffer.append(" WHERE ").append(super.fields(COLNAMES[0]).getName()).append("=?");
			count = super.queryCountValue(COLNAMES[1], filterBuffer.toString(), parameterMetaInfo, false);
		} catch(SQLException e) {
			ServiceLogger.logError(e);
		}
		return count;
	}

	/**
	 * Selects every column of the row matching both names. If several rows match, the loop keeps
	 * the last one, and null means either no match or a query error.
	 */
	@Override
	public synchronized GroupProfileRecord getRecord(String groupname, String subgroupname) {
		StringBuffer filterBuffer = new StringBuffer();
		Recordset rq = null;
		GroupProfileRecord record = null;
		try {
			ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
			parameterMetaInfo.add(super.fields(COLNAMES[0]).getName(), groupname, Types.VARCHAR);
			parameterMetaInfo.add(super.fields(COLNAMES[1]).getName(), subgroupname, Types.VARCHAR);
			filterBuffer.append("WHERE ").append(super.fields(COLNAMES[0]).getName()).append("=? AND ").append(super.fields(COLNAMES[1]).getName()).append("=?");
			rq = super.query(this.fields().toArray(), filterBuffer.toString(), parameterMetaInfo, true);
			while(rq.next()) {
				record = readRecord(rq);
			}
		} catch(SQLException e) {
			record = null;
			ServiceLogger.logError(e);
		} finally {
			try {
				if(rq != null)
					rq.close();
			} catch(Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return record;
	}

	/**
	 * Returns the whole table as two indexes built in one scan, or null if any SQL error occurs,
	 * in which case partly filled maps are discarded.
	 */
	@Override
	public synchronized Hashtable[] getAllRecords() {
		// ht[0] maps each parent to a Vector of its children, and ht[1] maps each child to a
		// Vector of its parents.
		Hashtable ht[] = new Hashtable[2];
		ht[0] = new Hashtable();//key是组名 value是子用户或组名
		ht[1] = new Hashtable();//key是用户或组名 value是组名
		Recordset rq = null;
		try {
			rq = super.query(this.fields().toArray(), null, ParameterMetaInfo.EMPTY, false);
			while(rq.next()) {
				String groupname = rq.getString(COLNAMES[0]);
				String subgroupname = rq.getString(COLNAMES[1]);
				// For example, rows (A,x), (A,y) and (B,x) give ht[0] A→[x,y] and B→[x], and ht[1]
				// x→[A,B] and y→[A]. A repeated row would add the same name to a Vector twice.
				Vector downv = (Vector) ht[0].get(groupname);
				Vector upv = (Vector) ht[1].get(subgroupname);
				
				if(null != downv)
					downv.add(subgroupname);
				else {
					downv = new Vector();
					downv.add(subgroupname);
					ht[0].put(groupname, downv);
				}
				
				if(null != upv)
					upv.add(groupname);
				else {
					upv = new Vector();
					upv.add(groupname);
					ht[1].put(subgroupname, upv);
				}
				
			}
		} catch(SQLException e) {
			ht = null;
			ServiceLogger.logError(e);
		} finally {
			try {
				if(rq != null)
					rq.close();
			} catch(Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return ht;
	}
	
	/**
	 * 注意该删除方法根据机构组织关系来删除
	 */
	@Override
	public boolean deleteRecordByOrganization(String organization) {
		// Deletes links where either the parent or the child begins with the organization name
		// followed by a backslash. Both placeholders get the same pattern and are joined with OR,
		// and the filter declares '!' as the LIKE escape character.
		StringBuffer filterBuffer = new StringBuffer();
		try {
			int amount = 0;
			ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
			// The pattern is the organization name, with its LIKE special characters escaped, plus a
			// backslash and the LIKE wildcard. For example, AdminOrg gives AdminOrg\%, which matches
			// AdminOrg\admin.
			parameterMetaInfo.add(super.fields(COLNAMES[0]).getName(), escapeLike(String.valueOf(organization)) + "\\" + "%", Types.VARCHAR);
			filterBuffer.append(" WHERE ").append(super.fields(COLNAMES[0]).getName()).append(" LIKE ? ESCAPE '!'");
			parameterMetaInfo.add(super.fields(COLNAMES[1]).getName(), escapeLike(String.valueOf(organization)) + "\\" + "%", Types.VARCHAR);
			filterBuffer.append(" OR ").append(super.fields(COLNAMES[1]).getName()).append(" LIKE ? ESCAPE '!'");
			amount = super.delete(filterBuffer.toString(), parameterMetaInfo);
			return amount >= 0;
		} catch(SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}
}
