/*
 * Stand-in for the report engine's interface jet.dataengine.api.query.JDataSourceQuery, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.query;

import java.util.Hashtable;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.datasource.InputStreamFactory;
import jet.universe.businesslogic.MemberSecurityEntry;

public interface JDataSourceQuery extends JQuery, JRawDataQuery {
    void setBVQueryName(String a0, int a1);
    void setDataSourceName(String a0);
    void setDynamicSecurity(MemberSecurityEntry a0);
    void setFilters(IBooleanExpression a0);
    void setInputStreamFactory(InputStreamFactory a0);
    void setOption(RawDataQueryOption a0);
    void setReportFormulas(Hashtable a0);
    void setSecurityContext(Object a0);
    void setSecurityData(Object a0);
    void setSpecialFields(SpecialFields a0);
    void setUserID(String a0);
}
