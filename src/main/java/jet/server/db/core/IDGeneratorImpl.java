/*
 * Hands out integer identity values for table fields from a table of named counters, reserving
 * blocks of 32 so that most calls need no database access. Each table/column key maps to an
 * in-memory IDBroker. getID finds or creates a broker and calls nextID, which counts within the
 * current block and calls allocate when the block runs out. allocate reads the stored NEXT_ID
 * under a database lock and advances it with a compare-and-set update, retrying if another writer
 * moved it first, so competing generators get disjoint blocks.
 */
package jet.server.db.core;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;

import jet.server.api.db.DBObject;
import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Table;
import jet.server.db.core.trans.ExecuteCallback;
import jet.server.db.core.trans.LockException;
import jet.server.log.ServiceLogger;

public final class IDGeneratorImpl extends TableImpl implements IDGenerator {
	/**
	 * Keyed by upper-case TABLE_COLUMN, from brokerKey. All access to it is synchronized on the
	 * map itself, except in close.
	 */
	private HashMap brokers = new HashMap();
	// number of IDs reserved per allocation
	private static final int BLOCK_SIZE = 32;
	
	public IDGeneratorImpl(Database db) throws InstantiationException, SQLException {
		super(db, IDGenerator.TABLE_NAME);
		
		super.append(new FieldImpl(this.getName(), "TF_NAME",  JDBCType.VARCHAR, 64, 9, 0));
		super.append(new FieldImpl(this.getName(), "NEXT_ID", JDBCType.INTEGER,  0,  1, 0));
		
		adapter.setIDGenerator(this);
		if (!db.tables().contains(this.getName()))
			adapter.createTable(this);
		
		((DatabaseImpl)db).append(this);
		((DatabaseImpl)db).appendProfileTable(this);
		((DatabaseImpl)db).appendSystemTable(this);
	}
	
	public void open() throws SQLException {
	}
	
	public void close() {
		super.close();
		brokers.clear();
	}
	
	public void createIdentity(Table table, Field field) throws SQLException {
		if (!field.isIdentity())
			throw new SQLException("The " + field.getFullyQualifiedName() + " is not an identity.");

		// Replaces any existing broker with one starting at 0; allocate still starts from the
		// stored NEXT_ID when that is higher, so IDs do not go back.
		newBroker(brokerKey(table.getName(), field.getName()), 0);
	}
	
	public void deleteIdentity(Table table, Field field) throws SQLException{
		Field fd = null;
		// A null field means the table's first identity field; if there is none, nothing is
		// deleted.
		if (field == null) {
			Field[] fds = table.fields().toArray();
			for (int i = 0, n = fds.length; i < n; i++) {
				if (fds[i].isIdentity()) {
					fd = fds[i];
					break;
				}
			}
			
			if (fd == null)
				return;
		} else
			fd = field;

		IDBroker broker;
		String brokerKey = brokerKey(table.getName(), fd.getName());
		synchronized (brokers) {
			broker = (IDBroker)brokers.remove(brokerKey);
		}
		// The stored row is deleted only when this instance had a broker for the key.
		if (broker != null)
			super.delete("WHERE TF_NAME=?", new ParameterMetaInfo().add("tf_name", brokerKey));
	}
	
	public int getID(Table table, Field field) throws SQLException {
		if (!field.isIdentity())
			throw new SQLException("The " + field.getFullyQualifiedName() + " is not an identity.");

		String brokerKey = brokerKey(table.getName(), field.getName());
		IDBroker broker = null;
		synchronized (brokers) {
			broker = (IDBroker)brokers.get(brokerKey);
			// Creating the broker inside the same synchronized block keeps two callers from making
			// separate brokers for one key.
			if (broker == null)
				broker = newBroker(brokerKey, 0);
		}

		return broker.nextID();
	}
	
	public void setID(Table table, Field field, int value) throws SQLException {
		if (!field.isIdentity())
			throw new SQLException("The " + field.getFullyQualifiedName() + " is not an identity.");

		IDBroker broker = null;
		String brokerKey = brokerKey(table.getName(), field.getName());
		synchronized (brokers) {
			broker = (IDBroker)brokers.get(brokerKey);
			// An existing broker is reset rather than replaced, so its next nextID allocates
			// afresh.
			if (broker == null)
				broker = newBroker(brokerKey, value);
			else
				broker.setInitValue(value);
		}
	}
	
	private String brokerKey(String tableName, String columnName) {
		StringBuffer key = new StringBuffer();
		// Both parts are upper-cased, so keys ignore case: table orders and column id give
		// ORDERS_ID.
		key.append(tableName.toUpperCase()).append("_").append(columnName.toUpperCase());
		
		return key.toString();
	}
	
