/*
 * Declares a table-backed source of integer identity values, one counter per table and identity
 * field, that can be registered, removed, read and reset.
 */
package jet.server.db.core;

import java.sql.SQLException;

import jet.server.api.db.Field;
import jet.server.api.db.Table;

public interface IDGenerator extends Table {
	public static final String TABLE_NAME = "TBL_IDGENRATOR_MIREVO";
	
	/**
	 * 把一个主键字段(identity)注册到需要管理的列表中。
	 */
	void createIdentity(Table table, Field field) 
		throws SQLException;
	
	/**
	 * 删除该ID同时也删除被管理的列表中的记录。
	 */
	void deleteIdentity(Table table, Field field)
		throws SQLException;
	
	void setID(Table table, Field field, int value)
	throws SQLException;
	
	int getID(Table table, Field field) throws SQLException;
}
