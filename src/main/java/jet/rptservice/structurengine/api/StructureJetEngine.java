package jet.rptservice.structurengine.api;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import jet.JRException;
import jet.JRStopEngineException;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.reportLogic.objectInfo.FlyFormulaInfo;
import jet.reportLogic.objectInfo.FlyMeasureInfo;
import jet.reportset.JetRptReport;
import jet.rptservice.api.ActionWithValueInfo;
import jet.rptservice.api.FlyResourceScope;
import jet.rptservice.api.IConditionControlExpander;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.IDetailInfo;
import jet.rptservice.api.ResultSetProvidor;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.RptSetFullInfo;
import jet.rptservice.api.SRptSetActionResult;
import jet.rptservice.api.exception.JRScheduleException;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.util.link.PropValueProvider;

/**
 * Engine for a structured (designer) report set. Covers data fetch, value lists, actions with undo
 * and redo, parameter changes and fly resources.
 */
public interface StructureJetEngine {

	/**
	 * Value list modes: 3 is for the list before browse filtering, 4 for the list after filtering.
	 */
	public static final int VALUE_LIST_BEFOR_BROWSE_FILTER 	= 3;
	public static final int VALUE_LIST_BEFOR_AFTER_FILTER 	= 4;

	void init() throws JRScheduleException;

	/**
	 * 获取指定报表
	 *
	 * @param reportName report file name
	 * @return JetRptReport instance
	 */
	public JetRptReport getReport(String reportName);

	/**
	 * 获取报表中的指定对象的数据
	 *
	 * @param rptSetName 报表集名称
	 * @param reportName 报表名称
	 * @param adapterInfo
	 * @return DataFragment
	 * @throws JRScheduleException
	 */
	public DataFragment getData(String rptSetName, String reportName, AdapterInfo adapterInfo) throws JRScheduleException;

	/**
	 * Fetches value list data for an id returned by registFilterControlValueList, within the named
	 * report set and report.
	 */
	public DataFragment getValueList(String rptSetName,String rptName,int valueListId,AdapterInfo adapterInfo) throws JRScheduleException;

	/**
	 * 注册过滤器控件值列表对象
	 * @param rptSetName 报表集名称
	 * @param rptName 报表名称
	 * @param filterName 对象名称
	 * @param onlyBrwoseFilter 是否仅浏览时的过滤器
	 * @param expandWithFactValue 过滤器提供动态下拉列表的时候是否需要通过权限扩展或过滤器利用实值/展现值来获取数据
	 * @return ValueListId 被注册值列表的ID
	 * @throws JRScheduleException 异常
	 */
	public int registFilterControlValueList(String rptSetName,String rptName,String filterName,boolean onlyBrwoseFilter,int expandWithFactValue) throws JRScheduleException;

	/**
	 * 获取过滤器控件值列表数据
	 * @param valueListId 通过调用registFilterControlValueList方法注册过的ValueListId
	 * @param adapterInfo 构造数据的条件
	 * @return 返回被请求的数据
	 * @throws JRScheduleException 异常
	 */
	public DataFragment getValueList(int valueListId,AdapterInfo adapterInfo) throws JRScheduleException;

	/**
	 * 用于注销指定的值列表数据请求
	 *
	 * @param valueListId
	 * @throws JRScheduleException 若取消过程中发生异常，则抛给调用者
	 */
	public void unregistFilterControlValueList(int valueListId) throws JRScheduleException;

	/**
	 * Releases data held for the named report in the report set.
	 */
	public void closeData(String rptSetName, String rptName);
	/**
	 * 执行指定的操作
	 *
	 * @param actionKey action key
	 * @param actionParamValues action与参数一一对应的参数值列表
	 * @return SRptSetActionResult实例
	 * @throws JRScheduleException
	 */
	public SRptSetActionResult doAction(int actionKey, Hashtable actionParamValues) throws JRScheduleException;

	/**
	 * 判断是否可以undo
	 */
	public boolean canUndo();

	/**
	 * 判断是否可以redo
	 */
	public boolean canRedo();

	/**
	 * 判断前进步骤是否存在
	 * @param step
	 */
	public boolean canForward(int step);

	/**
	 * 判断后退步骤是否存在
	 * @param step
	 */
	public boolean canBack(int step);

