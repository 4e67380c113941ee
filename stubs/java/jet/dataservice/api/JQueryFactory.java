/*
 * Stand-in for the report engine's interface jet.dataservice.api.JQueryFactory, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataservice.api;

import com.mirevo.api.objectmanager.CatalogKey;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JCubeViewQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JRawDataQuery;

public interface JQueryFactory {
    Object copy(JRawDataQuery a0);
    JComponentFilterQuery createComponentFilterQuery();
    JCrossTableQuery createCrossTabQuery();
    JCubeViewQuery createCubeViewQuery();
    JDataSourceQuery createDataSourceQuery(CatalogKey a0);
    JGroupQuery createGroupQuery();
}
