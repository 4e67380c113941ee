/*
 * Stores members as rows of member id, RMI host and RMI port in the MEMBERS table, creating the
 * table on first use and registering it with the database as a system table. The public read, add,
 * delete and lookup methods each run synchronized on the table object. getNewMemberID and
 * SyncMemberIDToDB instead run a callback inside the transaction executor's lock for this table
 * name. Those callbacks read host, port and id from fields that the setters must fill first, and
 * leave their result in the memberID or memberRecord field, which the outer method then returns.
 */
package jet.server.db.zeroconfig;

import java.sql.Connection;
import java.sql.SQLException;

import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.db.core.trans.ExecuteCallback;
import jet.server.db.core.trans.LockException;
import jet.server.log.ServiceLogger;

public class MemberTableImpl extends TableImpl implements Table {
	
	public static final String TABLENAME = "MEMBERS";
	/**
	 * Column names in the order the constructor appends the fields. Index 0 is the key used in
	 * every WHERE clause, and the positional values() arrays rely on this order.
	 */
	static final String[] COLNAMES;
	
	static {
		COLNAMES = new String[3];
		COLNAMES[0] = "member_id";
		COLNAMES[1] = "rmi_host";
		COLNAMES[2] = "rmi_port";
	}
	
	/**
	 * Returns null instead of throwing when construction fails, after logging the error, so
	 * callers must check the result.
	 */
	public static MemberTableImpl newInstance(Database database) {
	    MemberTableImpl table = null;
	    try {
		table = new MemberTableImpl(database);
	    } catch(Exception e) {
		ServiceLogger.logError(1640001,MemberTableImpl.TABLENAME,1);
		ServiceLogger.logError(e,1);
		table = null;
	    }
	    return table;
	}
	
	private MemberTableImpl(Database database) 
		throws InstantiationException, SQLException {
		super(database, MemberTableImpl.TABLENAME);
		
		// Fields are appended in COLNAMES order. addRecord, newMemberID and SyncMemberID fill
		// values by position 0 to 2, so reordering here would write data into the wrong columns.
		super.append(new FieldImpl(
				this.getName(),COLNAMES[0],JDBCType.INTEGER,0,9,0));
		super.append(new FieldImpl(
				this.getName(),COLNAMES[1],JDBCType.VARCHAR,32,1,0));
		super.append(new FieldImpl(
				this.getName(),COLNAMES[2],JDBCType.INTEGER,0,1,0));
		
		// Creates the table only when the database does not already list it, so an existing table
		// and its rows are kept.
		if(!database.tables().contains(super.getName())) {
			adapter.createTable(this);
		}
		
		((DatabaseImpl)database).append(this);
		((DatabaseImpl)database).appendSystemTable(this);
	
	
	}
	
	public synchronized MemberRecord addRecord(int memberID, String rmiHost,
			int rmiPort) {
		// The record is built first and its getters feed the field values, so the returned record
		// matches what was inserted. Null is returned if the insert fails.
		MemberRecord record = new MemberRecord(memberID,rmiHost,rmiPort);
		FieldValue[] fieldValues = super.fields().values();
		fieldValues[0].setValue(record.getMemberID());
		fieldValues[1].setValue(record.getRMIHost());
		fieldValues[2].setValue(record.getRMIPort());
		try {
			super.insert(fieldValues);
		} catch(SQLException e) {
			ServiceLogger.logError(e);
			return null;
		}
		return record;
	}
	
