/*
 * Persists dashboard listener records (class name, description, enabled flag, creation time) and
 * keeps each listener's per-target apply times in a companion table through
 * DashboardListenerTargetDAO. A single shared instance is built by newInstance, which creates the
 * table if needed and then builds the target DAO. Writes go to this table first and then hand the
 * model to the target DAO, which replaces that listener's target rows. Reads join both tables and
 * fold the joined rows back into one model per class name.
 */
package jet.server.db.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.JDBCType;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.model.DashboardListenerInfoModel;
import jet.server.log.ServiceLogger;

public class DashboardListenerInfoDAO extends AbstractDAO{
	public static final String TABLE_NAME = "DASHBOARDLISTENER_1";
	
	private static final String CLASSNAME_COLUMN  		 = "CLASSNAME";
	private static final String DESCRIPTION_COLUMN  	 = "DESCRIPTION";
	private static final String ENABLED_COLUMN	 		 = "ENABLED";
	private static final String CREATETIME_COLUMN		 = "CREATETIME";
	
	private static DashboardListenerInfoDAO instance 	 = null;
	
	private static final String INSERT_SQL 		= buildInsertSql( new String[]{ CLASSNAME_COLUMN, DESCRIPTION_COLUMN, ENABLED_COLUMN, CREATETIME_COLUMN});
	private static final String UPDATE_SQL 		= buildUpdateSql( CLASSNAME_COLUMN, new String[]{ DESCRIPTION_COLUMN, ENABLED_COLUMN } );
	private static final String DELETE_SQL 		= "DELETE FROM {0} WHERE CLASSNAME = ?";
	private static final String SELECT_LIST_SQL = "SELECT {0}.CLASSNAME, DESCRIPTION, ENABLED, CREATETIME, TARGET, APPLYTIME FROM {0}, {1} WHERE {0}.CLASSNAME={1}.CLASSNAME ORDER BY {0}.CLASSNAME";
	private static final String SELECT_SQL 		= "SELECT {0}.CLASSNAME, DESCRIPTION, ENABLED, CREATETIME, TARGET, APPLYTIME FROM {0}, {1} WHERE {0}.CLASSNAME={1}.CLASSNAME AND {0}.CLASSNAME = ?";
	private static final String UPDATE_ENABLED_SQL = "UPDATE {0} SET ENABLED = ? WHERE CLASSNAME = ?";
	
	private DashboardListenerTargetDAO targetDao = null;
	
	/**
	 * Column definitions must be appended before createTable, and before the target DAO is built,
	 * because that DAO takes this table's name for its CLASSNAME field.
	 */
	private DashboardListenerInfoDAO(Database db, UpdateDetailsTable details) throws InstantiationException, SQLException{
		super( db, TABLE_NAME);

		super.append( new FieldImpl( getName(), CLASSNAME_COLUMN , JDBCType.VARCHAR, 512 , 15, 0 ));
		super.append( new FieldImpl( getName(), DESCRIPTION_COLUMN, JDBCType.VARCHAR, 255 , 0, 0 ));
		super.append( new FieldImpl( getName(), ENABLED_COLUMN	  , JDBCType.BOOLEAN, 0   , 1, 0 ));
		super.append( new FieldImpl( getName(), CREATETIME_COLUMN , JDBCType.BIGINT , 0   , 0, 0 )); 
		
		if (!db.tables().contains(getName())) {
			adapter.createTable(this);
		}
		
		((DatabaseImpl)db).append(this);
		
		targetDao = DashboardListenerTargetDAO.newInstance(db, this, details);
	}
	
	/**
	 * Builds the shared instance only on the first successful call. If construction throws, the
	 * error is logged and null is returned, and instance stays null, so a later call tries again.
	 */
	public static DashboardListenerInfoDAO newInstance(Database db, UpdateDetailsTable details) {
		if (instance == null) {
			try {
				instance = new DashboardListenerInfoDAO(db, details);
			} catch (Exception e) {
				ServiceLogger.logError(1640001,TABLE_NAME,1);
				ServiceLogger.logError(e,1);
			}
		}
		
		return instance;
	}
	
	/**
	 * Returns null until newInstance has succeeded.
	 */
	public static DashboardListenerInfoDAO getInstance() {
		return instance;
	}
	
	/**
	 * The target rows are written only after the insert statement has run and been closed, so an
	 * exception from the insert leaves the target table untouched.
	 */
	public int insert( Connection conn, DashboardListenerInfoModel model ) throws SQLException{
		PreparedStatement pstmt = null;
		int result = 0;
		
		try{
			pstmt = conn.prepareStatement(rtp(INSERT_SQL));
			int index = 1;
			
			pstmt.setString (index++, model.getClassName());
			pstmt.setString (index++, model.getDescription());
			pstmt.setBoolean(index++, model.isEnabled());
			pstmt.setLong   (index++, model.getCreateTime());

			result = pstmt.executeUpdate();
		}finally{
			closeStatement( pstmt );
		}
		
		targetDao.update(conn, model);
		
		return result;
	}
	
