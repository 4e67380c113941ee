/*
 * Stand-in for the report engine's class jet.rptservice.design.AbstractActionExecutor, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.design;

public class AbstractActionExecutor {
    public java.lang.Object ScheduleTools;
    public java.lang.Object VersionTools;
    public java.lang.Object actionEnvParam;
    public java.lang.Object actionParam;
    public java.lang.Object am;
    public java.lang.Object dcNodeRoot;
    public java.lang.Object editPropService;
    public java.lang.Object editService;
    public java.lang.Object hmDataSetInfo;
    public java.lang.Object props;
    public String report;
    public java.lang.Object rptViewCenter;
    public java.lang.Object view;

    public AbstractActionExecutor() {
    }


    public AbstractActionExecutor(java.lang.Object a0) {
        keep("arg0", a0);
    }

    public java.lang.Object backupEnvironment(java.lang.Object a0) {
        return null;
    }

    public void clearDataSetCenters(java.lang.Object a0) {
    }

    public java.util.Hashtable dataSetActionRstToHash(java.lang.Object a0) {
        return null;
    }

    public java.lang.Object genNormalaBlSecurityValidationContext(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5) {
        return null;
    }

    public void putDataSetActionRst(java.lang.Object a0, java.lang.Object a1) {
        keep("DataSetActionRst." + a0, a1);
    }

    protected final java.util.Map<String, Object> keptValues = new java.util.HashMap<String, Object>();

    protected void keep(String key, Object value) {
        keptValues.put(key, value);
    }

    protected Object kept(String key) {
        return keptValues.get(key);
    }

    @SuppressWarnings("unchecked")
    protected java.util.List<Object> keptList(String key) {
        if (!(keptValues.get(key) instanceof java.util.List)) {
            keptValues.put(key, new java.util.ArrayList<Object>());
        }
        return (java.util.List<Object>) keptValues.get(key);
    }
}
