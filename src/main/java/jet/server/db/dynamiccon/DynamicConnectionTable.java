/*
 * Stores dynamic connection records in a server table, one row per record. The id, org name,
 * catalog, datasource and connection name are plain columns, and every other setting is written as
 * java.util.Properties text into a BLOB column. The constructor defines the six fields, creates
 * the table when the database lacks it, and registers it with the database. initID seeds the
 * adapter's id counter that nextRecordId reads. Reads go through getDynamicConnections and
 * fillRecord, writes through buildProperties, and these two methods use the same property keys in
 * both directions.
 */
package jet.server.db.dynamiccon;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.cs.util.APIEnums;
import jet.server.api.admin.DynamicConnectionRecord;
import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.util.ServerUtil;

public class DynamicConnectionTable extends TableImpl {
	/**
	 * VERSION is part of TABLE_NAME, so each version has its own physical table; mergeOldTable
	 * copies rows over from an older one.
	 */
	public static final int VERSION = 2;
	public static final int OLD_VERSION_1 = 1;

	public static final String TABLE_NAME = "DYNAMIC_CONNECTIONS_" + VERSION;

	/**
	 * These are the physical column names. Their order must match the *_COL indices and the append
	 * order in the constructor, because rows are read and written by position.
	 */
	private static final String[] COLUMN_NAMES = new String[] { "CONN_ID", "ORG_NAME", "CATALOG", "DATASOURCRE",
			"CONNECTION_NAME", "CONN_PROPERTIES" };
	private static final int CONN_ID_COL = 0;
	private static final int ORG_NAME_COL = 1;
	private static final int CATALOG_COL = 2;
	private static final int DATASOURCE_COL = 3;
	private static final int CONNECTION_NAME_COL = 4;
	private static final int CONN_PROPERTIES_COL = 5;

	public DynamicConnectionTable(Database database, UpdateDetailsTable updateDetailsTable)
			throws InstantiationException, SQLException {
		super(database, TABLE_NAME);
		// Fields are appended in COLUMN_NAMES order, so field positions line up with CONN_ID_COL
		// through CONN_PROPERTIES_COL.
		super.append(new FieldImpl(getName(), COLUMN_NAMES[0], JDBCType.INTEGER, 0, 11, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[1], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[2], JDBCType.VARCHAR, 512, 1, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[3], JDBCType.VARCHAR, 256, 1, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[4], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[5], JDBCType.BLOB, 0, 0, 0));
		// The table is created only when missing, so an existing table and its rows are kept
		// across restarts.
		if (!database.tables().contains(super.getName())) {
			adapter.createTable(this);
		}
		((DatabaseImpl) database).append(this);
	}

	public void initID() throws InstantiationException, SQLException {
		final int i = maxConnectionId();
		// A failed max query gives -1, and Integer.MIN_VALUE is also mapped to -1, so the counter
		// then starts at 0. When the largest stored id is 41, the counter is set to 42.
		adapter.setID(this, fields(COLUMN_NAMES[0]), (i == Integer.MIN_VALUE ? -1 : i) + 1);
	}

	@Override
	public void mergeOldTable(Table olderTable, int oldVersion) throws SQLException {
		// Reads every column of every row of the older table, with no WHERE clause.
		Recordset source = olderTable.query(olderTable.fields().toArray(), null, ParameterMetaInfo.EMPTY, false);
		while (source.next()) {
			// Values are filled by position, so index 0 is CONN_ID and index 5 is CONN_PROPERTIES,
			// as in the current layout.
			FieldValue[] values = super.fields().values();
			values[0].setValue(source.fields(COLUMN_NAMES[0]).getValue()); // CONN_ID
			values[1].setValue(source.fields(COLUMN_NAMES[1]).getValue()); // ORG_NAME
			values[2].setValue(source.fields(COLUMN_NAMES[2]).getValue()); // CATALOG
			values[3].setValue(source.fields(COLUMN_NAMES[3]).getValue()); // DATASOURCRE
			// Every migrated row gets a null connection name, rather than a value read from the
			// older table.
			values[4].setValue(null); // CONNECTION_NAME
			values[5].setValue(source.fields(COLUMN_NAMES[5]).getValue()); // CONN_PROPERTIES
			super.insert(values);
		}
		source.close();
	}

