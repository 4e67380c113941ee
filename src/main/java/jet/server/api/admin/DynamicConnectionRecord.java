/*
 * Holds one dynamic connection definition: its id, organization, catalog, data source, JDBC or
 * JNDI settings, formats and a set of per-principal user mappings. Identity rests on recordId
 * alone, because equals and hashCode ignore every other field. A new record starts with id -1 and
 * an empty mapping set. clone copies the mapping set deeply, so a copy can be edited without
 * touching the original's mappings.
 */
package jet.server.api.admin;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import jet.cs.util.APIEnums;

public final class DynamicConnectionRecord implements Serializable, Cloneable {
	/**
	 * Defaults to -1 and is the only input to equals and hashCode.
	 */
	private int recordId;
	private String orgName;
	private String catalog;
	private String datasource;
	private String connectionName;
	/**
	 * Created empty in the constructor and replaced only in clone. There is no setter, so callers
	 * fill it through getUserMapping.
	 */
	private Set<DynamicConnectionUserMapping> userMapping;
	private String name;
	private String description;
	/**
	 * A Boolean object, so it may be null, and callers that unbox the value from isJndiDatasource
	 * must handle that.
	 */
	private Boolean isJndiDatasource;
	private String jndiDatasourceName;
	private String url;
	private String jdbcDriver;
	private String dateFormat;
	private APIEnums.ConnectionNamePattern namePattern;
	private APIEnums.ConnectionReadOnly readOnly;
	private String timeFormat;
	private String timestampFormat;
	private APIEnums.ConnectionTransactionIsolation transactionIsolation;
	private String extraCharacters;
	private String quoteCharacter;
	private String databaseUser;
	private String databasePassword;
	
	public DynamicConnectionRecord() {
		// -1 marks a record without an id. Every such record equals every other, so two unsaved
		// records put into a HashSet collapse to one.
		recordId = -1;
		userMapping = new HashSet<DynamicConnectionUserMapping>();
	}
	
	@Override
	public int hashCode() {
		// Uses the id alone to stay consistent with equals. Changing recordId while the record
		// sits in a HashSet or is a HashMap key leaves it in the wrong bucket.
		return recordId;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		
		if (!(obj instanceof DynamicConnectionRecord)) {
			return false;
		}
		
		DynamicConnectionRecord record = (DynamicConnectionRecord) obj;
		// Other fields are ignored: two records with the same id but different names or URLs are
		// equal.
		return (recordId == record.recordId);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (orgName != null) {
			// For example, orgName "A", name "B" and an empty mapping set give A\B[]. A null
			// orgName drops the prefix and the backslash, and a null name appends "null".
			sb.append(orgName).append("\\");
		}
		sb.append(name);
		sb.append(userMapping);
		return sb.toString();
	}
	
	@Override
	public DynamicConnectionRecord clone() {
		try {
			// super.clone copies every field by reference; strings are immutable and enum
			// constants are shared, so only the mapping set needs new storage.
			DynamicConnectionRecord r = (DynamicConnectionRecord) super.clone();
			
			// The copy gets its own set, and each mapping is cloned into it, so adding mappings to
			// the copy or editing them leaves the original's set untouched.
			r.userMapping = new HashSet<DynamicConnectionUserMapping>();
			for (DynamicConnectionUserMapping user : userMapping) {
				r.userMapping.add(user.clone());
			}
			
			return r;
		} catch (CloneNotSupportedException e) {
			// Cannot occur while the class implements Cloneable, but a caller would receive null
			// if it did.
			return null;
		}
	}

	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public String getDatasource() {
		return datasource;
	}

	public void setDatasource(String datasource) {
		this.datasource = datasource;
	}

	public String getConnectionName() {
		return connectionName;
	}

	public void setConnectionName(String connectionName) {
		this.connectionName = connectionName;
	}

	/**
	 * Returns the live set, which is the only way to add or remove mappings. A second mapping with
	 * the same principal and principal type is treated as a duplicate by the set and not added,
	 * even if its database user differs.
	 */
	public Set<DynamicConnectionUserMapping> getUserMapping() {
		return userMapping;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the stored Boolean unchanged, which can be null.
	 */
	public Boolean isJndiDatasource() {
		return isJndiDatasource;
	}

	public void setIsJndiDatasource(Boolean isJndiDatasource) {
		this.isJndiDatasource = isJndiDatasource;
	}

	public String getJndiDatasourceName() {
		return jndiDatasourceName;
	}

	public void setJndiDatasourceName(String jndiDatasourceName) {
		this.jndiDatasourceName = jndiDatasourceName;
	}

	public String getURL() {
		return url;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public String getJdbcDriver() {
		return jdbcDriver;
	}

	public void setJdbcDriver(String jdbcDriver) {
		this.jdbcDriver = jdbcDriver;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public APIEnums.ConnectionNamePattern getNamePattern() {
		return namePattern;
	}

	public void setNamePattern(APIEnums.ConnectionNamePattern namePattern) {
		this.namePattern = namePattern;
	}

	public APIEnums.ConnectionReadOnly getReadOnly() {
		return readOnly;
	}

	public void setReadOnly(APIEnums.ConnectionReadOnly readOnly) {
		this.readOnly = readOnly;
	}

	public String getTimeFormat() {
		return timeFormat;
	}

	public void setTimeFormat(String timeFormat) {
		this.timeFormat = timeFormat;
	}

	public String getTimestampFormat() {
		return timestampFormat;
	}

	public void setTimestampFormat(String timestampFormat) {
		this.timestampFormat = timestampFormat;
	}

	public APIEnums.ConnectionTransactionIsolation getTransactionIsolation() {
		return transactionIsolation;
	}

	public void setTransactionIsolation(APIEnums.ConnectionTransactionIsolation transactionIsolation) {
		this.transactionIsolation = transactionIsolation;
	}

	public String getExtraCharacters() {
		return extraCharacters;
	}

	public void setExtraCharacters(String extraCharacters) {
		this.extraCharacters = extraCharacters;
	}

	public String getQuoteCharacter() {
		return quoteCharacter;
	}

	public void setQuoteCharacter(String quoteCharacter) {
		this.quoteCharacter = quoteCharacter;
	}

	public String getDatabaseUser() {
		return databaseUser;
	}

	public void setDatabaseUser(String databaseUser) {
		this.databaseUser = databaseUser;
	}

	public String getDatabasePassword() {
		return databasePassword;
	}

	public void setDatabasePassword(String databasePassword) {
		this.databasePassword = databasePassword;
	}
}
