/*
 * Stand-in for the report engine's class jet.formula.ParamDesc, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.formula;

import java.sql.Timestamp;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;
import jet.connect.DbValue;
import jet.parameter.UserInput;
import jet.parameter.runtime.ParameterRuntime;

public class ParamDesc {
    public String name;
    public String promptText;
    public String stringFormat;
    public String type;
    private boolean allSelected;
    private int defaultIndex;
    private String encoding;
    private Vector showValues;

    public boolean IsParameters() { return false; }
    public String[] detectInvalidValues(String[] a0, Locale a1) { return null; }
    public int getBeColumn() { return 0; }
    public String getBinding() { return null; }
    public String[][] getBooleanLiteral() { return null; }
    public String getChainID() { return null; }
    public String getColumn() { return null; }
    public Vector getColumns() { return null; }
    public String getDataSource() { return null; }
    public String getDefaultDateFormat(Locale a0) { return null; }
    public int getDefaultIndex() { return defaultIndex; }
    public String getDefaultValue() { return null; }
    public Vector getDisplayLimit(Locale a0) { return null; }
    public String getDisplayValue(DbValue a0, Locale a1) { return null; }
    public String getDisplayValue(DbValue a0, Locale a1, TimeZone a2) { return null; }
    public String getDisplayValue(UserInput a0, Locale a1) { return null; }
    public Vector getDisplayValues(Locale a0) { return null; }
    public UserInput getDynamicValue(long a0, Locale a1) { return null; }
    public String getFormat() { return null; }
    public Vector getImportParams() { return null; }
    public String getImportSql() { return null; }
    public String getLocalizedUserFormat(Locale a0) { return null; }
    public String[] getMultiDisplayValue(jet.formula.fArray a0, Locale a1) { return null; }
    public String[] getMultiStrValue() { return null; }
    public String getName() { return null; }
    public String getNextLevel() { return null; }
    public ParameterRuntime getParameterRuntime() { return null; }
    public String getPreviousLevel() { return null; }
    public String getPrompt() { return null; }
    public Vector getReferedBy() { return null; }
    public Vector getShowValues() { return showValues; }
    public String getStrValue() { return null; }
    public String getType() { return null; }
    public DbValue getValue() { return null; }
    public Vector getValueList(Locale a0) { return null; }
    public Object getValueList(Locale a0, boolean a1) { return null; }
    public Vector getValues() { return null; }
    public Vector getValues(Locale a0) { return null; }
    public int getWhenOutOfRange() { return 0; }
    public boolean isAllSelected() { return allSelected; }
    public boolean isAllowAll() { return false; }
    public boolean isAllowTypeIn() { return false; }
    public boolean isBindColumn() { return false; }
    public boolean isCascading() { return false; }
    public boolean isColumn() { return false; }
    public boolean isDistinct() { return false; }
    public boolean isDynamicParam() { return false; }
    public boolean isGetValueFromAPI() { return false; }
    public boolean isHideParameterWhenSingleValueReturn() { return false; }
    public boolean isMultipleValue() { return false; }
    public boolean isReferOther() { return false; }
    public boolean isReferedBy() { return false; }
    public boolean isRequired() { return false; }
    public boolean isSetAsParameter() { return false; }
    public boolean isUseCurrentDate() { return false; }
    public boolean isUseCurrentDateWhenBlank() { return false; }
    public boolean needLoadValueList() { return false; }
    public void resetTimeBaseLine(Timestamp a0) {}
    public void setAllSelected(boolean a0) { this.allSelected = a0; }
    public void setDefaultIndex(int a0) { this.defaultIndex = a0; }
    public void setEncoding(String a0) { this.encoding = a0; }
    public void setShowValues(Vector a0) { this.showValues = a0; }
    public void setValue(String a0, Locale a1) {}
    public void setValue(String[] a0, Locale a1) {}
    public void setValue(UserInput a0, Timestamp a1, Locale a2) {}
    public void setValue(UserInput[] a0, Timestamp a1, Locale a2) {}
    public void setValues(Vector a0, Locale a1) {}
}
