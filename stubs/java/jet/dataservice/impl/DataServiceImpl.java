/*
 * Stand-in for the report engine's class jet.dataservice.impl.DataServiceImpl, which is not in this tree.
 * Plain: it keeps the catalogs registered with it; a query sent to it runs through JDBC on the connection
 * of the data set it names (with the parameter values given bound in order) and the rows it got are kept
 * under the query's id until the query is closed; a cached result (CRD) of a data set is its rows as plain
 * lines; a query that brings its rows (a report's own query, run by the engine) keeps them; a
 * relation is a query's rows. Results the engine would compute (group trees, cross
 * tables, cubes, detail data) are not computed: those calls hand back null.
 */
package jet.dataservice.impl;

import com.mirevo.api.crd.DataResult;
import com.mirevo.api.crd.QueryInformation;
import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.web.beans.ValuesDataModelImpl;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.sql.rowset.CachedRowSet;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine8.core.DataEngineImpl;
import jet.dataservice.api.DataServiceConfig;
import jet.dataservice.api.DetailBVDataInfo;
import jet.dataservice.api.FCValLstQuery;
import jet.dataservice.api.GoDetailInfo;
import jet.dataservice.api.JDataChannel;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JGoToInfo;
import jet.dataservice.api.JQueryFactory;
import jet.dataservice.api.JSortInfo;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.universe.JetUDatabase;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

public class DataServiceImpl implements JDataService {
    protected CatalogContainer cc = new CatalogContainer();
    protected QueryKeyManager qkm = new QueryKeyManager();
    protected Object crdm;
    protected DataEngineImpl del;
    protected DataServiceConfig dsc;
    protected DSTimer dst;
    protected QueryFactory qf;
    protected int sortMemorySize = -1;
    protected int timeout;
    private boolean enableAutoCache;

    public CatalogKey registCatalog(CatalogKey key, JetUUniverse catalog) {
        cc.put(key, catalog);
        return key;
    }

    public void unregistCatalog(CatalogKey key) {
        cc.remove(key);
    }

    public Object getCatalog(CatalogKey key) {
        return cc.get(key);
    }

    public JQueryFactory getQueryFactory() {
        if (qf == null)
            qf = new QueryFactory(cc, qkm, null);
        return qf;
    }

    public JQuery getQuery(int id) {
        return qkm.getQuery(id);
    }

    /** runs the query on the data set it names and keeps the rows under its id */
    public void sendQuery(JQuery query) {
        DataQuery q = (DataQuery) query;
        if (q.getRows() != null) {
            qkm.put(q, q.getRows());
            return;
        }
        JetUUniverse catalog = cc.get(q.getCatalogKey());
        if (catalog == null)
            throw new DSException(4081, new String[] { String.valueOf(q.getCatalogKey()) });
        JetUDatabase db = catalog.getDatabase(q.getDataSourceName());
        JetUQueriable set = db == null ? null : db.getQueriableByResourceName(q.getQueryName());
        if (!(set instanceof JetUQuery))
            throw new DSException(4081, new String[] { q.getDataSourceName(), q.getQueryName() });
        int max = q.getOption() instanceof RawDataQueryOption ? ((RawDataQueryOption) q.getOption()).getMaxRecords() : 0;
        try {
            CachedRowSet rows = ((JetUQuery) set).execute(
                    q.getParameterValues() == null ? null : q.getParameterValues().toValueMap(), max);
            qkm.put(q, rows);
        } catch (SQLException e) {
            throw new DSException(4081, e);
        }
    }

    /** the rows the query got, from the first */
    public ResultSet getDataResult(int id) {
        CachedRowSet rows = qkm.getRows(id);
        if (rows == null)
            return null;
        try {
            rows.beforeFirst();
        } catch (SQLException e) {
            throw new DSException(4081, e);
        }
        return rows;
    }

    public jet.dataengine.api.GroupTree getResult(int id) {
        return new jet.dataengine.api.GroupTree(getDataResult(id));
    }

    public void closeQuery(int id) {
        qkm.remove(id);
    }

    public void closeQuery(int id, boolean all) {
        qkm.remove(id);
    }

    /** a value list of a filter control: the values of its column in the rows of the queries it names */
    public Integer registFCQry(FCValLstQuery query) {
        return Integer.valueOf(qkm.put(query));
    }

