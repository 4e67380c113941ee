/*
 * Stand-in for the report engine's jet.connect.DbRecordModel: the columns of a row set and the
 * buffer that holds its rows.
 */
package jet.connect;

public class DbRecordModel {
	protected DbColDesc[] colDescs;
	protected Groupable groupable;
	protected DbBuffer dbBuffer;
	/** the record the buffer's rows are read into */
	public Record currentRecord;

	public DbRecordModel(DbColDesc[] colDescs, Groupable groupable) {
		this.colDescs = colDescs;
		this.groupable = groupable;
	}

	public DbColDesc[] getColDescs() {
		return colDescs;
	}

	public DbBuffer getDbBuffer() {
		return dbBuffer;
	}

	public void setDbBuffer(DbBuffer dbBuffer) {
		this.dbBuffer = dbBuffer;
	}

	/** a fresh row of null values, one per column */
	public DbValue[] newValues() {
		DbValue[] v = new DbValue[colDescs.length];
		for (int i = 0; i < v.length; i++)
			v[i] = DbValue.makeDbValue(colDescs[i]);
		return v;
	}
}
