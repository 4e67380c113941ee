/*
 * Keeps one row per connection name for each entry of the table owned by the CompletedCRDInfoDAO
 * passed at setup, holding that connection's user name and password. newInstance builds the shared
 * instance: it defines four columns, creates the table when absent and registers it with the
 * database. getInstance returns that instance and is null before then. update replaces all rows
 * for an ID by deleting them and then inserting from the model's two maps, and listAll folds the
 * rows back into one CRDConnInfoModel per ID.
 */
package jet.server.db.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jet.server.api.db.Database;
import jet.server.api.db.JDBCType;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.model.CRDConnInfoModel;
import jet.server.db.model.CompletedCRDInfoModel;
import jet.server.log.ServiceLogger;

/**
 * 已完成抽数连接信息DAO
 * 
 */
public class CompletedCRDConnInfoDAO extends AbstractDAO
{
	public static final String TABLE_NAME = "COMP_CRD_CONN_INFO_1";

	private static final String ID_COLUMN = "ID"; // 1 抽数信息表ID
	
	private static CompletedCRDConnInfoDAO instance;

	private static final String SELECT_ALL_SQL =
		"SELECT * FROM {0} ORDER BY " + ID_COLUMN;

	/**
	 * The column order here fixes the parameter order that update sets.
	 */
	private static final String INSERT_SQL =
		buildInsertSql(new String[] { ID_COLUMN, "CONNNAME", "USERNAME", "PWD" });
	
	private static final String DELETE_SQL =
		"DELETE FROM {0} WHERE " + ID_COLUMN + " = ?";
	
	/**
	 * The ID field's last argument is the CompletedCRDInfoDAO table name. The table is checked for
	 * and created only after all four columns are appended.
	 */
	private CompletedCRDConnInfoDAO(Database database,
			CompletedCRDInfoDAO completedCrdInfoDAO,
			UpdateDetailsTable updateDetailsTable) throws InstantiationException, SQLException
	{
		super(database, TABLE_NAME);
		
		// 已完成抽数信息表ID >> 已完成抽数信息表
		super.append(new FieldImpl(getName(), ID_COLUMN, JDBCType.INTEGER, 0, 32, 0, completedCrdInfoDAO.getName()));
		// 连接名
		super.append(new FieldImpl(getName(), "CONNNAME", JDBCType.VARCHAR, 256, 0, 0));
		// 用户名
		super.append(new FieldImpl(getName(), "USERNAME", JDBCType.VARCHAR, 256, 0, 0));
		// 密码
		super.append(new FieldImpl(getName(), "PWD", JDBCType.VARCHAR, 256, 0, 0));
		
		if (!database.tables().contains(getName()))
			adapter.createTable(this);
		
		((DatabaseImpl) database).append(this);
	}

	/**
	 * On a constructor failure the error is logged and null is returned. The instance is left
	 * null, so a later call retries.
	 */
	public static CompletedCRDConnInfoDAO newInstance(Database database,
			CompletedCRDInfoDAO completedCRDInfoDAO, UpdateDetailsTable updateDetailsTable)
	{
		if (instance == null)
		{
			try
			{
				instance = new CompletedCRDConnInfoDAO(database, completedCRDInfoDAO, updateDetailsTable);
			}
			catch (Exception e)
			{
				ServiceLogger.logError(
						1640001,
						TABLE_NAME,
						1);
				ServiceLogger.logError(e, 1);
			}
		}
		
		return instance;
	}
	
	public static CompletedCRDConnInfoDAO getInstance()
	{
		return instance;
	}

	/**
	 * 保存或更新已完成的抽数连接信息
	 */
	public int update(Connection connection, CompletedCRDInfoModel completedCrdInfo) throws SQLException
	{
		PreparedStatement pstmt = null;
		int result = 0;

		// 删除已有的记录
		delete(connection, completedCrdInfo.getId());
		
		Map/*<connectionName, userName>*/ userNames = completedCrdInfo.getUserNames();
		Map/*<connectionName, password>*/ passwords = completedCrdInfo.getPasswords();
		// When either map is null, only the delete happens and 0 is returned.
		if (userNames != null && passwords != null)
		{
			try
			{
				pstmt = connection.prepareStatement(rtp(INSERT_SQL));
				
				// Connection names come from userNames only. A name missing from passwords gets a
				// null PWD, and a name that appears only in passwords is not written.
				Iterator i = userNames.keySet().iterator();
				while (i.hasNext())
				{
					int col = 1;
					
					String connName = (String) i.next();
					
					pstmt.setInt(col++, completedCrdInfo.getId());
					pstmt.setString(col++, connName);
					pstmt.setString(col++, (String) userNames.get(connName));
					pstmt.setString(col++, (String) passwords.get(connName));
					
					// One prepared statement is reused for every row, with its parameters
					// overwritten on each pass. The result counts inserted rows only, not deleted
					// ones.
					result += pstmt.executeUpdate();
				}
			}
			finally
			{
				closeStatement(pstmt);
			}
		}
		
		return result;
	}
	
	/**
	 * 删除指定ID的抽数连接信息
	 */
	public int delete(Connection connection, int id) throws SQLException
	{
		PreparedStatement pstmt = null;
		
		try
		{
			pstmt = connection.prepareStatement(rtp(DELETE_SQL));
			
			int col = 1;
			pstmt.setInt(col++, id);
			
			// Returns how many rows were removed, or 0 if the ID had none.
			return pstmt.executeUpdate();
		}
		finally
		{
			closeStatement(pstmt);
		}
	}
	
	/**
	 * 读取所有抽数连接信息
	 */
	public HashMap listAll(Connection connection) throws SQLException
	{
		PreparedStatement pstmt = null;
		ResultSet resultSet = null;
		
		try
		{
			pstmt = connection.prepareStatement(rtp(SELECT_ALL_SQL));
			resultSet = pstmt.executeQuery();
			
			HashMap connInfos = new HashMap();
			int lastId = -1;
			CRDConnInfoModel model = null;
			while (resultSet.next())
			{
				int id = resultSet.getInt(ID_COLUMN);
								
				// Relies on ORDER BY ID. Rows (7,A), (7,B), (9,C) give a model for 7 holding A and
				// B and a model for 9 holding C. Unsorted input would replace a model when its ID
				// recurs.
				if (id != lastId)
				{
					model = new CRDConnInfoModel();
					model.setId(id);
					connInfos.put(id, model);
					lastId = model.getId();
				}
				
				String connName = resultSet.getString("CONNNAME");
				String userName = resultSet.getString("USERNAME");
				String password = resultSet.getString("PWD");
				
				// Both maps are keyed by connection name, the same key that update reads from the
				// model's maps.
				model.addUserName(connName, userName);
				model.addPassword(connName, password);
			}
			
			return connInfos;
		}
		finally
		{
			closeResultSet(resultSet);
			closeStatement(pstmt);
		}
	}
	
}
