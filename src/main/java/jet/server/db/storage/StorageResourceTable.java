/*
 * Keeps one row per stored path with ID, path, directory flag and last-modified time, and owns a
 * StorageMemberTable that holds each file's member numbers keyed by the same ID. addFile,
 * addMember and deleteFile go through the database's transaction executor under a lock keyed by
 * TABLE_NAME and touch the member table inside that callback: addFile inserts the row and replaces
 * members, addMember merges extra members, deleteFile removes member rows before resource rows.
 * Reads build StorageRecord objects from the rows and fill their member lists from the member
 * table. Exceptions are logged and turned into false, null or empty results.
 */
package jet.server.db.storage;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.db.core.trans.ExecuteCallback;
import jet.server.db.core.trans.LockException;
import jet.server.log.ServiceLogger;

/**
 * 存储资源表
 * 
 */
public class StorageResourceTable extends TableImpl {

	public static final String TABLE_NAME = "STORAGE_RESOURCE_1";

	public static final int VERSION = 1;

	/**
	 * Column names by position; the COLUMN_* constants index this array as well as the field value
	 * and record positions.
	 */
	static final String[] colNames = { "ID", "PATH", "ISDIRECTORY", "LAST_MODIFIED" };

	private static final int COLUMN_ID = 0;

	private static final int COLUMN_PATH = 1;

	private static final int COLUMN_DIRECTORY = 2;

	private static final int COLUMN_LAST_MODIFIED = 3;

	/**
	 * Created by the constructor and closed together with this table; its fileID values are the
	 * IDs of this table.
	 */
	private StorageMemberTable memberTable;

	/**
	 * 构造方法
	 * 
	 * @param database
	 *            数据库
	 * @throws InstantiationException
	 *             初始化异常
	 * @throws SQLException
	 *             SQLException
	 */
	public StorageResourceTable(Database database) throws InstantiationException, SQLException {
		super(database, TABLE_NAME);

		super.append(new FieldImpl(this.getName(), colNames[COLUMN_ID], JDBCType.INTEGER, 0, 11, 0));

		super.append(new FieldImpl(this.getName(), colNames[COLUMN_PATH], JDBCType.VARCHAR, 255, 5, 0));

		super.append(new FieldImpl(this.getName(), colNames[COLUMN_DIRECTORY], JDBCType.BIT, 0, 1, 0));

		super.append(new FieldImpl(this.getName(), colNames[COLUMN_LAST_MODIFIED], JDBCType.BIGINT, 0, 0, 0));

		// Created only if absent, then registered; the member table is built after this table's
		// registration.
		if (!database.tables().contains(super.getName())) {
			adapter.createTable(this);
		}
		((DatabaseImpl) database).append(this);

		memberTable = new StorageMemberTable(database);
	}

	@Override
	public void close() {
		// Also closes the member table and clears the reference, so a repeated close call skips
		// it.
		super.close();
		if (memberTable != null) {
			memberTable.close();
			memberTable = null;
		}
	}

