/*
 * Stand-in for the report engine's class jet.dataservice.impl.DataServiceImpl, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataservice.impl;

import com.mirevo.api.crd.QueryInformation;
import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.dataservice.relational.IRelationData;
import java.sql.ResultSet;
import jet.dataengine.api.query.JQuery;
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
import jet.rptservice.api.ReportSetParameterEnv;
import jet.universe.JetUUniverse;

public class DataServiceImpl implements JDataService {
    public CatalogContainer cc;
    public Object crdm;
    public DataEngineImpl del;
    public DataServiceConfig dsc;
    public DSTimer dst;
    public QueryFactory qf;
    public QueryKeyManager qkm;
    public int sortMemorySize;
    public int timeout;
    private boolean enableAutoCache;

    public void cancelCRDTask(QueryInformation[] a0) {}
    public void clear() {}
    public void closeQuery(int a0) {}
    public void closeQuery(int a0, boolean a1) {}
    public JDataChannel createDataChannel() { return null; }
    public void dataProcess(JGoToInfo a0) {}
    public void dataProcess(JSortInfo a0) {}
    public void execAggQuery(int a0) {}
    public ReportSetParameterEnv getCatalog(CatalogKey a0) { return null; }
    public Object getCrosstabResult(int a0) { return null; }
    public Object getCubeResult(int a0) { return null; }
    public ResultSet getDataResult(QueryInformation[] a0, long a1, boolean a2) { return null; }
    public ResultSet getDataResult(int a0) { return null; }
    public DataServiceConfig getDataServiceConfig() { return null; }
    public DetailBVDataInfo getDetailDataResult(GoDetailInfo a0) { return null; }
    public DataFragment getFCValueList(int a0, AdapterInfo a1) { return null; }
    public JQuery getQuery(int a0) { return null; }
    public JQueryFactory getQueryFactory() { return null; }
    public IRelationData getRelation(int a0) { return null; }
    public Object getResult(int a0) { return null; }
    public DataFragment getResult(int[] a0, AdapterInfo a1) { return null; }
    public void incrementalRun(int a0) {}
    public CatalogKey registCatalog(CatalogKey a0, JetUUniverse a1) { return null; }
    public Integer registFCQry(FCValLstQuery a0) { return null; }
    public void sendQuery(JQuery a0) {}
    public void setEnableAutoCache(boolean a0) { this.enableAutoCache = a0; }
    public void setRealtimeInterval(int a0, int a1) {}
    public void unmarkGroupTree(int a0, boolean a1) {}
    public void unregistCatalog(CatalogKey a0) {}
    public void unregistFCQry(Integer a0) {}
}
