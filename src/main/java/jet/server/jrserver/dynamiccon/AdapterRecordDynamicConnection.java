/*
 * Presents one stored connection record paired with one of its user mappings as a
 * DynamicConnection. The constructor encodes the record id, principal type and principal into the
 * connection id. parseConnectionId turns such an id back into those three values, so the provider
 * can find the same record and mapping again. The database user and password come from the mapping
 * when it sets them and otherwise fall back to the record; all other settings are read from the
 * record on each call.
 */
package jet.server.jrserver.dynamiccon;

import jet.cs.util.APIEnums;
import jet.server.api.admin.DynamicConnectionRecord;
import jet.server.api.admin.DynamicConnectionUserMapping;
import jet.server.api.dynamiccon.DynamicConnection;

class AdapterRecordDynamicConnection implements DynamicConnection
{

	private static final String SEPARATOR = "-";
	private DynamicConnectionRecord record;
	private DynamicConnectionUserMapping userMapping;
	private String connectionId;

	// Connection id format: recordId-principalType-principal
	static String makeConnectionId(int recordId, APIEnums.PrincipalType principalType, String principal) {
		// For record 12, type GROUP and principal "sales" this yields "12-GROUP-sales"; the
		// principal may itself contain the separator because parsing splits into at most three
		// parts.
		return new StringBuilder()
				.append(recordId)
				.append(SEPARATOR)
				.append(principalType.name())
				.append(SEPARATOR)
				.append(principal).toString();
	}

	static Object[] parseConnectionId(String connectionId) {
		if (connectionId == null) {
			return null;
		}
		try {
			// The limit of 3 leaves any further separators inside the principal:
			// "12-GROUP-east-sales" gives 12, GROUP and "east-sales".
			String[] parts = connectionId.split(SEPARATOR, 3);
			final int recordId = Integer.parseInt(parts[0]);
			final APIEnums.PrincipalType principalType = APIEnums.PrincipalType.valueOf(parts[1]);
			final String principal = parts[2];
			// Callers cast by position: Integer record id, then PrincipalType, then String
			// principal.
			return new Object[] { recordId, principalType, principal };
		} catch (Throwable t) {
			return null;
		}
	}

	/**
	 * Both arguments must be non-null, since the id is built from both here.
	 */
	public AdapterRecordDynamicConnection(DynamicConnectionRecord record, DynamicConnectionUserMapping userMapping) {
		this.record = record;
		this.userMapping = userMapping;
		this.connectionId = makeConnectionId(
				record.getRecordId(), userMapping.getPrincipalType(), userMapping.getPrincipal());
	}

	public String getDynamicConnectionId() {
		return connectionId;
	}

	public String getDatabaseUser() {
		// Only a null mapping value falls back to the record; an empty string from the mapping
		// still wins.
		if (userMapping == null || userMapping.getDatabaseUser() == null) {
			return record.getDatabaseUser();
		} else {
			return userMapping.getDatabaseUser();
		}
	}

	public String getDatabasePassword() {
		if (userMapping == null || userMapping.getDatabasePassword() == null) {
			return record.getDatabasePassword();
		} else {
			return userMapping.getDatabasePassword();
		}
	}

	public String getName() {
		return record.getName();
	}

	public String getDescription() {
		return record.getDescription();
	}

	public Boolean isJndiDatasource() {
		return record.isJndiDatasource();
	}

	public String getJndiDatasourceName() {
		return record.getJndiDatasourceName();
	}

	public String getURL() {
		return record.getURL();
	}

	public String getJdbcDriver() {
		return record.getJdbcDriver();
	}

	public String getDateFormat() {
		return record.getDateFormat();
	}

	public APIEnums.ConnectionNamePattern getNamePattern() {
		return record.getNamePattern();
	}

	public APIEnums.ConnectionReadOnly getReadOnly() {
		return record.getReadOnly();
	}

	public String getTimeFormat() {
		return record.getTimeFormat();
	}

	public String getTimestampFormat() {
		return record.getTimestampFormat();
	}

	public APIEnums.ConnectionTransactionIsolation getTransactionIsolation() {
		return record.getTransactionIsolation();
	}

	public String getExtraCharacters() {
		return record.getExtraCharacters();
	}

	public String getQuoteCharacter() {
		return record.getQuoteCharacter();
	}
}
