/*
 * Turns the results of one executed action into a StructureRptSetRst that tells the caller which
 * data sets and components of the current report view changed, and how. getStructureRptSetRst
 * merges two sources into one map keyed by component name and operation. The first source is the
 * engine's DataContainerActionResult entries for the matching report and view. The second is the
 * inherited oriActionResultInfos, where a change inside a component is lifted to its nearest
 * enclosing container. When both sources give the same key, the entry with the higher
 * ServiceFactory action level wins; the merged list then goes through the inherited genRptSetRst
 * and removeDuplicateRsts, which keeps one entry per data set or component name using fixed rank
 * tables.
 */
package jet.rptservice.structurengine.action;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.controls.JetObject;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.action.ActionResultInfo;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportActionResult;
import jet.reportLogic.service.ServiceFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.api.infocenter.InfoCenterProvider;
import jet.rptservice.design.AbstractActionExecutor;
import jet.rptservice.design.AbstractActionRst;
import jet.rptservice.design.KeyCompActRst;
import jet.rptservice.design.StructureCompRst;
import jet.rptservice.design.StructureDataSetRst;
import jet.rptservice.design.StructureRptRst;
import jet.rptservice.design.StructureRptSetRst;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.pub.KeyReportView;

/**
 * 用于保存层次引擎的Action的执行结果。<br> Action执行的结果主要有以下信息：<br> 
 * 1、报表集的结构信息是否变化；<br> 2、所执行action造成的那个组件变得结果信息；<br> 3、所执行action的类型
 */