	/**
	 * 添加文件及成员
	 * 
	 * @param file
	 *            文件对象
	 * @param members
	 *            成员标识列表
	 * @return 是否添加成功
	 */
	public boolean addFile(final StorageRecord file, final Integer... members) {
		try {
			// An ID of -1 marks a record not yet stored; its ID is taken from the adapter before
			// the lock so the record carries it inside the callback. A record with any other ID
			// skips the insert and only has its members replaced.
			final boolean toInsert = file.getID()==-1;
			if(toInsert)
				file.setID(getDBAdapter().getID(this, fields(COLUMN_ID)));
			
			((DatabaseImpl) super.getDatabase()).getTransExecutor().executeInLock(TABLE_NAME, new ExecuteCallback() {
				public Object execute(Connection conn) throws SQLException {
					if(toInsert){
						FieldValue[] values = fields().values();
						values[COLUMN_ID].setValue(file.getID());
						values[COLUMN_PATH].setValue(file.getPath());
						values[COLUMN_DIRECTORY].setValue(file.isDirectory());
						values[COLUMN_LAST_MODIFIED].setValue(file.getLastModified());
						try{
							insert(values);
						}catch(SQLException e){//catch exception and continuous add member.
							StorageRecord existsFile = getFile(file.getPath());
							if (existsFile ==null||existsFile.isDirectory()!=file.isDirectory()) {
								ServiceLogger.logError("Storage:: addFile file failed: "+e.getMessage()+
										"\n\t toAddFile="+file+"\n\t existsFile="+existsFile, 2);
								throw e;
							}
							ServiceLogger.logError("Storage:: the file is exists, ignore previous error: "+e.getMessage()+
									"\n\t toAddFile="+file+"\n\t existsFile="+existsFile, 3);
							
							file.setID(existsFile.getID());
						}
					}
					// With replace=true the existing member rows are deleted and rewritten from
					// members; the boolean this returns does not affect addFile's result.
					memberTable.addMember(file, true, members);
					return null;
				}
			});

			// True means the locked callback finished without throwing.
			return true;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} catch (LockException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * 添加文件成员<br>
	 * 
	 * @param file
	 *            文件对象
	 * @param addedMembers
	 *            附加成员标识列表
	 * @return 是否添加成功
	 */
	public boolean addMember(final StorageRecord file, final Integer... addedMembers) {
		try {
			// Runs the merge with replace=false under the same lock key; the result is false when
			// the file has no stored member rows, when a unit write fails, or on SQL or lock
			// errors.
			return (Boolean) ((DatabaseImpl) super.getDatabase()).getTransExecutor().executeInLock(TABLE_NAME,
					new ExecuteCallback() {
						public Object execute(Connection conn) throws SQLException {
							return memberTable.addMember(file, false, addedMembers);
						}
					});

		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} catch (LockException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * 删除文件<br>
	 * 
	 * @param files
	 *            文件
	 * @return 是否删除成功
	 */
	public boolean deleteFile(final StorageRecord... files) {

		// A null or empty argument returns false before any SQL is built.
		if (files == null || files.length == 0) {
			return false;
		}

		final StringBuilder sb = new StringBuilder();

		// Same WHERE form as the member table's deleteFile: "=?" for one record, "IN(?,?)" for
		// two, with parameters in record order.
		sb.append("WHERE ").append(fields(COLUMN_ID).getName());

		if (files.length == 1) {
			sb.append("=?");
		} else {
			sb.append(" IN(");
			for (int i = 0; i < files.length; i++) {
				sb.append("?");
				if (i < files.length - 1) {
					sb.append(",");
				}
			}
			sb.append(")");
		}

		final ParameterMetaInfo paras = new ParameterMetaInfo();
		for (StorageRecord record : files) {
			paras.add(fields(COLUMN_ID).getName(), record.getID(), Types.INTEGER);
		}

		try {
			((DatabaseImpl) super.getDatabase()).getTransExecutor().executeInLock(TABLE_NAME, new ExecuteCallback() {
				public Object execute(Connection conn) throws SQLException {
					// Member rows are removed first under the same lock; the member table logs its
					// own SQL errors and returns false, so only a failing delete of resource rows
					// aborts the callback.
					memberTable.deleteFile(files);

					delete(sb.toString(), paras);
					return null;
				}
			});

			// True even when no row matched the given IDs.
			return true;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} catch (LockException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * 获取文件信息
	 * 
	 * @param fileID
	 *            文件标识
	 * @return 文件信息实例
	 */
	public StorageRecord getFile(int fileID) {
		StorageRecord result = null;
		Recordset rs = null;
		try {
			StringBuffer where = new StringBuffer();

			where.append("WHERE ").append(fields(COLUMN_ID).getName()).append("=?");

			ParameterMetaInfo parameters = new ParameterMetaInfo();

			parameters.add(fields(COLUMN_ID).getName(), fileID, Types.INTEGER);

			// Only the first matching row is used; the result is null when none matches or the
			// query fails.
			rs = super.query(fields().toArray(), where.toString(), parameters, true);

			if (rs.next()) {
				result = new StorageRecord();

				result.setID(rs.getInt(COLUMN_ID));

				result.setPath(rs.getString(COLUMN_PATH));

				result.setDirectory(rs.getBoolean(COLUMN_DIRECTORY));

				result.setLastModified(rs.getLong(COLUMN_LAST_MODIFIED));

				// Members come from a second query on the member table using the row's ID.
				result.getMembers().addAll(memberTable.getMember(result.getID()));
			}
		} catch (SQLException e) {
			result = null;
			ServiceLogger.logError(e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Throwable e) {
				ServiceLogger.logError(e);
			}
		}

		return result;
	}

	/**
	 * Same lookup as getFile(int) but matched on PATH; addFile uses it to find the existing row
	 * behind a failed insert.
	 */
	public StorageRecord getFile(String path) {
		StorageRecord result = null;
		Recordset rs = null;
		try {
			StringBuffer where = new StringBuffer();

			where.append("WHERE ").append(fields(COLUMN_PATH).getName()).append("=?");

			ParameterMetaInfo parameters = new ParameterMetaInfo();

			parameters.add(fields(COLUMN_PATH).getName(), path, Types.VARCHAR);

			rs = super.query(fields().toArray(), where.toString(), parameters, true);

			if (rs.next()) {
				result = new StorageRecord();

				result.setID(rs.getInt(COLUMN_ID));

				result.setPath(rs.getString(COLUMN_PATH));

				result.setDirectory(rs.getBoolean(COLUMN_DIRECTORY));

				result.setLastModified(rs.getLong(COLUMN_LAST_MODIFIED));

				result.getMembers().addAll(memberTable.getMember(result.getID()));
			}
		} catch (SQLException e) {
			result = null;
			ServiceLogger.logError(e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Throwable e) {
				ServiceLogger.logError(e);
			}
		}
		return result;
	}

	public List getAll() {
		List result = new ArrayList();
		Recordset rs = null;
		try {
			// The member map is read in one query before the resource rows, rather than one member
			// query per file.
			Map allMembers = memberTable.getAll();
			rs = super.query(fields().toArray(), null, ParameterMetaInfo.EMPTY, true);
			while (rs.next()) {
				StorageRecord vo = new StorageRecord();

				vo.setID(rs.getInt(COLUMN_ID));

				vo.setPath(rs.getString(COLUMN_PATH));

				vo.setDirectory(rs.getBoolean(COLUMN_DIRECTORY));

				vo.setLastModified(rs.getLong(COLUMN_LAST_MODIFIED));

				// A null map means the member query failed; the records are then returned without
				// members.
				if(allMembers!=null){
					List members = (List)allMembers.get(vo.getID());
					if(members!=null)
						vo.getMembers().addAll(members);
				}

				result.add(vo);
			}
		} catch (SQLException e) {
			// On an SQL error the records read before the failure are still returned.
			ServiceLogger.logError(e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Throwable e) {
				ServiceLogger.logError(e);
			}
		}

		return result;
	}
}