	public synchronized boolean deleteMember(int memberID) {
		StringBuffer whereClause = new StringBuffer();
		// Builds a clause on member_id with a placeholder; the id is bound through
		// ParameterMetaInfo rather than spliced into the SQL.
		whereClause.append("WHERE ").append(super.fields(COLNAMES[0]).getName());
		whereClause.append("=?");
		try {
			// Returns true whenever delete completes, including when no row matched and the count
			// is 0. Only an SQLException gives false.
			return super.delete(whereClause.toString(),
					                 new ParameterMetaInfo().add("memberID", memberID)) >= 0;
		} catch(SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}
	
	public synchronized MemberRecord getMember(int memberID) {
		MemberRecord memberRecord = null;
		StringBuffer whereClause = new StringBuffer();
		whereClause.append("WHERE ").append(super.fields(COLNAMES[0]).getName());
		whereClause.append("=?");
		ParameterMetaInfo meta = new ParameterMetaInfo().add("memberID", memberID);
		Recordset rec = null;
		try {
			rec = super.query(super.fields().toArray(),
					whereClause.substring(0),
					meta,
					true);
			// If several rows share the id, the last one read wins. With no row, or on a query
			// error, null is returned.
			while(rec.next()) {
				memberRecord = readRecord(rec);
			}
		} catch(SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			// Closing in finally releases the recordset even after an error; a failure to close is
			// only logged.
			try {
				if(rec != null) {
					rec.close();
				}
			} catch(Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return memberRecord;
	}
	
	private synchronized MemberRecord readRecord(Recordset rec) throws SQLException {
		MemberRecord statusRecord = new MemberRecord();
		statusRecord.setMemberID(rec.getInt(COLNAMES[0]));
		statusRecord.setRMIHost(rec.getString(COLNAMES[1]));
		statusRecord.setRMIPort(rec.getInt(COLNAMES[2]));
		return statusRecord;
	}
	
	public synchronized int getLastedMember() {
		Number value = null;
		try {
			value = super.queryMaxValue(COLNAMES[0],
					null,
					ParameterMetaInfo.EMPTY,
					true);
		} catch(SQLException e) {
			ServiceLogger.logError(e);
		}
		// Gives the largest member_id, or -1 when the table is empty, the query fails or the
		// maximum is negative. A maximum of 7 gives 7.
		return (value != null && value.intValue() > -1) ? value.intValue():-1;
	}
	
	//create a memberID
	public synchronized int getNewMemberID()
		throws SQLException, LockException {
			((DatabaseImpl)super.getDatabase()).
					getTransExecutor().executeInLock(MemberTableImpl.TABLENAME,
					new ExecuteCallback(){
						public Object execute(Connection conn)
							throws SQLException {
							// newMemberID computes the maximum plus one and inserts the row while
							// the executor holds the lock for this table name. A null result is
							// turned into an SQLException for executeInLock.
							Object result = newMemberID(conn);
							if(result == null) {
								throw new SQLException("Could not create a new member id");
							}
							return result;
						}
			});
			// Reached only when newMemberID inserted the row, so this holds the new id.
			return memberID;
	}
	
	/**
	 * Inputs for newMemberID and SyncMemberID. Set rmiHost, rmiPort and, for syncing, memberID
	 * through the setters before calling getNewMemberID or SyncMemberIDToDB. newMemberID
	 * overwrites memberID with the id it allocated.
	 */
	String rmiHost = null;
	int rmiPort = -1;
	int memberID = -1;
	
	public void setRMIHost(String rmiHost) {
		this.rmiHost = rmiHost;
	}
	
	public void setRMIPort(int rmiPort) {
		this.rmiPort = rmiPort;
	}
	
	public void setMemberID(int memberID) {
		this.memberID = memberID;
	}
	
	/**
	 * Allocates the next id from the current maximum and inserts a row with the stored host and
	 * port. It returns the new record, or null if the query or insert fails. getNewMemberID runs
	 * it inside executeInLock.
	 */
	Object newMemberID(Connection conn) {
		Number value = null;
		try {
			value = super.queryMaxValue(COLNAMES[0],
					null,
					ParameterMetaInfo.EMPTY,
					true);
		} catch(SQLException e) {
			ServiceLogger.logError(e);
			return null;
		}
		// An empty table or a maximum of 0 or below gives id 1. A maximum of 5 gives 6. A failed
		// query returns null.
		memberID = (value != null && value.intValue() > 0) ? 
				(value.intValue() + 1) : 1;
		// memberID here is the field, so the allocated id stays readable after this returns;
		// getNewMemberID returns it from there.
		MemberRecord memberRecord = new MemberRecord(memberID,rmiHost,rmiPort);
		FieldValue[] fieldValues = super.fields().values();
		fieldValues[0].setValue(memberRecord.getMemberID());
		fieldValues[1].setValue(memberRecord.getRMIHost());
		fieldValues[2].setValue(memberRecord.getRMIPort());
		try {
			super.insert(fieldValues);
		} catch(SQLException e) {
			ServiceLogger.logError(e);
			return null;
		}
		return memberRecord;
	}
	
	
	/**
	 * Result of the last SyncMemberID run, read by SyncMemberIDToDB after the locked callback
	 * returns. It is null after a failed update or insert.
	 */
	MemberRecord memberRecord = null;
	
	/**
	 * Makes the row for the stored memberID match the stored host and port. An equal row is kept,
	 * a differing row has only host and port updated, and a missing row is inserted. Example: a
	 * stored row 3 at hostA with fields set to 3, hostB and the same port leads to an update of
	 * rmi_host.
	 */
	MemberRecord SyncMemberID(Connection conn) {
		StringBuffer whereClause = new StringBuffer();
		whereClause.append("WHERE ").append(super.fields(COLNAMES[0]).getName());
		whereClause.append("=?");
		// This local shadows the field; the field is assigned only just before each return below.
		MemberRecord memberRecord = null;
		Recordset rec = null;
		try {
			ParameterMetaInfo meta = new ParameterMetaInfo().add("memberID", memberID);
			rec = super.query(super.fields().toArray(),
					whereClause.toString(),
					meta,
					true);
			while(rec.next()) {
				memberRecord = readRecord(rec);
			}
		} catch(SQLException e) {
			// A failed lookup leaves memberRecord null, so the code below goes on to the insert.
			ServiceLogger.logError(e);
		} finally {
			try {
				if(rec != null) {
					rec.close();
				}
			} catch(Exception e) {
				ServiceLogger.logError(e);
			}
		}
		if(null != memberRecord) {
			if (memberRecord.getRMIHost().equals(rmiHost) &&
					memberRecord.getRMIPort() == rmiPort) {
				this.memberRecord = memberRecord;
				return memberRecord;
			}
			else {
				memberRecord = new MemberRecord(memberID,rmiHost,rmiPort);
				// Only columns 1 and 2 are written. fields(1) and fields(2) are rmi_host and
				// rmi_port in the constructor's order, and the id stays as the WHERE key.
				FieldValue[] fieldValues = new FieldValue[2];
				
				fieldValues[0] = super.fields(1).createFieldValue();
				fieldValues[0].setValue(rmiHost);
				fieldValues[1] = super.fields(2).createFieldValue();
				fieldValues[1].setValue(rmiPort);
				
				StringBuffer whereBuffer = new StringBuffer();
				whereBuffer.append(" WHERE ");
				whereBuffer.append(super.fields(0).getName());
				whereBuffer.append("=?");
				
				ParameterMetaInfo parameterInfo = new ParameterMetaInfo();
				parameterInfo.add(super.fields(0).getName(),
						Integer.valueOf(memberID),4);
				try {
					super.update(fieldValues, whereBuffer.toString(),parameterInfo);
				}catch(SQLException e) {
					ServiceLogger.logError(e);
					this.memberRecord = null;
					return null;
				}
				ServiceLogger.logDebug(4650086,
						new Object[]{memberID,rmiHost,rmiPort},
						4);
				this.memberRecord = memberRecord;
				return memberRecord;
			}
		}
		
		// No row exists for this id yet, so all three columns are inserted.
		memberRecord = new MemberRecord(memberID,rmiHost,rmiPort);
		FieldValue[] fieldValues = super.fields().values();
		fieldValues[0].setValue(memberRecord.getMemberID());
		fieldValues[1].setValue(memberRecord.getRMIHost());
		fieldValues[2].setValue(memberRecord.getRMIPort());
		try {
			super.insert(fieldValues);
		} catch(SQLException e) {
			ServiceLogger.logError(e);
			this.memberRecord = null;
			return null;
		}
		this.memberRecord = memberRecord;
		return memberRecord;
	}
	
	public synchronized MemberRecord SyncMemberIDToDB()
		throws SQLException, LockException {
			((DatabaseImpl)super.getDatabase()).
					getTransExecutor().executeInLock(MemberTableImpl.TABLENAME,
					new ExecuteCallback(){
						public Object execute(Connection conn)
							throws SQLException {
							// SyncMemberID stores its outcome in the memberRecord field, which the
							// enclosing method returns once executeInLock finishes. A null there
							// means the update or insert failed.
							return SyncMemberID(conn);
						}
			});
			return memberRecord;
	}
}
