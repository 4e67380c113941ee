/*
 * Stand-in for the report engine's class jet.dataservice.impl.QueryFactory, which is not in this tree.
 * Plain: every query it makes is a DataQuery with a new id of the data service's QueryKeyManager.
 */
package jet.dataservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JCubeViewQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JQueryFactory;

public class QueryFactory implements JQueryFactory {
    private final CatalogContainer cc;
    private final QueryKeyManager qkm;
    private final Object queryManager;

    public QueryFactory(CatalogContainer cc, QueryKeyManager qkm, Object queryManager) {
        this.cc = cc;
        this.qkm = qkm;
        this.queryManager = queryManager;
    }

    public JDataSourceQuery createDataSourceQuery(CatalogKey key) { return new DataQuery(qkm.nextId(), key); }
    public JComponentFilterQuery createComponentFilterQuery() { return new DataQuery(qkm.nextId(), null); }
    public JCrossTableQuery createCrossTabQuery() { return new DataQuery(qkm.nextId(), null); }
    public JCubeViewQuery createCubeViewQuery() { return new DataQuery(qkm.nextId(), null); }
    public JGroupQuery createGroupQuery() { return new DataQuery(qkm.nextId(), null); }

    /** a new query of the same catalog, data source and data set */
    public Object copy(JRawDataQuery query) {
        DataQuery q = (DataQuery) query;
        DataQuery copy = new DataQuery(qkm.nextId(), q.getCatalogKey());
        copy.setDataSourceName(q.getDataSourceName());
        copy.setBVQueryName(q.getQueryName(), 0);
        copy.setParameterValues(q.getParameterValues());
        copy.setMappingNames(q.getMappingNames());
        return copy;
    }
}
