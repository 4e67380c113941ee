/*
 * Stores, for each file ID, which member numbers belong to it as a bitset split into long units,
 * one row per non-zero unit holding fileID, unit index and that unit's bits. addMember turns the
 * requested member numbers into units and either replaces or merges them, inserting or updating
 * only the units whose value changes. getMember and getAll read the rows back and expand the units
 * into member numbers. addMember and deleteFile are synchronized on the table instance, and
 * addMember calls deleteFile when replacing.
 */
package jet.server.db.storage;

import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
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
import jet.server.log.ServiceLogger;
import jet.server.storage.util.CompressBitSet;

/**
 * 存储组成员表<br>
 * 用于描述成员是否拥有某文件/文件夹的权限<br>
 * 组对应多个成员优化办法：<br>
 * 1、成员作为bitset（byte[]）的每一位与组进行关联<br>
 * 2、将bitset 以long[]进行存储<br>
 * 因此，此表包含3个字段：引用字段（文件ID），数据单元索引（每个单元64位（long）），按位为的前64余数的值
 * 
 */
public class StorageMemberTable extends TableImpl {
	
	public static final int VERSION = 1;

	/**
	 * The name carries VERSION, so version 1 yields STORAGE_MEMBER_1.
	 */
	public static final String TABLE_NAME = "STORAGE_MEMBER_" + VERSION;

	private static final String[] COLUMN_NAMES = { "fileID", "unitIndex", "bits" };

	/**
	 * Column positions match the order of COLUMN_NAMES and of the appends in the constructor, and
	 * are used as indices into field value arrays and records.
	 */
	public static final int ID_COL = 0;
	
	public static final int UNIT_INDEX_COL = ID_COL + 1;
	
	public static final int BITS_COL = UNIT_INDEX_COL + 1;

	public StorageMemberTable(Database database) throws InstantiationException, SQLException {
		super(database, TABLE_NAME);

		super.append(new FieldImpl(this.getName(), COLUMN_NAMES[0], JDBCType.INTEGER, 0, 5, 0));

		super.append(new FieldImpl(this.getName(), COLUMN_NAMES[1], JDBCType.INTEGER, 0, 5, 0));

		super.append(new FieldImpl(this.getName(), COLUMN_NAMES[2], JDBCType.BIGINT, 0, 1, 0));

		// The table is created only when the database does not already list it, so existing rows
		// are kept; the instance is registered either way.
		if (!database.tables().contains(super.getName())) {
			adapter.createTable(this);
		}
		((DatabaseImpl) database).append(this);
	}

	/**
	 * 为指定文件添加组成群成员<br>
	 * 
	 * @param file
	 *            文件对象
	 * @param replace
	 *            是否替换现有成员
	 * @param groupMembers
	 *            成员列表
	 * @return 是否添加成功
	 */
	public synchronized boolean addMember(StorageRecord file, boolean replace, Integer... groupMembers) {
		// Requested member numbers are collected into a bitset so they can be compared unit by
		// unit with what is stored.
		CompressBitSet adds = new CompressBitSet();
		for (Integer i : groupMembers) {
			adds.set(i, true);
		}
		CompressBitSet exists = new CompressBitSet();
		if (replace) {
			// 删除原有的标识
			deleteFile(file);
			// With replace, the file's stored rows are dropped and exists stays empty, so every
			// non-zero unit of adds is inserted as a new row.
			file.getMembers().clear();
		} else {
			// Without replace, stored members are loaded into exists; a file with no member rows
			// makes the call return false instead of inserting.
			List<Integer> list = getMember(file.getID());
			if (list.size() == 0)// 不替换但找不到key,
				return false;
			for (Integer i : list) {
				exists.set(i, true);
			}
		}
		for (int unitIndex : adds.noneZeroUnits()) {
			// Merges new bits into the stored unit. Example: stored 0b0001 and added 0b0100 give
			// 0b0101, which differs from the stored value; the stored unit is non-zero, so the row
			// is updated. Had the stored unit been 0 the row would be inserted, and had added been
			// 0b0001 nothing would be written.
			long unit = adds.getUnit(unitIndex) | exists.getUnit(unitIndex);
			boolean isInsert = false;
			if (unit != exists.getUnit(unitIndex)) {// 新加内容在原有unit无法找到，则需要更新数据库
				isInsert = exists.getUnit(unitIndex)==0;// 如果不存在则插入
				boolean written;
				if (isInsert)
					written = insertUnit(file.getID(), unitIndex, unit);
				else
					written = updateUnit(file.getID(), unitIndex, unit);
				if (!written)
					return false;
				// The merged unit is kept in adds so the member list set on the record below
				// includes the stored bits of each written unit.
				adds.setUnit(unitIndex, unit);
			}
		}

		// Reached only when every write succeeded; on an earlier false return the record's list is
		// not extended.
		file.getMembers().addAll(adds.noneZeroBits());

		return true;
	}

