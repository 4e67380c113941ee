/*
 * Wraps one version row as an array of typed database values indexed by the column constants, with
 * typed getters, a bulk setter and custom serialization. Index 0 is not one of the named columns;
 * it holds a bit value that serialization carries along. Getters cast the slot to its expected Db
 * type, and the optional columns return null when the value is SQL null. readObject and
 * writeObject share one fixed field order that must match the constants.
 */
package jet.server.db;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbInteger;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;

public class VersionRecord implements Serializable 
{
	/**
	 * Indexes into values; they run from 1 to 13, so a full record needs an array of at least 14
	 * slots.
	 */
	public final static int VERSION_ID_COL = 0x01,
			CATFILE_COL = 0x02, RPTFILE_COL = 0x03, PARAMFILE_COL = 0x04,
			RESULTFILE_COL = 0x05, CREATEDATE_COL = 0x06,
			SUBMITUSER_COL = 0x07, EXPIRE_COL = 0x08, EXPIREDATE_COL = 0x09,
			VERSION_NAME = 0x0a, LAUNCH_TYPE = 0x0b, TASK_ID = 0x0c, RESULT_FORMATS = 0x0d;

	DbValue[] values = null;

	public VersionRecord(DbValue[] values) 
	{
		// Each element is cloned into a new array of the same length; a null element throws here.
		this.values = new DbValue[values.length];
		for (int i = 0; i < values.length; i++)
			this.values[i] = (DbValue) values[i].clone();
	}
	
	/**
	 * Leaves values null until something assigns the array, as readObject does.
	 */
	public VersionRecord() { }

	public DbValue[] getValues() throws SQLException { return values; }
	/**
	 * Each getter casts its slot to the Db type expected at that index, so a value of another type
	 * throws ClassCastException.
	 */
	public int getVersionId() throws SQLException { return ((DbInteger) values[VERSION_ID_COL]).get(); }
	public String getCatFile() throws SQLException { return ((DbChar) values[CATFILE_COL]).get(); }
	public String getReportFile() throws SQLException { return ((DbChar) values[RPTFILE_COL]).get(); }
	public String getParamFile() throws SQLException 
	{
		// Returns null for SQL null before casting; the expiration time, version name and task id
		// getters do the same.
		if(values[PARAMFILE_COL].isNull())		return null;
		return ((DbChar) values[PARAMFILE_COL]).get(); 
	}
	
	public String getResultFile() throws SQLException { return ((DbChar) values[RESULTFILE_COL]).get(); }
	
	/**
	 * A SQL null reads as 0.
	 */
	public long getResultFormats() throws SQLException { return values[RESULT_FORMATS].isNull()?0:((DbBigInt) values[RESULT_FORMATS]).get(); }
	public Date getGenerateTime() throws SQLException { return ((DbTimestamp) values[CREATEDATE_COL]).toUtilDate(); }
	public String getSubmitUser() throws SQLException {  return ((DbChar) values[SUBMITUSER_COL]).get(); }
	public boolean getExpire() throws SQLException { return ((DbBit) values[EXPIRE_COL]).get(); }
	public Date getExpirationTime() throws SQLException { 
		if(values[EXPIREDATE_COL].isNull()) return null; 
		return ((DbTimestamp) values[EXPIREDATE_COL]).toUtilDate(); 
	}
	
	public String getVersionName() throws SQLException { 	
		if(values[VERSION_NAME].isNull()) return null;
		return ((DbChar) values[VERSION_NAME]).get(); 
	}
		
	public int getLaunchType() throws SQLException { return ((DbInteger) values[LAUNCH_TYPE]).get(); }
	public String getTaskId() throws SQLException { 
		if(values[TASK_ID].isNull()) return null; 
		return ((DbChar) values[TASK_ID]).get(); 
	}
	
