/*
 * Declares a named property with a value or a value list plus selected index, an isBy flag, and
 * several build methods that each return the property as a String.
 */
package jet.web.dhtml;

public interface PropertyInfo {
	public void setValueList(String[] value);
	public String[] getValueList();
	public void setValueIndex(int index);
	public String buildTextCombo();
	public String buildSelectCombo();
	public String buildColorCombo();
	public String buildSelect();
	public String buildText();
	public String buildCombo(boolean ignoreValueIndex);
	public String build();
	public String getName();
	public void setValue(String value);
	public String getValue();
	public int getValueIndex();
	public void setIsBy(boolean isBy);
	public boolean isBy();
}
