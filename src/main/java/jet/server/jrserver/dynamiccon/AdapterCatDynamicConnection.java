/*
 * Wraps a catalog connection entry as a DynamicConnection. The constructor reads every value from
 * the CatConnectionInfo once into final fields, and the getters return those fields, so later
 * getter calls never go back to the CatConnectionInfo. The id is the constant "DEFAULT", and the
 * connection is never reported as a JNDI data source, so callers reach the database through the
 * URL, driver and credentials.
 */
package jet.server.jrserver.dynamiccon;

import jet.cs.util.APIEnums;
import jet.server.api.CatConnectionInfo;
import jet.server.api.dynamiccon.DynamicConnection;

public class AdapterCatDynamicConnection implements DynamicConnection
{

	private final String name;
	private final String description;
	private final String url;
	private final String jdbcDriver;
	private final String databaseUser;
	private final String databasePassword;
	private final String dateFormat;
	private final APIEnums.ConnectionNamePattern namePattern;
	private final APIEnums.ConnectionReadOnly readOnly;
	private final String timeFormat;
	private final String timestampFormat;
	private final APIEnums.ConnectionTransactionIsolation transactionIsolation;
	private final String extraCharacters;
	private final String quoteCharacter;

	/**
	 * Reads each of the fourteen values exactly once; a null argument throws NullPointerException
	 * on the first getter call.
	 */
	public AdapterCatDynamicConnection(CatConnectionInfo catConnectionInfo) {
		this.name = catConnectionInfo.getName();
		this.description = catConnectionInfo.getDesc();
		this.url = catConnectionInfo.getURL();
		this.jdbcDriver = catConnectionInfo.getJdbcDriver();
		this.databaseUser = catConnectionInfo.getUser();
		this.databasePassword = catConnectionInfo.getPassword();
		this.dateFormat = catConnectionInfo.getDateFormat();
		this.namePattern = catConnectionInfo.getNamePattern();
		this.readOnly = catConnectionInfo.getReadOnly();
		this.timeFormat = catConnectionInfo.getTimeFormat();
		this.timestampFormat = catConnectionInfo.getTimestampFormat();
		this.transactionIsolation = catConnectionInfo.getTransactionIsolation();
		this.extraCharacters = catConnectionInfo.getExtraCharacters();
		this.quoteCharacter = catConnectionInfo.getQuoteCharacter();
	}

	/**
	 * Every instance returns the same id, so the id alone cannot tell two catalog connections
	 * apart.
	 */
	public String getDynamicConnectionId() {
		return "DEFAULT";
	}

	public Boolean isJndiDatasource() {
		return Boolean.FALSE;
	}

	/**
	 * Always null, matching isJndiDatasource returning FALSE.
	 */
	public String getJndiDatasourceName() {
		return null;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getURL() {
		return url;
	}

	public String getJdbcDriver() {
		return jdbcDriver;
	}

	public String getDatabaseUser() {
		return databaseUser;
	}

	public String getDatabasePassword() {
		return databasePassword;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public APIEnums.ConnectionNamePattern getNamePattern() {
		return namePattern;
	}

	public APIEnums.ConnectionReadOnly getReadOnly() {
		return readOnly;
	}

	public String getTimeFormat() {
		return timeFormat;
	}

	public String getTimestampFormat() {
		return timestampFormat;
	}

	public APIEnums.ConnectionTransactionIsolation getTransactionIsolation() {
		return transactionIsolation;
	}

	public String getExtraCharacters() {
		return extraCharacters;
	}

	public String getQuoteCharacter() {
		return quoteCharacter;
	}
}
