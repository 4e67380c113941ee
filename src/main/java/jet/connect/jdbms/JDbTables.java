/*
 * Keeps a static map from table name to record model, filled by createTable. A static block
 * registers one six-column table when the class loads.
 */
package jet.connect.jdbms;

import java.sql.Types;
import java.util.Hashtable;

public class JDbTables {
    static public Hashtable tables = new Hashtable();
    static{
        // Six counts the index-0 column the description adds itself, so the columns here start at
        // 1.
        JDbTableDesc td = new JDbTableDesc("janedoe", 6);
        td.setColumnDesc(1, "catalog", Types.CHAR, 256, 0, 0, false);
        td.setColumnDesc(2, "report", Types.CHAR, 256, 0, 0, false);
        td.setColumnDesc(3, "paramFile", Types.CHAR, 256, 0, 0, false);
        td.setColumnDesc(4, "rstLoca", Types.CHAR, 256, 0, 0, false);
        td.setColumnDesc(5, "rstType", Types.SMALLINT, 10, 0, 0, false);
        createTable(td);
    }
    public JDbTables(){
    }
    static public JDbRecordModel getRecordModel(String tableName){
        return (JDbRecordModel)tables.get(tableName);
    }
    
    static public void createTable(JDbTableDesc td){
        // With no path set, getColDescs returns the declared layout. A table with an existing name
        // replaces the earlier entry.
        tables.put(td.getTableName(), new JDbRecordModel(td.getColDescs(), 0));
    }
}
