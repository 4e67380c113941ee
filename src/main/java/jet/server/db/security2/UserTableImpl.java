/*
 * Maps the USERS_4 user table. Its constructor declares twenty columns, creates the table when the
 * database lacks it, and registers it with the database. It then moves rows out of the older
 * USERS_1, USERS_2 and USERS_3 tables and drops them. The public methods insert, update, delete
 * and read user rows, binding the user name as a parameter rather than pasting it into SQL.
 * COLNAMES, the order of the append calls in the constructor, and the FieldValue indexes in
 * addRecord and the copy methods must all stay aligned. Most methods are synchronized on the
 * instance, and the public ones log SQL failures and return null, false or an empty result instead
 * of throwing.
 */
package jet.server.db.security2;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

/**
 * 用户表
 */
public class UserTableImpl extends TableImpl implements Table, UserTable {

	/**
	 * Layout numbers: VERSION 4 matches the suffix of TABLENAME, and the three older numbers match
	 * the USERS_1, USERS_2 and USERS_3 tables the constructor migrates from.
	 */
	public static final int OLDVERSION = 1;
	public static final int OLDVERSION2 = 2;
	public static final int OLDVERSION3 = 3;
	public static final int VERSION = 4;
	public static final String TABLENAME = "USERS_4";
	/**
	 * Column names in table order. An index here is also the index into the FieldValue array
	 * returned by fields().values(), so inserting or reordering a name shifts every positional
	 * setValue call in addRecord and the copy methods. "buildin" is the real column name and must
	 * be kept as spelled.
	 */
	static final String[] COLNAMES = new String[20];
	static {
		COLNAMES[0] = "name";
		COLNAMES[1] = "full_name";
		COLNAMES[2] = "description";
		COLNAMES[3] = "email";
		COLNAMES[4] = "create_time";
		COLNAMES[5] = "user_pswd";
		COLNAMES[6] = "buildin";
		COLNAMES[7] = "enable";
		COLNAMES[8] = "min_ps_length";
		COLNAMES[9] = "last_modify_time";
		COLNAMES[10] = "never_expire";
		COLNAMES[11] = "expire_time";
		COLNAMES[12] = "account_disable";
		COLNAMES[13] = "access_event_suc";
		COLNAMES[14] = "access_event_fail";
		COLNAMES[15] = "management_event_suc";
		COLNAMES[16] = "management_event_fail";
		COLNAMES[17] = "no_audit";
		COLNAMES[18] = "auth_type";
		COLNAMES[19] = "ldap_type";
	}

	/**
	 * 创建表对象
	 * 
	 * @param db	数据库对象
	 * @return		TableImpl
	 */
	public static UserTableImpl newInstance(Database db,
			UpdateDetailsTable updateDetailsTable) {
		// The constructor is private, so this is the only way to get an instance. Any failure
		// during table creation, registration or migration (including a rethrown SQLException from
		// copyFromUsers1) is logged and turned into null, so callers must check for null.
		try {
			return new UserTableImpl(db, updateDetailsTable);
		} catch (Exception e) {
			ServiceLogger.logError(1640001,
					UserTableImpl.TABLENAME, 1);
			ServiceLogger.logError(e, 1);
			return null;
		}
	}