public class SActionRst extends AbstractActionRst {
	/**
	 * Both constructors only hand their arguments to AbstractActionRst; rptSetActionResult and
	 * oriActionResultInfos, which getStructureRptSetRst reads, are inherited fields.
	 */
	public SActionRst(List oriActionResultInfos,
			AbstractActionExecutor actionExecutor, 
			String rptSetName,
			String rptName,
			JetRptReport currentRpt,
			DataContainerNode node, 
			Map rptSetRst,
			InfoCenterProvider infoCenterProvider) throws JRScheduleException{
		super(oriActionResultInfos, actionExecutor,rptSetName, rptName, currentRpt,node,rptSetRst,infoCenterProvider);
	}
	public SActionRst(String rptSetName,
			String rptName,
			DataContainerActionResult[] dataContainerActionResults,
			DataSetActionResult[] dataSetActionResults,
			InfoCenterProvider infoCenterProvider){
			super(rptSetName,rptName,dataContainerActionResults,dataSetActionResults,infoCenterProvider);
	}
	/**
	 * 功能描述：获取封装结构信息的信息结构
	 * 输入参数：
	 * 			rptSet - 引擎最新的设计器的报表集对象
	 * 			iRptViewUnit - 组件的设计对象
	 * 返回值：StructureRptSetRst
	 * 异常：无
	 */
	@Override
	public StructureRptSetRst getStructureRptSetRst(JetRptReportSet rptSet,IReportViewCenter iRptViewUnit){
		// Keys in both maps are KeyCompActRst(name, operation), so one component can hold separate
		// entries for different operations; srcActionResultInfoMap keeps every engine entry of the
		// view, bodies and non-datable ones included, for the container lookup further down.
		Map rptSetActionResultInfoMap = new HashMap();//最后保存的信息
		Map srcActionResultInfoMap = new HashMap();//由引擎本身返回的结果，原始信息。
		// With no engine result, only oriActionResultInfos feed the map.
		if(rptSetActionResult!=null){
			KeyReportView keyReportView = new KeyReportView(iRptViewUnit.getRptName(),iRptViewUnit.getViewName());
			ReportActionResult[] reportActionResults = rptSetActionResult.getReportActionResults();
			if(reportActionResults!=null&&reportActionResults.length>0){
				//返回的数据不与当前的视图信息对应的就丢弃
				for(int i=0;i<reportActionResults.length;i++){
					KeyReportView viewUnit = new KeyReportView(reportActionResults[i].getReportName(),reportActionResults[i].getViewName());
					// Both the report name and the view name must match the current view.
					if(keyReportView.equals(viewUnit)){
						DataContainerActionResult[] dataContainerActionResults = reportActionResults[i].getDataContainerActionResults();
						if(dataContainerActionResults!=null&&dataContainerActionResults.length>0){
							//数据容器对象的信息
							for(int j=0;j<dataContainerActionResults.length;j++){
								srcActionResultInfoMap.put(new KeyCompActRst(dataContainerActionResults[j].getObjectName(),dataContainerActionResults[j].getOperation()), dataContainerActionResults[j]);
								// Bodies and non-datable containers stay only in
								// srcActionResultInfoMap and do not enter the final map here.
								if(!dataContainerActionResults[j].isDatableDataContainer()||dataContainerActionResults[j].isBody()){//只保留非body的数据容器信息
									continue;
								}	
								// genRptSetRst resolves the name against rptSet and carries the
								// data level over as the action type.
								rptSetActionResultInfoMap.put(new KeyCompActRst(dataContainerActionResults[j].getObjectName(),dataContainerActionResults[j].getOperation()), genRptSetRst(rptSet,dataContainerActionResults[j]));
							}
						}
					}
				}
			}
		}
		List actionResults = this.oriActionResultInfos;
		// Each element must be an ActionResultInfo with a non-null operating component, since its
		// name is read before any check.
		for(Iterator it = actionResults.iterator();it.hasNext();){
			ActionResultInfo actionResult = (ActionResultInfo)it.next();//取出保存在action结果对象中的信息。
			JetObject srcCurrentPobject = actionResult.getOperatingComponent();
			String srcName = srcCurrentPobject.getInstNameDirectly();
			JetObject currentPobject = null;
			// Actions on a datable container, tabular or tabular cell stay under their own name;
			// an engine entry with the same key replaces them only when its level is strictly
			// higher, e.g. 3 against 2 keeps the engine entry, 2 against 2 keeps the action's own.
			if(isDatableDataContainer(srcCurrentPobject)|| ((Object)srcCurrentPobject instanceof JetRptTabularCell) || ((Object)srcCurrentPobject instanceof JetRptTabular)){
				KeyCompActRst keyCompActRst = new KeyCompActRst(srcName, actionResult.getOperation());
				if(rptSetActionResultInfoMap.containsKey(keyCompActRst)){
					ActionResultInfo valiRst = (ActionResultInfo)rptSetActionResultInfoMap.get(keyCompActRst);
					int v_srcActionType = ServiceFactory.getActionType().getActionLevel(valiRst.getActionType());
					int srcActionType = ServiceFactory.getActionType().getActionLevel(actionResult.getActionType());
					if(v_srcActionType>srcActionType){
						actionResult =  valiRst;
					}
				}
				rptSetActionResultInfoMap.put(keyCompActRst, actionResult);
				continue;
				
			}else{
				// For operation 2 the walk starts at the parent component, otherwise at the
				// operated component itself.
				if(actionResult.getOperation()==2){
					currentPobject = actionResult.getParentComponent();
				}else{
					currentPobject = actionResult.getOperatingComponent();
				}
				// Climbs parents up to the first report set, report, data set, body, section,
				// table, crosstab, chart platform, tabular or tabular cell; if none is found the
				// action is dropped.
				while (currentPobject != null && 
						!(currentPobject instanceof JetRptReportSet)&&
						!(currentPobject instanceof JetRptReport)&&
						!(currentPobject instanceof JetRptDataSet)&&
						!(currentPobject instanceof JetRptReportBody)&&
						!(currentPobject instanceof JetRptSectionObject)&&
						!(currentPobject instanceof JetRptNewTable)&&
						!(currentPobject instanceof JetRptCTCrossTab)&&
						!(currentPobject instanceof JetRptChartPlatform)&&
						!((Object)currentPobject instanceof JetRptTabular)&&
						!((Object)currentPobject instanceof JetRptTabularCell)) {
					currentPobject = (JetObject) currentPobject.getParent();
				}
				if(currentPobject==null){
					continue;
				}
				String dSrcName  = currentPobject.getInstName();
				// isSame tells whether the action hit the container itself or something inside it.
				boolean isSame = srcName.equals(dSrcName);
				if(isDatableDataContainer(currentPobject)){
					if( !isBody(currentPobject)){ //不是Body的 
						// A change inside a non-body datable container is recorded on the
						// container, keyed with operation 3 when it came from a descendant, else
						// with the action's own operation; e.g. a component inside container C
						// yields key (C, 3).
						int containerOper = 0;
						if(isSame){
							containerOper = actionResult.getOperation();
						}else{//向上追溯
							containerOper = 3;
						}
						KeyCompActRst  dCuraActRst = new KeyCompActRst(dSrcName, containerOper);
						// createParentResult always sets operation 3, even when the key carries
						// the action's operation; the engine's entry for the same key, converted
						// through genRptSetRst, wins if its action level is higher.
						ActionResultInfo rst = createParentResult(currentPobject,actionResult);
						if(srcActionResultInfoMap.containsKey(dCuraActRst)){
							ActionResultInfo p_rst = genRptSetRst(rptSet,(DataContainerActionResult)srcActionResultInfoMap.get(dCuraActRst));
							int p_nLevel = ServiceFactory.getActionType().getActionLevel(p_rst.getActionType());
							int nLevel = ServiceFactory.getActionType().getActionLevel(rst.getActionType());
							if(p_nLevel>nLevel){
								rst = p_rst;
							}
						}
						rptSetActionResultInfoMap.put(dCuraActRst, rst);
						continue;
					}
					//修改了body本身
					rptSetActionResultInfoMap.put(new KeyCompActRst(srcName, actionResult.getOperation()), actionResult);
					continue;
				}
				// Inside a tabular cell the source component keeps its own entry, while inside a
				// tabular the result is lifted to the tabular with operation 3.
				if((Object)currentPobject instanceof JetRptTabularCell){
					rptSetActionResultInfoMap.put(new KeyCompActRst(srcName, actionResult.getOperation()), actionResult);
					continue;
				}
				else if((Object)currentPobject instanceof JetRptTabular){
					rptSetActionResultInfoMap.put(new KeyCompActRst(dSrcName, actionResult.getOperation()), createParentResult(currentPobject,actionResult));
					continue;
				}
				// Any other stop type that is not a datable container leaves the action under its
				// own name and operation.
				rptSetActionResultInfoMap.put(new KeyCompActRst(srcName, actionResult.getOperation()), actionResult);
				continue;
			}
		}
		List list = new ArrayList();
		if(!rptSetActionResultInfoMap.isEmpty())
			list.addAll(rptSetActionResultInfoMap.values());
		// The merged map values have no fixed order; removeDuplicateRsts then removes duplicates by name.
		return removeDuplicateRsts(genRptSetRst(list,iRptViewUnit));
	}
	/**
	 * 功能描述：生存报表集级别的数据对比信息
	 * 输入参数：
	 * 			rptSetRst
	 * 返回值：StructureRptSetRst
	 * 异常：无
	 */
	private StructureRptSetRst removeDuplicateRsts(StructureRptSetRst rptSetRst){
		// Returns null for null input, otherwise a new StructureRptSetRst built from the
		// deduplicated arrays.
		if(rptSetRst==null)
			return null;
		StructureDataSetRst[] datasetRsts = rptSetRst.getDataSetRsts();
		if(datasetRsts!=null&&datasetRsts.length>0){
			Hashtable newDatasetRsts = new Hashtable();
			for(int i=0;i<datasetRsts.length;i++){
				String name = datasetRsts[i].getDataSetName();
				// For a repeated data set name the later entry wins when its operation ranks
				// higher, or on equal rank when its data level ranks higher. E.g. operation 3 and
				// operation 4 keep the 3 entry in either order, because 3 ranks 2 and 4 ranks 1.
				if(newDatasetRsts.containsKey(name)){
					StructureDataSetRst dsRst = (StructureDataSetRst)newDatasetRsts.get(name);
					int retFlag = compareOperations(datasetRsts[i].getOperation(), dsRst.getOperation());
					if(retFlag>0){
						newDatasetRsts.put(name,datasetRsts[i]);
					}else if(retFlag>=0){//=0的情况
						retFlag = compareDataLevels(datasetRsts[i].getDataLevel(), dsRst.getDataLevel());
						if(retFlag>0){
							newDatasetRsts.put(name,datasetRsts[i]);
						}
					}
				}else{
					newDatasetRsts.put(name,datasetRsts[i]);
				}
			}
			// Hashtable order is unspecified, so the data set array order can differ from the
			// input.
			datasetRsts = (StructureDataSetRst[]) newDatasetRsts.values().toArray(new StructureDataSetRst[0]);
		}
		StructureRptRst[] rptRsts = rptSetRst.getRptRsts();
		if(rptRsts!=null&&rptRsts.length>0){
			for(int i=0,iRptLen=rptRsts.length;i<iRptLen;i++){
				StructureCompRst[] compRsts = rptRsts[i].getCompRsts();
				if(compRsts!=null&&compRsts.length>0){
					// Deduplication is per report, so the same component name in two reports is
					// never merged.
					Hashtable newCompRsts = new Hashtable();
					Hashtable purgeCompRsts = new Hashtable();
					for(int j=0,iCompLen=compRsts.length;j<iCompLen;j++){
						String name = compRsts[j].getComponentName();
						if(newCompRsts.containsKey(name)){
							StructureCompRst dcompRst = (StructureCompRst)newCompRsts.get(name);
							int retFlag = compareOperations(compRsts[j].getOperation(), dcompRst.getOperation());
							if(retFlag>0){
								newCompRsts.put(name,compRsts[j]);
							}else if(retFlag>=0){//=0的情况
								int flag1 = dcompRst.getOperation();
								int flag2 = compRsts[j].getOperation();
								// Operations 1 and 2 share the top rank, so such a pair on one
								// name keeps both entries, the first in newCompRsts and the later
								// in purgeCompRsts; a further such entry for that name overwrites
								// the purge slot.
								if(flag1==1&&flag2==2||
										flag1==2&&flag2==1){
									purgeCompRsts.put(name,compRsts[j]);//插入和删除的，单独保存并追加到结果中。
								}else{
									// Other ties fall back to compareLevels, where the later entry
									// wins only with a strictly higher level.
									retFlag = compareLevels(compRsts[j].getLevel(), dcompRst.getLevel());
									if(retFlag>0){
										newCompRsts.put(name,compRsts[j]);
									}
								}
							}
						}else{
							newCompRsts.put(name,compRsts[j]);
						}
					}
					Collection newCol  = newCompRsts.values();
					Collection purgecol  = purgeCompRsts.values();
					List newColList = new ArrayList(newCol);
					if(!purgecol.isEmpty())
						newColList.addAll(purgecol);
					compRsts = (StructureCompRst[])newColList.toArray(new StructureCompRst[0]);
					// The rebuilt report result keeps the report and view names and lists the
					// purge entries after the kept ones.
					rptRsts[i] = new StructureRptRst(rptRsts[i].getReportName(),rptRsts[i].getViewName(),compRsts);
				}
			}
		}
		return new StructureRptSetRst(datasetRsts,rptRsts);
	}
	/**
	 * 功能描述：对象操作之间的合并对比
	 * 输入参数：
	 * 			f1 -比较的因子
	 * 			f2 -被比较的因子
	 * 返回值：比较结果 -1 小于 0 等于 1 大于
	 * 异常：无
	 */
	private int compareOperations(int f1,int f2){
		// Ranks: 4 lowest, then 3, then 1 and 2 equal at the top; an unlisted operation ranks
		// below all listed ones, and two unlisted ones compare equal.
		int baseArrs[][] = {
			//第二个值越大代表级别越高
		     {4,1},
		     {3,2},		     
		     {1,3},
		     {2,3}
		};
		return compareByRank(f1,f2,baseArrs);
	}
	
