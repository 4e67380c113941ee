/*
 * Mutable holder for one saved parameter: its own id, the list id it is stored under, the
 * parameter name and value, and three flags for expression, multiple-value and all-multiple-value
 * handling. Values are set through the full constructor or the setters.
 */
package jet.server.db.paramlist;

public class SavedParamRecord {
	private int id;
	private int listId;
	private String paramName;
	private String paramValue;
	private boolean expression;
	private boolean multValue;
	private boolean allMultValue;
	
	public SavedParamRecord()
	{
		
	}
	
	/**
	 * Fills every field at once; the no-argument constructor leaves ints at 0, strings null and
	 * flags false until the setters are called.
	 */
	public SavedParamRecord(int id, int listId, String name, String value, boolean bExpression, boolean bMultiVal, boolean bAllMultiVal)
	{
		this.id = id;
		this.listId = listId;
		paramName = name;
		paramValue = value;
		expression = bExpression;
		multValue = bMultiVal;
		allMultValue = bAllMultiVal;
	}

	public int getId() {
		return id;
	}

	public boolean isAllMultValue() {
		return allMultValue;
	}

	public boolean isExpression() {
		return expression;
	}

	public boolean isMultValue() {
		return multValue;
	}

	public int getListId() {
		return listId;
	}

	public String getParamName() {
		return paramName;
	}

	public String getParamValue() {
		return paramValue;
	}

	public void setId(int i) {
		id = i;
	}

	public void setAllMultValue(boolean b) {
		allMultValue = b;
	}

	public void setExpression(boolean b) {
		expression = b;
	}

	public void setMultValue(boolean b) {
		multValue = b;
	}

	public void setListId(int i) {
		listId = i;
	}

	public void setParamName(String string) {
		paramName = string;
	}

	public void setParamValue(String string) {
		paramValue = string;
	}

}
