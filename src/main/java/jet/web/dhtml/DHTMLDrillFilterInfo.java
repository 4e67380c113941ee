/*
 * Holds one drill filter entry. The mapping name and value come from the constructor, and column
 * name, display name and an int type code can be set later. The class is Serializable, and
 * toString prints the entry as a quoted tuple.
 */
package jet.web.dhtml;

import java.io.Serializable;

public class DHTMLDrillFilterInfo implements Serializable{
	
	private static final long serialVersionUID = -8838896877142320880L;
	/**
	 * The type codes run from 1 to 6, and a new entry's type starts at OTHER, 3.
	 */
	public static final int COL = 1;
	public static final int ROW = 2;
	public static final int OTHER = 3;
	public static final int GROUP = 4;
	public static final int CATEGORY = 5;
	public static final int SERIES = 6;
	/**
	 * Fields have package access, so other classes in jet.web.dhtml can read them directly without
	 * the getters.
	 */
	String colName;
	String disName;
	String value;
	String mappingName;
	int type = OTHER;
	
	/**
	 * colName and disName stay null until their setters are called. The mapping name has a getter
	 * but no setter.
	 */
	public DHTMLDrillFilterInfo(String mappingName,String value){
		this.mappingName = mappingName;
		this.value = value;
	}
	
	public String getMappingName(){
		return mappingName;
	}
	public String getColName() {
		return colName;
	}
	public void setColName(String colName) {
		this.colName = colName;
	}
	public String getDisName() {
		return disName;
	}
	public void setDisName(String disName) {
		this.disName = disName;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * Null fields print as "null". For example, an entry built as ("m", "v") with nothing else set
	 * prints ('m|null|null', 'v', 3).
	 */
	public String toString(){
		StringBuffer result = new StringBuffer();
		result.append("('").append(mappingName).append("|").append(colName).append("|").
			  append(disName).append("', '").append(value).append("', ").append(type).append(")"); 
		return result.toString();
	}
}
