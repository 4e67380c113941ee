package com.mirevo.api.crd;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

import com.mirevo.api.objectmanager.CatalogKey;

/**
 * What a query is run with: the catalog (key), the query's name, type and data source, the
 * parameter values and locale, whether it builds a business view (cube) and its name, and the
 * connection values given at run time (JDBC URLs, JNDI names, users, passwords, by connection
 * name) with the connections' settings and database metadata.
 */
public class QueryInformation implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	private final CatalogKey catalogKey;

	private final String name;

	private final int type;

	private final String dataSource;

	private final Map paramValues;

	private final Locale locale;

	private boolean bv;

	private String bvName;

	private Map jdbcUrls;

	private Map jndiNames;

	private Map users;

	private Map pwds;

	private Map connectionInfoMap;

	private Map databaseMetadataInfoMap;

	/**
	 * Catalog key, name, type, data source, parameters and locale are fixed here; the business
	 * view and connection values come later through setters.
	 */
	public QueryInformation(CatalogKey catalogKey, String name, int type, String dataSource, Map paramValues,
			Locale locale) {
		this.catalogKey = catalogKey;
		this.name = name;
		this.type = type;
		this.dataSource = dataSource;
		this.paramValues = paramValues;
		this.locale = locale;
	}

	public CatalogKey getCatalogKey() {
		return catalogKey;
	}

	public String getCatalogPath() {
		// A null catalog key gives a null path, a version of -1 and a last-modified of 0.
		return catalogKey == null ? null : catalogKey.getPath();
	}

	public int getCatalogVersionNumber() {
		return catalogKey == null ? -1 : catalogKey.getVersionNumber();
	}

	public long getCatalogLastModified() {
		return catalogKey == null ? 0 : catalogKey.getLastModified();
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public String getDataSource() {
		return dataSource;
	}

	public Map getParamValues() {
		return paramValues;
	}

	public Locale getLocale() {
		return locale;
	}

	public boolean isBV() {
		return bv;
	}

	public void setBV(boolean bv) {
		this.bv = bv;
	}

	public String getBVName() {
		return bvName;
	}

	public void setBVName(String bvName) {
		this.bvName = bvName;
	}

	/**
	 * A query on a business view (one with a business view name) is answered from a cube.
	 */
	public boolean isCube() {
		// A name of only blanks counts as none: "  " is not a cube.
		return bvName != null && bvName.trim().length() > 0;
	}

	public void setJdbcUrls(Map jdbcUrls) {
		this.jdbcUrls = jdbcUrls;
	}

	public void setJndiNames(Map jndiNames) {
		this.jndiNames = jndiNames;
	}

	public void setUsers(Map users) {
		this.users = users;
	}

	public void setPwds(Map pwds) {
		this.pwds = pwds;
	}

	public Map getRuntimeJdbcUrls() {
		return jdbcUrls;
	}

	public Map getRuntimeJndiNames() {
		return jndiNames;
	}

	public Map getRuntimeUsers() {
		return users;
	}

	public Map getRuntimePwds() {
		return pwds;
	}

	public void setConnectionInfoMap(Map connectionInfoMap) {
		this.connectionInfoMap = connectionInfoMap;
	}

	public Map getConnectionInfoMap() {
		return connectionInfoMap;
	}

	public void setDatabaseMetadataInfoMap(Map databaseMetadataInfoMap) {
		this.databaseMetadataInfoMap = databaseMetadataInfoMap;
	}

	public Map getDatabaseMetadataInfoMap() {
		return databaseMetadataInfoMap;
	}

	/**
	 * The copy is shallow, so the clone shares the parameter and connection maps with this object.
	 * A change to a map's entries shows in both.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen, since the class implements Cloneable.
			throw new InternalError(e.toString());
		}
	}

	public String toString() {
		// Leaves out parameters and connection values, passwords included.
		return "QueryInformation[" + getCatalogPath() + ", " + name + ", " + dataSource + ", type=" + type
				+ ", bv=" + bv + ", bvName=" + bvName + "]";
	}
}
