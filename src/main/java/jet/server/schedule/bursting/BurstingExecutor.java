/*
 * Splits report data into per-recipient blocks and hands them out one at a time. init queries
 * every distinct bursting data set, sorted on the schemas' uppercased bursting keys, and one
 * recipient data set per schema. It passes them, with a shared sentinel block, to a DataBurstor,
 * and keeps the burstor's data that is not split aside. Callers then pull blocks with
 * getNextBurstingDataBlockSet until it returns null, report each finished block by number so the
 * burstor can release it, and call exit at the end. If init fails, the sentinel is linked to
 * itself so consumers see an empty chain.
 */
package jet.server.schedule.bursting;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.dataservice.relational.IRelationData;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataBlockSet;
import jet.dataengine.api.DataBlockSetIDGenerator;
import jet.dataengine.api.DataBurstor;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.IOperatorInforFactory;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JDataService;
import jet.jetc.ReadFailureException;
import jet.reportLogic.objectInfo.bursting.BurstingRecipientSchema;
import jet.reportLogic.objectInfo.bursting.BurstingRecipientServerInformation;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectInfo.bursting.RecipientMappingIdentifier;
import jet.rptservice.api.RawDataQueryCreator;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.server.log.ServiceLogger;
import jet.server.resstore.impl.JRServerResourceStoreFactory;
import jet.universe.JetUConnection;
import jet.universe.JetUUniverse;
import jet.util.GeneralRawDataQueryCreator;

public class BurstingExecutor {

	/**
	 * Read only when init builds the DataBurstor, so a change made after init does not affect the
	 * existing burstor.
	 */
	private int maxFilesPerFolder = 3000;

	private DataBurstor burstor; // 分裂器

	/**
	 * Cursor over the burst chain: the last block handed out, starting at the sentinel; it is read
	 * and moved only under nextLocker.
	 */
	DataBlockSet dbs;

	/**
	 * Has id 0 and no data; it is both the cursor's start and the mark that the walk has come back
	 * to the end.
	 */
	private final DataBlockSet sentinel;// 哨兵，标记分裂数据的结尾

	private DataBlockSet nonBurstingDataBlockSet; // 非分裂数据

	private JREngine engine;

	private boolean closeFlag;

	private String user;

	private Properties rawDataQueryProps;

	private BurstingSchema[] schemas = null;

	private boolean sortExpFlag;

	private boolean sortInfoFlag;

	private DataBlockSetIDGenerator sortInfoCollector;

	private JDataService dataService;

	private CatalogKey catalogKey;

	/**
	 * Takes effect only if called before init.
	 */
	public void setMaxFileNumberInFolder(int fileNumber) {
		this.maxFilesPerFolder = fileNumber;
	}

	/**
	 * Taken from the engine in the constructor; createRecipientRelation hands it to the query
	 * creator only for connections it knows.
	 */
	ConnectionInfoProvider connInfoProvider = null;

	public BurstingExecutor(JREngine engine, String user,
			CatalogKey catalogKey, boolean closeFlag,
			Properties rawDataQueryProps, BurstingSchema[] schemas,
			boolean sortInfoFlag, boolean sortExpFlag,
			DataBlockSetIDGenerator sortInfoCollector, JDataService dataService) {
		this.engine = engine;
		this.user = user;
		this.closeFlag = closeFlag;
		this.rawDataQueryProps = rawDataQueryProps;
		this.schemas = schemas;
		this.sortInfoFlag = sortInfoFlag;
		this.sortExpFlag = sortExpFlag;
		this.sortInfoCollector = sortInfoCollector;
		this.catalogKey = catalogKey;
		this.dataService = dataService;
		this.connInfoProvider = engine.getConnectionInfoProvider();
		// The cursor starts on the sentinel, so the first getNextBurstingDataBlockSet call returns
		// the block linked after it.
		sentinel = new DataBlockSet(0, null, null, null, null);
		dbs = sentinel;
	}

