/*
 * Stand-in for the report engine's class jet.formula.JavaFormula, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.formula;

import java.util.Hashtable;
import java.util.Locale;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbSecurityContext;
import jet.connect.DbTime;
import jet.util.JFieldValueNLSManager;

public class JavaFormula implements ExecutableJavaFormula {
    private Object informationBusManager;
    private Object jFieldValueNLSManager;
    private Hashtable nameMapping;
    private Hashtable parameters;
    private DbSecurityContext securityContext;
    private java.util.TimeZone timeZone;

    public void LOCAL_LANGUAGE(String a0) {}
    public void REPORT_NAME(String a0) {}
    public void __sys__MODIFIEDDATE(DbDate a0) {}
    public void __sys__MODIFIEDTIME(DbTime a0) {}
    public void __sys__USERNAME(DbChar a0) {}
    public Object setInformationBusManager(Object a0) { this.informationBusManager = a0; return null; }
    public void setJFieldValueNLSManager(Object a0) { this.jFieldValueNLSManager = a0; }
    public void setJFieldValueNLSManager(JFieldValueNLSManager a0) {}
    public void setNameMapping(Hashtable a0) { this.nameMapping = a0; }
    public void setParameters(Hashtable a0) { this.parameters = a0; }
    public void setScope(int a0, IGlobalVariableScope a1) {}
    public void setSecurityContext(DbSecurityContext a0) { this.securityContext = a0; }
    public void setTimeZone(java.util.TimeZone a0) { this.timeZone = a0; }
}
