/*
 * Stand-in for the report engine's class jet.reportLogic.objectLogic.DataSetLogic, which is not in this tree.
 * Plain: only the members the tree calls; it has no catalog model, so it finds nothing.
 */
package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.Vector;
import jet.report.JRObjectTemplate;
import jet.report.JetRptSystemField;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;

public class DataSetLogic {
    public BLNode getRefDataElement(JetUUniverse universe, JetRptReport report, DataSet dataSet, String name) { return null; }
    public String getRefMappingName(JetUUniverse universe, JetRptReport report, DataSet dataSet, String name, boolean bl) { return name; }
    public int getDataSqlType(JetUUniverse universe, JetRptReport report, DataSet dataSet, String name, boolean bl) { return 0; }
    public int getDataSqlTypeForGroupName(JetUUniverse universe, JetRptReport report, JetRptSystemField field) { return 0; }
    /** the type of a function over a column of that type: the column's own */
    public int getFuncSqlType(String func, int sqlType) { return sqlType; }
    public boolean isFromBl(JRObjectTemplate field) { return false; }
    public Vector getDataFormat(JetUResourceEntity resource, String func) { return new Vector(); }
    public String getDefaultFormat(JetUResourceEntity resource, String func) { return null; }
    public String getDefaultHAlignment(JetUResourceEntity resource, String func) { return null; }
    public String getDefaultVAlignment(JetUResourceEntity resource, String func) { return null; }
    public Hashtable getResourceEntityStyleProperties(JetUResourceEntity resource) { return new Hashtable(); }
}
