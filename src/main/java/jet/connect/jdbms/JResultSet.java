package jet.connect.jdbms;

import java.io.IOException;
import java.sql.SQLException;

import jet.connect.Record;

public interface JResultSet extends Record{

	/**
	 * Sets where condtion for the result rows.
	 * @param where the where condtion for the result rows.
	 */
	public void setWhere(JDbWhere where);

	/**
	 * Set current position in the Resultset.
	 * @param position the current position.
	 */
	public void setCursor(int position);

	/**
	 * Gets the next row in a resultset.
	 * @return -1 when there is no next row.
	 */
	public int  nextRecord();

	/**
	 * migrateTable passes the returned position to setCursor and then calls nextRecord to reach
	 * the new row.
	 */
	public int  insert() throws SQLException;

  /**
   *删除当前记录一条记录
   * @throws SQLException
   */
  public void delete() throws SQLException;

  /**
   * 删除所有记录
   * @throws SQLException
   */ public void deleteAll() throws SQLException;

  public void commit() throws SQLException, IOException;

  public void close() throws SQLException;

	public int getRecordCount();
}
