/*
 * Stand-in for the report engine's class jet.dataengine.api.query.JIterativeQuery, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.query;

import java.util.Hashtable;

public class JIterativeQuery {
    private Hashtable reportFormulas;

    public Object getOption() { return null; }
    public int getQueryId() { return 0; }
    public void setOption(RawDataQueryOption a0) {}
    public void setReportFormulas(Hashtable a0) { this.reportFormulas = a0; }
}
