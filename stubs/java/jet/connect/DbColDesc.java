/*
 * Stand-in for the report engine's jet.connect.DbColDesc: the description of one column (name, SQL
 * type, precision, scale, nullability, flag).
 */
package jet.connect;

import java.io.Serializable;

public class DbColDesc implements Cloneable, Serializable {
	public String colName;
	public int sqlType;
	public int precision;
	public int scale;
	public int nullable;
	protected int flag;
	protected boolean constant;
	protected boolean encode;
	protected boolean notAutoEncode;
	protected String encodingName;
	protected int convertFrom, convertTo;

	public DbColDesc() {
	}

	public DbColDesc(String colName, int sqlType, int precision, int scale, int nullable) {
		this.colName = colName;
		this.sqlType = sqlType;
		this.precision = precision;
		this.scale = scale;
		this.nullable = nullable;
	}

	public DbColDesc(String colName, int sqlType, int precision, int scale, int nullable, boolean constant) {
		this(colName, sqlType, precision, scale, nullable);
		this.constant = constant;
	}

	public DbColDesc(DbColDesc dc) {
		this(dc.colName, dc.sqlType, dc.precision, dc.scale, dc.nullable, dc.constant);
		this.flag = dc.flag;
	}

	public String getColName() {
		return colName;
	}

	public void setColName(String colName) {
		this.colName = colName;
	}

	public int getSqlType() {
		return sqlType;
	}

	public void setSqlType(int sqlType) {
		this.sqlType = sqlType;
	}

	public int getPrecision() {
		return precision;
	}

	public int getScale() {
		return scale;
	}

	public int getNullable() {
		return nullable;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public boolean isConstant() {
		return constant;
	}

	public void setConstant(boolean constant) {
		this.constant = constant;
	}

	public void setEncode(boolean encode) {
		this.encode = encode;
	}

	public void setNotAutoEncode(boolean notAutoEncode) {
		this.notAutoEncode = notAutoEncode;
	}

	public void setEncodingName(String encodingName) {
		this.encodingName = encodingName;
	}

	public void setConvertEncoding(int from, int to) {
		convertFrom = from;
		convertTo = to;
	}

	/** true when both columns hold the same SQL type */
	public boolean typeEquals(DbColDesc dc) {
		return dc != null && sqlType == dc.sqlType;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
}
