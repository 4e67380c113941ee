/*
 * Stand-in for the report engine's class jet.parameter.runtime.valuelist.item.ValueListItem, which is not in this tree.
 * Plain: one entry of a parameter's value list: the value it is given and the text shown for it (none: the value's).
 */
package jet.parameter.runtime.valuelist.item;

import jet.connect.DbValue;

public class ValueListItem {
    private final DbValue value;
    private final String showValue;

    public ValueListItem(DbValue value, String showValue) {
        this.value = value;
        this.showValue = showValue;
    }

    public String getDisplayValue() { return showValue != null ? showValue : value == null ? null : value.getUserInput(); }
    public String getNLSTranslation() { return null; }
    public String getShowValue() { return showValue; }
    public DbValue getValue() { return value; }
}
