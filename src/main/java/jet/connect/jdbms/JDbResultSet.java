/*
 * Serves as both the cursor and the current row over a table's buffer: cell 0 is a DbBit deletion
 * flag, and nextRecord walks rows in order, skipping flagged rows and rows the JDbWhere rejects.
 * Deletes only set the flag and write the row back, so row numbers never shift.
 */
package jet.connect.jdbms;

import java.io.IOException;
import java.sql.SQLException;

import jet.connect.DbBit;
import jet.connect.DbColDesc;
import jet.connect.DbRecord;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;

public class JDbResultSet
    extends DbRecord
    implements JResultSet
{
	JDbWhere where;
    int index = 0 ;

    public JDbResultSet(DbRecordModel recmodel)
    {
        super(recmodel);
        cells = new DbValue[recmodel.getColDescs().length];
		DbColDesc[] cols = recmodel.getColDescs();
        for (int i = 0; i < cols.length; i++) {
			cells[i] = DbValue.makeDbValue(cols[i]);
        }
    }

    public void setCursor(int offs)
    {
        index = offs;
    }

    public void setWhere(JDbWhere where)
    {
    	this.where = where;
    	index = 0 ;
    	setRecordIndex(index);
    }
    
    /**
     * Returns the matching row's index and moves past it, or -1 at the end. Example: with 3 rows,
     * row 0 deleted and row 1 matching, index goes 0→1, 1 is returned and index becomes 2.
     */
    public int nextRecord()
    {
    	int r = -1;
        int N = ((JDbRecordModel) getRecordModel()).getRecordCount();
        
        while (index<N) {
        	setRecordIndex(index);
        	this.refresh(true);
        	if(((DbBit)getCell(0)).get()) { index++;continue; };
        	if(where!=null) {
        		if(!where.isTrue(this)) {
        			index++;
        			continue;
        		}
        	}
        	break;
        }
        
		if (index < N)
		    r = index++;
		
        return r;
    }

    /**
     * Clears the deletion flag so the new row is live, appends it, then raises the model count
     * that nextRecord scans up to.
     */
    public synchronized int insert() throws SQLException
    {
		((DbBit)(cells[0])).set(false);
		getRecordModel().getDbBuffer().addRecord(this);
		((JDbRecordModel) getRecordModel()).incRecordCount();
		return getRecordIndex();
    }

    public synchronized void delete() throws SQLException
    {
    	((DbBit) getCell(0)).set(true);
    	update();
    }

    /**
     * Flags every row from the current cursor onward that matches the condition.
     */
    public synchronized void deleteAll() throws SQLException
    {
    	while (nextRecord() != -1)
        {
			((DbBit)getCell(0)).set(true);
			update();
        }
    }
    
    public synchronized void commit() throws SQLException, IOException
    {
		this.getRecordModel().getDbBuffer().refreshAllToFile();
    }

    
    public synchronized void close() throws SQLException
    {
    }


	public int getRecordCount()
	{
		return ((JDbRecordModel) getRecordModel()).getRecordCount();
	}
}