	/**
	 * * 创建分裂器，并设置分裂参数 取得运行引擎 取得分裂数据类型 生成排序器 生成排序，分裂表达式 分裂 得到分裂完毕的消息队列
	 * 
	 * @throws DSException
	 * @throws JRStopEngineException
	 * @throws JRScheduleException
	 */
	public void init() throws DSException, JRScheduleException,
			JRStopEngineException, ReadFailureException {
		try {
			// names[i] and data[i] stay aligned by index, and burst receives both arrays together.
			String[] names = collectDataSetNames(schemas);
			IRelationData[] data = new IRelationData[names.length];
			for (int i = 0; i < names.length; i++) {
				data[i] = createRelation(names[i], schemas);
			}
			// One recipient relation per schema, in the same order as schemas, so recipientData[i]
			// belongs to schemas[i].
			IRelationData[] recipientData = new IRelationData[schemas.length];
			for (int i = 0; i < recipientData.length; i++) {
				recipientData[i] = createRecipientRelation(schemas[i]);
			}
			this.burstor = new DataBurstor(this.maxFilesPerFolder,
					JRServerResourceStoreFactory.getInstance()
							.getResourceStoreByUser(user).getDiskStore());
			// The sentinel passed here is the same object the cursor walks from, which ties the
			// burstor's output to getNextBurstingDataBlockSet.
			this.burstor.burst(data, names, recipientData, schemas, sentinel,
					sortInfoFlag, sortInfoCollector, sortExpFlag);
			this.nonBurstingDataBlockSet = this.burstor.getNormalResult();
		} catch (DSException ex) {
			// Linking the sentinel to itself makes the next getNextBurstingDataBlockSet call
			// return null, so consumers stop rather than read a chain that was never built.
			this.sentinel.setNext(sentinel);
			throw ex;
		} catch (JRScheduleException ex1) {
			this.sentinel.setNext(sentinel);
			throw ex1;
		} catch (JRStopEngineException ex2) {
			this.sentinel.setNext(sentinel);
			throw ex2;
 		} catch (Throwable th) {
			this.sentinel.setNext(sentinel);
			throw new RuntimeException(th);
		}
	}

	Object nextLocker = new Object();

	public DataBlockSet getNextBurstingDataBlockSet() throws DSException {
		synchronized (nextLocker) {
			// With the chain sentinel, A, B and back to the sentinel, successive calls return A,
			// then B, then null; the lock hands each block to only one caller.
			if (dbs.getNext() == sentinel)// 全部处理完不返回
				return null;
			dbs = dbs.getNext();
			return dbs;
		}
	}

	/**
	 * 
	 * @return
	 */
	public DataBlockSet getNonBurstingDataBlockSet() {
		return this.nonBurstingDataBlockSet;
	}

	/**
	 *
	 * @param blockNumber
	 */
	public void runBurstingDataBlockFinished(int blockNumber) {
		// The block number identifies which burst block the burstor may now free.
		this.burstor.releaseDataBlock(blockNumber);
	}

	public void exit() {
		// burstor is null if exit runs before init or after init failed before creating it.
		if (this.burstor != null)
			this.burstor.close();
		this.engine = null;
	}

	/**
	 * 取得所有分裂数据名称
	 * 
	 * @param schemas
	 * @return
	 */
	private String[] collectDataSetNames(BurstingSchema[] schemas) {
		// Duplicates across schemas are dropped and first-seen order is kept: [S1, S2] and [S2,
		// S3] give [S1, S2, S3].
		Vector result = new Vector();
		for (int i = 0; i < schemas.length; i++) {
			String[] names = schemas[i].getBurstingDataSetNames();
			for (int j = 0; j < names.length; j++) {
				if (!result.contains(names[j]))
					result.addElement(names[j]);
			}
		}
		return (String[]) result.toArray(new String[result.size()]);
	}

