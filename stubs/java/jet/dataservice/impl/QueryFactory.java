/*
 * Stand-in for the report engine's class jet.dataservice.impl.QueryFactory, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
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
    /** what it was made with */
    protected Object[] args = new Object[0];

    public QueryFactory() {
    }

    public QueryFactory(CatalogContainer a0, QueryKeyManager a1, Object a2) {
        this.args = new Object[] {a0, a1, a2};
    }

    public Object copy(JRawDataQuery a0) { return null; }
    public JComponentFilterQuery createComponentFilterQuery() { return null; }
    public JCrossTableQuery createCrossTabQuery() { return null; }
    public JCubeViewQuery createCubeViewQuery() { return null; }
    public JDataSourceQuery createDataSourceQuery(CatalogKey a0) { return null; }
    public JGroupQuery createGroupQuery() { return null; }
}
