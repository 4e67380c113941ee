/*
 * Stand-in for the report engine's jet.util.GeneralRawDataQueryCreator, which is not in this tree:
 * it builds the raw-data query of a data set (its mapped fields, formulas, parameter values and
 * special fields) from a RawDataQueryEnv, or from a catalog, data source and data set by name.
 * Plain: it keeps what it is given; createRawDataQuery has the query factory make a data source query
 * of the catalog and gives it the mapped fields, and the data source and data set it was made with.
 */
package jet.util;

import java.util.Hashtable;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataservice.api.JQueryFactory;
import jet.exception.InvalidParameterException;
import jet.formula.JavaFormula;
import jet.rptservice.api.IRuntimeQueryInfoProvider;
import jet.rptservice.api.RawDataQueryCreator;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.RawDataQueryEnv;

public class GeneralRawDataQueryCreator extends RawDataQueryCreator {
	protected IRuntimeQueryInfoProvider rqInfoProvider;
	protected String[] mappingNames;
	private RawDataQueryEnv rawDataQueryEnv;
	private Object[] given;

	public GeneralRawDataQueryCreator(RawDataQueryEnv env, String[] rawFields) {
		this.rawDataQueryEnv = env;
		this.mappingNames = rawFields;
	}

	public GeneralRawDataQueryCreator(Object catalog, String dataSource, String dataSet, String[] columns, String user,
			Object modifyDate, Object props, boolean closeFlag, Object connectionInfoProvider) {
		this.mappingNames = columns;
		this.given = new Object[] { catalog, dataSource, dataSet, user, modifyDate, props, Boolean.valueOf(closeFlag),
				connectionInfoProvider };
	}

	public RawDataQueryEnv getRawDataQueryEnv() {
		return rawDataQueryEnv;
	}

	public JRawDataQuery createRawDataQuery(JQueryFactory queryFactory, CatalogKey catalogKey, Object sorts) throws DSException {
		JRawDataQuery query = queryFactory.createDataSourceQuery(catalogKey);
		if (query != null)
			query.setMappingNames(mappingNames);
		// the data source and data set it was made with by name
		if (query instanceof jet.dataengine.api.query.JDataSourceQuery && given != null) {
			((jet.dataengine.api.query.JDataSourceQuery) query).setDataSourceName((String) given[1]);
			((jet.dataengine.api.query.JDataSourceQuery) query).setBVQueryName((String) given[2], 0);
		}
		return query;
	}

	protected Hashtable getReportFormulas() {
		return new Hashtable();
	}

	protected JavaFormula getJavaFormula() throws JRScheduleException {
		return null;
	}

	protected ParameterValueList getParamValues() throws DSException, InvalidParameterException {
		return null;
	}

	protected SpecialFields getSpecialFields() {
		return null;
	}

	protected boolean isAllConstantFormula(Hashtable formulas) {
		return formulas == null || formulas.isEmpty();
	}

	/** True when no mapped name is a field of the query, so every formula is a constant one. */
	protected boolean isAllConstantFormula(Object universe, String dataSource, String queryName, Hashtable formulas,
			String[] mappingNames) {
		return mappingNames == null || mappingNames.length == 0;
	}
}
