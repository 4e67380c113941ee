/*
 * Stand-in for the report engine's interface jet.dataengine.api.query.JIterativeQuery, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.query;

import java.util.Hashtable;

public interface JIterativeQuery extends JQuery {
    Object getOption();
    void setOption(RawDataQueryOption a0);
    void setReportFormulas(Hashtable a0);
}