	/**
	 * Writes every column into the existing typed values, so the array must already hold values of
	 * the matching Db types; for most optional columns a null argument becomes SQL null, and the
	 * method locks this record.
	 */
	public synchronized void setRecord( int versionId, 
										String catFile, 
										String reportFile,
										String paramFile,
										String resultFile, 
										long resultFormats, 
										Date generateTime, 
										String submitUser, 
										boolean expire,
										Date expirationTime, 
										String versionName, 
										int launchType, 
										String taskId) throws SQLException 
	{	
		((DbInteger) values[VERSION_ID_COL]).set(versionId);
		if (catFile != null )((DbChar) values[CATFILE_COL]).set(catFile); else((DbChar) values[CATFILE_COL]).setNull();
		if (reportFile != null )((DbChar) values[RPTFILE_COL]).set(reportFile); else((DbChar) values[RPTFILE_COL]).setNull();
		if (paramFile != null )((DbChar) values[PARAMFILE_COL]).set(paramFile);else((DbChar) values[PARAMFILE_COL]).setNull(); 
		if (resultFile != null )((DbChar) values[RESULTFILE_COL]).set(resultFile);else((DbChar) values[RESULTFILE_COL]).setNull(); 
		((DbBigInt) values[RESULT_FORMATS]).set(resultFormats);
		if (generateTime != null )((DbTimestamp) values[CREATEDATE_COL]).set(generateTime.getTime());else((DbTimestamp) values[CREATEDATE_COL]).setNull();
		if (generateTime != null )((DbChar) values[SUBMITUSER_COL]).set(submitUser);else((DbChar) values[SUBMITUSER_COL]).setNull();
		((DbBit) values[EXPIRE_COL]).set(expire);
		if (expirationTime !=null)((DbTimestamp) values[EXPIREDATE_COL]).set(expirationTime.getTime());else((DbTimestamp) values[EXPIREDATE_COL]).setNull();
		if (versionName !=null)((DbChar) values[VERSION_NAME]).set(versionName);	else ((DbChar) values[VERSION_NAME]).setNull(); 
		((DbInteger) values[LAUNCH_TYPE]).set(launchType);
		if (taskId !=null)((DbChar) values[TASK_ID]).set(taskId);else ((DbChar) values[TASK_ID]).setNull();
	}

	/**
	 * Compares only the id; a failure to read it propagates as SQLException.
	 */
	public boolean equalsTo(int versionId) throws SQLException {
		return (versionId == getVersionId());
	}

	public String toString() 
	{
		try{
			return "Version[" + String.valueOf(getVersionId()) + "] + //";
		} 
		catch (SQLException e)
		{
			return "Version[unknow]";
		}
	}

	/**
	 * Orders by generation time: 0 for the same millisecond, -1 if this one is earlier, else 1;
	 * any exception, including one from a null time, is rethrown as ClassCastException.
	 */
	public int compareWith(VersionRecord r) throws ClassCastException 
	{
		try {
			Date gentime = getGenerateTime();
			Date other_gentime = r.getGenerateTime();
			if (gentime.equals(other_gentime))
				return 0;
			return gentime.before(other_gentime) ? -1 : 1;
		} catch (Exception e) {
			throw new ClassCastException(
					"Can't compare VersionRecord with SQLException!");
		}
	}

	// ------------------------------------------
	// Serializable......................
	// ------------------------------------------
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException 
	{
		// The length prefix sizes the array, but fourteen values are then read in fixed order:
		// index 0 bit, id, catalog, report, parameter, result, creation time, submitter, expire
		// flag, expiration time, name, launch type, task id, result formats.
		values = new DbValue[in.readInt()];
		int ic = 0;
		values[ic++] = new DbBit(in.readBoolean());
		values[ic++] = new DbInteger(in.readInt());
		values[ic++] = new DbChar((String) in.readObject());
		values[ic++] = new DbChar((String) in.readObject());
		values[ic++] = new DbChar((String) in.readObject());
		values[ic++] = new DbChar((String) in.readObject());
		values[ic++] = new DbTimestamp(new Timestamp(in.readLong()));
		values[ic++] = new DbChar((String) in.readObject());
		values[ic++] = new DbBit(in.readBoolean());
		values[ic++] = new DbTimestamp(new Timestamp(in.readLong()));
		values[ic++] = new DbChar((String) in.readObject());
		values[ic++] = new DbInteger(in.readInt());
		values[ic++] = new DbChar((String) in.readObject()); 
		values[ic++] = new DbBigInt(in.readLong());
	}

	private void writeObject(ObjectOutputStream out) throws IOException 
	{
		// Must mirror readObject: length first, then index 0 and the named columns in constant
		// order, with a null parameter file written as null and a null result-formats value as 0.
		out.writeInt(values.length);
		out.writeBoolean(((DbBit) values[0]).get());
		out.writeInt(((DbInteger) values[VERSION_ID_COL]).get());
		out.writeObject(((DbChar) values[CATFILE_COL]).get());
		out.writeObject(((DbChar) values[RPTFILE_COL]).get());
		if(values[PARAMFILE_COL].isNull())
			out.writeObject(null);
		else
			out.writeObject(((DbChar) values[PARAMFILE_COL]).get());
		out.writeObject(((DbChar) values[RESULTFILE_COL]).get());
		out.writeLong(((DbTimestamp) values[CREATEDATE_COL]).get());
		out.writeObject(((DbChar) values[SUBMITUSER_COL]).get());
		out.writeBoolean(((DbBit) values[EXPIRE_COL]).get());
		out.writeLong(((DbTimestamp) values[EXPIREDATE_COL]).get());
		out.writeObject(((DbChar) values[VERSION_NAME]).get());
		out.writeInt(((DbInteger) values[LAUNCH_TYPE]).get());
		out.writeObject(((DbChar) values[TASK_ID]).get());
		if(values[RESULT_FORMATS].isNull())		out.writeLong(0);
		else	out.writeLong(((DbBigInt) values[RESULT_FORMATS]).get());
	}

}
