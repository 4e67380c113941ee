/*
 * Stand-in for the report engine's class jet.formula.ParamDesc, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.formula;

import java.sql.Timestamp;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;
import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.parameter.UserInput;
import jet.parameter.runtime.ParameterRuntime;
import jet.parameter.runtime.valuelist.item.ValueListItem;

public class ParamDesc {
    public String name;
    public String promptText;
    public String stringFormat;
    public String type;
    private boolean allSelected;
    private int defaultIndex;
    private String encoding;
    private Vector showValues;
    /** the value list, of UserInput */
    private Vector values = new Vector();
    /** the values chosen, of UserInput */
    private Vector chosen = new Vector();
    /** the parameter's run-time part */
    private final ParameterRuntime runtime = new ParameterRuntime();

    public ParamDesc() {
    }

    /** a parameter of that name and type whose value list holds the given values */
    public ParamDesc(String name, String type, Vector valueTexts) {
        this.name = name;
        this.type = type;
        this.promptText = name;
        if (valueTexts != null)
            for (int i = 0; i < valueTexts.size(); i++)
                values.add(new Value(String.valueOf(valueTexts.get(i))));
    }

    /** a value typed in or taken from the value list */
    public static class Value implements UserInput {
        private final String text;

        public Value(String text) { this.text = text; }
        public String getExpressionName() { return null; }
        public java.util.Date getSelectedDate() { return null; }
        public String getUserInput() { return text; }
        public boolean isExpression() { return false; }
        public String toString() { return text; }
    }

    public Object clone() {
        ParamDesc copy = new ParamDesc(name, type, null);
        copy.promptText = promptText;
        copy.stringFormat = stringFormat;
        copy.values = new Vector(values);
        copy.chosen = new Vector(chosen);
        return copy;
    }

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
    /** the value's text */
    public String getDisplayValue(DbValue a0, Locale a1) { return a0 == null ? null : a0.getUserInput(); }
    public String getDisplayValue(DbValue a0, Locale a1, TimeZone a2) { return getDisplayValue(a0, a1); }
    public String getDisplayValue(UserInput a0, Locale a1) { return a0 == null ? null : a0.getUserInput(); }
    public Vector getDisplayValues(Locale a0) { return texts(values); }
    public DbValue getDynamicValue(long a0, Locale a1) { return null; }
    public String getFormat() { return null; }
    public Vector getImportParams() { return null; }
    public String getImportSql() { return null; }
    public String getLocalizedUserFormat(Locale a0) { return null; }
    public String[] getMultiDisplayValue(jet.formula.fArray a0, Locale a1) { return null; }
    public String[] getMultiStrValue() { return (String[]) texts(chosen).toArray(new String[0]); }
    public String getName() { return name; }
    public String getNextLevel() { return null; }
    public ParameterRuntime getParameterRuntime() { return runtime; }
    public String getPreviousLevel() { return null; }
    public String getPrompt() { return promptText; }
    public Vector getReferedBy() { return null; }
    public Vector getShowValues() { return showValues; }
    public String getStrValue() { return chosen.isEmpty() ? null : ((UserInput) chosen.get(0)).getUserInput(); }
    public String getType() { return type; }
    /** the first value chosen, as a column value (a text); null when none is chosen */
    public DbValue getValue() {
        if (chosen.isEmpty())
            return null;
        return chosen.get(0) instanceof DbValue ? (DbValue) chosen.get(0) : new DbChar(getStrValue());
    }
    public Vector getValueList(Locale a0) { return valueList(); }
    public Vector getValueList(Locale a0, boolean a1) { return valueList(); }
    public Vector getValues() { return values; }
    public Vector getValues(Locale a0) { return values; }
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
    public boolean isMultipleValue() { return chosen.size() > 1; }
    public boolean isReferOther() { return false; }
    public boolean isReferedBy() { return false; }
    public boolean isRequired() { return false; }
    public boolean isSetAsParameter() { return false; }
    public boolean isUseCurrentDate() { return false; }
    public boolean isUseCurrentDateWhenBlank() { return false; }
    public boolean needLoadValueList() { return values.isEmpty(); }
    public void resetTimeBaseLine(Timestamp a0) {}
    public void setAllSelected(boolean a0) { this.allSelected = a0; }
    public void setDefaultIndex(int a0) { this.defaultIndex = a0; }
    public void setEncoding(String a0) { this.encoding = a0; }
    public void setShowValues(Vector a0) { this.showValues = a0; }
    /** a number parameter takes only a number */
    public void setValue(String a0, Locale a1) throws jet.exception.InvalidParameterException {
        if (("Number".equals(type) || "Integer".equals(type) || "Currency".equals(type)) && a0.length() > 0 && !a0.trim().matches("[-+]?\\d*\\.?\\d+"))
            throw new jet.exception.InvalidParameterException("\"" + a0 + "\" is not a value of the " + type + " parameter " + name);
        chosen = new Vector(); chosen.add(new Value(a0));
    }
    public void setValue(String[] a0, Locale a1) throws jet.exception.InvalidParameterException { chosen = new Vector(); for (int i = 0; i < a0.length; i++) chosen.add(new Value(a0[i])); }
    public void setValue(UserInput a0, Timestamp a1, Locale a2) { chosen = new Vector(); chosen.add(a0); }
    public void setValue(UserInput[] a0, Timestamp a1, Locale a2) { chosen = new Vector(java.util.Arrays.asList(a0)); }
    public void setValue(UserInput a0, Timestamp a1, Locale a2, TimeZone a3) { setValue(a0, a1, a2); }
    public void setValue(UserInput[] a0, Timestamp a1, Locale a2, TimeZone a3) { setValue(a0, a1, a2); }
    public void setValues(Vector a0, Locale a1) { values = a0 == null ? new Vector() : a0; }

    /** the value list as its items: each value, shown as the show value of its place when there is one */
    private Vector valueList() {
        Vector items = new Vector();
        for (int i = 0; i < values.size(); i++) {
            UserInput v = (UserInput) values.get(i);
            String show = showValues != null && i < showValues.size() ? String.valueOf(showValues.get(i)) : null;
            items.add(new ValueListItem(v instanceof DbValue ? (DbValue) v : new DbChar(v.getUserInput()), show));
        }
        return items;
    }

    private static Vector texts(Vector inputs) {
        Vector out = new Vector();
        for (int i = 0; i < inputs.size(); i++)
            out.add(((UserInput) inputs.get(i)).getUserInput());
        return out;
    }
}
