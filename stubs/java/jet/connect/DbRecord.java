/*
 * Stand-in for the report engine's jet.connect.DbRecord: a row cursor over a record model's buffer;
 * refresh reads the row at the record index into the cells, update writes the cells back.
 */
package jet.connect;

import java.sql.SQLException;

public class DbRecord implements Record {
	protected DbRecordModel recordModel;
	protected DbValue[] cells;
	protected int recordIndex;

	public DbRecord(DbRecordModel recordModel) {
		this.recordModel = recordModel;
		cells = recordModel.newValues();
		if (recordModel.currentRecord == null)
			recordModel.currentRecord = this;
	}

	public DbRecordModel getRecordModel() {
		return recordModel;
	}

	public DbValue getCell(int i) {
		return cells[i];
	}

	public DbValue getCell(String colName) {
		DbColDesc[] descs = recordModel.getColDescs();
		for (int i = 0; i < descs.length; i++)
			if (descs[i] != null && descs[i].getColName() != null && descs[i].getColName().equalsIgnoreCase(colName))
				return cells[i];
		return null;
	}

	public DbValue[] getValueArray() {
		return cells;
	}

	public int getRecordIndex() {
		return recordIndex;
	}

	public void setRecordIndex(int index) {
		recordIndex = index;
	}

	/** reads the row at the record index into the cells */
	public void refresh(boolean force) {
		DbValue[] row = recordModel.getDbBuffer().getRow(recordIndex);
		if (row != null)
			DbBuffer.copy(row, cells);
	}

	/** writes the cells back into the row at the record index */
	public void update() throws SQLException {
		recordModel.getDbBuffer().setRow(recordIndex, cells);
	}
}