	/**
	 * @param database
	 * @param updateDetailsTable
	 * @throws SQLException 
	 * @throws InstantiationException 
	 */
	private UserTableImpl(Database database, UpdateDetailsTable updateDetailsTable)
			throws InstantiationException, SQLException {
		// The append calls below define the columns in COLNAMES order; each FieldImpl gets the
		// table name, column name, JDBC type and a size, which is 0 for the numeric and bit
		// columns.
		super(database, TABLENAME);
		super
				.append(new FieldImpl(getName(), COLNAMES[0], JDBCType.VARCHAR,
						255, 9, 0));
		super.append(new FieldImpl(getName(), COLNAMES[1], JDBCType.VARCHAR, 256,
				0, 0));
		super.append(new FieldImpl(getName(), COLNAMES[2], JDBCType.VARCHAR, 256,
				0, 0));
		super.append(new FieldImpl(getName(), COLNAMES[3], JDBCType.VARCHAR, 256,
				0, 0));
		super.append(new FieldImpl(getName(), COLNAMES[4], JDBCType.BIGINT, 0,
				1, 0));
		super.append(new FieldImpl(getName(), COLNAMES[5], JDBCType.VARCHAR, 512,
				0, 0));
		super.append(new FieldImpl(getName(), COLNAMES[6], JDBCType.BIT, 0,
				1, 0));
		super.append(new FieldImpl(getName(), COLNAMES[7], JDBCType.BIT, 0,
				1, 0));
		super.append(new FieldImpl(getName(), COLNAMES[8], JDBCType.INTEGER, 0,
				0, 0));
		super.append(new FieldImpl(getName(), COLNAMES[9], JDBCType.BIGINT, 0,
				0, 0));
		super.append(new FieldImpl(getName(), COLNAMES[10], JDBCType.BIT, 0,
				1, 0));
		super.append(new FieldImpl(getName(), COLNAMES[11], JDBCType.INTEGER, 0,
				0, 0));
		super.append(new FieldImpl(getName(), COLNAMES[12], JDBCType.BIT, 0,
				1, 0));
		super.append(new FieldImpl(getName(), COLNAMES[13], JDBCType.BIT, 0,
				1, 0));
		super.append(new FieldImpl(getName(), COLNAMES[14], JDBCType.BIT, 0,
				1, 0));
		super.append(new FieldImpl(getName(), COLNAMES[15], JDBCType.BIT, 0,
				1, 0));
		super.append(new FieldImpl(getName(), COLNAMES[16], JDBCType.BIT, 0,
				1, 0));
		super.append(new FieldImpl(getName(), COLNAMES[17], JDBCType.BIT, 0,
				1, 0));
		super.append(new FieldImpl(getName(), COLNAMES[18], JDBCType.INTEGER, 0,
				1, 0));
		super.append(new FieldImpl(getName(), COLNAMES[19], JDBCType.INTEGER, 0,
				0, 0));

		// The table is created only when missing; an existing USERS_4 table is used as it stands
		// and is not altered to match the field list above.
		if (!database.tables().contains(super.getName())) {// 没有这个表
			adapter.createTable(this);
		}
		((DatabaseImpl)database).append(this);
		
		/**********************************下面是处理旧的USERS_1数据表的操作**************************************/
		String oldTableName1 = "USERS_1";
		// Migration of one old table takes three steps in a fixed order: copy its rows, empty it,
		// then set the update flag. If copying throws, the flag stays unset and the old table
		// stays in place, so the next construction tries again.
		if(database.tables().contains(oldTableName1)){ //老版本的数据表存在
			Table old_table_1 = database.tables(oldTableName1);
			// When the flag is already set, the rows were copied on an earlier run and only the
			// drop is left to do; copying again would insert duplicate users.
			if(!updateDetailsTable.isUpdating(oldTableName1)) {//没有升级过的，需要进行数据表升级
				copyFromUsers1(old_table_1);
				old_table_1.delete( null,ParameterMetaInfo.EMPTY);
				updateDetailsTable.setUpdateDetails(oldTableName1, true);//设置升级标志为true	
			}//若已经升级过，则不再升级，防止特别情况下删除不掉重复数据进行重复升级
			
			// A failed drop is logged and ignored, and the table is still removed from the
			// database's table list below. The flag set above keeps a later run from copying its
			// remaining rows a second time.
			try {
				adapter.dropTable(old_table_1);
			} catch (SQLException e) {
				ServiceLogger.logDebug(3640001,oldTableName1,
						3);
				ServiceLogger.logError(e, 3);
			}
			((DatabaseImpl)database).remove(old_table_1);
		}
		/**********************************上面是处理旧的USERS_1数据表的操作**************************************/
        /**********************************下面是处理旧的USERS_2数据表的操作**************************************/
		String oldTableName2 = "USERS_2";
		if(database.tables().contains(oldTableName2)){ //老版本的数据表存在
			Table old_table_2 = database.tables(oldTableName2);
			if(!updateDetailsTable.isUpdating(oldTableName2)) {//没有升级过的，需要进行数据表升级
				// Same sequence as for USERS_1, but copyFromUsers2 has no rollback, so rows
				// inserted before a failure stay in USERS_4 while the flag stays unset.
				copyFromUsers2(old_table_2);
				old_table_2.delete("",ParameterMetaInfo.EMPTY);
				updateDetailsTable.setUpdateDetails(oldTableName2, true);//设置升级标志为true	
			}//若已经升级过，则不再升级，防止特别情况下删除不掉重复数据进行重复升级
			
			try {
				adapter.dropTable(old_table_2);
			} catch (SQLException e) {
				ServiceLogger.logDebug(3640001,oldTableName2,
						3);
				ServiceLogger.logError(e, 3);
			}
			((DatabaseImpl)database).remove(old_table_2);
		}
		/**********************************上面是处理旧的USERS_2数据表的操作**************************************/
		
        /**********************************下面是处理旧的USERS_3数据表的操作**************************************/
		String oldTableName3 = "USERS_3";
		if(database.tables().contains(oldTableName3)){ //老版本的数据表存在
			Table old_table_3 = database.tables(oldTableName3);
			if(!updateDetailsTable.isUpdating(oldTableName3)) {//没有升级过的，需要进行数据表升级
				// USERS_3 already has the current column names except for the password column; see
				// copyFromUsers3.
				copyFromUsers3(old_table_3);
				old_table_3.delete("",ParameterMetaInfo.EMPTY);
				updateDetailsTable.setUpdateDetails(oldTableName3, true);//设置升级标志为true	
			}//若已经升级过，则不再升级，防止特别情况下删除不掉重复数据进行重复升级
			
			try {
				adapter.dropTable(old_table_3);
			} catch (SQLException e) {
				ServiceLogger.logDebug(3640001,oldTableName3,
						3);
				ServiceLogger.logError(e, 3);
			}
			((DatabaseImpl)database).remove(old_table_3);
		}
		/**********************************上面是处理旧的USERS_3数据表的操作**************************************/
		
	}