	/**
	 * Only data levels 1 and 3 are ranked, 3 above 1; for example compareDataLevels(3, 1) returns
	 * a positive value.
	 */
	private int compareDataLevels(int f1,int f2){
		int baseArrs[][] = {
			{1,1},
		     {3,2},
		};
		return compareByRank(f1,f2,baseArrs);
	}
	
	private int compareLevels(int f1,int f2){
		// Levels 1, 3, 7, 15, 63 and 127 rank 1 to 6 in that order; any other value ranks below
		// all of them.
		int baseArrs[][] = {//这个级别越高，越好。
			{1,1},
			{3,2},
			{7,3},
			{15,4},
			{63,5},
			{127,6},
		};
		return compareByRank(f1,f2,baseArrs);
	}
	/**
	 * 功能描述：通过字典的方法比较ef1及ef2对象
	 * 输入参数：
	 * 			ef1,ef2 -2个比较对象
	 * 返回值：0 - ef1等于ef2
	 * 		     -1 -ef1小于ef2
	 * 			1 -ef1大于ef2
	 * 异常：无
	 */
	private int compareByRank(int ef1,int ef2,int[][] baseArrs){
		// The table is rebuilt on every call, and a later row with a repeated key would overwrite
		// an earlier one.
		Hashtable infos = new Hashtable();
		for(int i=0,len=baseArrs==null?0:baseArrs.length;i<len;i++){
			Integer iKey = new Integer(baseArrs[i][0]);
			Integer iParam = new Integer(baseArrs[i][1]);
			infos.put(iKey, iParam);
		}
		Integer FlagI1 = (Integer)infos.get(new Integer(ef1));
		Integer FlagI2 = (Integer)infos.get(new Integer(ef2));

		int rst = 0;
		// A value missing from the table ranks lowest: missing against present gives -1, both
		// missing give 0, and present pairs use Integer.compareTo on their ranks.
		if(FlagI1==null){
			rst = FlagI2==null?0:-1;
		}else{
			rst = FlagI2==null?1:FlagI1.compareTo(FlagI2);
		}
		return rst;
	}
	/**
	 * 功能描述：通过数据结果 DataContainerActionResult 获得ActionResultInfo对象
	 * 输入参数：
	 * 			rptSet -引擎工程的设计报表集对象
	 * 			dataContainer -数据结果
	 * 返回值：ActionResultInfo
	 * 异常：无
	 */
	private ActionResultInfo genRptSetRst(JetRptReportSet rptSet,DataContainerActionResult dataContainer){
		// The object is found by name in rptSet, and the container's data level is stored as the
		// action type, which is the value later getActionLevel comparisons read.
		ActionResultInfo actionResultInfo = new ActionResultInfo(rptSet.nameToObject(dataContainer.getObjectName()));
		actionResultInfo.setActionType(dataContainer.getDataLevel());
		actionResultInfo.setOperation(dataContainer.getOperation());
		return actionResultInfo;
	}
	
	/**
	 * Wraps the enclosing container with the child's action type and operation 3, whatever the
	 * child's own operation was.
	 */
	private ActionResultInfo createParentResult(JetObject obj,ActionResultInfo actionResultInfo){
		ActionResultInfo info = new ActionResultInfo(obj);
		info.setActionType(actionResultInfo.getActionType());
		info.setOperation(3);
		return info;
	}
}
