/*
 * Read-only view of one completed-task row, held as an array of DbValue slots; each getter reads a
 * fixed slot index and casts or stringifies it. The slot positions are the contract shared by the
 * getters, by toProperties through CompletedRecord, and by the custom serialization. That layout
 * has 17 base slots and 5 optional extra ones. getSuccessInfo rebuilds the per-format outcome from
 * the two long words in slots 15 and 16.
 */
package jet.server.db;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Properties;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbInteger;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.cs.TaskSuccInfo;
import jet.server.api.CompletedTaskRecord;
import jet.server.api.TaskSuccessInfo;

public class ROCompletedTaskRecord implements CompletedTaskRecord
{
    /**
     * The array is kept by reference, not copied, so later changes to the caller's array show
     * through the getters.
     */
    private DbValue[] values = null;
    public ROCompletedTaskRecord(DbValue[] values)
    {
        this.values = values;

    }

    public String getCompletedRecordID()
    {
        // Slot 12 holds the record id; slot 1, the task id, is a separate value.
        return values[12].toString();
    }

    public Date getCompletedTime()
    {
        // The cast requires slot 6 to be a DbTimestamp; readObject always rebuilds it as one.
        return ((DbTimestamp) values[6]).toUtilDate();
    }

    public boolean isSuccessful()
    {
        return ((DbBit) values[8]).get();
    }
    
    public TaskSuccessInfo getSuccessInfo()
    {
        // Slots 15 and 16 are the two words of success flags that TaskSuccInfo decodes; readObject
        // restores both as DbBigInt, which matches these casts.
        long succ1 = ((DbBigInt) values[15]).get();
        long succ2 = ((DbBigInt) values[16]).get();
        TaskSuccInfo taskSuccInfo = new TaskSuccInfo(succ1,succ2);
        // The result is built without publish records, so its getPublishRecords returns null.
        return new JRTaskSuccessInfo(taskSuccInfo);
    }
    
    public String getEngineStatus()
    {
        return values[14].toString();
    }
    
    public String getErrorMessage()
    {
        return values[9].toString();
    }

    public String getSubmitter()
    {
        return values[7].toString();
    }

    public String getTaskID()
    {
        return values[1].toString();
    }

    public String getTaskClass()
    {
        return values[10].toString();
    }
    public int getLaunchType()
    {
        // Slots 11 and 13 are both DbInteger after deserialization; slot 13 gives the launch type
        // as an int here, while getVersionID stringifies slot 11.
        return ((DbInteger) values[13]).intValue();
    }

    public String getCatalogFile()
    {
        return values[2].toString();
    }

    public String getReportFile()
    {
        return values[3].toString();
    }

    public String getParamFile()
    {
        return values[4].toString();
    }

    public String getResults()
    {
        return values[5].toString();
    }

    public String getVersionID() {return values[11].toString();}

    /**
     * returns the task name for the report
     *
     * @return <String> - taskName
     */
    public String getTaskName()
    {
    		// Always returns the empty string; no slot holds a task name.
    		return "";
    }

    public Properties toProperties(Properties prop)
    {
        // Conversion is delegated so that the slot-to-key mapping lives in CompletedRecord.
        return CompletedRecord.toProperties(values, prop);
    }

    /**
     * Fields must be read in the same order and with the same types that writeObject writes; the
     * array is sized from the stored length, and slots 17 to 21 are read only when it has them.
     */
    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        int len = in.readInt();
        values = new DbValue[len];

        // Slot 0 is restored as a bit, but no getter here reads it.
        values[0] = new DbBit(in.readBoolean());
        values[1] = new DbChar((String) in.readObject());
        values[2] = new DbChar((String) in.readObject());
        values[3] = new DbChar((String) in.readObject());
        values[4] = new DbChar((String) in.readObject());
        values[5] = new DbChar((String) in.readObject());
        // writeObject stores this slot as epoch milliseconds, so the Timestamp is rebuilt from
        // that long.
        values[6] = new DbTimestamp(new Timestamp(in.readLong()));
        values[7] = new DbChar((String) in.readObject());
        values[8] = new DbBit(in.readBoolean());
        values[9] = new DbChar((String) in.readObject());
        values[10] = new DbChar((String) in.readObject());
        values[11] = new DbInteger(in.readInt());
        values[12] = new DbChar((String) in.readObject());
        values[13] = new DbInteger(in.readInt());
        values[14] = new DbChar((String) in.readObject());
        values[15] = new DbBigInt(in.readLong());
        values[16] = new DbBigInt(in.readLong());
        // A stream written from a 17-slot array stops after slot 16, so reading further would
        // fail; this test mirrors the one in writeObject.
        if (len > 17) {
            values[17] = new DbChar((String) in.readObject());
            values[18] = new DbBit(in.readBoolean());
            values[19] = new DbChar((String) in.readObject());
            values[20] = new DbChar((String) in.readObject());
            values[21] = new DbChar((String) in.readObject());
        }
    }

    private void writeObject(java.io.ObjectOutputStream out) throws IOException
    {
        // The full length is written; slots 17 to 21 follow slot 16 only when the array has them,
        // so a 17-slot row keeps the same serialized form.
        out.writeInt(values.length);
        out.writeBoolean(((DbBit) values[0]).get());
        out.writeObject(((DbChar) values[1]).get());
        out.writeObject(((DbChar) values[2]).get());
        out.writeObject(((DbChar) values[3]).get());
        out.writeObject(((DbChar) values[4]).get());
        out.writeObject(((DbChar) values[5]).get());
        out.writeLong(((DbTimestamp) values[6]).get());
        out.writeObject(((DbChar) values[7]).get());
        out.writeBoolean(((DbBit) values[8]).get());
        out.writeObject(((DbChar) values[9]).get());
        out.writeObject(((DbChar) values[10]).get());
        out.writeInt(((DbInteger) values[11]).get());
        out.writeObject(((DbChar) values[12]).get());
        out.writeInt(((DbInteger) values[13]).get());
        out.writeObject(((DbChar) values[14]).get());
        out.writeLong(((DbBigInt) values[15]).get());
        out.writeLong(((DbBigInt) values[16]).get());
        if (values.length > 17) {
            out.writeObject(((DbChar) values[17]).get());
            // Slot 18 is the only non-string in the optional group and is written as a primitive
            // boolean, so its place in the sequence must match readObject.
            out.writeBoolean(((DbBit) values[18]).get());
            out.writeObject(((DbChar) values[19]).get());
            out.writeObject(((DbChar) values[20]).get());
            out.writeObject(((DbChar) values[21]).get());
        }
    }
	/**
	 * Indexes 18 to 21 exist only on rows of 22 slots, which are serialized with them.
	 */
	public boolean isMissed() {
		return ((DbBit) values[18]).get();
	}
	public String getTrigger() {
		return values[19].toString();
	}
	public String getLogicOfConditions() {
		return values[20].toString();
	}
	public String getReportNames() {
		return values[21].toString();
	}
}
