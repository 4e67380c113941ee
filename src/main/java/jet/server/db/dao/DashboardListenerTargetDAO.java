/*
 * Stores the targets of each dashboard listener as (CLASSNAME, TARGET, APPLYTIME) rows. It is
 * driven by DashboardListenerInfoDAO, which builds it through newInstance and calls update and
 * delete. update never edits rows in place: it deletes every row for the class name and then
 * inserts one row per entry in the model's target map. Like the info DAO, it keeps a single shared
 * instance.
 */
package jet.server.db.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;

import jet.server.api.db.Database;
import jet.server.api.db.JDBCType;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.model.DashboardListenerInfoModel;
import jet.server.log.ServiceLogger;

public class DashboardListenerTargetDAO extends AbstractDAO{
	public static final String TABLE_NAME = "DASHBOARDLISTENERTARGET_1";
	
	private static final String CLASSNAME_COLUMN  = "CLASSNAME";
	private static final String TARGET_COLUMN  	  = "TARGET";
	private static final String APPLYTIME_COLUMN  = "APPLYTIME";
	
	private static DashboardListenerTargetDAO instance 	 = null;
	
	private static final String INSERT_SQL 		= buildInsertSql( new String[]{ CLASSNAME_COLUMN, TARGET_COLUMN, APPLYTIME_COLUMN });
	private static final String DELETE_SQL 		= "DELETE FROM {0} WHERE CLASSNAME = ?";
	
	/**
	 * The CLASSNAME field is declared with the listener table's name taken from fk, so fk must
	 * already have its name when this constructor runs.
	 */
	private DashboardListenerTargetDAO(Database db, DashboardListenerInfoDAO fk, UpdateDetailsTable details) throws InstantiationException, SQLException{
		super( db, TABLE_NAME);

		super.append( new FieldImpl( getName(), CLASSNAME_COLUMN, JDBCType.VARCHAR, 512, 32, 0, fk.getName() ));
		super.append( new FieldImpl( getName(), TARGET_COLUMN   , JDBCType.VARCHAR, 512, 0 , 0 ));
		super.append( new FieldImpl( getName(), APPLYTIME_COLUMN, JDBCType.BIGINT , 0  , 0, 0 )); 
		
		if (!db.tables().contains(getName())) {
			adapter.createTable(this);
		}
		
		((DatabaseImpl)db).append(this);
	}
	
	/**
	 * Creates the shared instance once. A failure is logged, null is returned, and a later call
	 * tries again.
	 */
	public static DashboardListenerTargetDAO newInstance(Database db, DashboardListenerInfoDAO fk, UpdateDetailsTable details) {
		if (instance == null) {
			try {
				instance = new DashboardListenerTargetDAO(db, fk, details);
			} catch (Exception e) {
				ServiceLogger.logError(1640001,TABLE_NAME,1);
				ServiceLogger.logError(e,1);
			}
		}
		
		return instance;
	}
	
	public static DashboardListenerTargetDAO getInstance() {
		return instance;
	}
	
	/**
	 * Replaces the whole target set for the class name. The old rows are deleted and one prepared
	 * statement is reused for every map entry. Returns the count of inserted rows, so an empty map
	 * leaves the listener with no target rows and returns 0.
	 */
	public int update( Connection conn, DashboardListenerInfoModel model ) throws SQLException{
		PreparedStatement pstmt = null;
		
		delete( conn, model.getClassName() );
		
		HashMap targetMap = model.getTargets();
		
		try{
			pstmt = conn.prepareStatement(rtp( INSERT_SQL ));
			int result = 0;
			
			Iterator iter = targetMap.keySet().iterator();
			while( iter.hasNext() ){
				int index = 1;
				
				String target = (String) iter.next();
				
				pstmt.setString( index++, model.getClassName());
				pstmt.setString( index++, target );
				// The map values must be Long for this cast.
				pstmt.setLong  ( index++, (Long) targetMap.get( target ));
				
				result += pstmt.executeUpdate();
			}
			return result;
		}finally{
			closeStatement( pstmt );
		}
	}
	
	/**
	 * A null class name returns 0 without running any SQL.
	 */
	public int delete( Connection conn, String className ) throws SQLException{
		if( className == null ) return 0;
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
}