	/**
	 * Any exception from the max query is turned into -1, which initID then maps to a start id of
	 * 0.
	 */
	private int maxConnectionId() {
		int i;
		try {
			i = super.queryMaxValue(COLUMN_NAMES[0], null, ParameterMetaInfo.EMPTY, true).intValue();
		} catch (Exception e) {
			i = -1;
		}
		return i;
	}

	/**
	 * Returns the adapter's next id for the CONN_ID field. The counter is seeded by initID.
	 */
	int nextRecordId() throws SQLException {
		return adapter.getID(this, fields(COLUMN_NAMES[0]));
	}

	/**
	 * A null filter is ignored. Catalog, datasource and connection name are also ignored when
	 * empty, but an empty orgName still adds a test for ORG_NAME equal to the empty string.
	 */
	List getDynamicConnections(String orgName, String catalog, String datasource, String connectionName)
			throws SQLException, IOException {
		ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo();
		StringBuilder queryString = new StringBuilder();
		// The always-true "0=0" lets each filter be appended with " AND " without tracking whether
		// it is the first condition.
		queryString.append("WHERE 0=0");
		if (orgName != null) {
			queryString.append(" AND ").append(fields(ORG_NAME_COL).getName()).append("=?");
			parameterMetaInfo.add("orgName", orgName);
		}
		if (catalog != null && !catalog.isEmpty()) {
			queryString.append(" AND ").append(fields(CATALOG_COL).getName()).append("=?");
			parameterMetaInfo.add("catalog", catalog);
		}
		if (datasource != null && !datasource.isEmpty()) {
			queryString.append(" AND ").append(fields(DATASOURCE_COL).getName()).append("=?");
			parameterMetaInfo.add("datasource", datasource);
		}
		if (connectionName != null && !connectionName.isEmpty()) {
			queryString.append(" AND ").append(fields(CONNECTION_NAME_COL).getName()).append("=?");
			parameterMetaInfo.add("connectionName", connectionName);
		}
		
		// When no filter was added, the shared EMPTY parameter object is used instead of the
		// freshly built one.
		if (parameterMetaInfo.getParameterCount() == 0) {
			parameterMetaInfo = ParameterMetaInfo.EMPTY;
		}
				

		List list = new ArrayList();

		Recordset recordset = super.query(fields().toArray(), queryString.toString(), parameterMetaInfo, false,
				1, 1003);
		try {
			while (recordset.next()) {
				DynamicConnectionRecord dynamicConnectionRecord = new DynamicConnectionRecord();
				// Column 0 is CONN_ID_COL, and it becomes the record id.
				dynamicConnectionRecord.setRecordId(recordset.getInt(0));
				dynamicConnectionRecord.setOrgName(recordset.getString(ORG_NAME_COL));
				dynamicConnectionRecord.setCatalog(recordset.getString(CATALOG_COL));
				dynamicConnectionRecord.setDatasource(recordset.getString(DATASOURCE_COL));
				dynamicConnectionRecord.setConnectionName(recordset.getString(CONNECTION_NAME_COL));
				final byte[] bytes = recordset.getBytes(CONN_PROPERTIES_COL);
				Properties properties = new Properties();
				// Parses the BLOB written by Properties.store in insertDynamicConnection or
				// updateDynamicConnection back into key/value pairs.
				properties.load(new ByteArrayInputStream(bytes));
				fillRecord(dynamicConnectionRecord, properties);
				list.add(dynamicConnectionRecord);
			}
		} finally {
			// Closing in finally releases the recordset even when a row fails to parse.
			recordset.close();
		}
		return list;
	}

