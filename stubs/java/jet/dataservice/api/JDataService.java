/*
 * Stand-in for the report engine's interface jet.dataservice.api.JDataService, which is not in this tree.
 * The engine's data service: catalogs are registered with it, queries are sent to it and their
 * results read back by query id.
 */
package jet.dataservice.api;

import com.mirevo.api.crd.DataResult;
import com.mirevo.api.crd.QueryInformation;
import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.dataservice.relational.IRelationData;
import java.sql.ResultSet;
import jet.dataengine.api.query.JQuery;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.universe.JetUUniverse;

public interface JDataService {
    void cancelCRDTask(QueryInformation[] a0);
    void closeQuery(int a0);
    void closeQuery(int a0, boolean a1);
    JDataChannel createDataChannel();
    void dataProcess(JGoToInfo a0);
    void dataProcess(JSortInfo a0);
    void execAggQuery(int a0);
    Object getCatalog(CatalogKey a0);
    Object getCrosstabResult(int a0);
    Object getCubeResult(int a0);
    DataResult[] getDataResult(QueryInformation[] a0, long a1, boolean a2);
    ResultSet getDataResult(int a0);
    DataServiceConfig getDataServiceConfig();
    DetailBVDataInfo getDetailDataResult(GoDetailInfo a0);
    DataFragment getFCValueList(int a0, AdapterInfo a1);
    JQuery getQuery(int a0);
    JQueryFactory getQueryFactory();
    IRelationData getRelation(int a0);
    jet.dataengine.api.GroupTree getResult(int a0);
    DataFragment getResult(int[] a0, AdapterInfo a1);
    void incrementalRun(int a0);
    CatalogKey registCatalog(CatalogKey a0, JetUUniverse a1);
    Integer registFCQry(FCValLstQuery a0);
    void sendQuery(JQuery a0) throws jet.JRStopEngineException;
    void setEnableAutoCache(boolean a0);
    void setRealtimeInterval(int a0, int a1);
    void unmarkGroupTree(int a0, boolean a1) throws jet.JRStopEngineException;
    void unregistCatalog(CatalogKey a0);
    void unregistFCQry(Integer a0);
}