	/**
	 * 创建Data Set
	 * 
	 * @return
	 * @throws ReadFailureException
	 * @throws JRStopEngineException
	 * @throws JRScheduleException
	 * @throws DSException
	 */
	private IRelationData createRecipientRelation(BurstingSchema schema)
			throws DSException, JRScheduleException, JRStopEngineException,
			ReadFailureException {
		JetUUniverse cat = this.engine.getCatalog();
		BurstingRecipientSchema recipientSchema = schema
				.getBurstingRecipientSchema();
		String datasource = recipientSchema.getDatasourceName();
		String dataset = recipientSchema.getQueryName();
		String[] columns = collectColumnNames(recipientSchema);
		Date modifyDate = this.engine.getEngineTools().getModifyDate();

		JetUConnection conn = cat.getDatabase(datasource).getConnection();
		// no connection info provider is passed unless it knows the connection
		boolean isAccessNode = true;
		if (conn != null) {
			String name = conn.getResourceName();
			try {
				// The provider counts as knowing the connection only if it returns info for its
				// resource name; after a RemoteException the flag stays true.
				isAccessNode = this.connInfoProvider.getConnectionInfo(name) == null;
			} catch (RemoteException ex) {
				ServiceLogger.logError(ex, 3);
			}
		}
		GeneralRawDataQueryCreator qc = new GeneralRawDataQueryCreator(cat,
				datasource, dataset, columns, this.user, modifyDate,
				this.rawDataQueryProps, this.closeFlag,
				isAccessNode ? null : this.connInfoProvider);
		// Recipient queries get no sort expression, unlike the bursting data queries.
		JRawDataQuery query = qc.createRawDataQuery(dataService
				.getQueryFactory(), this.catalogKey, null);
		dataService.sendQuery(query);
		int queryID = query.getQueryId();
		return dataService.getRelation(queryID);
	}

	/**
	 * 创建数据集的查询器
	 * 
	 * @param name
	 * @param sortExp
	 * @return
	 * @throws JRScheduleException
	 * @throws DSException
	 */
	private JRawDataQuery createQuery(String name, ISortExpression sortExp)
			throws DSException, JRScheduleException {
		RawDataQueryCreator rdqc = this.engine.getRawDataQueryCreator(name);
		if (rdqc == null) {
			// Returns null when the engine has no query creator for this data set name.
			return null;
		}
		JRawDataQuery query = rdqc.createRawDataQuery(dataService
				.getQueryFactory(), this.catalogKey, sortExp);
		return query;
	}

	private String[] collectColumnNames(BurstingRecipientSchema recipientSchema) {
		List result = new ArrayList();
		RecipientMappingIdentifier[] identifiers = recipientSchema
				.getRecipientMappingIdentifiers();
		if (identifiers != null) {
			for (int i = 0; i < identifiers.length; i++) {
				addUpper(result, identifiers[i].getRecipientColumn());
			}
		}
		// Entries may be plain column names or BurstingRecipientServerInformation; nulls and any
		// other types are skipped.
		List mappings = new ArrayList();
		mappings.add(recipientSchema.getRecipientMappingMail());
		mappings.add(recipientSchema.getRecipientMappingFTP());
		mappings.add(recipientSchema.getRecipientMappingDisk());
		mappings.add(recipientSchema.getRecipientMappingServerVersionSystem());
		mappings.add(recipientSchema.getRecipientServerInformationUser());
		mappings.add(recipientSchema.getRecipientServerInformationGroup());
		mappings.add(recipientSchema.getRecipientServerInformationRole());
		for (int i = 0; i < mappings.size(); i++) {
			Object o = mappings.get(i);
			if (o == null) {
				continue;
			}
			if (o instanceof String) {
				addUpper(result, (String) o);
			} else if (o instanceof BurstingRecipientServerInformation) {
				BurstingRecipientServerInformation info = (BurstingRecipientServerInformation) o;
				if (info != null) {
					addUpper(result, info.getRecipientMapping());
				}
			}
		}
		return (String[]) result.toArray(new String[result.size()]);
	}

