/*
 * Buffers a table's rows in pages backed by a random-access file, on top of DbBuffer.
 * JDbConnection creates it, sets the data start offset and row count through the package-private
 * setters, then calls readFirst. Rows added later go through addRecord, and close releases the
 * main file and each file held in descToBlobFiles.
 */
package jet.connect.jdbms;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.connect.DbBufSQLException;
import jet.connect.DbBuffer;
import jet.connect.DbPage;
import jet.connect.Record;
import jet.util.RAFile;

public class JDbBuffer extends DbBuffer {

	public JDbBuffer(JDbRecordModel rmodel, File bufFile) throws IOException {
		this(rmodel, bufFile, new Hashtable(2));
	}

	public JDbBuffer(JDbRecordModel rmodel, File bufFile, Hashtable bTblFiles)
			throws IOException {
		super(true, rmodel, bTblFiles);
		this.file = bufFile;
		this.bufFile = new RAFile(bufFile, "rw");
		lastPage = new DbPage(this, 0);
	}

	public JDbBuffer(JDbRecordModel rmodel, File bufFile, int sizePool,
			int cntPage) throws IOException {
		this(rmodel, bufFile, new Hashtable(2), sizePool, cntPage);
	}

	public JDbBuffer(JDbRecordModel rmodel, File bufFile, Hashtable bTblFiles,
			int sizePool, int cntPage) throws IOException {
		super(true, rmodel, bTblFiles, 0, sizePool, cntPage);
		this.file = bufFile;
		this.bufFile = new RAFile(bufFile, "rw");
		lastPage = new DbPage(this, 0);
	}

	void setBeging(long offset) {
		offsetBegine = offset;
	}

	public long getBeging() {
		return offsetBegine;
	}

	void setRecordCount(int currRow) {
		currentEnd = currRow;
	}

	/**
	 * Loads lastPage from the file, takes the row count from the record model and calls finish
	 * before clearing the wait-for-fetch flag.
	 */
	public void readFirst() throws IOException {
		lastPage.readFromFile(bufFile);

		currentEnd = ((JDbRecordModel) recordModel).getRecordCount();

		finish();

		setNeedWaitFetch(false);
	}

	public void close() throws SQLException {
		try {
			bufFile.close();

			Enumeration keys = descToBlobFiles.elements();

			while (keys.hasMoreElements()) {
				((RAFile) keys.nextElement()).close();
			}
		} catch (IOException ioe) {
			throw new DbBufSQLException(ioe.getMessage());
		}
	}

	protected void finalize() {
	}

	/**
	 * Holds the lock on bufFile so other code synchronizing on it cannot run while the superclass
	 * writes pages out.
	 */
	public void refreshAllToFile() throws IOException {
		synchronized (bufFile) {
			bufFile.seek(bufFile.getPosition());
			super.refreshAllToFile();
		}
	}

	/**
	 * Makes sure lastPage holds the last existing row, row 0 when the table is empty, before
	 * delegating, so the superclass appends after the right page; an IOException is rethrown
	 * wrapped in a RuntimeException.
	 */
	public synchronized void addRecord(Record rc) {
		try {
			int n1 = getPageNumberByRowNumber(currentEnd == 0 ? 0
					: currentEnd - 1);
			if (lastPage.getPageNumber() != n1) {
				lastPage = getPageOfTheRow(currentEnd == 0 ? 0 : currentEnd - 1);
			}
			super.addRecord(rc);

		} catch (IOException ioe) {
			// IO failures are logged and passed on to the caller.
			JDebug.WARNING(ioe);
			throw new RuntimeException(ioe);
		}
	}
}