	/**
	 * The record id is taken from the record itself and is not generated here, so the caller must
	 * set it first, for example from nextRecordId.
	 */
	void insertDynamicConnection(DynamicConnectionRecord dynamicConnection) throws IOException, SQLException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Properties properties = buildProperties(dynamicConnection);
		// store writes a comment line and a date line before the entries; load skips these lines
		// when reading the BLOB back.
		properties.store(out, "");
		FieldValue[] values = fields().values();
		values[CONN_ID_COL].setValue(dynamicConnection.getRecordId());
		values[ORG_NAME_COL].setValue(dynamicConnection.getOrgName());
		values[CATALOG_COL].setValue(dynamicConnection.getCatalog());
		values[DATASOURCE_COL].setValue(dynamicConnection.getDatasource());
		values[CONNECTION_NAME_COL].setValue(dynamicConnection.getConnectionName());
		values[CONN_PROPERTIES_COL].setValue(out.toByteArray());
		super.insert(values);
	}

	// if not updated, returns false
	boolean updateDynamicConnection(DynamicConnectionRecord dynamicConnection) throws IOException, SQLException {
		// Rows are matched by CONN_ID. The method returns true only when exactly one row changed,
		// so an unknown id gives false.
		StringBuilder queryString = new StringBuilder("WHERE ");
		queryString.append(fields(CONN_ID_COL).getName()).append("=?");
		ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo().add("connectionId",
				dynamicConnection.getRecordId());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Properties properties = buildProperties(dynamicConnection);
		properties.store(out, "");
		// CONN_ID is not in this list, so an update never changes a record's id. The setValue
		// indices below follow this array's order, not the column order.
		FieldValue[] fieldValues = { fields(CATALOG_COL).createFieldValue(), fields(DATASOURCE_COL).createFieldValue(),
				fields(CONNECTION_NAME_COL).createFieldValue(), fields(CONN_PROPERTIES_COL).createFieldValue(),
				fields(ORG_NAME_COL).createFieldValue() };
		fieldValues[0].setValue(dynamicConnection.getCatalog());
		fieldValues[1].setValue(dynamicConnection.getDatasource());
		fieldValues[2].setValue(dynamicConnection.getConnectionName());
		fieldValues[3].setValue(out.toByteArray());
		fieldValues[4].setValue(dynamicConnection.getOrgName());

		// Only the five listed fields are written; the columns are chosen by the fields that
		// created each value.
		return super.update(fieldValues, queryString.toString(), parameterMetaInfo) == 1;
	}

	void deleteDynamicConnection(int recordId) throws SQLException {
		StringBuilder queryString = new StringBuilder("WHERE ");
		queryString.append(fields(CONN_ID_COL).getName()).append("=?");
		ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo().add("connectionId", recordId);

		// Removes the rows whose CONN_ID equals recordId.
		super.delete(queryString.toString(), parameterMetaInfo);
	}

	/**
	 * A null value is skipped, so its key is absent and fillRecord reads null for it. An enum is
	 * stored by name() so that valueOf can restore it, and any other value is stored with
	 * toString, so Boolean.TRUE becomes "true".
	 */
	private static void putProperty(Properties properties, String name, Object value) {
		if (value != null) {
			if (value instanceof Enum<?>) {
				value = ((Enum<?>) value).name();
			}
			properties.setProperty(name, value.toString());
		}
	}

	private static Properties buildProperties(DynamicConnectionRecord dynamicConnection) {
		Properties properties = new Properties();
		putProperty(properties, "name", dynamicConnection.getName());
		putProperty(properties, "desc", dynamicConnection.getDescription());
		// The boolean is stored as its string form and is read back through CSUtil.getBoolean.
		putProperty(properties, "isJndiDatasource", dynamicConnection.isJndiDatasource());
		putProperty(properties, "jndiDatasourceName", dynamicConnection.getJndiDatasourceName());
		putProperty(properties, "url", dynamicConnection.getURL());
		putProperty(properties, "jdbcDriver", dynamicConnection.getJdbcDriver());
		putProperty(properties, "dateFormat", dynamicConnection.getDateFormat());
		putProperty(properties, "namePattern", dynamicConnection.getNamePattern());
		putProperty(properties, "readOnly", dynamicConnection.getReadOnly());
		putProperty(properties, "timeFormat", dynamicConnection.getTimeFormat());
		putProperty(properties, "timestampFormat", dynamicConnection.getTimestampFormat());
		putProperty(properties, "transactionIsolation", dynamicConnection.getTransactionIsolation());
		putProperty(properties, "extraCharacters", dynamicConnection.getExtraCharacters());
		putProperty(properties, "quoteCharacter", dynamicConnection.getQuoteCharacter());
		putProperty(properties, "databaseUser", dynamicConnection.getDatabaseUser());
		// The password is stored encoded, as the server stores its other passwords.
		putProperty(properties, "encodedDatabasePassword", dynamicConnection.getDatabasePassword() == null ? null
				: ServerUtil.encode(dynamicConnection.getDatabasePassword()));
		return properties;
	}

	/**
	 * A key missing from the properties leaves the matching record field null.
	 */
	private static void fillRecord(DynamicConnectionRecord dynamicConnection, Properties properties) {
		dynamicConnection.setName(properties.getProperty("name"));
		dynamicConnection.setDescription(properties.getProperty("desc"));
		// An absent key gives null rather than false, so an unset value stays distinguishable from
		// an explicit false.
		dynamicConnection.setIsJndiDatasource(properties.getProperty("isJndiDatasource") == null ? null
				: Boolean.valueOf(CSUtil.getBoolean(properties.getProperty("isJndiDatasource"))));
		dynamicConnection.setJndiDatasourceName(properties.getProperty("jndiDatasourceName"));
		dynamicConnection.setURL(properties.getProperty("url"));
		dynamicConnection.setJdbcDriver(properties.getProperty("jdbcDriver"));
		dynamicConnection.setDateFormat(properties.getProperty("dateFormat"));
		// Enum.valueOf throws on a null or unknown name, and the catch turns both cases into a
		// null name pattern.
		try {
			dynamicConnection
					.setNamePattern(APIEnums.ConnectionNamePattern.valueOf(properties.getProperty("namePattern")));
		} catch (Exception e) {
			dynamicConnection.setNamePattern(null);
		}
		try {
			// As with the name pattern, a missing or unrecognized readOnly value becomes null.
			dynamicConnection.setReadOnly(APIEnums.ConnectionReadOnly.valueOf(properties.getProperty("readOnly")));
		} catch (Exception e) {
			dynamicConnection.setReadOnly(null);
		}
		dynamicConnection.setTimeFormat(properties.getProperty("timeFormat"));
		dynamicConnection.setTimestampFormat(properties.getProperty("timestampFormat"));
		// Same fallback: a missing or unknown isolation name becomes null.
		try {
			dynamicConnection
					.setTransactionIsolation(APIEnums.ConnectionTransactionIsolation
							.valueOf(properties.getProperty("transactionIsolation")));
		} catch (Exception e) {
			dynamicConnection.setTransactionIsolation(null);
		}
		dynamicConnection.setExtraCharacters(properties.getProperty("extraCharacters"));
		dynamicConnection.setQuoteCharacter(properties.getProperty("quoteCharacter"));
		dynamicConnection.setDatabaseUser(properties.getProperty("databaseUser"));
		// Records stored before the password was encoded hold it in clear text as "databasePassword".
		String encodedPassword = properties.getProperty("encodedDatabasePassword");
		dynamicConnection.setDatabasePassword(encodedPassword == null ? properties.getProperty("databasePassword")
				: ServerUtil.decode(encodedPassword));
	}

	/**
	 * Drops whichever table is passed, through the adapter, which need not be this table.
	 */
	public void dropTable(Table source) throws SQLException {
		adapter.dropTable(source);
	}

}
