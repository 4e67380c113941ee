/*
 * Adds the owning table's name to a DbColDesc column description; the constructors forward column
 * attributes to the superclass, and the copy constructor also copies tableName.
 */
package jet.connect.jdbms;

import jet.connect.DbColDesc;

public class JDbColDesc
    extends DbColDesc
{
    String tableName;

    public JDbColDesc()
    {
        super();
    }

    public JDbColDesc(String colName, int sqlType, int precision, int scale,
                      int nullable, boolean constraint, String tableName)
    {
        super(colName, sqlType, precision, scale, nullable, constraint);
        this.tableName = tableName;
    }

    public JDbColDesc(String colName, int sqlType, int precision, int scale,
                      int nullable, String tableName)
    {
        super(colName, sqlType, precision, scale, nullable);
        this.tableName = tableName;
    }

    public JDbColDesc(JDbColDesc dc)
    {
        super(dc);
        this.tableName = dc.tableName;
    }

    /**
     * Joins the column attributes into one slash-separated name:value string; tableName is not
     * part of it.
     */
    public String getDescription()
    {
        return
            "colName:" + colName + "/" +
            "sqlType:" + sqlType + "/" +
            "precision:" + precision + "/" +
            "scale:" + scale + "/" +
            "nullable:" + nullable + "/" +
            "flag:" + getFlag()
            ;
    }

}