	/**
	 * 添加一条用户记录
	 * 
	 * @param name	主键 用户名
	 * @param fullName	用户全名
	 * @param description	描述
	 * @param email	邮件
	 * @param createTime	创建时间
	 * @param password	密码
	 * @param builtin	是否是系统用户
	 * @param enableNullPS	空口令有效性
	 * @param minPSLength 最小口令长度
	 * @param lastModifyTime 最后的修改时间
	 * @param neverExpire  口令永不失效
	 * @param expireTime   口令失效天数
	 * @param accountDisable  账户失效
	 * @param accessEventSuc 访问事件-成功
	 * @param accessEventFail 访问事件-失败
	 * @param managementEventSuc 管理事件-成功
	 * @param managementEventFail 管理事件-失败
	 * @param authType	用户认证类型
	 * @param ldaptype ldap域名
	 * @param noAudit 是否不登记
	 * @return
	 */
	@Override
	public synchronized UserRecord addRecord(String name, String fullName,
			String description, String email, Date createTime, String password,
			boolean builtin, boolean enableNullPS, int minPSLength,
			Date lastModifyTime, boolean neverExpire, int expireTime,
			boolean accoutDisable, boolean accessEventSuc, boolean accessEventFail,
			boolean managementEventSuc, boolean managementEventFail, boolean noAudit,
			int authType, int ldapType) {
		// The returned UserRecord is built from the arguments before the insert. Its contents
		// therefore reflect what the caller passed, not what the database stored.
		UserRecord record = new UserRecord(name, fullName, description, email,
				createTime, password, builtin, enableNullPS, minPSLength,lastModifyTime,
				neverExpire,expireTime,accoutDisable,accessEventSuc,accessEventFail,managementEventSuc,managementEventFail,noAudit,authType,ldapType);

		// Index i of values corresponds to COLNAMES[i]. Both dates are stored as epoch
		// milliseconds, so a null createTime or lastModifyTime throws NullPointerException, which
		// is not caught here. For example, a time of 1000 ms after the epoch is stored as 1000L.
		FieldValue[] values = super.fields().values();
		values[0].setValue(name);
		values[1].setValue(fullName);
		values[2].setValue(description);
		values[3].setValue(email);
		values[4].setValue(new Long(createTime.getTime()));
		values[5].setValue(password);
		values[6].setValue(new Boolean(builtin));
		// The enableNullPS argument goes into the "enable" column, which updateAttibutes later
		// overwrites from its own enable argument.
		values[7].setValue(new Boolean(enableNullPS));
		values[8].setValue(new Integer(minPSLength));
		values[9].setValue(new Long(lastModifyTime.getTime()));
		values[10].setValue(new Boolean(neverExpire));
		values[11].setValue(new Integer(expireTime));
		values[12].setValue(new Boolean(accoutDisable));
		values[13].setValue(new Boolean(accessEventSuc));
		values[14].setValue(new Boolean(accessEventFail));
		values[15].setValue(new Boolean(managementEventSuc));
		values[16].setValue(new Boolean(managementEventFail));
		values[17].setValue(new Boolean(noAudit));
		values[18].setValue(new Integer(authType));
		values[19].setValue(new Integer(ldapType));
		try {
			// A failed insert, such as a duplicate name when the database enforces uniqueness,
			// returns null instead of the record.
			super.insert(values);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return null;
		}

		return record;
	}

