package jet.rptservice.structurengine.engine;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.sql.SQLException;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbSecurityContext;
import jet.connect.DbTime;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataservice.api.JQueryFactory;
import jet.datasource.InputStreamFactory;
import jet.formula.ExecutableJavaFormula;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.report.onTheFlyFormula.Scope;
import jet.reportset.JetRptDataSet;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IRuntimeQueryInfoProvider;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.exception.JRSInvalidTemplateException;
import jet.rptservice.pub.JRecordSecurityContainer;
import jet.rptservice.structurengine.engine.infocenter.SDataSetCenter;
import jet.rptservice.util.DataTools;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.MemberSecurityEntry;
import jet.util.JFieldValueNLSManager;
import jet.util.ScheduleTools;

public class EngineRawQueryBuilder implements RawDataQueryBuilder {
  private SDataSetCenter dataSetCenter;
  private EngineEnv engineEnv;
  private ExternalEnv externalEnv;
  private JetUUniverse universe;
  CatalogKey catKey;
  JQueryFactory queryFactory;
  private JFieldValueNLSManager nlsManager;

  public EngineRawQueryBuilder(SDataSetCenter dataSetCenter, EngineEnv engineEnv,
      ExternalEnv extEnv, JetUUniverse unv, CatalogKey catKey, JQueryFactory queryFactory,
      JFieldValueNLSManager nm) {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "EngineRawQueryBuilder()..., dataSetCenter: " + dataSetCenter
          + " engineEnv: " + engineEnv + " extEnv: " + extEnv + " unv: " + unv + " catKey: "
          + catKey + " queryFactory: " + queryFactory + " nm: " + nm);
    }
    this.dataSetCenter = dataSetCenter;
    this.engineEnv = engineEnv;
    this.externalEnv = extEnv;
    this.universe = unv;
    this.catKey = catKey;
    this.queryFactory = queryFactory;
    this.nlsManager = nm;
  }

  private String[] mergeUnique(String[][] names) {
    if (names == null || names.length == 0) {
      return null;
    }
    List mNames = new ArrayList();
    for (int i = 0; i < names.length; i++) {
      if (names[i] != null && names[i].length > 0) {
        for (int j = 0; j < names[i].length; j++) {
          String name = names[i][j];
          if (!mNames.contains(name)) {
            mNames.add(name);
          }
        }
      }
    }
    return mNames.isEmpty() ? null : (String[]) mNames.toArray(new String[mNames.size()]);
  }

  private InputStreamFactory getInputStreamFactory(String dataSourceName) {
    return null;
  }

  private boolean hasNoRecordSecurity(JRecordSecurityContainer secContainer) {
    return secContainer != null && secContainer.getCategory() != 0
        && secContainer.isNoRecordForSecurity();
  }

  private String getWhereClause() {
    String dataSourceName = dataSetCenter.getDataSourceName();
    String queryName = dataSetCenter.getQueryName();
    String whereClause = engineEnv.getWherePortion(dataSourceName, queryName);
    if (whereClause != null && whereClause.trim().equals("")) {
      whereClause = null;
    }
    if (whereClause == null) {
      String whereClauseName = engineEnv.getWhereName(dataSourceName, queryName);
      if (whereClauseName != null) {
        whereClause = universe.getWherePortion(whereClauseName);
      }
    }
    return whereClause;
  }

  private String[] collectMappingNames() {
    int[] mTypes = new int[]{0, 1, 2, 3};

    List allMappingNames = new ArrayList();
    for (int i = 0; i < mTypes.length; i++) {
      String[] mappingNames = dataSetCenter.getMappingNames(mTypes[i]);
      if (mappingNames != null && mappingNames.length > 0) {
        allMappingNames.addAll(Arrays.asList(mappingNames));
      }
    }
    return allMappingNames.isEmpty() ? null
        : (String[]) allMappingNames.toArray(new String[allMappingNames.size()]);
  }

  private RawDataQueryOption createQueryOption() throws DSException {
    RawDataQueryOption option = new RawDataQueryOption();
    option.setFastPass(false);
    option.setLazyRun(true);
    int maxRecord = engineEnv.getLimitedRecordNumber();
    Tools.logTrace(6, "maxRecord: " + maxRecord);
    option.setMaxRecords(maxRecord);
    boolean setNoRecord = hasNoRecordSecurity(dataSetCenter.getSecContainer());
    Tools.logTrace(6, "set no record: " + setNoRecord);
    option.setNoRecord(setNoRecord);
    option.setSingleThread(engineEnv.isSingleThread());
    return option;
  }

  private SpecialFields createSpecialFields() {
    SpecialFields specialFields = new SpecialFields();
    specialFields.setUserName(new DbChar(engineEnv.getUserName()));
    Date now = new Date();
    specialFields.setModifiedDate(new DbDate(new java.sql.Date(now.getTime())));
    specialFields.setModifiedTime(new DbTime(new Time(now.getTime())));
    specialFields.setPrintDate(new DbDate(new java.sql.Date(now.getTime())));
    specialFields.setPrintTime(new DbTime(new Time(now.getTime())));
    return specialFields;
  }

  private ParameterValueList createParameterValueList() throws DSException {
    Map paramBuff = engineEnv.getParamBuf();
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "EngineRawQueryBuilder.genParameterValueList()...");
      JRLog.trace(6, "paramBuff: " + paramBuff);
    }
    ParameterValueList retList = new ParameterValueList();
    if (paramBuff != null && !paramBuff.isEmpty()) {
      Collection values = paramBuff.values();
      Iterator iter = values.iterator();
      while (iter.hasNext()) {
        ParamDesc pdesc = (ParamDesc) iter.next();
        retList.addParameterValue(pdesc);
      }
    }

    return retList;
  }

  private JDataSourceQuery createQuery() throws DSException {
    // get BL or Query name
    Tools.logTrace(6, "EngineRawQueryBuilder.genDataSourceQuery()...");
    String dataSourceName = dataSetCenter.getDataSourceName();
    String queryName = dataSetCenter.getQueryName();
    JDataSourceQuery query = queryFactory.createDataSourceQuery(catKey);
    JetRptDataSet dataSet = dataSetCenter.getDataSet();
    int dataResourceType = dataSet.getDataResourceType();
    String bvQueryName = (dataResourceType == 0 ? dataSet.getQueryName() : dataSet
        .getBlName());
    int bvQueryType = dataResourceType == 0 ? 2 : 1;
    query.setDataSourceName(dataSourceName);
    query.setBVQueryName(bvQueryName, bvQueryType);

    query.setOption(createQueryOption());

    Tools.logTrace(6, "End of EngineRawQueryBuilder.genDataSourceQuery().");
    return query;
  }

  @Override
  public JRawDataQuery buildQuery() throws JRScheduleException {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "EngineRawQueryBuilder.buildQuery()..., dataSetName: "
          + dataSetCenter.getDataSetName());
    }
    JDataSourceQuery sQuery = null;
    String dataSetName = dataSetCenter.getDataSetName();
    String dataSourceName = dataSetCenter.getDataSourceName();
    String queryName = dataSetCenter.getQueryName();
    JetRptDataSet dataSet = dataSetCenter.getDataSet();
    String[] dbFields = dataSetCenter.getMappingNames(0);
    String[] pass1Fml = dataSetCenter.getMappingNames(2);
    String[] pass2Fml = dataSetCenter.getMappingNames(3);
    String[] mappingNames = null;
    dbFields = mergeUnique(new String[][]{dbFields, pass1Fml});
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "dbFields + pass1Fml: " + Tools.toString(dbFields));
    }
    if (dbFields != null && dbFields.length > 0) {
      mappingNames = mergeUnique(new String[][]{dbFields, pass2Fml});

      boolean aclExists = true;

      IRuntimeQueryInfoProvider rqiProvider = ScheduleTools.getRuntimeQueryInfoForDataDriver(
          dataSet.dataDriver.get(), dataSet, universe, engineEnv);
      if (rqiProvider == null) {
        Tools.logTrace(6, "no data driver.");
        rqiProvider = engineEnv.getRuntimeQueryInfoProvider();
      } else {
        Tools.logTrace(6,
            "there is data driver, create dynamic query info for data driver. rqiProvider: "
                + rqiProvider);
        aclExists = false;
      }

      final int dataSetType = dataSetCenter.getDataSetType();
      switch (dataSetType) {
        case 1:
          Tools.logTrace(6, "dataSet: DATA_QUERY");
          break;
        case 4:
          Tools.logTrace(6, "on demand data set, create on demand query.");
          break;
        case 3:
          Tools.logTrace(6, "dataSet: DATA_HDS");
          Tools.logTrace(6,
              "hds data set need not to do first interaction, dataSetName: " + dataSetName);
          return null;
        default:
          Tools.logTrace(6, "dataSet: " + dataSetType + ". Invalid data set type.");
          throw new JRSInvalidTemplateException(220003);
      }

      try {
        if (sQuery == null) {
          sQuery = createQuery();
        }
        InputStreamFactory isFactory = getInputStreamFactory(dataSourceName);
        if (isFactory != null) {
          sQuery.setInputStreamFactory(isFactory);
        }
        if (rqiProvider != null) {
          IDynamicQueryInfo dynamicQueryInfo = rqiProvider.getDynamicQueryInfo(dataSourceName,
              queryName);
          if (ScheduleTools.isValid(dynamicQueryInfo)) {
            ScheduleTools.prepareDynamicQueryInfo(sQuery, universe, dataSourceName, queryName,
                mappingNames, dynamicQueryInfo);
          }
          ScheduleTools.prepareDynamicConnectionInfo(sQuery, universe, dataSourceName, queryName,
              rqiProvider);
        }
        if (aclExists) {
          ScheduleTools.prepareWhereString(sQuery, getWhereClause(),
              dataSetCenter.getSecContainer().getWhereStringForAcl());
        }
      } catch (DSException e) {
        throw new JRScheduleException(220011, new String[]{dataSetName}, e);
      } catch (SQLException e) {
        throw new JRScheduleException(220011, new String[]{dataSetName}, e);
      }
    } else {
      String[] globalFml = dataSetCenter.getMappingNames(4);
      mappingNames = mergeUnique(new String[][]{pass2Fml, globalFml});
      if (JRLog.isTrace(6)) {
        JRLog.trace(6, "constFml + globalFml: " + Tools.toString(mappingNames));
      }
      if (mappingNames != null && mappingNames.length > 0) {
        try {
          sQuery = createQuery();
          ScheduleTools.prepareDataDescripionForConstFml(sQuery,
              toFormulas(mappingNames, collectFormulas()));
        } catch (DSException e) {
          throw new JRScheduleException(220011, new String[]{dataSetName}, e);
        }
      }
    }
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "mappingNames: " + Tools.toString(mappingNames));
    }
    if (sQuery != null) {
      try {
        sQuery.setMappingNames(mappingNames);
        Hashtable allFormulas = new Hashtable();
        Hashtable[] formulas = new Hashtable[]{dataSetCenter.getCFFormulas(),
            dataSetCenter.getFlyFormulas()};
        for (int i = 0; i < formulas.length; i++) {
          if ((formulas[i] != null) && !formulas[i].isEmpty()) {
            allFormulas.putAll(formulas[i]);
          }
        }
        if (!allFormulas.isEmpty()) {
          sQuery.setReportFormulas(allFormulas);
        }
        // 1. save report level Java Formula & univ level java formulas.
        JavaFormulaContainer formulaContainer = new JavaFormulaContainer();
        if (!"virtual\u0007dataset\u0007name".equals(dataSetName)) {
          formulaContainer.addJavaFormula((ExecutableJavaFormula) dataSetCenter.getJavaFormula());
        }
        JavaFormula[][] reportLevelJavaFormulas = new JavaFormula[][]{
            dataSetCenter.getCFJavaFormulas(),
            dataSetCenter.getFlyJavaFormulas()};
        if (JRLog.isTrace(6)) {
          JRLog.trace(6, "report level jave formulas: "
              + Tools.toString(reportLevelJavaFormulas));
        }
        for (int i = 0; i < reportLevelJavaFormulas.length; i++) {
          if (reportLevelJavaFormulas[i] != null) {
            for (int j = 0; j < reportLevelJavaFormulas[i].length; j++) {
              formulaContainer.addJavaFormula((ExecutableJavaFormula) reportLevelJavaFormulas[i][j]);
            }
          }
        }
        // 2. add report level parameters to formulaContainer.
        prepareJavaFormula(formulaContainer);

        // 3. save formulaContainer into sQuery.
        HashSet denyList = null;
        if (externalEnv != null) {
          denyList = DataTools.getDenyList(dataSet, externalEnv.getAccessDenyListProvider(),
              catKey, engineEnv.getSecurityProvider());
        }
        if (denyList != null) {
          Tools.logTrace(6, "set deny list!!!");
          formulaContainer.setDenyList(denyList);
        }

        sQuery.setJavaFormula(formulaContainer);
        // 4. set special fields.
        sQuery.setSpecialFields(createSpecialFields());
        // 5. set parameter values.
        ParameterValueList paramList = createParameterValueList();
        if (paramList != null) {
          sQuery.setParameterValues(paramList);
        }
        // 6. record security expression, joined with the data set filters below.
        JRecordSecurityContainer secContainer = dataSetCenter.getSecContainer();
        IBooleanExpression secExp = null;
        JRecordSecurityContainer secCon = dataSetCenter.getSecContainer();
        if (secCon.getCategory() != 0
            && !secCon.isNoRecordForSecurity()) {
          secExp = secCon.getIExpressionForRecord(universe,
              dataSetCenter.getDataSourceName(), dataSetCenter.getQueryName());
        }
        if (JRLog.isTrace(6)) {
          JRLog.trace(6, "secExp: " + secExp);
        }
        // 7. data set filters.
        IBooleanExpression preFilter = (IBooleanExpression) dataSet.getPreIExpression();
        IBooleanExpression filter = (IBooleanExpression) dataSet.getIExpression();
        if (JRLog.isTrace(6)) {
          JRLog.trace(6, "before convert to mapping ref: preFilter" + preFilter
              + " data set filter: " + filter);
        }
        int dataResourceType = dataSet.getDataResourceType();
        if (dataResourceType != 0) {
          Scope scopeObj = new Scope(null, universe, dataSourceName, queryName, dataSet
              .getBlName(), dataResourceType);
          if (preFilter != null) {
            preFilter = (IBooleanExpression) ExpressionToolKit.newExpWithQualifyNameExp(scopeObj,
                preFilter, denyList);
          }
          if (filter != null) {
            filter = (IBooleanExpression) ExpressionToolKit.newExpWithQualifyNameExp(scopeObj,
                filter, denyList);
          }
          if (JRLog.isTrace(6)) {
            JRLog.trace(6, "after convert to mapping ref: preFilter" + preFilter
                + " data set filter: " + filter);
          }
        }
        // 8. combine security expression and filters.
        IBooleanExpression exp = ReportTools.getAndExpression(ReportTools.getAndExpression(secExp,
            filter), preFilter);
        if (exp != null) {
          if (JRLog.isTrace(6)) {
            JRLog.trace(6, "set expression: " + exp + " to raw query.");
          }
          sQuery.setFilters(exp);
        }
        // 9. user and security information.
        if (JRLog.isTrace(6)) {
          JRLog.trace(6, "ids of raw query, raw data id: " + sQuery.getRawDataId()
              + " query id: " + sQuery.getQueryId());
        }
        sQuery.setUserID(engineEnv.getUserName());
        sQuery.setSecurityData(engineEnv.getSecurityData());
        sQuery.setSecurityContext(engineEnv.getSecurityContext());
        ISecurityProvider securityProvider = engineEnv.getSecurityProvider();
        if (securityProvider != null) {
          MemberSecurityEntry mse = securityProvider.getMemberSecurity(dataSet.getQueryInfo());
          if (mse != null) {
            sQuery.setDynamicSecurity(mse);
          }
        }
      } catch (DSException e) {
        throw new JRScheduleException(e);
      } catch (ConditionException e) {
        throw new JRScheduleException(e);
      }
    }
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "End of EngineRawQueryBuilder.buildQuery()..., return: " + sQuery);
    }
    return sQuery;
  }

  private void prepareJavaFormula(JavaFormula jFormula) {
    // set current local language's short name.
    Locale locale = engineEnv.getLocale();
    if (locale == null) {
      locale = Locale.getDefault();
    }
    jFormula.LOCAL_LANGUAGE(locale.getLanguage());

    // set security context
    DbSecurityContext securityContext = new DbSecurityContext();
    securityContext.set(engineEnv.getSecurityContext());
    jFormula.setSecurityContext(securityContext);

    // set local variables.
    // set report template name.
    jFormula.REPORT_NAME(dataSetCenter.getRptSetInstName());
    // set user name.
    jFormula.__sys__USERNAME(new DbChar(engineEnv.getUserName()));
    // set modified date and time.
    Date now = new Date();
    if (now != null) {
      jFormula.__sys__MODIFIEDDATE(new DbDate(new java.sql.Date(now.getTime())));
      jFormula.__sys__MODIFIEDTIME(new DbTime(new Time(now.getTime())));
    }
    jFormula.setTimeZone(engineEnv.getTimeZone());

    ScheduleTools.setDataMapping(jFormula, engineEnv.getNLSParam(), universe,
        dataSetCenter.getDataSet().getQueryInfo());

    jFormula.setJFieldValueNLSManager(nlsManager);
  }

  private Hashtable collectFormulas() {
    Hashtable retval = new Hashtable();
    Hashtable cfFmls = dataSetCenter.getCFFormulas();
    Hashtable flyFmls = dataSetCenter.getFlyFormulas();
    retval.putAll(cfFmls);
    retval.putAll(flyFmls);
    return retval;
  }

  private JetRptFormula[] toFormulas(String[] fmlNames, Hashtable reportFormulas) {
    if (fmlNames == null || fmlNames.length == 0) {
      return null;
    }
    String dataSourceName = dataSetCenter.getDataSourceName();
    Vector dbFmls = universe.getFormulasInDatabase(dataSourceName);
    ArrayList aList = new ArrayList();
    for (int i = 0; i < fmlNames.length; i++) {
      JetRptFormula aFml = null;
      for (int j = 0; j < dbFmls.size(); j++) {
        JetUFormula dbFml = (JetUFormula) dbFmls.elementAt(j);
        if (fmlNames[i].equalsIgnoreCase(dbFml.getResourceNameInUpperCase())) {
          aFml = (dbFml).createNewJetRptFmlInstance();
          break;
        }
      }
      if (aFml == null) {
        JetUFormula reportFormula = (JetUFormula) reportFormulas
            .get(fmlNames[i].toUpperCase());
        if (reportFormula != null) {
          aFml = reportFormula.createNewJetRptFmlInstance();
        }
      }
      if (aFml != null) {
        aList.add(aFml);
      }
    }
    return aList.isEmpty() ? null : (JetRptFormula[]) aList.toArray(new JetRptFormula[0]);
  }
}
