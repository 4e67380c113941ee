/*
 * Carries the descriptive data for one report name: mapping and display names, bl column and
 * display names, permission flags for sort, filter, search and goto, SQL types, an aggregation
 * function and a formula expression. Every field is set through a plain setter and read back
 * unchanged; nothing is derived or checked. nameType is a plain int that the NAME_TYPE constants
 * give values for, and setNameType accepts any int.
 */
package jet.webreport.beans;

import com.mirevo.util.JRLog;

import java.io.Serializable;
import java.util.List;

public class NameInfo implements Serializable {
	private static final long serialVersionUID = -6306175760880726125L;

	/**
	 * Name kinds compared against nameType. The values run from 0 to 8 but are not listed in
	 * numeric order; PARAMETER is 8.
	 */
	public static int NAME_TYPE_DBFIELD = 0;
	public static int NAME_TYPE_SUMMARY = 1;
	public static int NAME_TYPE_FORMULA = 2;
	public static int NAME_TYPE_PARAMETER = 8;
	public static int NAME_TYPE_DIMENSION = 3;
	public static int NAME_TYPE_DETAILINFO = 4;
	public static int NAME_TYPE_MEASURE = 5;
	public static int NAME_TYPE_DYNAMIC_FORMULA = 6;
	public static int NAME_TYPE_DYNAMIC_MEASURE = 7;

	private String mappingName;
	/**
	 * setDataFormat keeps the caller's list reference, so later changes to that list show through
	 * getDataFormat.
	 */
	private List dataFormat;
	private String displayName;
	private String blColumnName;
	private String blDisplayName;
	private String blQualifiedDispName;
	/**
	 * All permission flags are false until their setters run.
	 */
	private boolean canSort;
	private boolean canFilter;
	private boolean canSearch;
	private boolean canGoto;
	/**
	 * sqlType and baseSqlType are independent ints, and neither setter updates the other.
	 */
	private int sqlType;
	private int baseSqlType;
	/**
	 * Defaults to 0, the value of NAME_TYPE_DBFIELD.
	 */
	private int nameType;
	private boolean fromBl;

	private String basedQualifiedDispName;

	private String aggFunc;

	// formula expression
	private String fmlExp;

	public String getBlColumnName() {
		return blColumnName;
	}

	public void setBlColumnName(String blColumnName) {
		this.blColumnName = blColumnName;
	}

	public String getBlDisplayName() {
		return this.blDisplayName;
	}

	public void setBlDisplayName(String blDisplayName) {
		this.blDisplayName = blDisplayName;
	}

	public boolean isCanFilter() {
		return this.canFilter;
	}

	public void setCanFilter(boolean canFilter) {
		this.canFilter = canFilter;
	}

	public boolean isCanSearch() {
		return this.canSearch;
	}

	public void setCanSearch(boolean canSearch) {
		this.canSearch = canSearch;
	}

	public boolean isCanSort() {
		return this.canSort;
	}

	public void setCanSort(boolean canSort) {
		this.canSort = canSort;
	}

	/**
	 * When JRLog.isTrace(6) is true, the method logs the display name and the result before
	 * returning. Logging does not change the returned flag.
	 */
	public boolean isCanGoto() {
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"DisplayName.isCanGoto()..."
							+ ", displayName: " + this.displayName
							+ " return: " + this.canGoto);
		return this.canGoto;
	}

	public void setCanGoto(boolean canGoto) {
		this.canGoto = canGoto;
	}

	public List getDataFormat() {
		return dataFormat;
	}

	public void setDataFormat(List dataFormat) {
		this.dataFormat = dataFormat;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getMappingName() {
		return mappingName;
	}

	public void setMappingName(String mappingName) {
		this.mappingName = mappingName;
	}

	public int getSqlType() {
		return this.sqlType;
	}

	public void setSqlType(int sqlType) {
		this.sqlType = sqlType;
	}

	public int getBaseSqlType() {
		return this.baseSqlType;
	}

	public void setBaseSqlType(int baseSqlType) {
		this.baseSqlType = baseSqlType;
	}

	public int getNameType() {
		return this.nameType;
	}

	public void setNameType(int nameType) {
		this.nameType = nameType;
	}

	public String getBlQualifiedDispName() {
		return this.blQualifiedDispName;
	}

	public void setBlQualifiedDispName(String blQualifiedDispName) {
		this.blQualifiedDispName = blQualifiedDispName;
	}

	public boolean isFromBl() {
		return this.fromBl;
	}

	public void setFromBl(boolean fromBl) {
		this.fromBl = fromBl;
	}

	public String getAggFunc() {
		return this.aggFunc;
	}

	public void setAggFunc(String aggFunc) {
		this.aggFunc = aggFunc;
	}

	public String getBasedQualifiedDispName() {
		return basedQualifiedDispName;
	}

	public void setBasedQualifiedDispName(String basedQualifiedDispName) {
		this.basedQualifiedDispName = basedQualifiedDispName;
	}

	public String getFmlExp() {
		return this.fmlExp;
	}

	public void setFmlExp(String fmlExp) {
		this.fmlExp = fmlExp;
	}
}