	/**
	 * Uppercasing before the contains check merges names that differ only in case, so "email" and
	 * "EMAIL" yield one "EMAIL".
	 */
	private void addUpper(List list, String obj) {
		String upObj = obj.toUpperCase();
		if (!list.contains(upObj)) {
			list.add(upObj);
		}
	}

	/**
	 * 创建Data Set
	 * 
	 * @param name
	 * @param schemas
	 * @return
	 * @throws JRStopEngineException
	 * @throws JRScheduleException
	 * @throws DSException
	 */
	private IRelationData createRelation(String name, BurstingSchema[] schemas)
			throws ConditionException, DSException, JRScheduleException,
			JRStopEngineException {
		// The sort expression depends only on schemas, so every data set gets the same ordering.
		ISortExpression sortExp = createSortExpression(schemas);
		JRawDataQuery query = this.createQuery(name, sortExp);
		dataService.sendQuery(query);
		int queryID = query.getQueryId();
		return dataService.getRelation(queryID);
	}

	/**
	 * 创建排序表达式
	 * 
	 * @param schemas
	 * @return
	 * @throws ConditionException
	 */
	private ISortExpression createSortExpression(BurstingSchema[] schemas)
			throws ConditionException {
		String[][] burstingItems = new String[schemas.length][];
		for (int i = 0; i < schemas.length; i++) {
			burstingItems[i] = collectBurstingKeys(schemas[i]);
		}
		String[] burstingKeys = flattenUnique(burstingItems);
		// With no bursting keys the query runs unsorted (null sort expression).
		if (burstingKeys == null || burstingKeys.length == 0) {
			return null;
		} else {
			IExpressionFactory ef = ExpressionFactoryCreator
					.getIExpressionFactory();
			IOperatorFactory of = ExpressionFactoryCreator
					.getIOperatorFactory();
			IOperatorInforFactory ofi = ExpressionFactoryCreator
					.getIOperatorInforFactory();
			ISortInformationCollector sic = ofi.createSortInfoCollector();
			// One sort entry per key in first-seen order; keys [REGION, CITY] from one schema and
			// [CITY, STORE] from another sort on REGION, CITY, STORE.
			for (String burstingKey : burstingKeys) {
				sic.addSortInformation(ofi.createSortInfo(ef
						.createReference(burstingKey),
						1, false));
			}
			return ef.createSortExp(of.createSortOp(sic));
		}
	}

	/**
	 * 取得一个分裂器里面使用的分裂字段
	 * 
	 * 
	 * @param schema
	 * @return
	 */
	private String[] collectBurstingKeys(BurstingSchema schema) {
		List burstingKeys = new ArrayList();
		BurstingRecipientSchema recipientSchema = schema
				.getBurstingRecipientSchema();
		RecipientMappingIdentifier[] identifiers = recipientSchema
				.getRecipientMappingIdentifiers();
		if (identifiers != null) {
			for (int i = 0; i < identifiers.length; i++) {
				// Uppercased so keys match the uppercased column names built for the recipient
				// queries.
				String key = (identifiers[i].getBurstingKeyColumn())
						.toUpperCase();
				if (!burstingKeys.contains(key)) {
					burstingKeys.add(key);
				}
			}
		}
		// A schema without identifiers yields an empty array.
		return (String[]) burstingKeys
				.toArray(new String[burstingKeys.size()]);
	}

	/**
	 * 平铺字符数组
	 * 
	 * @param names
	 * @return
	 */
	private String[] flattenUnique(String[][] names) {
		Vector result = new Vector();
		for (int i = 0; i < names.length; i++) {
			// Null rows are skipped, and duplicates keep their first position.
			if (names[i] != null) {
				for (int j = 0; j < names[i].length; j++) {
					if (!result.contains(names[i][j]))
						result.addElement(names[i][j]);
				}
			}
		}
		return (String[]) result.toArray(new String[result.size()]);
	}

}
