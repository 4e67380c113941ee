/*
 * Stores and reads per-step run detail rows, each tied by ID to an entry of the table owned by the
 * CRDInfoDAO passed at setup. newInstance builds the single shared instance, which defines five
 * columns, creates the table when the database lacks it and registers itself with the database.
 * getInstance returns that instance afterwards and is null until then. update inserts one row,
 * delete drops every row for an ID, and listAll reads all rows back grouped by ID.
 */
package jet.server.db.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import jet.server.api.db.Database;
import jet.server.api.db.JDBCType;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.model.CRDRunDetailModel;
import jet.server.log.ServiceLogger;

/**
 * 抽数明细DAO
 * 
 */
public class CRDRunDetailDAO extends AbstractDAO
{
	public static final String TABLE_NAME = "CRDRUNDETAIL_1";

	private static final String ID_COLUMN = "ID"; // 1 抽数信息表ID
	private static final String ACTIVITY_COLUMN = "ACTIVITY";//2 抽数步骤
	private static final String START_TIME_COLUMN = "STARTTIME";// 3 开始时间
	private static final String END_TIME_COLUMN = "ENDTIME";// 4 结束时间
	private static final String SUCC_COLUMN = "SUCC";// 5 是否成功
	
	private static CRDRunDetailDAO instance;
	
	/**
	 * Ordering by ID lets listAll group rows in one pass, and ordering by start time keeps each
	 * group's details in time order.
	 */
	private static final String SELECT_ALL_SQL = 
		"SELECT * FROM {0} ORDER BY " + ID_COLUMN + ", " + START_TIME_COLUMN;
	
	private static final String INSERT_SQL = 
		buildInsertSql(new String[] { ID_COLUMN, ACTIVITY_COLUMN, START_TIME_COLUMN, END_TIME_COLUMN, SUCC_COLUMN });
	
	private static final String DELETE_SQL =
		"DELETE FROM {0} WHERE " + ID_COLUMN + " = ?";
	
	/**
	 * The ID field takes the CRDInfoDAO table name as its final argument, which ties each detail
	 * row to an entry there.
	 */
	private CRDRunDetailDAO(Database database, CRDInfoDAO crdInfoDAO,
			UpdateDetailsTable updateDetailsTable) throws InstantiationException, SQLException
	{
		super(database, TABLE_NAME);
		
		// 抽数信息表ID >> 抽数信息表
		super.append(new FieldImpl(getName(), ID_COLUMN, JDBCType.INTEGER, 0, 32, 0, crdInfoDAO.getName()));
		// 抽数步骤
		super.append(new FieldImpl(getName(), ACTIVITY_COLUMN, JDBCType.TINYINT, 0, 0, 0));
		// 开始时间
		super.append(new FieldImpl(getName(), START_TIME_COLUMN, JDBCType.BIGINT, 0, 0, 0));
		// 结束时间
		super.append(new FieldImpl(getName(), END_TIME_COLUMN, JDBCType.BIGINT, 0, 0, 0));
		// 是否成功
		super.append(new FieldImpl(getName(), SUCC_COLUMN, JDBCType.BIT, 0, 0, 0));
		
		// The table check runs after all five fields are appended, so createTable receives this
		// DAO with its full column list.
		if (!database.tables().contains(getName()))
			adapter.createTable(this);
		
		((DatabaseImpl) database).append(this);
	}

	/**
	 * Creates the instance only on the first successful call. If construction throws, the error is
	 * logged, null is returned and instance stays null, so the next call tries again.
	 */
	public static CRDRunDetailDAO newInstance(Database database, CRDInfoDAO crdInfoDAO,
			UpdateDetailsTable updateDetailsTable)
	{
		if (instance == null)
		{
			try
			{
				instance = new CRDRunDetailDAO(database, crdInfoDAO, updateDetailsTable);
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
	
	/**
	 * Returns null until newInstance has succeeded.
	 */
	public static CRDRunDetailDAO getInstance()
	{
		return instance;
	}

	/**
	 * 保存抽数明细
	 */
	public int update(Connection connection, CRDRunDetailModel model) throws SQLException
	{
		PreparedStatement pstmt = null;
		
		try
		{
			// Always runs an insert, whatever rows already exist for the ID. The result is the
			// affected row count from executeUpdate.
			pstmt = connection.prepareStatement(rtp(INSERT_SQL));
			int col = 1;
			pstmt.setInt(col++, model.getId());
			// ACTIVITY is declared TINYINT and is written and read back as a short.
			pstmt.setShort(col++, model.getActivity());
			pstmt.setLong(col++, model.getStartTime());
			pstmt.setLong(col++, model.getEndTime());
			pstmt.setBoolean(col++, model.isSucc());
			
			return pstmt.executeUpdate();
		}
		finally
		{
			closeStatement(pstmt);
		}
	}
	
	/**
	 * 删除指定抽数信息ID的抽数明细
	 */
	public int delete(Connection connection, int id) throws SQLException
	{
		PreparedStatement pstmt = null;
		
		try
		{
			// Removes every detail row for the given ID and returns 0 when none match.
			pstmt = connection.prepareStatement(rtp(DELETE_SQL));
			
			int col = 1;
			pstmt.setInt(col++, id);
			
			return pstmt.executeUpdate();
		}
		finally
		{
			closeStatement(pstmt);
		}
	}
	
	/**
	 * 读取所有抽数明细，按抽数信息ID分组
	 */
	public HashMap listAll(Connection connection) throws SQLException
	{
		PreparedStatement pstmt = null;
		ResultSet resultSet = null;
		
		try
		{
			pstmt = connection.prepareStatement(rtp(SELECT_ALL_SQL));
			resultSet = pstmt.executeQuery();
			
			HashMap infoDetails = new HashMap();
			// -1 marks that no group has been started yet.
			int lastId = -1;
			ArrayList details = null;
			while (resultSet.next())
			{
				CRDRunDetailModel model = new CRDRunDetailModel();
				model.setId(resultSet.getInt(ID_COLUMN));
				model.setActivity(resultSet.getShort(ACTIVITY_COLUMN));
				model.setStartTime(resultSet.getLong(START_TIME_COLUMN));
				model.setEndTime(resultSet.getLong(END_TIME_COLUMN));
				model.setSucc(resultSet.getBoolean(SUCC_COLUMN));
				
				// Starts a new list whenever the ID changes. Rows with IDs 3, 3, 5 give {3: two
				// models, 5: one model}. Without the ORDER BY, an ID seen again later would
				// replace its earlier list in the map.
				if (model.getId() != lastId)
				{
					details = new ArrayList();
					infoDetails.put(model.getId(), details);
					lastId = model.getId();
				}
				
				details.add(model);
			}
			
			return infoDetails;
		}
		finally
		{
			closeResultSet(resultSet);
			closeStatement(pstmt);
		}
	}
	
}
