/*
 * Stand-in for the report engine's interface jet.rptservice.structurengine.engine.RawDataQueryBuilder, which is not in this tree.
 * Builds the raw data query of a data set; only the members the tree calls.
 */
package jet.rptservice.structurengine.engine;

import jet.dataengine.api.query.JRawDataQuery;
import jet.rptservice.api.exception.JRScheduleException;

public interface RawDataQueryBuilder {
    JRawDataQuery buildQuery() throws JRScheduleException;
}
