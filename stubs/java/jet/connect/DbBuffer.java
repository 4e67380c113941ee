/*
 * Stand-in for the report engine's jet.connect.DbBuffer: the rows of a record model, kept in memory
 * and written to / read from the buffer file after its header (offsetBegine). One page holds them all.
 */
package jet.connect;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import jet.util.RAFile;

public class DbBuffer {
	protected DbRecordModel recordModel;
	protected Hashtable descToBlobFiles;
	protected File file;
	protected RAFile bufFile;
	protected DbPage lastPage;
	protected long offsetBegine;
	protected int currentEnd;
	protected boolean needWaitFetch = true;
	protected boolean finished;
	Vector rows = new Vector();
	private int cursor;

	public DbBuffer(boolean onFile, DbRecordModel recordModel, Hashtable blobFiles) {
		this.recordModel = recordModel;
		this.descToBlobFiles = blobFiles;
		recordModel.setDbBuffer(this);
	}

	public DbBuffer(boolean onFile, DbRecordModel recordModel, Hashtable blobFiles, int first, int sizePool,
			int cntPage) {
		this(onFile, recordModel, blobFiles);
	}

	static void copy(DbValue[] from, DbValue[] to) {
		for (int i = 0; i < from.length && i < to.length; i++)
			to[i] = (DbValue) from[i].clone();
	}

	DbValue[] getRow(int index) {
		return index >= 0 && index < rows.size() ? (DbValue[]) rows.get(index) : null;
	}

	synchronized void setRow(int index, DbValue[] values) throws SQLException {
		DbValue[] row = getRow(index);
		if (row == null)
			throw new DbBufSQLException("No row " + index);
		copy(values, row);
	}

	public synchronized void addRecord(Record rc) {
		DbValue[] row = recordModel.newValues();
		copy(rc.getValueArray(), row);
		rows.add(row);
		rc.setRecordIndex(rows.size() - 1);
		currentEnd = rows.size();
	}

	public int getRecords() {
		return currentEnd;
	}

	public void finish() {
		finished = true;
	}

	public void setNeedWaitFetch(boolean b) {
		needWaitFetch = b;
	}

	public void restart() {
		cursor = 0;
	}

	/** reads the next row into the record; past the last row an SQLException */
	public void nextRecord(Record rc) throws SQLException {
		if (cursor >= currentEnd)
			throw new DbBufSQLException("No more rows");
		copy((DbValue[]) rows.get(cursor), rc.getValueArray());
		rc.setRecordIndex(cursor++);
	}

	public int getPageNumberByRowNumber(int row) {
		return 0;
	}

	public DbPage getPageOfTheRow(int row) throws IOException {
		return lastPage != null ? lastPage : new DbPage(this, 0);
	}

	/** writes every row to the buffer file after its header */
	public void refreshAllToFile() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int r = 0; r < currentEnd; r++) {
			DbValue[] row = (DbValue[]) rows.get(r);
			for (int i = 0; i < row.length; i++) {
				out.writeBoolean(row[i].isNull());
				if (!row[i].isNull())
					row[i].write(out);
			}
		}
		out.flush();
		bufFile.seek(offsetBegine);
		bufFile.write(bytes.toByteArray());
		bufFile.setLength(offsetBegine + bytes.size());
	}
}
