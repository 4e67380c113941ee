/*
 * Stand-in for the report engine's class jet.dataengine.api.query.JDataSourceQuery, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.query;

import java.util.Hashtable;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.datasource.InputStreamFactory;
import jet.formula.JavaFormulaContainer;
import jet.universe.businesslogic.MemberSecurityEntry;

public class JDataSourceQuery {
    private String dataSourceName;
    private MemberSecurityEntry dynamicSecurity;
    private IBooleanExpression filters;
    private InputStreamFactory inputStreamFactory;
    private JavaFormulaContainer javaFormula;
    private String[] mappingNames;
    private RawDataQueryOption option;
    private ParameterValueList parameterValues;
    private Hashtable reportFormulas;
    private Object securityContext;
    private Object securityData;
    private SpecialFields specialFields;
    private String userID;

    public String getQueryId() { return null; }
    public String getRawDataId() { return null; }
    public void setBVQueryName(String a0, int a1) {}
    public void setDataSourceName(String a0) { this.dataSourceName = a0; }
    public void setDynamicSecurity(MemberSecurityEntry a0) { this.dynamicSecurity = a0; }
    public void setFilters(IBooleanExpression a0) { this.filters = a0; }
    public void setInputStreamFactory(InputStreamFactory a0) { this.inputStreamFactory = a0; }
    public void setJavaFormula(JavaFormulaContainer a0) { this.javaFormula = a0; }
    public void setMappingNames(String[] a0) { this.mappingNames = a0; }
    public void setOption(RawDataQueryOption a0) { this.option = a0; }
    public void setParameterValues(ParameterValueList a0) { this.parameterValues = a0; }
    public void setReportFormulas(Hashtable a0) { this.reportFormulas = a0; }
    public void setSecurityContext(Object a0) { this.securityContext = a0; }
    public void setSecurityData(Object a0) { this.securityData = a0; }
    public void setSpecialFields(SpecialFields a0) { this.specialFields = a0; }
    public void setUserID(String a0) { this.userID = a0; }
}