	/**
	 * 执行UNDO功能
	 *
	 * @return SRptSetActionResult实例
	 * @throws JRScheduleException
	 */
	public SRptSetActionResult undo() throws JRScheduleException;

	/**
	 * 执行REDO功能
	 *
	 * @return SRptSetActionResult实例
	 * @throws JRScheduleException
	 */
	public SRptSetActionResult redo() throws JRScheduleException;

	/**
	 * 进行REFRESH操作
	 *
	 * @return SRptSetActionResult
	 * @throws JRScheduleException
	 */
	public SRptSetActionResult refresh() throws JRScheduleException;

	/**
	 * 根据报表集参数变化情况来决定重新计算哪些组件对象
	 * <p>
	 * parameterNames表示发生了变化的参数
	 *
	 * @param parameterNames 改变参数名称 eg. {"year","expense"}
	 * @return SRptSetActionResult
	 * @throws JRScheduleException
	 */
	public SRptSetActionResult changeParameterValues(String[] parameterNames) throws JRScheduleException;

	/**
	 * 通过链接的方式改变参数的值
	 *
	 * @param actionInfo
	 * @param parameterValues 需要改变的参数的实际的新值
	 * 
	 * Eg.Map map = new HashMap();
	 * map.put("par2", new String[]{"新的参数值1","新的参数值2"});//变长数组
	 * @param parameterNames 参数改变名称 eg. {"par1","par2"}
	 * @param universe
	 * @return SRptSetActionResult
	 * @throws JRScheduleException
	 */
	public SRptSetActionResult changeLinkReportValues(ActionWithValueInfo actionInfo, Map parameterValues, String[] parameterNames, JetUUniverse universe)throws JRScheduleException;

	/**
	 * 根据外部环境变量在变化，去更新那些组件
	 *
	 * @param propNames 外部环境变量名称
	 * @param args
	 * @param resetAll 是否重新使用新的环境变量（从新)
	 * @return SRptSetActionResult
	 * @throws JRScheduleException
	 */
	public SRptSetActionResult changeExternalEnv(String propNames, String[] args, boolean resetAll) throws JRScheduleException;

	/**
	 * 用于获取报表集中预定义的条件控件属性
	 *
	 * @return Map
	 */
	public Map getBrowseFilters(String rptSetName);

	/**
	 * 用于获取报表集中预定义的过滤器的连接关系
	 *
	 * @return Map
	 */
	public Map getBrowseRptSortContainers(String rptSetName);

	/**
	 * 以FilterString数组的形式返回filterControl对象的当前值
	 *
	 * @return List
	 */
	public List getFilterCtrlCurrValues(String rptSetName, String rptName);

	/**
	 * 获取指定Table/CrossTab钻取层的数据
	 *
	 * @param rptSetName 报表集名称
	 * @param rptName 报表名称
	 * @param detailInfo 钻取信息
	 * @return ResultSetProvidor
	 */
	public ResultSetProvidor getDetailResult(String rptSetName, String rptName, IDetailInfo detailInfo)throws DSException, JRStopEngineException;

	/**
	 * 获取RptSetDirectInfo对象
	 */
	public RptSetDirectInfo getRptSetDirectInfo();
	/**
	 * 获取RptSetFullInfo对象
	 */
	public RptSetFullInfo getRptSetFullInfo();

	/**
	 * 清除历史当中的Action
	 */
	public void clearUndoRedoStack();

	/**
	 * 保存浏览时的动态信息
	 *
	 * @param save
	 * @param prompts
	 * @param force
	 */
	public void saveBrowseInfo(boolean save, boolean prompts, boolean force);

 /**
   * 判断指定资源对象是否被使用
   *
   * @param resourceType
   * @param resourceName    资源名称
   */
	public boolean isUsedFlyResource(FlyResourceScope resourceType, String resourceName) throws JRScheduleException;

	/**
	 * 新增飞行表达式
	 *
	 * @param scope 范围
	 * @param formula 表达式信息
	 * @return FlyFormulaInfo
	 * @throws JRScheduleException
	 * @throws JRException 表达式定义的问题
	 */
	public FlyFormulaInfo addFlyFormula(FlyResourceScope scope,FlyFormulaInfo formula) throws JRScheduleException, JRException;