	/**
	 * A null class name returns 0 without touching either table. Target rows go first because the
	 * target table's CLASSNAME field is declared against this table.
	 */
	public int delete( Connection conn, String className ) throws SQLException{
		if( className == null ) return 0;
		targetDao.delete(conn, className);
		
		PreparedStatement pstmt = null;
		
		try{
			pstmt = conn.prepareStatement(rtp( DELETE_SQL ));
			int index = 1;
			
			pstmt.setString(index++, className );

			return pstmt.executeUpdate();
		}finally{
			closeStatement( pstmt );
		}
	}
	
	/**
	 * CREATETIME is never changed here. Parameters are bound in the order the built SQL expects:
	 * the two SET columns, then CLASSNAME as the key. The listener's target set is then fully
	 * replaced.
	 */
	public int update( Connection conn, DashboardListenerInfoModel model ) throws SQLException{
		PreparedStatement pstmt = null;
		int result = 0;
		
		try{
			pstmt = conn.prepareStatement(rtp( UPDATE_SQL ));
			int index = 1;
			
			pstmt.setString (index++, model.getDescription());
			pstmt.setBoolean(index++, model.isEnabled());
			pstmt.setString (index++, model.getClassName());

			result = pstmt.executeUpdate();
		}finally{
			closeStatement( pstmt );
		}
		
		targetDao.update(conn, model);
		
		return result;
	}
	
	/**
	 * Changes only ENABLED for one class name and leaves target rows as they are. Returns the
	 * number of rows updated.
	 */
	public int update( Connection conn, String className, boolean enabled ) throws SQLException{
		PreparedStatement pstmt = null;
		
		try{
			pstmt = conn.prepareStatement(rtp( UPDATE_ENABLED_SQL ));
			int index = 1;
			
			pstmt.setBoolean(index++, enabled);
			pstmt.setString (index++, className);

			return pstmt.executeUpdate();
		}finally{
			closeStatement( pstmt );
		}
	}

	/**
	 * The join is an inner join, so a listener with no target rows is not listed. ORDER BY
	 * CLASSNAME keeps each listener's rows adjacent, which toList needs.
	 */
	public List listAll(Connection conn) throws SQLException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try{
			pstmt = conn.prepareStatement(rtp( SELECT_LIST_SQL, getTableName(), targetDao.getTableName() ));
			
			rs = pstmt.executeQuery();
			return toList( rs );
		}finally{
			closeResultSet( rs );
			closeStatement( pstmt );
		}
	}
	
	/**
	 * Returns null when no joined row exists, which includes a listener that has no targets.
	 */
	public DashboardListenerInfoModel get(Connection conn, String className) throws SQLException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try{
			pstmt = conn.prepareStatement(rtp( SELECT_SQL, getTableName(), targetDao.getTableName() ));
			int index = 1;
			
			pstmt.setString(index++, className);
			
			rs = pstmt.executeQuery();
			// toModel expects the cursor to be on the first row already, so next() must be called
			// here first.
			if( !rs.next() ) return null;
			else return toModel( rs );
		}finally{
			closeResultSet( rs );
			closeStatement( pstmt );
		}
	}

	//Privates
	private List toList(ResultSet rs) throws SQLException {
		// Starts a new model whenever CLASSNAME differs from the previous row. For example, rows
		// (A,t1), (A,t2), (B,t3) give two models: A with {t1,t2} and B with {t3}.
		Vector list = new Vector();
		String checkTarget = null;
		DashboardListenerInfoModel model = null;
		HashMap targets = null;
		
		while ( rs.next() ) {
			if( checkTarget == null || !checkTarget.equals( rs.getString("CLASSNAME")) ){
				model = new DashboardListenerInfoModel();
				model.setClassName(rs.getString("CLASSNAME"));
				model.setDescription( rs.getString("DESCRIPTION") );
				model.setEnabled( rs.getBoolean("ENABLED"));
				model.setCreateTime( rs.getLong("CREATETIME"));
				targets = new HashMap();
				model.setTargets( targets );
				list.add( model );
				checkTarget = model.getClassName();
			}
			
			// A repeated TARGET for the same class overwrites the earlier entry. A SQL NULL
			// APPLYTIME is read by getLong as 0.
			targets.put( rs.getString("TARGET"), rs.getLong("APPLYTIME"));
		}
		return list;
	}
	
	private DashboardListenerInfoModel toModel(ResultSet rs) throws SQLException {
		DashboardListenerInfoModel model = new DashboardListenerInfoModel();
		model.setClassName(rs.getString("CLASSNAME"));
		model.setDescription( rs.getString("DESCRIPTION") );
		model.setEnabled( rs.getBoolean("ENABLED"));
		model.setCreateTime( rs.getLong("CREATETIME"));
		
		HashMap targets = new HashMap();
		model.setTargets( targets );
		
		// Collects rows until CLASSNAME changes or the rows run out. Because SELECT_SQL filters on
		// a single class name, this reads every remaining row.
		while( model.getClassName().equals( rs.getString("CLASSNAME")) ){
			targets.put( rs.getString("TARGET"), rs.getLong("APPLYTIME"));
			if( !rs.next() ) break;
		}
		
		return model;
	}
}