    public DataFragment getFCValueList(int id, AdapterInfo info) {
        FCValLstQuery query = qkm.getFCQuery(id);
        if (query == null)
            return null;
        Vector values = new Vector();
        int[] ids = query.getQueryIds();
        String[] columns = query.getColumns();
        for (int i = 0; i < ids.length; i++) {
            CachedRowSet rows = qkm.getRows(ids[i]);
            if (rows == null)
                continue;
            try {
                rows.beforeFirst();
                while (rows.next()) {
                    Object v = rows.getObject(columns[i]);
                    if (!values.contains(v))
                        values.add(v);
                }
            } catch (SQLException e) {
                throw new DSException(4081, e);
            }
        }
        List indexes = new ArrayList();
        for (int i = 0; i < values.size(); i++)
            indexes.add(Integer.valueOf(i));
        ValuesDataModelImpl model = new ValuesDataModelImpl();
        model.setValues(values);
        model.setAvailableIndexs(indexes);
        return model;
    }

    public void unregistFCQry(Integer id) {
        qkm.remove(id.intValue());
    }

    public void clear() {
        cc.clear();
        qkm.clear();
    }

    public DataServiceConfig getDataServiceConfig() { return dsc; }
    public void setEnableAutoCache(boolean enable) { this.enableAutoCache = enable; }

    public void cancelCRDTask(QueryInformation[] infos) {}
    public JDataChannel createDataChannel() { return new JDataChannel(); }
    public void dataProcess(JGoToInfo info) {}
    public void dataProcess(JSortInfo info) {}
    public void execAggQuery(int id) {}
    public void incrementalRun(int id) {}
    public void setRealtimeInterval(int id, int interval) {}
    public void unmarkGroupTree(int id, boolean all) throws jet.JRStopEngineException {}
    public Object getCrosstabResult(int id) { return null; }
    public Object getCubeResult(int id) { return null; }
    /**
     * The cached result (CRD) of each query: the data set it names run as sendQuery runs it (the
     * first of each parameter's values bound), its rows as plain lines: the column names, then a
     * row a line, the values tab-separated.
     */
    public DataResult[] getDataResult(QueryInformation[] infos, long maxMemory, boolean swap) {
        DataResult[] results = new DataResult[infos.length];
        for (int i = 0; i < infos.length; i++) {
            JetUUniverse catalog = cc.get(infos[i].getCatalogKey());
            JetUDatabase db = catalog == null ? null : catalog.getDatabase(infos[i].getDataSource());
            JetUQueriable set = db == null ? null : db.getQueriableByResourceName(infos[i].getName());
            if (!(set instanceof JetUQuery))
                throw new DSException(4081, new String[] { infos[i].getDataSource(), infos[i].getName() });
            java.util.Map values = new java.util.HashMap();
            if (infos[i].getParamValues() != null)
                for (Object e : infos[i].getParamValues().entrySet())
                    values.put(((java.util.Map.Entry) e).getKey(), ((String[]) ((java.util.Map.Entry) e).getValue())[0]);
            StringBuilder text = new StringBuilder();
            try {
                CachedRowSet rows = ((JetUQuery) set).execute(values, 0);
                int n = rows.getMetaData().getColumnCount();
                for (int c = 1; c <= n; c++)
                    text.append(rows.getMetaData().getColumnName(c)).append(c < n ? "\t" : "\n");
                while (rows.next())
                    for (int c = 1; c <= n; c++)
                        text.append(rows.getString(c)).append(c < n ? "\t" : "\n");
            } catch (SQLException e) {
                throw new DSException(4081, e);
            }
            final byte[] bytes = text.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
            final int type = infos[i].getType();
            results[i] = new DataResult() {
                public int getType() { return type; }
                public java.io.InputStream getStream() { return new java.io.ByteArrayInputStream(bytes); }
                public jet.dataservice.api.JParameterCRD getParameterCRD() { return null; }
                public DataResult.BVData getBV() { return null; }
            };
        }
        return results;
    }
    public DetailBVDataInfo getDetailDataResult(GoDetailInfo info) { return null; }
    /** the rows the query got */
    public IRelationData getRelation(int id) {
        return qkm.getRows(id) == null ? null : new com.mirevo.dataservice.relational.RelationRows(getDataResult(id));
    }
    public DataFragment getResult(int[] ids, AdapterInfo info) { return null; }
}