	/**
	 * 删除指定文件的成员记录
	 * 
	 * @param files
	 *            文件对象
	 * @return 是否删除成功
	 */
	public synchronized boolean deleteFile(StorageRecord... files) {
		// Builds "WHERE fileID=?" for one record or "WHERE fileID IN(?,?,?)" for three, with one
		// INTEGER parameter per record in the same order.
		StringBuilder sb = new StringBuilder();
		sb.append("WHERE ").append(fields(ID_COL).getName());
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

		ParameterMetaInfo parameters = new ParameterMetaInfo();
		for (StorageRecord record : files) {
			parameters.add(fields(ID_COL).getName(), record.getID(), Types.INTEGER);
		}

		try {
			// True only when at least one row was removed, so a file with no member rows gives
			// false; SQL errors are logged and also give false.
			return super.delete(sb.toString(), parameters) > 0;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	/**
	 * 获取文件的组成员
	 * 
	 * @param fileID
	 *            文件标识
	 * @return 组成员列表
	 */
	public List getMember(int fileID) {
		List result = new ArrayList();
		Recordset rs = null;
		try {
			StringBuffer where = new StringBuffer();

			where.append("WHERE ").append(fields(ID_COL).getName()).append("=?");

			ParameterMetaInfo parameters = new ParameterMetaInfo();

			parameters.add(fields(ID_COL).getName(), fileID, Types.INTEGER);

			// Each returned row sets one unit, so rows with unit indexes 0 and 2 rebuild a set
			// spanning both units before it is expanded into member numbers.
			rs = super.query(fields().toArray(), where.toString(), parameters, true);

			CompressBitSet tempSet = new CompressBitSet();
			while (rs.next()) {
				tempSet.setUnit(rs.getInt(UNIT_INDEX_COL), rs.getLong(BITS_COL));
			}

			// The list is filled only after all rows are read; an SQL error is logged and leaves
			// it empty.
			result.addAll(tempSet.noneZeroBits());
		} catch (SQLException e) {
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
	 * 获取所有文件的成员
	 * 
	 * @return 所有文件的成员
	 */
	public Map getAll() {
		Map result = new HashMap();
		Recordset rs = null;
		try {
			// No WHERE clause: every row of the table is read.
			rs = super.query(fields().toArray(), null,ParameterMetaInfo.EMPTY, true);
			CompressBitSet tempSet = new CompressBitSet();
			while (rs.next()) {
				// Each row is expanded on its own: the set is cleared, filled with that row's
				// single unit, and its member numbers are appended to the list already held for
				// the file ID, so several unit rows of one file end up in one list.
				tempSet.clear();
				int fileID = rs.getInt(ID_COL);
				tempSet.setUnit(rs.getInt(UNIT_INDEX_COL), rs.getLong(BITS_COL));
				if(result.containsKey(fileID)){
					List oldMembers = (List)result.get(fileID);
					oldMembers.addAll(tempSet.noneZeroBits());
				}else{
					result.put(fileID, tempSet.noneZeroBits());
				}
			}
		} catch (SQLException e) {
			// A failed query returns null rather than a partial map, so callers must check for
			// null.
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
	 * Rewrites the bits of the row matched by both fileID and unitIndex; true only if a row was
	 * changed.
	 */
	private boolean updateUnit(int fileID, int unitIndex, long unit) {
		boolean r = false;
		try {
			StringBuffer where = new StringBuffer();
			where.append("WHERE ").append(fields(ID_COL).getName()).append("=?");
			where.append(" AND ").append(fields(UNIT_INDEX_COL).getName()).append("=?");

			ParameterMetaInfo parameters = new ParameterMetaInfo();
			parameters.add(fields(ID_COL).getName(), fileID, Types.INTEGER);
			parameters.add(fields(UNIT_INDEX_COL).getName(), unitIndex, Types.INTEGER);

			FieldValue[] values = new FieldValue[1];
			values[0] = fields(BITS_COL).createFieldValue();
			values[0].setValue(unit);

			r = super.update(values, where.toString(), parameters) > 0;
		} catch (SQLException e) {
			r = false;
			ServiceLogger.logError(e);
		}
		return r;
	}

	/**
	 * Inserts a new row with all three columns; addMember uses it when the stored unit for that
	 * index is zero, meaning no row exists yet.
	 */
	private boolean insertUnit(int fileID, int unitIndex, long unit) {
		boolean r = false;
		try {
			FieldValue[] values = fields().values();
			values[ID_COL].setValue(fileID);
			values[UNIT_INDEX_COL].setValue(unitIndex);
			values[BITS_COL].setValue(unit);
			r = super.insert(values) > 0;
		} catch (SQLException e) {
			r = false;
			ServiceLogger.logError(e);
		}
		return r;
	}
}
