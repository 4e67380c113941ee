/*
 * Extends DbRecordModel with a row count that JDbConnection sets from the table header and
 * JDbResultSet.insert raises by one per insert.
 */
package jet.connect.jdbms;

import jet.connect.DbRecordModel;
import jet.connect.Groupable;

public class JDbRecordModel
    extends DbRecordModel
{
    private int recordCount;

    public JDbRecordModel(JDbColDesc[] Descs, int recordCount)
    {
        super(Descs, (Groupable) null);
        this.recordCount = recordCount;
    }

    public void setRecordCount(int add)
    {
        recordCount = add;
    }

    public void incRecordCount()
    {
        recordCount++;
    }

    public int getRecordCount()
    {
        return recordCount;
    }
}
