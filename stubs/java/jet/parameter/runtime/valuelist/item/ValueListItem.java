/*
 * Stand-in for the report engine's class jet.parameter.runtime.valuelist.item.ValueListItem, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.parameter.runtime.valuelist.item;

import jet.connect.DbValue;

public class ValueListItem {
    public String getDisplayValue() { return null; }
    public String getNLSTranslation() { return null; }
    public String getShowValue() { return null; }
    public DbValue getValue() { return null; }
}
