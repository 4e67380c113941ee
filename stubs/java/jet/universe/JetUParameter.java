/*
 * Stand-in for the report engine's class jet.universe.JetUParameter, which is not in this tree.
 * Plain: a parameter of a catalog: its value list is the values it is given, or the values of one column of\n * the rows its query returns.
 */
package jet.universe;

import java.sql.SQLException;
import java.util.Vector;
import javax.sql.rowset.CachedRowSet;
import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.formula.ParamDesc;

public class JetUParameter extends JetUResourceEntity {
    public JetString chainID = new JetString(this, "ChainID");
    public JetString column = new JetString(this, "Column");
    public JetBoolean isCascading = new JetBoolean(this, "IsCascading");
    private final String type;
    private final Vector values;
    private final String queryName;

    public JetUParameter(JetUDatabase database, String name, String type, Vector values, String queryName, String columnName) {
        super(database, name);
        this.type = type;
        this.values = values;
        this.queryName = queryName;
        column.set(columnName);
    }

    public ParamDesc getParamDesc() {
        Vector list = values;
        if ((list == null || list.isEmpty()) && queryName != null) {
            list = new Vector();
            JetUQueriable q = ((JetUDatabase) parent).getQueriableByResourceName(queryName);
            try {
                CachedRowSet rows = ((JetUQuery) q).execute(null, 0);
                while (rows.next()) {
                    String v = column.get() == null ? rows.getString(1) : rows.getString(column.get());
                    if (!list.contains(v))
                        list.add(v);
                }
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
        return new ParamDesc(getResourceName(), type, list);
    }
}
