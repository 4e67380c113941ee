/*
 * Stores per-principal database credentials for dynamic connections, one row per mapping keyed by
 * the connection's record id. The constructor defines the five columns, creates the table if
 * missing and registers it with the database. Reads scan all rows and attach matches to given
 * records, writes add one row per mapping, deletes clear one connection's rows; passwords are
 * Base64-encoded on write and decoded on read.
 */
package jet.server.db.dynamiccon;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jet.cs.Base64Ex;
import jet.cs.util.APIEnums;
import jet.server.api.admin.DynamicConnectionRecord;
import jet.server.api.admin.DynamicConnectionUserMapping;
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

public class DynamicConnectionUserMappingTable extends TableImpl {
	public static final int VERSION = 2;
	public static final int OLD_VERSION = 1;

	/**
	 * The version is part of the table name, so this table is DYNAMIC_CONNECTIONS_MAPPING_2.
	 */
	public static final String TABLE_NAME = "DYNAMIC_CONNECTIONS_MAPPING_" + VERSION;

	private static final String[] COLUMN_NAMES = new String[] { "CONN_ID", "PRINCIPAL", "PRINCIPAL_TYPE", "DB_USER",
			"DB_PASSWORD" };
	/**
	 * Positions in COLUMN_NAMES, also used to pick fields and read recordset columns, which follow
	 * the same order.
	 */
	private static final int INDEX_CONN_ID = 0;
	private static final int INDEX_PRINCIPAL = 1;
	private static final int INDEX_PRINCIPAL_TYPE = 2;
	private static final int INDEX_DB_USER = 3;
	private static final int INDEX_DB_PASSWORD = 4;

	public DynamicConnectionUserMappingTable(Database database, DynamicConnectionTable dcTable,
			UpdateDetailsTable updateDetailsTable) throws InstantiationException, SQLException {
		super(database, TABLE_NAME);
		super.append(new FieldImpl(getName(), COLUMN_NAMES[INDEX_CONN_ID], JDBCType.INTEGER, 0, 41, 0,
				dcTable.getName()));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[INDEX_PRINCIPAL], JDBCType.VARCHAR, 512, 9, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[INDEX_PRINCIPAL_TYPE], JDBCType.VARCHAR, 64, 9, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[INDEX_DB_USER], JDBCType.VARCHAR, 256, 0, 0));
		super.append(new FieldImpl(getName(), COLUMN_NAMES[INDEX_DB_PASSWORD], JDBCType.VARCHAR, 256, 0, 0));
		// Created only when missing, so an existing table is reused as is.
		if (!database.tables().contains(super.getName())) {
			adapter.createTable(this);
		}
		((DatabaseImpl) database).append(this);
	}
	
	@Override
	public void mergeOldTable(Table olderTable, int oldVersion) throws SQLException {
			super.mergeOldTable(olderTable, oldVersion);
	}

	/**
	 * A one-character string holding char 0, stored in place of a null password so null can be
	 * told apart from an empty password after a round trip.
	 */
	private static final String NULL_MARKER = new Character((char) 0x0000).toString();
	private static final String CHARSET = "UTF-8";

	private static String encodePassword(String value) {
		value = value == null ? NULL_MARKER : value;
		try {
			byte[] bytes = Base64Ex.encode(value.getBytes(CHARSET));
			return new String(bytes);
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	private static String decodePassword(String encoded) {
		if (encoded == null) {
			return null;
		}
		try {
			byte[] bytes = Base64Ex.decode(encoded);
			String str = new String(bytes, CHARSET);
			// A null password was stored as the marker and reads back as null, while an empty
			// password stays empty.
			return NULL_MARKER.equals(str) ? null : str;
		} catch (IOException e) {
			return "";
		}
	}

	void getDynamicConnectionMappings(List dynamicConnections) throws SQLException {
		if (dynamicConnections == null || dynamicConnections.isEmpty()) {
			return;
		}
		// fill map
		Map<Integer, DynamicConnectionRecord> map = new HashMap<Integer, DynamicConnectionRecord>();
		// If two records share an id, the later one in the list receives the mappings.
		for (DynamicConnectionRecord dynamicConnection : (List<DynamicConnectionRecord>) dynamicConnections) {
			map.put(dynamicConnection.getRecordId(), dynamicConnection);
		}

		// No WHERE clause: every mapping row is read, and rows are filtered through the map below.
		Recordset recordset = super.query(fields().toArray(), null, ParameterMetaInfo.EMPTY, true);
		try {
			while (recordset.next()) {
				DynamicConnectionRecord dynamicConnection = map.get(recordset.getInt(INDEX_CONN_ID));
				// Rows belonging to connections not in the list are skipped.
				if (dynamicConnection == null) {
					continue;
				}
				DynamicConnectionUserMapping userMapping = new DynamicConnectionUserMapping();
				userMapping.setPrincipal(recordset.getString(INDEX_PRINCIPAL));
				try {
					userMapping.setPrincipalType(APIEnums.PrincipalType.valueOf(recordset
							.getString(INDEX_PRINCIPAL_TYPE)));
				} catch (Exception e) {
					// An unknown or missing principal type falls back to USER instead of failing
					// the whole read.
					userMapping.setPrincipalType(APIEnums.PrincipalType.USER);
				}
				userMapping.setDatabaseUser(recordset.getString(INDEX_DB_USER));
				userMapping.setDatabasePassword(decodePassword(recordset.getString(INDEX_DB_PASSWORD)));
				dynamicConnection.getUserMapping().add(userMapping);
			}
		} finally {
			recordset.close();
		}
	}

	void insertDynamicConnectionMappings(DynamicConnectionRecord dynamicConnection) throws IOException, SQLException {
		// An empty mapping list issues no insert.
		if (dynamicConnection.getUserMapping().isEmpty()) {
			return;
		}
		List values = new ArrayList();
		for (DynamicConnectionUserMapping userMapping : dynamicConnection.getUserMapping()) {
			// A fresh value array per mapping, since each one is kept in the list for the single
			// batch insert.
			FieldValue[] fieldValues = super.fields().values();
			fieldValues[INDEX_CONN_ID].setValue(dynamicConnection.getRecordId());
			fieldValues[INDEX_PRINCIPAL].setValue(userMapping.getPrincipal());
			fieldValues[INDEX_PRINCIPAL_TYPE].setValue(userMapping.getPrincipalType().name());
			fieldValues[INDEX_DB_USER].setValue(userMapping.getDatabaseUser());
			fieldValues[INDEX_DB_PASSWORD].setValue(encodePassword(userMapping.getDatabasePassword()));
			values.add(fieldValues);
		}
		super.insert(values);
	}

	void deleteDynamicConnectionMappings(int recordId) throws SQLException {
		// Builds WHERE CONN_ID=? with the record id bound as the parameter, removing every mapping
		// of that connection.
		StringBuilder queryString = new StringBuilder("WHERE ");
		queryString.append(fields(INDEX_CONN_ID).getName()).append("=?");
		ParameterMetaInfo parameterMetaInfo = new ParameterMetaInfo().add("connectionId", recordId);

		super.delete(queryString.toString(), parameterMetaInfo);
	}
	public void dropTable(Table source) throws SQLException {
		adapter.dropTable(source);
	}

}
