/*
 * Stand-in for the report engine's jet.connect.DbPage: a page of a buffer's rows; here one page
 * holds them all, and reading it loads the buffer's rows from its file.
 */
package jet.connect;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class DbPage {
	private final DbBuffer buffer;
	private final int pageNumber;

	public DbPage(DbBuffer buffer, int pageNumber) {
		this.buffer = buffer;
		this.pageNumber = pageNumber;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	/** reads the buffer's currentEnd rows that follow the file's header */
	public void readFromFile(RandomAccessFile file) throws IOException {
		file.seek(buffer.offsetBegine);
		byte[] data = new byte[(int) Math.max(0, file.length() - buffer.offsetBegine)];
		file.readFully(data);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		buffer.rows.clear();
		for (int r = 0; r < buffer.currentEnd; r++) {
			DbValue[] row = buffer.recordModel.newValues();
			for (int i = 0; i < row.length; i++) {
				if (in.readBoolean())
					row[i].setNull();
				else {
					row[i].read(in);
					row[i].nullValue = false;
				}
			}
			buffer.rows.add(row);
		}
	}
}