	private IDBroker newBroker(String brokerKey, int initValue) throws SQLException {
		IDBroker broker = null;
		synchronized (brokers) {
			broker = new IDBroker(brokerKey, initValue);
			brokers.put(broker.getName(), broker);
		}
		
		return broker;
	}
	
	private final class IDBroker extends AbstractDBObject implements DBObject {
		protected int initValue;
		protected int upLimit;
		
		public IDBroker(String brokerKey, int initValue) throws SQLException {
			super(getUCName(brokerKey));
			
			setInitValue(initValue);
		}
		
		public synchronized void setInitValue(int initValue) {
			this.initValue = initValue;
			// An upLimit below initValue forces the next nextID to allocate. Example:
			// setInitValue(5) gives initValue 5 and upLimit 4; nextID makes 6 and allocates.
			this.upLimit = initValue - 1;
		}
		
		public synchronized int nextID() throws SQLException{
			this.initValue++;
			// The block is [initValue, upLimit); reaching upLimit allocates, and the value
			// returned is the start of the new block.
			if (this.initValue >= this.upLimit)
				allocate();
			
			return this.initValue;
		}
		
		private synchronized void allocate() throws SQLException {
			try {
				((DatabaseImpl)IDGeneratorImpl.this.getDatabase()).getTransExecutor()
					.executeInLock(IDGenerator.TABLE_NAME, new ExecuteCallback() {

					public Object execute(Connection conn) throws SQLException {
						int fatchId, startId, nextId;
						while (true) {
							// An Integer.MIN_VALUE result from queryMaxValue is taken as no row
							// for this key yet, and a first row is inserted.
							fatchId = IDGeneratorImpl.this.queryMaxValue("NEXT_ID", "WHERE TF_NAME=?", new ParameterMetaInfo().add("tfName", IDBroker.this.getName()), false).intValue();
							startId =  IDBroker.this.initValue;
							
							if (fatchId == Integer.MIN_VALUE) {
								nextId = startId + BLOCK_SIZE;
								FieldValue[] fVal = IDGeneratorImpl.this.fields().values();
								fVal[0].setValue(IDBroker.this.getName());
								fVal[1].setValue(nextId);
								IDGeneratorImpl.this.insert(fVal);
								
								ServiceLogger.logDebug(this.getClass().getName() + ": " + IDBroker.this.getName() + ": init-allocate[" + startId + ", " + nextId + ")");
								break;
							}
							
							// The block starts at the larger of the local wanted value and the
							// stored NEXT_ID. Example: stored 40 and local 6 give block [40, 72)
							// and store 72.
							if (startId < fatchId)
								startId = fatchId;
							
							nextId = startId + BLOCK_SIZE;
							StringBuffer whereStr = new StringBuffer();
							whereStr.append("WHERE TF_NAME=? and NEXT_ID=?");
							
							ParameterMetaInfo params = new ParameterMetaInfo();
							params.add("tfName", IDBroker.this.getName(), Types.VARCHAR);
							params.add("curNextId", Integer.valueOf(fatchId), Types.INTEGER);
							
							FieldValue[] fVal = new FieldValue[1]; 
							fVal[0] = IDGeneratorImpl.this.fields("NEXT_ID").createFieldValue();
							fVal[0].setValue(nextId);
							
							// The WHERE clause on the value just read makes this a
							// compare-and-set: zero rows updated means another writer moved
							// NEXT_ID, so the loop reads it again.
							if (IDGeneratorImpl.this.adapter.update(IDGeneratorImpl.this, fVal, whereStr.toString(), params) != 0){
								ServiceLogger.logDebug(this.getClass().getName() + ": " + IDBroker.this.getName() + ": allocate[" + startId + ", " + nextId + ")");
								break;
							}
							
							ServiceLogger.logError(this.getClass().getName() + ": " + IDBroker.this.getName() + ": retry-allocate.",  3);
						}
						
						// Example for a fresh key with init 0: nextID makes 1, no row exists, so a
						// row with 33 is inserted and the block is [1, 33), returning 1. Later
						// calls return 2 to 32, and the call reaching 33 allocates [33, 65).
						IDBroker.this.initValue = startId;
						IDBroker.this.upLimit = nextId;
						
						return null;
					}
					
				});
			} catch (LockException ex) {
				ServiceLogger.logError(ex);
				throw new SQLException(ex.getMessage());
			}	
		}
	}
}
