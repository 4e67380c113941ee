package jet.server.db;

/**
 * Column description: name, JDBC type, precision and flags.
 */
public class ColumnDescImpl {

	private String colName;
	private int colType;
	private int colPrecision;
	private boolean nullable;
	private boolean key;
	private boolean readOnly;
	private String defaultValue;
	private boolean identity;
	private boolean unique;
	
	/**
	 * @param colName
	 * @param colType
	 * @param colPresicion
	 * @param isNull
	 * @param isKey
	 * @param isIdentity
	 * @param isUnique
	 */
	public ColumnDescImpl(String colName, int colType, int colPresicion,
			boolean isNull, boolean isKey, boolean isIdentity, boolean isUnique) {
		super();

		// Defaults are overwritten by the parameters below; readOnly and defaultValue are the only
		// fields that keep them.
		this.colName = null;
		this.colType = -1;
		this.colPrecision= -1;
		this.nullable= true;
		this.key= false;
		this.readOnly=false;
		this.defaultValue=null;
		
		
		this.identity=false;
		this.unique=false;
		
		this.colName = colName;
		this.colType = colType;
		this.colPrecision = colPresicion;
		this.nullable = isNull;
		this.key = isKey;
		
		this.identity=isIdentity;
		this.unique=isUnique;
	}
	
	/**
	 * @return Returns the identity.
	 */
	public boolean isIdentity() {
		return identity;
	}


	/**
	 * @param identity The identity to set.
	 */
	public void setIdentity(boolean identity) {
		this.identity = identity;
	}

	/**
	 * @return Returns the colName.
	 */
	public String getColName() {
		return colName;
	}
	/**
	 * @param colName The colName to set.
	 */
	public void setColName(String colName) {
		this.colName = colName;
	}

	/**
	 * @return Returns the colType.
	 */
	public int getColType() {
		return colType;
	}
	/**
	 * @param colType The colType to set.
	 */
	public void setColType(int colType) {
		this.colType = colType;
	}
	
	/**
	 * @return Returns the colPrecesion.
	 */
	public int getColPrecesion() {
		// Returns colPrecision; the accessor spelling differs from the field name.
		return colPrecision;
	}

	/**
	 * @param colPrecesion The colPrecesion to set.
	 */
	public void setColPrecesion(int colPrecesion) {
		this.colPrecision = colPrecesion;
	}


	/**
	 * True when the column accepts nulls, as passed in isNull or setColNull.
	 */
	public boolean isNull() {
		return nullable;
	}

	
	/**
	 * @param nullable The nullable to set.
	 */
	public void setColNull(boolean nullable) {
		this.nullable = nullable;
	}
	/**
	 * @return Returns the key.
	 */
	public boolean isKey() {
		return key;
	}
	/**
	 * @param key The key to set.
	 */
	public void setColKey(boolean key) {
		this.key = key;
	}
	
	public boolean isUnique()
	{
		return this.unique;
	}
}
