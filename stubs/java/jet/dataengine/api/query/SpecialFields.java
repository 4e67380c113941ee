/*
 * Stand-in for the report engine's class jet.dataengine.api.query.SpecialFields, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.query;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;

public class SpecialFields {
    private DbDate modifiedDate;
    private DbTime modifiedTime;
    private DbDate printDate;
    private DbTime printTime;
    private DbChar userName;

    public void setModifiedDate(DbDate a0) { this.modifiedDate = a0; }
    public void setModifiedTime(DbTime a0) { this.modifiedTime = a0; }
    public void setPrintDate(DbDate a0) { this.printDate = a0; }
    public void setPrintTime(DbTime a0) { this.printTime = a0; }
    public void setUserName(DbChar a0) { this.userName = a0; }
}