	/**
	 * 删除一条记录，失败返回false。
	 * 
	 * @param name
	 * @return
	 */
	@Override
	public synchronized boolean deleteRecord(String name) {
		StringBuffer phrase = new StringBuffer();
		int ret = 0;
		try {
			ParameterMetaInfo params = new ParameterMetaInfo();
			// String.valueOf turns a null name into the literal text "null", so a null argument
			// matches only a user actually named "null".
			params.add(super.fields(COLNAMES[0]).getName(), String.valueOf(name),Types.VARCHAR);
			phrase.append(" WHERE ")
			.append(super.fields(COLNAMES[0]).getName()).append("=?");
			ret = super.delete(phrase.toString(),params);
			// The result is true whenever the delete ran, including when no row matched (ret is
			// 0). A false result means only that an SQLException occurred.
			return ret >= 0;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 *  只更改密码
	 * 
	 * @param userName 用户名
	 * @param password  新密码
	 * @return
	 */
	@Override
	public synchronized boolean updatePassword(String userName, String password) {
		StringBuffer phrase = new StringBuffer();
		FieldValue[] fieldValues=new FieldValue[1];
		// Only the password column is written; every other column of the matched row keeps its
		// value.
		fieldValues[0]=this.fields(COLNAMES[5]).createFieldValue();
		
		fieldValues[0].setValue(password);
		ParameterMetaInfo params = new ParameterMetaInfo();
		params.add(super.fields(COLNAMES[0]).getName(), userName, Types.VARCHAR);
		phrase.append("WHERE ").append(super.fields(COLNAMES[0]).getName())
				.append("=?");
		try {
			// Unlike deleteRecord, this returns true only if at least one row was changed, so an
			// unknown user name gives false.
			return super.update(fieldValues, phrase.toString(), params)>0;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * 更新用户的属性
	 * 
	 * @param name	主键 用户名
	 * @param description	描述
	 * @param enable	是否可用
	 * @param minPSLength 最小口令长度
	 * @param lastModifyTime 最后的修改时间
	 * @param neverExpire  口令永不失效
	 * @param expireTime   口令失效天数
	 * @param accountDisable  账户失效
	 * @param authType	用户认证类型
	 * @param ldapType 域名
	 * @return
	 */
	@Override
	public synchronized boolean updateAttibutes(String name, String fullName,
			String description, String email, boolean enable,
			int minPSLength, Date lastModifyTime, boolean neverExpire, int expireTime, 
			boolean accountDisable, int authType, int ldapType) {
		StringBuffer phrase = new StringBuffer();
		// Eleven columns are rewritten, and array slot k is filled from the k-th createFieldValue
		// call above. For example, slot 3 is the enable column (COLNAMES[7]) and slot 9 is
		// auth_type (COLNAMES[18]). Name, create time, password, the built-in flag and the five
		// audit flags are left untouched.
		FieldValue[] fieldVlues = new FieldValue[11];
		fieldVlues[0] = this.fields(COLNAMES[1]).createFieldValue();
		fieldVlues[1] = this.fields(COLNAMES[2]).createFieldValue();
		fieldVlues[2] = this.fields(COLNAMES[3]).createFieldValue();
		fieldVlues[3] = this.fields(COLNAMES[7]).createFieldValue();
		fieldVlues[4] = this.fields(COLNAMES[8]).createFieldValue();
		fieldVlues[5] = this.fields(COLNAMES[9]).createFieldValue();
		fieldVlues[6] = this.fields(COLNAMES[10]).createFieldValue();
		fieldVlues[7] = this.fields(COLNAMES[11]).createFieldValue();
		fieldVlues[8] = this.fields(COLNAMES[12]).createFieldValue();
		fieldVlues[9] = this.fields(COLNAMES[18]).createFieldValue();
		fieldVlues[10] = this.fields(COLNAMES[19]).createFieldValue();
		
		fieldVlues[0].setValue(fullName);
		fieldVlues[1].setValue(description);
		fieldVlues[2].setValue(email);
		fieldVlues[3].setValue(new Boolean(enable));
		fieldVlues[4].setValue(new Integer(minPSLength));
		// A null lastModifyTime throws NullPointerException here, before any SQL runs.
		fieldVlues[5].setValue(new Long(lastModifyTime.getTime()));
		fieldVlues[6].setValue(new Boolean(neverExpire));
		fieldVlues[7].setValue(new Integer(expireTime));
		fieldVlues[8].setValue(new Boolean(accountDisable));
		fieldVlues[9].setValue(new Integer(authType));
		fieldVlues[10].setValue(new Integer(ldapType));
		
		ParameterMetaInfo params = new ParameterMetaInfo();
		params.add(super.fields(COLNAMES[0]).getName(), name, Types.VARCHAR);
		phrase.append("WHERE ").append(super.fields(COLNAMES[0]).getName())
				.append("=?");
		try {
			return super.update(fieldVlues, phrase.toString(), params)>0;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	  * 清除表中的所有记录
	  * @return 是否成功
	  */
	public synchronized boolean deleteAll(){
		try {
			// The condition is null, as in the USERS_1 cleanup in the constructor. Like
			// deleteRecord, this reports true even when the table was already empty.
			return super.delete(null,ParameterMetaInfo.EMPTY)>=0;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}
	
	/**
	 * @param userName
	 * @return
	 */
	@Override
	public synchronized UserRecord getUserRecordbyUN(String userName) {
		StringBuffer phrase = new StringBuffer();
		UserRecord ur = null;
		Recordset rs = null;
		try {
			Field[] fields = fields().toArray();
			ParameterMetaInfo params = new ParameterMetaInfo();
			params.add(super.fields(COLNAMES[0]).getName(), userName, Types.VARCHAR);
			phrase.append("WHERE ").append(super.fields(COLNAMES[0]).getName())
					.append("=?");
			// Each row read is checked again in Java with String.equals, which is case-sensitive.
			// A row that the database returned but whose name differs from userName character for
			// character is discarded, and the loop goes on to the next row.
			rs = super.query(fields, phrase.toString(), params, true);
			while (rs.next()) { //实际只读一条
				ur = readRecord(rs);
				if (ur.getName().equals(userName))
					break;
				// Resetting to null means the method returns null both when nothing matches and
				// when the query throws, never a record of some other user.
				ur = null;
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception ex) {
				ServiceLogger.logError(ex);
			}
		}
		// The result set is closed in the finally block on every path; a failure while closing is
		// only logged.
		return ur;
	}

	/**
	 * 返回Built-in administrator账户
	 * 
	 * @return
	 */
	@Override
	public UserRecord getAdminUser() {
		// This method is not synchronized. Each readRecord call still takes the instance lock, but
		// the query and the loop can overlap with writes from other threads.
		StringBuffer phrase = new StringBuffer();
		UserRecord ur = null;
		Recordset rs = null;
		try {
			phrase.append("WHERE ").append(super.fields(COLNAMES[6]).getName())
					.append("=?");
			Field[] fields = fields().toArray();
			// The parameter is registered under "builtin" while the condition uses the "buildin"
			// column. Its value true selects built-in accounts.
			rs = super.query(fields, phrase.toString(),new ParameterMetaInfo().add(
					"builtin", true),true);
			while (rs.next()) {
				ur = readRecord(rs);
				// The first built-in row not named "guest" ends the loop. If every built-in row is
				// named "guest", the last one read is returned; if there are no built-in rows, the
				// result is null.
				if (!ur.getName().equals("guest")) {
					break;
				}
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception ex) {
				ServiceLogger.logError(ex);
			}
		}
		return ur;
	}

	/**
	 * 读取记录
	 */
	private synchronized UserRecord readRecord(Recordset rs) throws SQLException {
		// Values are read by column name, not by position, so this method does not depend on the
		// order of the append calls. Callers that are synchronized already hold the instance lock,
		// and since the lock is reentrant they do not block here.
		UserRecord ur = new UserRecord();
		ur.setName(rs.getString(COLNAMES[0]));
		ur.setFullName(rs.getString(COLNAMES[1]));
		ur.setDescription(rs.getString(COLNAMES[2]));
		ur.setEmail(rs.getString(COLNAMES[3]));
		ur.setCreateTime(rs.getLong(COLNAMES[4]));
		ur.setPassword(rs.getString(COLNAMES[5]));
		ur.setBuiltin(rs.getBoolean(COLNAMES[6]));
		ur.setEnableNullPS(rs.getBoolean(COLNAMES[7]));
		ur.setMinPSLength(rs.getInt(COLNAMES[8]));
		ur.setLastModifyTime(rs.getLong(COLNAMES[9]));
		ur.setNeverExpire(rs.getBoolean(COLNAMES[10]));
		ur.setExpireTime(rs.getInt(COLNAMES[11]));
		ur.setAccountDisable(rs.getBoolean(COLNAMES[12]));
		ur.setAccessedEventSuc(rs.getBoolean(COLNAMES[13]));
		ur.setAccessedEventFail(rs.getBoolean(COLNAMES[14]));
		ur.setManagementEventSuc(rs.getBoolean(COLNAMES[15]));
		ur.setManagementEventFail(rs.getBoolean(COLNAMES[16]));
		ur.setNoAudit(rs.getBoolean(COLNAMES[17]));
		ur.setAuthType(rs.getInt(COLNAMES[18]));
		ur.setLdapType(rs.getInt(COLNAMES[19]));
		return ur;
	}

	/**
	*取得所有用户
	*
	*@return 所有用户组成的向量
	*/
	@Override
	public synchronized Vector getAllUsers() {
		Vector allUsers = new Vector();

		Recordset rs = null;
		try {
			Field[] fields = fields().toArray();
			// With no condition, every row is read. On an SQLException the users read so far are
			// returned instead of null, so an empty or short Vector can mean either an empty table
			// or a failure.
			rs = super.query(fields, null, ParameterMetaInfo.EMPTY,false);

			while (rs.next()) {
				UserRecord ur = readRecord(rs);
				if (ur != null) {
					allUsers.add(ur);
				}
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception ex) {
				ServiceLogger.logError(ex);
			}
		}
		return allUsers;
	}

	/**
	 * 更新事件
	 * 
	 * @param userName
	 * @param accessEventSuc
	 * @param accessEventFail
	 * @param managementEventSuc
	 * @param managementEventFail
	 * @param noAudit
	 * @return
	 */
	@Override
	public synchronized boolean updataEvent(String userName, boolean accessEventSuc,
			boolean accessEventFail, boolean managementEventSuc,
			boolean managementEventFail, boolean noAudit) {
		StringBuffer phrase = new StringBuffer();
		// Only the five audit columns, access_event_suc through no_audit, are written. Slots 0 to
		// 4 follow COLNAMES[13] to COLNAMES[17].
		FieldValue[] fieldValues=new FieldValue[5];
		fieldValues[0] = this.fields(COLNAMES[13]).createFieldValue();
		fieldValues[1] = this.fields(COLNAMES[14]).createFieldValue();
		fieldValues[2] = this.fields(COLNAMES[15]).createFieldValue();
		fieldValues[3] = this.fields(COLNAMES[16]).createFieldValue();
		fieldValues[4] = this.fields(COLNAMES[17]).createFieldValue();
		fieldValues[0].setValue(new Boolean(accessEventSuc));
		fieldValues[1].setValue(new Boolean(accessEventFail));
		fieldValues[2].setValue(new Boolean(managementEventSuc));
		fieldValues[3].setValue(new Boolean(managementEventFail));
		fieldValues[4].setValue(new Boolean(noAudit));

		ParameterMetaInfo params = new ParameterMetaInfo();
		params.add(super.fields(COLNAMES[0]).getName(), userName, Types.VARCHAR);
		phrase.append("WHERE ").append(super.fields(COLNAMES[0]).getName())
				.append("=?");
		try {
			// Returns false when no row has the given name, as updatePassword does.
			return super.update(fieldValues, phrase.toString(), params)>0;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}
	
	/*--------------------------------------------------------------------------------*/
	/**
	 * 获取所有用户名
	 */
	@Override
	public synchronized Vector getAllUsersName() {
		Vector allUsers = new Vector();
		Field[] fields = new Field[1];
		// Only the name column is queried and then read back by name from each row.
		fields[0] = fields(COLNAMES[0]);

		Recordset rs = null;
		try {
			rs = super.query(fields, null, ParameterMetaInfo.EMPTY,true);
			while (rs.next()) {
				String userName = (String) rs.fields(COLNAMES[0]).getValue();
				// Rows with a null name are skipped, so the Vector can be shorter than the row
				// count.
				if (userName != null) {
					allUsers.add(userName);
				}
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			// Unlike getAllUsers, a failed query returns null here, so callers must tell null
			// apart from an empty Vector.
			return null;
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (Exception ex) {
				ServiceLogger.logError(ex);
			}
		}
		return allUsers;
	}

	/*---------------------------------数据表升级-----------------------------------------------*/
	private void copyFromUsers1(Table oldTab) throws SQLException{
		// USERS_1 used camelCase column names; each one is mapped below to the snake_case column
		// at the same index in COLNAMES. For example, "enableNullPS" goes into "enable" (index 7)
		// and "password" into "user_pswd" (index 5).
		Recordset rs = oldTab.query(oldTab.fields().toArray(),null,ParameterMetaInfo.EMPTY,false);
		Vector copied = new Vector();
		try {
		while(rs.next()){
			FieldValue[] fieldValues=this.fields().values();
			fieldValues[0].setValue(rs.fields("name").getValue());
			fieldValues[1].setValue(rs.fields("fullName").getValue());
			fieldValues[2].setValue(rs.fields("description").getValue());
			fieldValues[3].setValue(rs.fields("email").getValue());
			fieldValues[4].setValue(rs.fields("createTime").getValue());
			fieldValues[5].setValue(rs.fields("password").getValue());
			fieldValues[6].setValue(rs.fields("builtin").getValue());
			fieldValues[7].setValue(rs.fields("enableNullPS").getValue());
			fieldValues[8].setValue(rs.fields("minPSLength").getValue());
			fieldValues[9].setValue(rs.fields("lastModifyTime").getValue());
			fieldValues[10].setValue(rs.fields("neverExpire").getValue());
			fieldValues[11].setValue(rs.fields("expireTime").getValue());
			fieldValues[12].setValue(rs.fields("accountDisable").getValue());
			fieldValues[13].setValue(rs.fields("accessEventSuc").getValue());
			fieldValues[14].setValue(rs.fields("accessEventFail").getValue());
			fieldValues[15].setValue(rs.fields("managementEventSuc").getValue());
			fieldValues[16].setValue(rs.fields("managementEventFail").getValue());
			fieldValues[17].setValue(rs.fields("noAudit").getValue());
			fieldValues[18].setValue(rs.fields("authType").getValue());
			fieldValues[19].setValue(rs.fields("ldapType").getValue());
			
			super.insert(fieldValues);
			// The name of each inserted row is kept so that a partial copy can be undone.
			copied.add(rs.fields("name").getValue());
		}
		} catch (SQLException e) {
			// On failure, every row already copied is deleted by name before the exception is
			// rethrown. USERS_4 is then left without these rows, and the constructor skips the
			// cleanup and the flag, so the migration can run again.
			for (int i = 0; i < copied.size(); i++) {
				deleteRecord(String.valueOf(copied.get(i)));
			}
			throw e;
		}
		rs.close();
	}
	private void copyFromUsers2(Table oldTab) throws SQLException {
		// USERS_2 already used the snake_case names; only the password column differs, "password"
		// here against "user_pswd" now. Unlike copyFromUsers1, a failure part way through leaves
		// the rows already inserted in USERS_4.
		Recordset rs = oldTab.query(oldTab.fields().toArray(),null,ParameterMetaInfo.EMPTY,false);
		while(rs.next()){
			FieldValue[] fieldValues=this.fields().values();
			fieldValues[0].setValue(rs.fields("name").getValue());
			fieldValues[1].setValue(rs.fields("full_name").getValue());
			fieldValues[2].setValue(rs.fields("description").getValue());
			fieldValues[3].setValue(rs.fields("email").getValue());
			fieldValues[4].setValue(rs.fields("create_time").getValue());
			fieldValues[5].setValue(rs.fields("password").getValue());
			fieldValues[6].setValue(rs.fields("buildin").getValue());
			fieldValues[7].setValue(rs.fields("enable").getValue());
			fieldValues[8].setValue(rs.fields("min_ps_length").getValue());
			fieldValues[9].setValue(rs.fields("last_modify_time").getValue());
			fieldValues[10].setValue(rs.fields("never_expire").getValue());
			fieldValues[11].setValue(rs.fields("expire_time").getValue());
			fieldValues[12].setValue(rs.fields("account_disable").getValue());
			fieldValues[13].setValue(rs.fields("access_event_suc").getValue());
			fieldValues[14].setValue(rs.fields("access_event_fail").getValue());
			fieldValues[15].setValue(rs.fields("management_event_suc").getValue());
			fieldValues[16].setValue(rs.fields("management_event_fail").getValue());
			fieldValues[17].setValue(rs.fields("no_audit").getValue());
			fieldValues[18].setValue(rs.fields("auth_type").getValue());
			fieldValues[19].setValue(rs.fields("ldap_type").getValue());
			
			super.insert(fieldValues);
		}
		rs.close();
	}
	
	private void copyFromUsers3(Table oldTab) throws SQLException {
		// USERS_3 has the same column names as USERS_4, so each old column is read under the name
		// it keeps in COLNAMES.
		Recordset rs = oldTab.query(oldTab.fields().toArray(),null,ParameterMetaInfo.EMPTY,false);
		while(rs.next()){
			FieldValue[] fieldValues=this.fields().values();
			fieldValues[0].setValue(rs.fields("name").getValue());
			fieldValues[1].setValue(rs.fields("full_name").getValue());
			fieldValues[2].setValue(rs.fields("description").getValue());
			fieldValues[3].setValue(rs.fields("email").getValue());
			fieldValues[4].setValue(rs.fields("create_time").getValue());
			fieldValues[5].setValue(rs.fields("user_pswd").getValue());
			fieldValues[6].setValue(rs.fields("buildin").getValue());
			fieldValues[7].setValue(rs.fields("enable").getValue());
			fieldValues[8].setValue(rs.fields("min_ps_length").getValue());
			fieldValues[9].setValue(rs.fields("last_modify_time").getValue());
			fieldValues[10].setValue(rs.fields("never_expire").getValue());
			fieldValues[11].setValue(rs.fields("expire_time").getValue());
			fieldValues[12].setValue(rs.fields("account_disable").getValue());
			fieldValues[13].setValue(rs.fields("access_event_suc").getValue());
			fieldValues[14].setValue(rs.fields("access_event_fail").getValue());
			fieldValues[15].setValue(rs.fields("management_event_suc").getValue());
			fieldValues[16].setValue(rs.fields("management_event_fail").getValue());
			fieldValues[17].setValue(rs.fields("no_audit").getValue());
			fieldValues[18].setValue(rs.fields("auth_type").getValue());
			fieldValues[19].setValue(rs.fields("ldap_type").getValue());
			
			super.insert(fieldValues);
		}
		rs.close();
	}
	/********************************按组织机构删除用户******************************************/
	@Override
	public boolean deleteRecordByOrganization(String organization){
		StringBuffer phrase = new StringBuffer();
		int ret = 0;
		try {
			ParameterMetaInfo params = new ParameterMetaInfo();
			// The organization text passes through escapeLike, and a backslash followed by % is
			// appended to it. Because the ESCAPE clause names '!' as the escape character, the
			// backslash is matched as an ordinary character. For organization "sales", the pattern
			// "sales\%" deletes names such as "sales\alice" but not "salesman".
			params.add(super.fields(COLNAMES[0]).getName(), escapeLike(String.valueOf(organization))+"\\"+"%",Types.VARCHAR);
			phrase.append(" WHERE ")
			.append(super.fields(COLNAMES[0]).getName()).append(" LIKE ? ESCAPE '!'");
			ret = super.delete(phrase.toString(),params);
			// Not synchronized, unlike deleteRecord. As there, true means only that the statement
			// ran, even if no names matched.
			return ret >= 0;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}
	
}