	/**
	 * 新增飞行度量
	 *
	 * @param scope 范围
	 * @param measure
	 * @return FlyMeasureInfo
	 * @throws JRScheduleException
	 */
	public FlyMeasureInfo addFlyMeasure(FlyResourceScope scope,FlyMeasureInfo measure) throws JRScheduleException;

	/**
	 * 改变飞行表达式
	 *
	 * @param scope 参数的范围：REPORTSET/REPORT
	 * @param oldFormulaName   原先的飞行表达式名称
	 * @param newFormula 新的表达式信息
	 * @return SRptSetActionResult
	 * @throws JRScheduleException
	 * @throws JRException 表达式定义的问题
	 */
	public SRptSetActionResult  modifyFlyFormula(FlyResourceScope scope,String oldFormulaName,FlyFormulaInfo newFormula) throws JRScheduleException, JRException;

	/**
	 * 改变飞行度量
	 *
	 * @param scope 范围：报表集/报表
	 * @param oldMeasureName 原先的飞行度量的名称
	 * @param newMeasure  目标度量
	 * @return SRptSetActionResult
	 * @throws JRScheduleException
	 */
	public SRptSetActionResult modifyFlyMeasure(FlyResourceScope scope,String oldMeasureName, FlyMeasureInfo newMeasure) throws JRScheduleException;

	/**
	 * 移除了飞行度量或者飞行公式
	 *
	 * @param scope 范围
	 * @param resourceName 资源名称
	 * @return 资源的返回的数据对象
	 * @throws JRScheduleException
	 */
	public BLNode removeFlyResource(FlyResourceScope scope,String resourceName) throws JRScheduleException;

	/**
	 * 判断某个参数是否被飞行度量/公式使用
	 *
	 * @param scope 范围
	 * @param parameterName 参数名称
	 * @return 若已经使用属性，则返回true
	 * @throws JRScheduleException
	 */
	public boolean isUsedFlyParameter(FlyResourceScope scope,
			String parameterName) throws JRScheduleException;

	/**
	 * 增加飞行参数
	 *
	 * @param rptSetName 报表集名称
	 * @param paramInfos 参数信息列表
	 * @throws JRScheduleException
	 */
	public void addFlyParameter(String rptSetName,List paramInfos)
			throws JRScheduleException;

	/**
	 * 修改飞行参数
	 *
	 * @param rptSetName
	 *            fly参数所在的rptSet的名称
	 * @param oldFlys 参数信息
	 * @return SRptSetActionResult
	 * @throws JRScheduleException
	 */
	public SRptSetActionResult modifyFlyParameter(String rptSetName,
			Map oldFlys) throws JRScheduleException;

	/**
	 * 移除飞行参数
	 *
	 * @param rptSetName 报表集名称
	 * @param paramInfos 被移除的飞行参数信息
	 */
	public void removeFlyParameter(String rptSetName, List paramInfos)
			throws JRScheduleException;

	/**
	 * 用于获取 DataContainer 下面数据集信息
	 *
	 * @param rptName 报表名称
	 * @param objectName 对象名称
	 * @return List
	 * @throws JRScheduleException
	 * @throws DSException
	 */
	public List getDataContainerDataInfo(String rptName, String objectName) throws JRScheduleException,DSException;

	/**
	 * 返回条件控件扩展对象
	 */
	public IConditionControlExpander getConditionCtrlExpander(String rptSetName);

	/**
	 * 销毁当前对象
	 */
	public void close();
	/**
	 * Returns the data result info stored under the given key; the meaning of b is not stated
	 * here.
	 */
	public IDataResultInfo getDataResultInfo(String key,String b) throws JRScheduleException;
	/**
	 * Refreshes only the named object, not the whole report set.
	 */
	public SRptSetActionResult refresh(String setName,String reportName,String objName) throws JRScheduleException;
	
	
	
	/**
	 * 增量执行
	 * @param setName
	 * @param reportName
	 * @param objectName
	 */
	public SRptSetActionResult incrementalRun(String setName,String reportName,String objectName) throws JRScheduleException;
	
	
	/**
	 * 获取LinkToContentReport的数据
	 * @param setName 报表集名称
	 * @param actionWithValueInfo 链接信息
	 * @return Record
	 */
	public Record getLinkToContentRecord(String setName,ActionWithValueInfo actionWithValueInfo)throws JRScheduleException;
	
	public PropValueProvider getPropValueProvider(String setName)throws JRScheduleException;
}
