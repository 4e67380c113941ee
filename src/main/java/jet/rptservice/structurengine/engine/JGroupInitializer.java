/*
 * Builds GroupModel chains for the group engine from report layout objects: group panels, data
 * containers such as section objects, tables, charts and maps, and GroupStructionInfo trees. Each
 * factory reads its context from a JGroupInitializerSpecInfo and writes into that object's shared
 * state: the usedColDescs cache of column descriptions and the vectors that collect
 * special-function formulas. A level's own group-by column and special function come from its
 * panel or info. Its sort keys, Top/Bottom N, skip and others name come from the level below, and
 * parameters in paramsBuff may replace column names and N values. After construction a breaker is
 * attached and group filters become record aggregation formulas, while createSortGroup,
 * createSortGroups and buildGroupChain build pure sort chains with one level per sort field.
 */
package jet.rptservice.structurengine.engine;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.Db;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbNumber;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetVector;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.SumrySpecKeyTool;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.NormalGroupBreaker;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.dataengine.groupengine.ParaLeafGroupModel;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.exception.UserException;
import jet.formula.Aggregation;
import jet.formula.Functions;
import jet.formula.ParamDesc;
import jet.formula.RecAggregation;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaDateTime;
import jet.formula.SpecFormulaGroupName;
import jet.formula.SpecFormulaInfo;
import jet.formula.SpecFormulaNum;
import jet.formula.SpecFormulaString;
import jet.formula.SpecFormulaValueChange;
import jet.ireport.IDataContainer;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.chart.JetRptChartPlatform;
import jet.report.geomap.JetRptGeoGroup;
import jet.report.geomap.JetRptGeoMap;
import jet.report.gmap.JetRptGMap;
import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFunc.grpByRange.DateTimeIntervalGrpBy;
import jet.report.specialFunc.grpByRange.GroupByRange;
import jet.report.specialFunc.grpByRange.NumbericIntervalGrpBy;
import jet.report.specialFunc.grpByRange.StringIntervalGrpBy;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.SectionObjectLogic;
import jet.reportLogic.objectLogic.TableLogic;
import jet.reportset.JetRptReport;
import jet.rptengine.util.EngineTools;
import jet.rptservice.engine.infocenter.SortInfo;
import jet.rptservice.pub.DataContainerDirectInfo;
import jet.rptservice.pub.JGroupInitializerSpecInfo;
import jet.rptservice.util.GroupLevelInfo;
import jet.rptservice.util.GroupStructionInfo;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.DbValueComparer;
import jet.util.IntVector;

/**
 * Holds only static methods and no fields, so every call works on the JGroupInitializerSpecInfo
 * and GroupModel objects passed in; the caches in info are read and filled as columns are
 * resolved.
 */
public class JGroupInitializer {
	
	/*
	 * 解析Panel的selectN值,可以包含参数
	 */
	private static int resolvePanelSelectN(JetRptGroupPanel groupPanel, Hashtable params){
		// The result starts as the panel's own selectN. It is replaced only when the property is
		// marked change-by-other, names an object, and paramsBuff holds a ParamDesc under that
		// name upper-cased; that parameter's value is read as a DbNumber. For example, selectN 5
		// bound to object "pTop" with PTOP set to 10 returns 10, and with no PTOP entry it returns
		// 5.
		int idx = -1;
		int ret = idx;
		JetNumber selectN = groupPanel.selectN;
		int selecN = selectN.get(); 
		String otherName = selectN.getChangeByObjectName();
		if(selectN.isChangeByOther() && otherName != null){
			ParamDesc paramDesc = null;
			if(params != null && otherName != null)
				paramDesc = (ParamDesc)params.get(otherName.toUpperCase());
			if(paramDesc != null){
				selecN = ((DbNumber)paramDesc.getValue()).intValue();
			}
		}
		ret = selecN;
		return ret;
	}
	
	/*
	 * 解析DataContainer的selectN值,可以包含参数
	 */
	private static int resolveContainerSelectN(IDataContainer dataContainer, Hashtable params){
		// Only JetRptSectionObject and JetRptNewTable carry a selectN, so any other container
		// yields -1. Parameter substitution follows the same rule as resolvePanelSelectN, except
		// that the container's value is copied into the result before the lookup.
		int idx = -1;
		int ret = idx;
		JetNumber selectN = null;
		if(dataContainer instanceof JetRptSectionObject){
			selectN = ((JetRptSectionObject)dataContainer).selectN;
		} else if(dataContainer instanceof JetRptNewTable){
			selectN = ((JetRptNewTable)dataContainer).selectN;
		}
		if(selectN != null){
			int selecN = selectN.get(); 
			ret = selecN;
			String otherName = selectN.getChangeByObjectName();
			if(selectN.isChangeByOther() && otherName != null){
				ParamDesc paramDesc = null;
				if(params != null && otherName != null)
					paramDesc = (ParamDesc)params.get(otherName.toUpperCase());
				if(paramDesc != null){
					ret = ((DbNumber)paramDesc.getValue()).intValue();
				}
			}
		}	
		return ret;
	}
	
	/*
	 * 解析GroupStuctionInfo的selectN值,可以包含参数
	 */
	private static int resolveInfoSelectN(GroupStructionInfo info, Hashtable params){
		// Same parameter rule as resolvePanelSelectN, applied to a GroupStructionInfo level.
		// Callers use it both for sort-source child levels and for the root level of a leaf.
		int idx = -1;
		int ret = idx;
		JetNumber selectN = info.selectN;
		int selecN = selectN.get(); 
		String otherName = selectN.getChangeByObjectName();
		if(selectN.isChangeByOther() && otherName != null){
			ParamDesc paramDesc = null;
			if(params != null && otherName != null)
				paramDesc = (ParamDesc)params.get(otherName.toUpperCase());
			if(paramDesc != null){
				selecN = ((DbNumber)paramDesc.getValue()).intValue();
			}
		}
		ret = selecN;
		return ret;
	}
	
	/*
	 * 解析Panel的Skip值，不可以包含参数
	 */
	private static int getPanelSkip(JetRptGroupPanel panel) {
		// A missing selectSkip counts as 0 rows skipped; unlike selectN, the skip count is never
		// taken from a parameter.
		if(panel.selectSkip == null)
			return 0;
		return panel.selectSkip.get();
	}
	
	/*
	 * 解析GroupStructionInfo的Skip值,不可以包含参数
	 */
	private static int getInfoSkip(GroupStructionInfo info){
		// Same rule as getPanelSkip for a GroupStructionInfo level: null means 0, and there is no
		// parameter lookup.
		if(info.selectSkip == null)
			return 0;
		return info.selectSkip.get();
	}
	
	/**
	 * Builds one group level for a group panel. The panel supplies the group-by column, its
	 * special function, the group order, the breaker and the group filters. The next group panel
	 * below it, or the panel behind an already built child model, supplies the sort keys,
	 * selection and others name; for a leaf, the selection of the section object or table bound to
	 * the panel overrides that. In parallel mode a Para variant is built, which requires
	 * prevGroupModel to be a ParaGroupModel.
	 */
	public static final GroupModel createGroupModel(JetRptGroupPanel groupPanel,
			GroupModel prevGroupModel, int groupIndex, boolean canBeLeaf,
			JGroupInitializerSpecInfo info) throws UserException {
		Hashtable usedColDescs = info.getUsedColDescs();
		Vector specFormulaVec = info.getSpecFormulaVec();
		Vector specFormulaGNameVec = info.getSpecFormulaGNameVec();
		boolean isParallel = info.isParallel();
		Hashtable paramsBuff = info.getParamsBuff();
		Hashtable sortInfoByOther = info.getSortInfoByOther();
		JetUUniverse universe = info.getUniverse();
		int dataSetType = info.getDataSetType();
		String daName = info.getDataSourceName();
		String qName = info.getQueryName();
		String blName = info.getBLName();
		int scopeType = info.getScopeType();
		// Query context (data source, query, business view name, scope) handed to ReportTools so
		// that column names resolve against the right query.
		QueryInfoImpl itgNameMapping = new QueryInfoImpl(null, daName, qName, blName, scopeType);
		JetRptReport report = info.getReport();
		
		// form which to seek Column description for the columm of sorting
		DbColDesc curColDesc = null; //记录当前字段的类型定义信息
		DbColDesc specFuncColDesc = null; //记录特殊功能的定义信息
		DbColDesc specFuncGrpNameColDesc = null; //记录特殊功能的分组名称定义信息
		ArrayList reProcessList = new ArrayList();	// 该group model上设定的排序列信息
		String groupBy = null;
		String specKey = null; //记录group by的运算关键字
		// Group type 2 is a specified grouping. The order type is then forced to 0, applyBreaker
		// builds a RangGroupBreaker, and the special function's null/others settings are not
		// copied onto the model.
		boolean isSpecifyGroup = groupPanel.iNGroupType == 2; //指定分组方式
		
		boolean keepNullGroup = false; //默认状态下不对NULL记录建立一个分组
		String otherGroupName =null; //默认状态，为null对应于成员变量的“Others”字符串
		// The deny list holds BL property names. It is matched against the BL name in
		// groupBy_orgName[1], never against the runtime column name, and a match only flags the
		// model through setGroupByDeny.
		HashSet denyList = info.getDenyList();
		boolean groupByDeny = false;
		
		//JetRptReportPanel has no groupby property. So if groupPanel is JetRptReportPanel,no need to check groupby.
		if(!(groupPanel instanceof JetRptReportPanel)){
			// Set when a parameter replaced the designed group-by column. The special function is
			// then checked against the replacing column's SQL type, and a mismatch raises 225037.
			boolean lockedByParam = false;
			String[] groupBy_orgName = getBasedGroupByInfofromGroupPanel(groupPanel, universe, daName, qName, blName, scopeType);
			groupBy = groupBy_orgName[0];
			if(groupBy_orgName[1] != null && denyList != null && denyList.contains(groupBy_orgName[1])){
	    		groupByDeny = true;
	    	}
			ParamDesc paramDesc = null;
			// A parameter whose name equals the upper-cased group-by column substitutes its value:
			// a group-by of PGRP with PGRP = " region " groups by REGION.
			if (paramsBuff != null && groupBy != null)
				paramDesc = (ParamDesc) paramsBuff.get(groupBy.toUpperCase());
			if (paramDesc != null) {
				groupBy = trimmedParamValue(paramDesc);
				lockedByParam = true;
			}
			// A blank or missing group-by leaves curColDesc null, so the model has no break
			// column, no special function and no HDS presort hint below.
			if(groupBy != null && groupBy.trim().length() > 0){
				groupPanel.setRuntimeColumnName(groupBy);
				// Chart group rectangles also record the runtime column in the list of columns
				// needed before filtering.
				if(groupPanel instanceof JetRptChartGroupRect)
					info.getRuntimeColsNamesBeforeFilter_Runtime().addElement(groupBy);
				
				// usedColDescs is a shared cache, and the group-by key is already upper-cased
				// here. The first lookup asks the universe layer and stores the result, so later
				// levels and sort keys reuse the same DbColDesc.
				curColDesc =(DbColDesc)usedColDescs.get(groupBy); //从成员变量中取得当前字段的描述信息
				if (curColDesc == null){ //直接从过程变量中得到的描述信息为空
					curColDesc = ReportTools.getSQLType(universe, report, itgNameMapping, groupBy, false, null, null); //从Unvierse Layer取得基础字段的描述信息
					usedColDescs.put(groupBy, curColDesc); //->将需要基础字段的描述信息记录回成员变量之中
				}
				
				//特殊功能的处理,只有分组了才有特殊功能之说
				SpecialFunction specialFuncInfo = groupPanel.getSpecialFunction();
				if(specialFuncInfo != null){
					// Returns null unless the function is a range grouping; in that case no
					// formula is created.
					SpecFormulaInfo specFormulaInfo = buildSpecFormulaInfo(specialFuncInfo);
					if(specFormulaInfo != null){
						if(lockedByParam){
							if(Functions.isSupportSpecFunc(curColDesc.getSqlType(), specFormulaInfo.getType()) == false) //type mismatch
								throw (new UserException(225037, new String[]{groupBy, Db.toTypeString(curColDesc.getSqlType())}, null));
						}
		                // Index 0 is the computed key column and index 1 the group-name column.
		                // Both are appended to the shared vectors in info, and their column
		                // descriptions are later set on the model as specFunc and specGroupName.
		                Object[] specFormulaDescs = buildSpecialFuncFormula(curColDesc, specFormulaInfo);
		                SpecFormula specFormula = (SpecFormula)specFormulaDescs[0];
		                specFuncColDesc = specFormula.getColDesc(); //特殊功能运算后的结果列描述信息
		                specFormulaVec.addElement(specFormula);
		                keepNullGroup = specFormulaInfo.isKeepNullGroup(); //记录（设置）特殊功能的对于NULL的处理方法
		                otherGroupName = specFormulaInfo.getOtherGroupName(); //记录（设置）特殊功能的对于其他的处理方法
		               
		                //特殊功能的分组字段名称也要记录下来
		                SpecFormulaGroupName gNameSpecForm = (SpecFormulaGroupName)specFormulaDescs[1];
		                specFuncGrpNameColDesc = gNameSpecForm.getColDesc();
		                specFormulaGNameVec.addElement(gNameSpecForm);
		                
		                // Key identifying this special computation; it is stored in
		                // gm.specFuncName after the model is built and is copied by
		                // convertGroupModel.
		                specKey = SumrySpecKeyTool.getSpecKey(specFormulaInfo);
		            }
				}
			}
		}
		
		//判断该模型的分组类型(升序/降序)
		int grpType = (groupPanel.iNGroupType==2) ? 0 : GroupModel.getOrderForString(groupPanel.sNGroupOrder); 
		
		//记录排序字段的信息(第一层次)
		IntVector clTypes = new IntVector(0);
		
		// Defaults used when no lower panel exists: select type 0 (no Top/Bottom), N -1, no others
		// name and a skip of zero.
		int prevSelectType = 0;
		int prevSelectN = -1; 
		String otherName = null;
		int skip = 0;
		
		//HDS数据集时,将当前分组字段作为前一分组模型的预排序信息
		if (prevGroupModel != null && prevGroupModel.getReprocess() == null && curColDesc != null && grpType != 3
				&& dataSetType == DataContainerDirectInfo.DATASET_HDS) {
			prevGroupModel.setReprocess(new DbColDesc[]{(DbColDesc) curColDesc.clone()});
			prevGroupModel.setReOrder(new int[]{grpType});
		}
		
		//判断前向rpt中是否有record select的设置(针对dynamic filter),有则使用该设置,不结合本dataset对应的report设置
		JetRptGroupPanel prevGroupPanel = null;
		// The do-while starts at the container after groupPanel, not at groupPanel itself. It
		// stops at the first JetRptGroupPanel or when the chain ends, and that panel describes how
		// rows inside this group are sorted and limited.
		Object prevBreakCnr = groupPanel;
		do {
			prevBreakCnr = ((JetRptBreakContainer) prevBreakCnr).nextBreakContainer();
		} while (prevBreakCnr != null && !(prevBreakCnr instanceof JetRptGroupPanel));
		//如有非叶子节点模型,则取其子分组模型对应的panel,以区分于叶子模型对应的panel
		if (prevGroupModel != null) {
			// If the parent already has a child model, the lower panel is found through that
			// child's creator instead, by asking getNSiblingContainer for position siblingsNum +
			// 1. A ParaGroupModel child with 2 siblings gives siblingsNum 3 and so the 4th
			// container; a child without siblings gives 1 and so the 2nd. The result is used only
			// when it is a break container.
			GroupModel nextPreGroupModel = prevGroupModel.nextGroupModel();
			if (nextPreGroupModel != null) {
				Vector siblings =null;
				if (nextPreGroupModel instanceof ParaGroupModel)
					siblings = ((ParaGroupModel) nextPreGroupModel)
							.getSiblings();
				int siblingsNum = (siblings == null ? 1 : 1 + siblings.size()); //父分组信息(1)+兄弟分组信息(>=0)
				Object brkCnr = ((JetRptBreakContainer) nextPreGroupModel
						.getModelCreater())
						.getNSiblingContainer(siblingsNum + 1); //加上子模型对应的分组panel
				if (brkCnr instanceof JetRptBreakContainer)
					prevBreakCnr = (JetRptBreakContainer) brkCnr;
			}
		}
		prevGroupPanel = (JetRptGroupPanel) prevBreakCnr;
		if (prevGroupPanel != null) {
			SortInfo sortInfo = null;
			if (sortInfoByOther != null) {
          		// sortInfoByOther is keyed by panel instance name. A valid entry links this
          		// level's sort to another object and replaces the panel's own sort list with that
          		// entry's single column and direction.
          		sortInfo = (SortInfo) sortInfoByOther.get(prevGroupPanel.getInstName());
			}
			boolean isLink = false;
			if (sortInfo != null && sortInfo.isValid())
				isLink = true;
			// Sort keys are collected only when the lower panel has group type 1 or a linked sort
			// exists.
			if (prevGroupPanel.iNGroupType == 1 || isLink) {
				Vector sortBy = new Vector();
				Vector sortDirection = new Vector(); //记录排序类型
				Vector denySorting = new Vector();
				if (isLink) {
					sortBy.addElement(sortInfo.getSortBy());
					denySorting.addElement(new Boolean(false));
					if (sortInfo.isAsc()) {
						sortDirection.addElement("ASCENDING");
					} else {
						sortDirection.addElement("DESCENDING");
					}
				} else {
					String[] sortByQNames = null; //记录排序字段的BL定义名称
					// Design sort fields may be swapped at run time through runTimeSortFields,
					// which is keyed by the upper-cased design name. When the panel's SortBy is a
					// BL property, each field is checked against the deny list; otherwise no field
					// is denied.
					Hashtable runTimeSortFields = info.getRunTimeSortByFields(prevGroupPanel.getInstName());
					JetProperty pro = ReportTools.getBLPropertyUseColumnName(prevGroupPanel, "SortBy");
					boolean bIsBL = false;
					Vector qry = null;
					if(pro != null){
						bIsBL = true;
						qry = ((JetVector)pro).get();
					}else{
						qry = prevGroupPanel.sortBy.get();
					}
					for (int i = 0; i < qry.size(); i++) {
						String sortingField = (String) qry.elementAt(i);
						String sortString;						
						if(runTimeSortFields != null && runTimeSortFields.containsKey(sortingField.toUpperCase())){
							sortString = (String) runTimeSortFields.get(sortingField.toUpperCase());
						}else 
							sortString = sortingField;
						
						sortBy.addElement(sortString);
						if(bIsBL){
							if(denyList != null && denyList.contains(sortingField))
								denySorting.addElement(new Boolean(true));
							else
								denySorting.addElement(new Boolean(false));
						}else
							denySorting.addElement(new Boolean(false));
					}
					// Directions come from the panel's sortOrder and must line up index by index
					// with sortBy.
					sortDirection = prevGroupPanel.sortOrder.get();
				}
				// Each sort name is upper-cased and may be replaced by the value of a parameter of
				// the same name. Denied entries are dropped from reProcessList and clTypes
				// together, so the two stay aligned: fields A, B (denied) and C give two keys,
				// with the directions of A and C.
				for (int i = 0; i < sortBy.size(); i++) {
					String sortString = ((String) sortBy.elementAt(i))
							.toUpperCase();
					
					ParamDesc paramDesc = null;
					if (paramsBuff != null && sortString != null)
						paramDesc = (ParamDesc) paramsBuff.get(sortString.toUpperCase());
					if (paramDesc != null) {
						sortString =paramDesc.getValue().toString().toUpperCase();
					}
					
					if(!Boolean.valueOf((Boolean)denySorting.elementAt(i)).booleanValue()){
						// Sort-key column descriptions go through resolveSortColDesc, which also
						// handles dynamic-summary runtime names keyed by the panel's template UI
						// info.
						reProcessList.add(resolveSortColDesc(report, sortString, EngineTools.getTemplateUIInfo(prevGroupPanel), info));
					 	clTypes.addElement(GroupModel.getOrderForString((String) sortDirection.elementAt(i)));
					}
				}
			}
			// Selection settings come from the lower panel: select type 1 means top N and 2 means
			// bottom N. The others name is kept only for those two types, and only when the panel
			// keeps others.
			prevSelectType = ((Integer) prevGroupPanel.selectType.get())
					.intValue();
			prevSelectN =  resolvePanelSelectN(prevGroupPanel, paramsBuff);
			skip = getPanelSkip(prevGroupPanel);
			if ((prevSelectType == 1 || prevSelectType == 2)
					&& prevGroupPanel.bNKeepOthers) {
				otherName = prevGroupPanel.sNOthersName;
			}
		}
		int TopN = -1;
		int BottomN = -1;
		// A zero N is rejected with 225028. An N of -1 left from an unresolved selectN passes
		// through unchanged.
		if (prevSelectType == 1) {
			TopN = prevSelectN;
			if (prevSelectN == 0)// selectN cannot be 0
				throw new UserException(225028);
		} else if(prevSelectType == 2){
			BottomN = prevSelectN;
			if (prevSelectN == 0)// selectN cannot be 0
				throw new UserException(225028);
		}

		// An empty key list becomes null rather than an empty array, and orderTypes stays null
		// along with it; when present, the two arrays are index-aligned.
		DbColDesc[] reProcess = (reProcessList.size() == 0) ? null : (DbColDesc[]) reProcessList.toArray(new DbColDesc[0]);
		int[] orderTypes = null;
		if (clTypes != null && clTypes.size() > 0) {
			orderTypes = new int[clTypes.size()];
			for (int i = 0; i < clTypes.size(); i++) {
				orderTypes[i] = clTypes.elementAt(i);
			}
		}
		//判断是否属于叶子节点
		GroupModel gm;
		// For a leaf, the section object or table bound to the panel overrides the select type and
		// N, and TopN/BottomN are recomputed. If that container's type is neither 1 nor 2, the
		// values computed from the lower panel remain. If no container is found, the panel's type
		// is checked again with the same outcome.
		if(canBeLeaf){
			// Logic kind 1 resolves the section object for the panel and kind 3 the table, as the
			// casts show; the section object is tried first.
			JetObject dataContainer = ((SectionObjectLogic) ReportTools.getDataContainerLogic(1)).getSectionObject(groupPanel);
			if(dataContainer == null)
				dataContainer = ((TableLogic) ReportTools.getDataContainerLogic(3)).getTable(groupPanel);
			if(dataContainer != null){
				if(dataContainer instanceof JetRptSectionObject){
					prevSelectType = ((Integer)((JetRptSectionObject)dataContainer).selectType.get()).intValue();
				} else if(dataContainer instanceof JetRptNewTable){
					prevSelectType = ((Integer)((JetRptNewTable)dataContainer).selectType.get()).intValue();
				}
				prevSelectN = resolveContainerSelectN((IDataContainer)dataContainer, paramsBuff);
			}
			if (prevSelectType == 1) {
				TopN = prevSelectN;
				if (prevSelectN == 0)// selectN cannot be 0
					throw new UserException(225028);
			} else if(prevSelectType == 2){
				BottomN = prevSelectN;
				if (prevSelectN == 0)// selectN cannot be 0
					throw new UserException(225028);
			}
			// Parallel mode builds Para variants, which require the parent to be a ParaGroupModel.
			if (isParallel == false)
				gm = new LeafGroupModel(curColDesc, reProcess, prevGroupModel, groupIndex, TopN, grpType, orderTypes, otherName, BottomN);
			else
				gm = new ParaLeafGroupModel(curColDesc, reProcess, (ParaGroupModel) prevGroupModel, groupIndex, TopN, grpType, orderTypes, otherName, BottomN);
		}
		else{
			if (isParallel == false) { //single thread
				gm = new GroupModel(curColDesc, reProcess, prevGroupModel, groupIndex, TopN, grpType, orderTypes, otherName, BottomN);
			} else { //multithread
				gm = new ParaGroupModel(curColDesc, reProcess, (ParaGroupModel) prevGroupModel, groupIndex, TopN, grpType, orderTypes, otherName, BottomN);
			}
		}
		
		// The deny flag and skip are set first. applyBreaker then reads the panel's group type
		// through GroupLevelInfo to choose the breaker.
		gm.setGroupByDeny(groupByDeny);
		gm.setSkip(skip);
		applyBreaker(new GroupLevelInfo(groupPanel), gm);
		
		//将特殊功能的运算与重分组信息追加进group model
		//特殊功能的追加
        gm.setSpecFunc(specFuncColDesc); //指定特殊功能的计算结果后的列描述信息
        
        // Both special-function descriptions are null when no range grouping applied, and these
        // calls run for every model.
        gm.setSpecGroupName(specFuncGrpNameColDesc);
        
        //特殊功能运算的标识
        if(specKey != null){
            // Left unchanged when no special function was built.
            gm.specFuncName = specKey;
        }
        
		//Others分组处理问题的追加,如果分组信息放到group panel内进行配置,则此类信息不需要追记.
		if(!isSpecifyGroup)
			gm.setSpecInfo(keepNullGroup, otherGroupName); //指定NULL对应的group info
		
		// JetRptReportPanel has no group filters. For other panels the filters are built against
		// the resolved groupBy column.
		if(!(groupPanel instanceof JetRptReportPanel)){
			addGroupFilters(groupPanel.getGroupFilters(), groupBy, gm, info);
		}
		// When the BL GroupBy property is in use, the model's qualified name is the BL name rather
		// than the runtime column.
		JetProperty pro = ReportTools.getBLPropertyUseColumnName(groupPanel, "GroupBy");
		if(pro != null && ReportTools.useProperty(pro)){
			gm.setQualifiedName(pro.toString());
		}
		
		return gm;
	}
	/**
	 * Chooses the breaker. Group type 2 gets a RangGroupBreaker configured with one name, one
	 * operator and one operand list per specified group; any other type gets a NormalGroupBreaker.
	 */
	private static void applyBreaker(GroupLevelInfo glInfo, GroupModel gm){
		if(glInfo.groupType == 2){
			Vector specNames = glInfo.specNames;
			Vector specOps = glInfo.specOperators;
			Vector specOprands = glInfo.specOprands;
			Vector specOpNum = glInfo.specOpNum;
			
			// In case specNames is vector, convert it to names array
			String[] names = new String[specNames.size() + 1];
            // names holds one slot per specified group plus a final slot for the others group.
            // That slot holds othersName when keepOthers is set and "" otherwise, so three
            // specified groups give a length-4 array.
            for(int i=0; i<names.length-1; i++){
                names[i] = (String) specNames.elementAt(i);
            }
            //创建对应的others分组名称
            names[names.length-1] = (glInfo.keepOthers)? glInfo.othersName:"";
			
			// specOprands is one flat list. specOpNum[i], stored as a string, says how many
			// entries belong to group i, and idx advances past them. With counts "1","2" and
			// operands a, b, c, group 0 gets [a] and group 1 gets [b, c].
			int[] ops = new int[specNames.size()];
            String[][] specs = new String[ops.length][];
            int idx =0;
            int nums =0;
            String oprand;
            for(int i=0; i<ops.length; i++){
                
				// Operator names are mapped to RangGroupBreaker operator codes.
				ops[i] = RangGroupBreaker.getOperatorByName((String) specOps
						.elementAt(i));
                
				nums =Integer.parseInt((String) specOpNum.elementAt(i));
				specs[i] = new String[nums];
				for (int j = 0; j < nums; j++) {
					oprand = (String) specOprands.elementAt(idx + j);
					// An operand starting with a double quote has its first and last characters
					// removed, so "\"East\"" becomes East. Unquoted operands are kept as written.
					if (oprand.startsWith("\"")) {// get rid of the quotation
						specs[i][j] = oprand
								.substring(1, oprand.length() - 1);
                    }
                    else{
                        specs[i][j] = oprand;
                    }
                }
                idx += nums;
            }
            RangGroupBreaker breaker = new RangGroupBreaker(gm);
            breaker.setProperties(ops, names, specs);
            // setSpecifiedOrder takes the place of setBreaker here; keepOthers tells the model
            // whether unmatched rows form the others group.
            gm.setSpecifiedOrder(breaker, glInfo.keepOthers);
        }
        else{
        	gm.setBreaker(new NormalGroupBreaker(gm));
        }
	}
	
	/**
	 * Turns each group filter into a record aggregation formula and sets them on the model,
	 * together with the logic operators that join them. The function Min, Max or Exist picks
	 * RECMIN, RECMAX, or RECSATISFY/RECNOTSATISFY. A DbValueComparer holds the filter column, its
	 * operator and a value typed by that column's SQL type.
	 */
	private static void addGroupFilters(Vector groupFilters, String fieldName, GroupModel gm, JGroupInitializerSpecInfo specInfo) throws UserException{
		JetUUniverse universe = specInfo.getUniverse();
		int dataSetType = specInfo.getDataSetType();
		String daName = specInfo.getDataSourceName();
		String qName = specInfo.getQueryName();
		String blName = specInfo.getBLName();
		int scopeType = specInfo.getScopeType();
		QueryInfoImpl itgNameMapping = new QueryInfoImpl(null, daName, qName, blName, scopeType);
		Hashtable paramsBuff = specInfo.getParamsBuff();
		JetRptReport report = specInfo.getReport();
		
		int filterCount = (groupFilters == null) ? 0 : groupFilters.size();
		if (filterCount > 0) {
			Vector filterFormulas = new Vector();
			Vector logicOperator = new Vector();

			for (int i = 0; i < filterCount; i++) {
				JetRptGroupFilter filterItem = (JetRptGroupFilter) groupFilters.elementAt(i);
				
				// exp1 is the compared column and exp2 the comparison value or a parameter
				// reference. dbField is the aggregated field passed to mapCode, and more is the
				// connector to the next filter.
				String sExp1 = ((String)filterItem.exp1.get()).toUpperCase();
				String sOP = (String)filterItem.oper.get();
				String sExp2 = (String)filterItem.exp2.get();
				boolean bNot = ((Boolean)filterItem.not.get()).booleanValue();
				String sMoreCond = (String)filterItem.more.get();
				
				String sixFunc = ((String)filterItem.dbField.get()).toUpperCase();
				String sFunc = (String)filterItem.func.get();

				
				//转换函数
                String sSpecialFun;
                // Function names compare case-insensitively, and Exist with not set becomes
                // RECNOTSATISFY. Any other name raises 225009 carrying the name.
                if(sFunc.equalsIgnoreCase("Min"))
                	sSpecialFun = "RECMIN";
                else if(sFunc.equalsIgnoreCase("Max"))
                	sSpecialFun = "RECMAX";
                else if(sFunc.equalsIgnoreCase("Exist")){
                	if(bNot)
                 		sSpecialFun = "RECNOTSATISFY";
                 	else
                 		sSpecialFun = "RECSATISFY";
                }
                else
                 	throw new UserException(225009, new Object[]{sFunc}, null);
				
                ParamDesc paramDesc = null;
                boolean isArray = false;
	      		// A value starting with @ or : names a parameter, optionally quoted: @"Region"
	      		// looks up REGION. If no such parameter exists, exp2 keeps the literal text,
	      		// including the prefix.
	      		if(sExp2.startsWith("@") || sExp2.startsWith(":")){
	      			String sParamName;
	      			sParamName = sExp2.substring(1); //get rid of "@" and ":"
	      			if(sParamName.startsWith("\"") && sParamName.endsWith("\"")){//get rid of the quotation
	                   sParamName = sParamName.substring(1, sParamName.length()-1);
	                }
					if (paramsBuff != null && sParamName != null)
						paramDesc = (ParamDesc) paramsBuff.get(sParamName.toUpperCase());
					if (paramDesc != null) {
						sExp2 =paramDesc.getValue().toString();
						isArray = paramDesc.isMultipleValue();
					}
	      		}
	      		
				DbValueComparer dbValueComparer = new DbValueComparer();
				dbValueComparer.columnName = sExp1;
				boolean inBC = false;
				// Scope type 2 passes true as the lookup flag to getSQLType.
				if(scopeType == 2)
				    inBC = true;
				// The value starts empty, shaped by the column's SQL type, and is filled by the
				// first matching rule. A multi-value parameter sets its raw value, and a date-time
				// parameter copies its time. A date-time column parses exp2 with the connection's
				// date, timestamp or time format, and anything else is set from the string.
				dbValueComparer.value = DbValue.makeDbValue(ReportTools.getSQLType(universe, report, itgNameMapping, dbValueComparer.columnName, inBC, null, null));
				if(isArray){
					dbValueComparer.value.set(paramDesc.getValue());
				}else if(paramDesc != null && (paramDesc.getValue() instanceof DbDateTime))
			        ((DbDateTime)dbValueComparer.value).set(((DbDateTime)paramDesc.getValue()).get());
				else if(dbValueComparer.value instanceof DbDateTime){
				    String dateFormat ;
				    // DbDate is checked before DbTimestamp, and any other DbDateTime uses the time
				    // format. Text that the chosen SimpleDateFormat cannot parse raises 2250219
				    // carrying that text.
				    if(dbValueComparer.value instanceof DbDate)
				    	dateFormat = universe.getDatabase(daName).getConnection().getDateFormat();
				    else if(dbValueComparer.value instanceof DbTimestamp)
				    	dateFormat = universe.getDatabase(daName).getConnection().getTimestampFormat();
				    else
				    	dateFormat = universe.getDatabase(daName).getConnection().getTimeFormat();
				    SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
				    try {
                        ((DbDateTime)dbValueComparer.value).set(sdf.parse(sExp2).getTime());
                    } catch (ParseException e) {
                        throw new UserException(2250219, new Object[]{sExp2}, e);
                    }
				}else
					dbValueComparer.value.setValue(sExp2);
				// The operator is looked up by name through DbValueComparer.
				dbValueComparer.operator = DbValueComparer.getOperatorForNameLeft(sOP);
				
				// The not flag is passed negated to mapCode, besides choosing the Exist variant
				// above; only the first returned aggregation is kept.
				Aggregation[] aggFormula = RecAggregation.mapCode(sSpecialFun, sixFunc, fieldName, true, dbValueComparer, !bNot, false);
				filterFormulas.addElement(aggFormula[0]);
				
				// The loop breaks before appending the connector. With n filters at most n-1
				// operators are stored, and the last filter's more value is ignored.
				if(sMoreCond.equalsIgnoreCase("END") || i == filterCount-1)
					break;
				logicOperator.addElement(sMoreCond);
			}
			
			gm.setGroupFilter(filterFormulas, logicOperator);
		}
	}
	
	/**
	 * Rebuilds a model as a plain non-leaf GroupModel, or a ParaGroupModel in parallel mode, with
	 * the same parent, index, TopN, group order and others name. Column descriptions, order types,
	 * special-function columns and filter aggregations are cloned. The breaker kind, creator and
	 * key name are carried over.
	 */
	public static final GroupModel convertGroupModel(GroupModel prevGroupModel, boolean isParallel){
		GroupModel newGroupModel = null;
		//curColDesc
		DbColDesc curColDesc = (prevGroupModel.getPreprocess() == null) ? null : (DbColDesc) prevGroupModel.getPreprocess().clone();
		//reProcessList
		DbColDesc[] reProcessDesc = null;
		DbColDesc[] reProcessList = prevGroupModel.getReprocess();
		if(reProcessList != null){
			reProcessDesc = new DbColDesc[reProcessList.length];
			// System.arraycopy copies references, so both models share the DbColDesc objects of
			// the reprocess keys.
			System.arraycopy(reProcessList, 0, reProcessDesc, 0, reProcessList.length);
		}
		//prevGroupModel
		GroupModel previousPrevGroup = prevGroupModel.prevGroupModel();
		//TopN
		int TopN = prevGroupModel.getTopN();
		//grpType
		int grpType = prevGroupModel.getOrderBeforeGrouping();
		//orderTypes
		int[] orderTypes = (prevGroupModel.getReOrder() == null) ? null : (int[]) prevGroupModel.getReOrder().clone();
		//otherName
		String otherName = prevGroupModel.getOtherName();
		//groupIndex
		int groupIndex = prevGroupModel.getGroupIndex();
		if (isParallel == false) { // single thread
			newGroupModel = new GroupModel(curColDesc, reProcessDesc, previousPrevGroup, groupIndex, TopN, grpType, orderTypes, otherName);
		} else { // multithread
			newGroupModel = new ParaGroupModel(curColDesc, reProcessDesc,(ParaGroupModel) previousPrevGroup, groupIndex, TopN, grpType, orderTypes, otherName);
		}
		Object breaker = null;
		// A source with a specified order gets a new RangGroupBreaker with the same keep-others
		// flag; otherwise the new model gets a NormalGroupBreaker.
		if(prevGroupModel.isSpecifiedOrder()){
			RangGroupBreaker gb = new RangGroupBreaker(newGroupModel);
			newGroupModel.setSpecifiedOrder(gb, prevGroupModel.isKeepSpecOther());
		}else{
			newGroupModel.setBreaker(new NormalGroupBreaker(newGroupModel));
		}
		//specFunc
		DbColDesc specFunc = null;
		if(prevGroupModel.getSpecFunc() != null){
			specFunc = (DbColDesc)prevGroupModel.getSpecFunc().clone();
			newGroupModel.setSpecFunc(specFunc);
		}
		//specGroupName
		DbColDesc specGName = null;
		if(prevGroupModel.getSpecGroupName() != null){
			specGName = (DbColDesc)prevGroupModel.getSpecGroupName().clone();
			newGroupModel.setSpecGroupName(specGName);
		}
		//store the creater
		if(prevGroupModel.specFuncName != null)
		    newGroupModel.specFuncName = prevGroupModel.specFuncName;
		// Creator and key name are assigned, not copied, so the new model points to the same
		// report object as the source.
		newGroupModel.setModelCreater(prevGroupModel.getModelCreater());
		newGroupModel.setKeyName(prevGroupModel.getKeyName());
		
		// Each filter aggregation is cloned individually, and the logic vector is cloned as a
		// whole.
		Vector filters = prevGroupModel.getGroupfilter();
		if(filters != null && filters.size()>0){
			Vector newFilters = new Vector();
			for(int j=0;j<filters.size();j++){
				newFilters.addElement(((Aggregation)filters.elementAt(j)).clone());
			}
			Vector gfLogic = null;
			if(prevGroupModel.getGFLogic()!=null){
				gfLogic = (Vector)prevGroupModel.getGFLogic().clone();
			}
			newGroupModel.setGroupFilter(newFilters, gfLogic);
		}

		return newGroupModel;
	}
	
	/**
	 * Same as the six-argument version, with no externally given break container.
	 */
	public static final GroupModel createGroupModel(IDataContainer dataContainer,
			GroupModel prevGroupModel, int groupIndex, boolean canBeLeaf,
			JGroupInitializerSpecInfo info) throws UserException {
		return createGroupModel(dataContainer, prevGroupModel, groupIndex, canBeLeaf, info, null);
	}
	
	/**
	 * Builds or updates the level that feeds a data container. Charts other than heat maps, and
	 * JetRptMap objects, use the GroupStructionInfo in info. Containers that are not section
	 * objects, tables, GMaps, heat maps or geo maps get a plain model. The rest look up a group
	 * panel and read its sort and selection settings as the panel version does. When a previous
	 * model exists, it (or its rebuilt replacement) is updated in place and returned instead of a
	 * new level being made.
	 */
	public static final GroupModel createGroupModel(IDataContainer dataContainer,
			GroupModel prevGroupModel, int groupIndex, boolean canBeLeaf,
			JGroupInitializerSpecInfo info, JetRptBreakContainer tabServiceBrkCnr) throws UserException {
		Hashtable usedColDescs = info.getUsedColDescs();
		Vector specFormulaVec = info.getSpecFormulaVec();
		Vector specFormulaGNameVec = info.getSpecFormulaGNameVec();
		boolean isParallel = info.isParallel();
		Hashtable paramsBuff = info.getParamsBuff();
		Hashtable sortInfoByOther = info.getSortInfoByOther();	
		JetUUniverse universe = info.getUniverse();
		int dataSetType = info.getDataSetType();
		String daName = info.getDataSourceName();
		String qName = info.getQueryName();
		String blName = info.getBLName();
		int scopeType = info.getScopeType();
		QueryInfoImpl itgNameMapping = new QueryInfoImpl(null, daName, qName, blName, scopeType);
				
		Vector reProcessListForSumData = new Vector();
		reProcessListForSumData.add(dataContainer.getInstName());
		JetRptReport report = info.getReport();
		
		JetRptGroupPanel prevGroupPanel = null; //记录分组信息设置    
		// form which to seek Column description for the columm of sorting
		DbColDesc curColDesc = null; //记录当前字段的类型定义信息
		ArrayList reProcessList = new ArrayList();	// 该group model上设定的排序列信息
		int grpType = 0;
		
		//因为树结构建立时对于前向关系的模糊性,需要对其前向树节点做精确的设置
		if(prevGroupModel != null){
			if(canBeLeaf){//如果本节点是个叶子节点,则前向关系正确无误,需要对前向树节点的启示层次做判断
				Object creater = prevGroupModel.getModelCreater();//前向树节点对应的业务对象
				if(creater != null && creater instanceof JetRptGroupPanel){
					GroupModel preGroup = prevGroupModel.prevGroupModel();
					prevGroupModel = createGroupModel((JetRptGroupPanel)creater, preGroup, prevGroupModel.getGroupIndex(), canBeLeaf, info);
					prevGroupModel.setPrevGroupModel(preGroup);
					if(prevGroupModel != null){//重建了一个正确的树节点
						prevGroupModel.setModelCreater(creater);
						prevGroupModel.setKeyName(((JetRptGroupPanel)creater).getInstName());
					}
				}
			}
		}
		
		IntVector clTypes = new IntVector(0);
		//默认不能参与排序信息记录,而且select n信息也是未知数
		int prevSelectType = 0;
		int prevSelectN = -1;
		int TopN = -1;
		int BottomN = -1;
		String otherName = null;
		int skip = 0;
		
		//暂时用作一些数据记录的临时对象(不用保留其状态)
		ParamDesc paramDesc = null;

        HashSet denyList = info.getDenyList();
        // Heat-map charts skip the GroupStructionInfo route and are handled by the panel route
        // below.
        boolean isHeatMap = false;
        if(dataContainer instanceof JetRptChartPlatform && ((JetRptChartPlatform)dataContainer).getDefinition().isHeatMapChart())
        	isHeatMap = true;
        
        GroupModel gm = null;
        if(dataContainer instanceof JetRptChartPlatform && !isHeatMap || dataContainer instanceof JetRptMap){
        	GroupStructionInfo subInfo = info.getGroupInfo();
        	GroupStructionInfo subChildInfo = subInfo.getChild();
            
        	// Without a parent, the GroupStructionInfo version builds the level, with the info's
        	// child supplying the sort keys and selection.
        	if(prevGroupModel == null){
        		gm = createGroupModel(subInfo, subChildInfo, prevGroupModel, groupIndex, canBeLeaf, info);
        	}else{
            	//如果本GroupModel已经生成,直接采用本model的信息
            	if(subChildInfo != null){//判断是否有排序字段信息
            		// With a parent, the child level's sort fields, orders and BL names are read
            		// by index. A field is denied when its BL name at the same index is in the
            		// deny list.
            		Vector sortOrder =  subChildInfo.sortOrder.get();
            		Vector sortFldQNames = subChildInfo.getSortFldQNames();
            		Vector sortBy = subChildInfo.getSortFlds();
            		if(sortBy != null){
	        			for (int i = 0; i < sortBy.size(); i++) {
	        				boolean bDeny = false;
	        				if(sortFldQNames != null && sortFldQNames.elementAt(i) != null && denyList != null && denyList.contains(sortFldQNames.elementAt(i))) {
	        					bDeny = true;
	        				}
	        				String sNSortString = (String) sortBy.elementAt(i);
	        				if(sNSortString != null && sNSortString.trim().length() > 0){
	        					sNSortString = sNSortString.toUpperCase();
	        				
	        					paramDesc = null;
	        					if (paramsBuff != null && sNSortString != null)
	        						paramDesc = (ParamDesc) paramsBuff.get(sNSortString.toUpperCase());
	        					if (paramDesc != null) {
	        						sNSortString =trimmedParamValue(paramDesc);
	        					}
	        				}
	        				//排序信息处理：可以为null(绘图美化组合排列的情况)
	        				if(!bDeny && sNSortString != null && sNSortString.trim().length() > 0){
	        					reProcessList.add(resolveSortColDesc(report, sNSortString, EngineTools.getTemplateUIInfo(dataContainer, EngineTools.getGroupInfoKey(subChildInfo)), info));			
	        					clTypes.addElement(GroupModel.getOrderForString((String) sortOrder.elementAt(i)));
	        				}
	        			}
            		}
        			// Selection comes from the child level if there is one, else from the info
        			// itself when it carries group info; otherwise the defaults remain.
        			prevSelectType = ((Integer)subChildInfo.selectType.get()).intValue();
        			prevSelectN = resolveInfoSelectN(subChildInfo, paramsBuff);
        			skip = getInfoSkip(subChildInfo);
        			if((prevSelectType == 1 || prevSelectType == 2) && subChildInfo.keepOthers.get()){
        				otherName = subChildInfo.othersName.get();
        			}
        		}else if(subInfo.hasGroupInfo()){
        			prevSelectType = ((Integer)subInfo.selectType.get()).intValue();
        			prevSelectN = resolveInfoSelectN(subInfo, paramsBuff);
        			skip = getInfoSkip(subInfo);
        			if((prevSelectType == 1 || prevSelectType == 2) && subInfo.keepOthers.get()){
        				otherName = subInfo.othersName.get();
        			}
        		}
            	if(prevSelectType == 1){
            		TopN = prevSelectN;
            		if(prevSelectN == 0)	//selectN cannot be 0
            			throw new UserException(225028);
            	}else if(prevSelectType == 2){
            		BottomN = prevSelectN;
            		if(prevSelectN == 0)//selectN cannot be 0
        				throw new UserException(225028);
            	}

            	// The parent model is reused. Its sort keys, order types, Top/Bottom N, others
            	// name and skip are overwritten with the values computed here, including null or
            	// -1 when none were found.
            	gm = prevGroupModel;
            	DbColDesc[] reProcess = (reProcessList.size() == 0) ? null : (DbColDesc[]) reProcessList.toArray(new DbColDesc[0]);
            	int[] orderTypes = null;
        		if (clTypes != null && clTypes.size() > 0) {
        			orderTypes = new int[clTypes.size()];
        			for (int i = 0; i < clTypes.size(); i++) {
        				orderTypes[i] = clTypes.elementAt(i);
        			}
        		}
        		gm.setReprocess(reProcess);
        		gm.setReOrder(orderTypes);
        		gm.setTopN(TopN);
        		gm.setBottomN(BottomN);
        		gm.setOtherName(otherName);
        		gm.setSkip(skip);
        	}
        }
        else if(!(dataContainer instanceof JetRptSectionObject) && !(dataContainer instanceof JetRptNewTable) && !(dataContainer instanceof JetRptGMap)
        		&& !isHeatMap && !(dataContainer instanceof JetRptGeoMap)){
        	// On this route no sort keys or selection were gathered, so reProcess and orderTypes
        	// are null and TopN is -1. An existing parent is reset to these empty settings.
        	DbColDesc[] reProcess = (reProcessList.size() == 0) ? null : (DbColDesc[]) reProcessList.toArray(new DbColDesc[0]);
        	int[] orderTypes = null;
        	if (clTypes != null && clTypes.size() > 0) {
        		orderTypes = new int[clTypes.size()];
        		for (int i = 0; i < clTypes.size(); i++) {
        			orderTypes[i] = clTypes.elementAt(i);
        		}
        	}
        	if(prevGroupModel == null){
        		if(canBeLeaf)
        			gm = new LeafGroupModel(curColDesc, reProcess, prevGroupModel, groupIndex, TopN, grpType, orderTypes, otherName);
        		else
        			gm = new GroupModel(curColDesc, reProcess, prevGroupModel, groupIndex, TopN, grpType, orderTypes, otherName);
        		// A model newly built on this route is a plain or leaf model regardless of
        		// isParallel, and it uses a NormalGroupBreaker.
        		gm.setBreaker(new NormalGroupBreaker(gm));
        	}else{
        		gm = prevGroupModel;
        		gm.setReprocess(reProcess);
        		gm.setReOrder(orderTypes);
        		gm.setTopN(TopN);
        		gm.setBottomN(BottomN);
        		gm.setOtherName(otherName);
        		gm.setSkip(skip);
        	}
        }
        else{
        	//特殊处理(类似于LeafGroupModel产生)==>向上找一个Panel进行各种设置
        	  if(dataContainer instanceof JetRptSectionObject) {
        		//普通Band型报表时
      			Object breakCnr = ((JetRptSectionObject) dataContainer).getPage();
      			do {
                      breakCnr = ((JetRptBreakContainer) breakCnr).nextBreakContainer();
                  } while(breakCnr != null && !(breakCnr instanceof JetRptGroupPanel));
      			GroupModel nextPreGroupModel = null;
      			if(prevGroupModel != null && (nextPreGroupModel = prevGroupModel.nextGroupModel()) != null){
                  Vector siblings =null;
                  if(nextPreGroupModel instanceof ParaGroupModel)
                       siblings = ((ParaGroupModel)nextPreGroupModel).getSiblings();
                  int siblingsNum = (siblings==null ? 1 : 1+siblings.size());
              	Object brkCnr = ((JetRptBreakContainer)nextPreGroupModel.getModelCreater()).getNSiblingContainer(siblingsNum+1);
               	if(brkCnr instanceof JetRptBreakContainer){
               		breakCnr = (JetRptBreakContainer)brkCnr;
               	}
          	}else if (tabServiceBrkCnr != null) {
          		// 使用外部指定的分组容器作为起始分组
          		breakCnr = tabServiceBrkCnr;
      		}
              	
        		prevGroupPanel = (JetRptGroupPanel)breakCnr;
      		}else if((dataContainer instanceof JetRptNewTable || dataContainer instanceof JetRptGMap
      		          || dataContainer instanceof JetRptChartPlatform || dataContainer instanceof JetRptGeoMap)){
      			//表格型报表
      			Vector subGroups = null;
      			// Table-like containers use their first group: the table groups, the GMap group
      			// markers, the chart's group rectangle or the geo map's group. A group found means
      			// this level is not a leaf; none makes it a leaf, so the container's own selection
      			// applies.
      			if(dataContainer instanceof JetRptNewTable) {
      				subGroups = ((JetRptNewTable) dataContainer).getGroups();
      			} else if(dataContainer instanceof JetRptGMap) {
      				subGroups = ((JetRptGMap) dataContainer).getGroupMarkers();
      			} else if(dataContainer instanceof JetRptChartPlatform) {
      				JetRptChartGroupRect jRptChartGrp = ((JetRptChartPlatform) dataContainer).getPaper().getGroupRectangle();
      				if(jRptChartGrp != null) {
      					subGroups = new Vector();
      					subGroups.addElement(jRptChartGrp);
      				}
      			}else if(dataContainer instanceof JetRptGeoMap){
      				JetRptGeoGroup jRptGeoGrp = ((JetRptGeoMap) dataContainer).getGeoGroup();
      				if(jRptGeoGrp != null){
      					subGroups = new Vector();
      					subGroups.addElement(jRptGeoGrp);
      				}
      			}
      			if(subGroups != null && !subGroups.isEmpty())
      				prevGroupPanel = (JetRptGroupPanel)subGroups.firstElement();
      			if(prevGroupPanel != null)
      				canBeLeaf  = false;
      			else
      				canBeLeaf = true;
      		}
        	if(prevGroupPanel != null){
	    		//如果用户根据第几项来作为某个区分的判断(如不同柱子颜色来作为不同的系列的区分),则在创建排序group的时候需要进行该项的排序
	    		SortInfo sortInfo = null;
	          	if(sortInfoByOther != null){
 	          		sortInfo = (SortInfo) sortInfoByOther.get(prevGroupPanel.getInstName());
	    		}
	          	boolean isLink = false;
	        	if(sortInfo != null && sortInfo.isValid())
	        		isLink = true;
	        	//排序group属性的处理
	        	if(prevGroupPanel.iNGroupType == 1 || isLink){
	        		Vector sortBy = new Vector();
	        		Vector order = new Vector(); //记录排序类型
	        		Vector denySorting = new Vector();
	        		if(isLink){
	        			sortBy.addElement(sortInfo.getSortBy());
	        			denySorting.addElement(new Boolean(false));
	        			if(sortInfo.isAsc())
	        				order.addElement("ASCENDING");
	        			else
	        				order.addElement("DESCENDING");
	        		}else{
	        			String[] sortByQNames= null; //记录排序字段的BL定义名称
	        			Hashtable runTimeSortFields = info.getRunTimeSortByFields(prevGroupPanel.getInstName());
	        			JetProperty pro = ReportTools.getBLPropertyUseColumnName(prevGroupPanel, "SortBy");
	        			boolean bIsBL = false;
	        			Vector qry = null;
	        			if(pro != null){
	        				bIsBL = true;
	        				qry = ((JetVector)pro).get();
	        			}else{
	        				qry = prevGroupPanel.sortBy.get();
	        			}
	        			for (int i = 0; i < qry.size(); i++) {
	        				String sortingField = (String) qry.elementAt(i);
	        				String sortString;
	        				if(runTimeSortFields != null && runTimeSortFields.containsKey(sortingField.toUpperCase())){
	        					sortString = (String) runTimeSortFields.get(sortingField.toUpperCase());
	        				}else
	        					sortString = sortingField;
	        				
	        				//是数据源
	        				sortBy.addElement(sortString);
	        				if(bIsBL){
								if(denyList != null && denyList.contains(sortingField))
									denySorting.addElement(new Boolean(true));
								else
									denySorting.addElement(new Boolean(false));
							}else
								denySorting.addElement(new Boolean(false));
	        			}
	        			order = prevGroupPanel.sortOrder.get();
	        		}
	        		int sortIdx = -1;
	        		for(int i=0;i<sortBy.size();i++){
	        			
	        			String sortString = ((String)sortBy.elementAt(i)).toUpperCase();
	        			
	        			paramDesc = null;
	        			if (paramsBuff != null && sortString != null)
	        				paramDesc = (ParamDesc) paramsBuff.get(sortString.toUpperCase());
	        			if (paramDesc != null) {
	        				sortString =paramDesc.getValue().toString().toUpperCase();
	        			}
	        			
	        			if(Boolean.valueOf((Boolean)denySorting.elementAt(i)).booleanValue()==false){
	        				reProcessList.add(resolveSortColDesc(report, sortString, EngineTools.getTemplateUIInfo(prevGroupPanel), info));
	        				clTypes.addElement(GroupModel.getOrderForString((String) order.elementAt(i)));
	        			}
	        		}
	        	}
    			// Selection, skip and the others name come from the found panel.
    			prevSelectType = ((Integer)prevGroupPanel.selectType.get()).intValue();
    			prevSelectN = resolvePanelSelectN(prevGroupPanel, paramsBuff);
    			skip = getPanelSkip(prevGroupPanel);
    			
    			if((prevSelectType == 1 || prevSelectType == 2) && prevGroupPanel.bNKeepOthers){
    				otherName = prevGroupPanel.sNOthersName;
    			}
    		}
        	// For a leaf, the container's own selectN is resolved, but its select type is read
        	// only for section objects and tables. Other containers keep the type from the panel
        	// (0 if none), while their N becomes -1.
        	if(canBeLeaf){
        		//分组信息只是接口性的,其有没有select属性是用其对应的sectionobject的属性决定
        		prevSelectN = resolveContainerSelectN(dataContainer, paramsBuff);
        		if(dataContainer instanceof JetRptSectionObject){
        			prevSelectType = ((Integer)((JetRptSectionObject)dataContainer).selectType.get()).intValue();
        		} else if (dataContainer instanceof JetRptNewTable){
        			prevSelectType = ((Integer)((JetRptNewTable)dataContainer).selectType.get()).intValue();
        		}
        		
        	}
        	if(prevSelectType == 1){
        		TopN = prevSelectN;
        		if(prevSelectN == 0)//selectN cannot be 0
        			throw new UserException(225028);
        	}else if(prevSelectType == 2){
        		BottomN = prevSelectN;
        		if(prevSelectN == 0)//selectN cannot be 0
        			throw new UserException(225028);
        	}
		
			DbColDesc[] reProcess = (reProcessList.size() == 0) ? null : (DbColDesc[]) reProcessList.toArray(new DbColDesc[0]);
			int[] orderTypes = null;
			if (clTypes != null && clTypes.size() > 0) {
				orderTypes = new int[clTypes.size()];
				for (int i = 0; i < clTypes.size(); i++) {
					orderTypes[i] = clTypes.elementAt(i);
				}
			}
			
			// With a parent, that parent receives these settings and is returned directly; no new
			// model or breaker is created.
			if(prevGroupModel != null){
	            prevGroupModel.setReprocess(reProcess);
	            prevGroupModel.setReOrder(orderTypes);
	            prevGroupModel.setTopN(TopN);
	            prevGroupModel.setBottomN(BottomN);
	            prevGroupModel.setOtherName(otherName);
	            prevGroupModel.setSkip(skip);
	            return prevGroupModel;
	        }
			
			// Without a parent a new model is built, using Para variants in parallel mode, and it
			// gets the skip and a NormalGroupBreaker.
			if(canBeLeaf){
				if(isParallel == false)
					gm = new LeafGroupModel(curColDesc, reProcess, prevGroupModel, groupIndex, TopN, grpType, orderTypes, otherName, BottomN);
				else
					gm = new ParaLeafGroupModel(curColDesc, reProcess, (ParaGroupModel)prevGroupModel, groupIndex, TopN, grpType, orderTypes, otherName, BottomN);
			}else{
				if(isParallel == false)  //single thread
					gm = new GroupModel(curColDesc, reProcess, prevGroupModel, groupIndex, TopN, grpType, orderTypes, otherName, BottomN);
				else    //multithread
					gm = new ParaGroupModel(curColDesc, reProcess, (ParaGroupModel)prevGroupModel, groupIndex, TopN, grpType, orderTypes, otherName, BottomN);
			}
			gm.setSkip(skip);
			gm.setBreaker(new NormalGroupBreaker(gm));
        }
		return gm;
		
	}
	
	/**
	 * Builds one level from a GroupStructionInfo. gsInfo gives the group column, special function,
	 * group type and order, group filters and series key. gsInfo1, when given, gives the sort
	 * keys, selection, others name and overall-series flag. A leaf takes its selection and skip
	 * from the root of gsInfo's tree when that root has group info.
	 */
	public static final GroupModel createGroupModel(GroupStructionInfo gsInfo,
			                         GroupStructionInfo gsInfo1,  //gsInfo1用来记录排序信息
			                         GroupModel prevGroupModel,  
			                         int groupIndex,
			                         boolean canBeLeaf,
			                         JGroupInitializerSpecInfo info) throws UserException{
		
		Hashtable usedColDescs = info.getUsedColDescs();
		Vector specFormulaVec = info.getSpecFormulaVec();
		Vector specFormulaGNameVec = info.getSpecFormulaGNameVec();
		boolean isParallel = info.isParallel();
		Hashtable paramsBuff = info.getParamsBuff();
		Hashtable sortInfoByOther = info.getSortInfoByOther();
		JetUUniverse universe = info.getUniverse();
		int dataSetType = info.getDataSetType();
		String daName = info.getDataSourceName();
		String qName = info.getQueryName();
		String blName = info.getBLName();
		int scopeType = info.getScopeType();
		QueryInfoImpl itgNameMapping = new QueryInfoImpl(null, daName, qName, blName, scopeType);
		JetRptReport report = info.getReport();
		// form which to seek Column description for the columm of sorting
        DbColDesc curColDesc = null; //记录当前字段的类型定义信息
        DbColDesc specFuncColDesc = null; //记录特殊功能的定义信息
        DbColDesc specFuncGrpNameColDesc = null; //记录特殊功能的分组名称定义信息
        ArrayList reProcessList = new ArrayList();	// 该group model上设定的排序列信息
        Vector cloumnTypes; //记录排序字段的定义信息
        String specKey = null; //记录group by的运算关键字
        int prevSelectType = 0;
        int prevSelectN = -1;
        int TopN = -1;
        int BottomN = -1;
        int skip =0;
        String otherName = null;
        HashSet denyList = info.getDenyList();
        int seriesFlag = 0;
		
        //分组信息只是接口性的,其有没有select属性是用其对应的superior的属性决定
        IntVector clTypes = new IntVector(0);
        
        // The deny check uses the info's qualified BL name, not the runtime group column.
        String groupBy = gsInfo.getGroupFld();
        boolean groupByDeny = false;
        String groupByQname = gsInfo.getGroupFldQName();
        if(groupByQname != null && denyList != null && denyList.contains(groupByQname)){
        	groupByDeny = true;
        }
        
        boolean keepNullGroup = false; //默认状态下不对NULL记录建立一个分组
        String otherGroupName =null; //默认状态，为null对应于成员变量的“Others”字符串
        boolean lockedByParam = false;
        // The column is upper-cased before the parameter lookup. A parameter named like the column
        // replaces it with its trimmed upper-case value and marks the level as locked by
        // parameter.
        if(groupBy != null && groupBy.trim().length() > 0){
        	groupBy = groupBy.toUpperCase();
			ParamDesc paramDesc = null;
			if (paramsBuff != null && groupBy != null)
				paramDesc = (ParamDesc) paramsBuff.get(groupBy.toUpperCase());
			if (paramDesc != null) {
				groupBy = trimmedParamValue(paramDesc);
				lockedByParam = true;
			}
    	}
        if(groupBy != null && groupBy.trim().length() > 0){
            // Same caching and special-function handling as the panel version: the description is
            // cached in usedColDescs, and a range grouping adds its key and group-name formulas to
            // the shared vectors.
            curColDesc = (DbColDesc)usedColDescs.get(groupBy); //从成员变量中取得当前字段的描述信息
            if (curColDesc == null){ //直接从过程变量中得到的描述信息为空
                curColDesc = ReportTools.getSQLType(universe, report, itgNameMapping, groupBy, false, null, null); //从Unvierse Layer取得基础字段的描述信息
                usedColDescs.put(groupBy, curColDesc); //->将需要基础字段的描述信息记录回成员变量之中
            }
            
            //特殊功能的处理
            SpecialFunction specialFuncInfo = gsInfo.getSpecialFunction();
            if(specialFuncInfo != null){
                SpecFormulaInfo specFormulaInfo = buildSpecFormulaInfo(specialFuncInfo);
                
                if(specFormulaInfo != null){
					if(lockedByParam){
						if(Functions.isSupportSpecFunc(curColDesc.getSqlType(), specFormulaInfo.getType()) == false) //type mismatch
							throw (new UserException(225037, new String[]{groupBy, Db.toTypeString(curColDesc.getSqlType())}, null));
					}

		            Object[] specFormulaDescs = buildSpecialFuncFormula(curColDesc, specFormulaInfo);
		            SpecFormula specFormula = (SpecFormula)specFormulaDescs[0];
		            specFuncColDesc = specFormula.getColDesc(); //特殊功能运算后的结果列描述信息
		            specFormulaVec.addElement(specFormula);
		            keepNullGroup = specFormulaInfo.isKeepNullGroup(); //记录（设置）特殊功能的对于NULL的处理方法
		            otherGroupName = specFormulaInfo.getOtherGroupName(); //记录（设置）特殊功能的对于其他的处理方法
		           
		            //特殊功能的分组字段名称也要记录下来
		            SpecFormulaGroupName gNameSpecForm = (SpecFormulaGroupName)specFormulaDescs[1];
		            specFuncGrpNameColDesc = gNameSpecForm.getColDesc();
		            specFormulaGNameVec.addElement(gNameSpecForm);
		            
		            specKey = SumrySpecKeyTool.getSpecKey(specFormulaInfo);
	            	}
            }
        }
      
        //判断该模型的分组类型
        boolean specifyOrder = false; //是否按指定顺序分组
        // Specified order applies for group type 2, and also for group type 1 when
        // getOrderForString maps its order string to -1.
        if (gsInfo.hasGroupInfo() && (gsInfo.groupType.get()==2  ||  (gsInfo.groupType.get()==1 && GroupModel.getOrderForString((String)gsInfo.groupOrder.get())==-1))){
        	specifyOrder = true;
        }
        // The order type is 0 for a specified order or when the info has no group info; otherwise
        // it is the mapped group order.
        int groupType = 1;
        if (gsInfo.hasGroupInfo()){
        	groupType = specifyOrder ? 0 : GroupModel.getOrderForString((String)gsInfo.groupOrder.get());
        }else{
        	groupType = 0;
        }

        // isSeries starts true and only gsInfo1 can clear it. seriesFlag marks a level whose key
        // name ends with the series suffix.
        boolean isSeries = true;
        if(gsInfo.getKeyName()!=null && gsInfo.getKeyName().endsWith(GroupStructionInfo.KEYNAME_SERIES)){
        	seriesFlag = 1;
        }
      
        if(gsInfo1 != null){
        	// Sort keys are read with the same index-aligned deny, blank and parameter rules as in
        	// the container version. They are resolved with the template UI key of the data
        	// container and this sort level.
        	Vector orders =  gsInfo1.sortOrder.get();
			Vector sortFldQNames = gsInfo1.getSortFldQNames();
    		Vector sortBy = gsInfo1.getSortFlds();
    		if(sortBy != null){
	    		for (int i = 0; i < sortBy.size(); i++) {
	    			boolean bDeny = false;
    				if(sortFldQNames != null && sortFldQNames.elementAt(i) != null && denyList != null && denyList.contains(sortFldQNames.elementAt(i))) {
    					bDeny = true;
    				}
					String sNSortString = (String) sortBy.elementAt(i);
					if(sNSortString != null && sNSortString.trim().length() > 0){
						sNSortString = sNSortString.toUpperCase();
						ParamDesc paramDesc = null;
						if (paramsBuff != null && sNSortString != null)
							paramDesc = (ParamDesc) paramsBuff.get(sNSortString.toUpperCase());
						if (paramDesc != null) {
							sNSortString =trimmedParamValue(paramDesc);
						}
					}
					if(!bDeny && sNSortString != null && sNSortString.trim().length() > 0){
						reProcessList.add(resolveSortColDesc(report, sNSortString, EngineTools.getTemplateUIInfo(info.getDataContainer(), EngineTools.getGroupInfoKey(gsInfo1)), info));
						clTypes.addElement(GroupModel.getOrderForString((String)orders.elementAt(i)));
					}
				}
    		}
			// Selection, skip and the others name come from gsInfo1, so a level without gsInfo1
			// has no Top/Bottom N unless the leaf rule below applies.
			prevSelectType = ((Integer)gsInfo1.selectType.get()).intValue();
			prevSelectN = resolveInfoSelectN(gsInfo1, paramsBuff);
			skip = getInfoSkip(gsInfo1);
			
			if((prevSelectType == 1 || prevSelectType == 2) && gsInfo1.keepOthers.get()){
				otherName = gsInfo1.othersName.get();
			}
			isSeries = gsInfo1.isOverallSeries();
        }
		if(prevSelectType == 1){
			TopN = prevSelectN;
			if(prevSelectN == 0)//selectN cannot be 0
				throw new UserException(225028);
		}else if(prevSelectType == 2){
			BottomN = prevSelectN;
			if(prevSelectN == 0)//selectN cannot be 0
				throw new UserException(225028);
		}
		
		DbColDesc[] reProcess = (reProcessList.size() == 0) ? null : (DbColDesc[]) reProcessList.toArray(new DbColDesc[0]);
		int[] orderTypes = null;
		if (clTypes != null && clTypes.size() > 0) {
			orderTypes = new int[clTypes.size()];
			for (int i = 0; i < clTypes.size(); i++) {
				orderTypes[i] = clTypes.elementAt(i);
			}
		}
		GroupModel gm = null;
		//leaf可能不止一个
		if(canBeLeaf){
			//获取最上层prevSelectType
			GroupStructionInfo rootInfo = gsInfo;
			// A leaf walks up to the root info. If the root has group info, its select type, N and
			// skip replace those from gsInfo1, while the others name from gsInfo1 is kept; a root
			// without group info leaves the earlier values.
			while(rootInfo.getParent() != null){
				rootInfo = rootInfo.getParent();
			}
			// 第一层没有分组，不管是否分组，取查询标记是prevSelectType = -1
			if (rootInfo.hasGroupInfo()) {
				prevSelectType = ((Integer) rootInfo.selectType.get())
						.intValue();
				prevSelectN = resolveInfoSelectN(rootInfo, paramsBuff);
				skip = getInfoSkip(rootInfo);
			}
			if (prevSelectType == 1) {
				TopN = prevSelectN;
				if (prevSelectN == 0)// selectN cannot be 0
					throw new UserException(225028);
			} else if (prevSelectType == 2) {
				BottomN = prevSelectN;
				if (prevSelectN == 0)// selectN cannot be 0
					throw new UserException(225028);
			}
			if(isParallel == false){
				gm = new LeafGroupModel(curColDesc, reProcess, prevGroupModel, groupIndex, TopN, groupType, orderTypes, otherName, BottomN);
				gm.setSkip(skip);
			}else{
				gm = new ParaLeafGroupModel(curColDesc, reProcess, (ParaGroupModel)prevGroupModel, groupIndex, TopN, groupType, orderTypes, otherName, BottomN);
				gm.setSkip(skip);
			}
		}else{
			if(isParallel == false){
                gm = new GroupModel(curColDesc, reProcess, prevGroupModel, groupIndex, TopN, groupType, orderTypes, otherName, BottomN);
                gm.setSkip(skip);
            }
            else{
            	gm = new ParaGroupModel(curColDesc, reProcess, (ParaGroupModel)prevGroupModel, groupIndex, TopN, groupType, orderTypes, otherName, BottomN);
            	gm.setSkip(skip);
            }
		}
		// The breaker is chosen from a GroupLevelInfo whose group type is forced to 2 when
		// specifyOrder holds. A type-1 level with an order mapped to -1 therefore still gets a
		// RangGroupBreaker.
		gm.setGroupByDeny(groupByDeny);
		GroupLevelInfo glInfo = new GroupLevelInfo(gsInfo);
		if(specifyOrder && glInfo.groupType != 2){
			glInfo.groupType = 2;
		}
		
		applyBreaker(glInfo, gm);
		
		//将特殊功能的运算与重分组信息追加进group model
        //特殊功能的追加
        gm.setSpecFunc(specFuncColDesc); //指定特殊功能的计算结果后的列描述信息
        
        gm.setSpecGroupName(specFuncGrpNameColDesc);
        
        //追加根据数字、时间类型字段进行分组的对于NULL与其他的处理方法
        if(!specifyOrder){
        	gm.setSpecInfo(keepNullGroup, otherGroupName); //指定NULL对应的group info
        }
        
        //特殊功能运算的标识
        if(specKey != null){
            gm.specFuncName = specKey;
        }
        
        // Filters are added only when the info has any, and they are built against the possibly
        // parameter-replaced group column.
        Vector groupFilters = gsInfo.getGroupFilters();
        if(groupFilters != null && groupFilters.size()> 0 ){
        	addGroupFilters(groupFilters, groupBy, gm, info);
        }
		// The overall-series flag is only ever cleared and the series flag only ever set here;
		// otherwise the model's defaults stand.
		if(!isSeries){
			gm.setOverallSeries(false);
		}
        if(seriesFlag == 1){
        	gm.setSeries(true);
        }
        
        return gm;	
	}
	
	
	/* 对外提供的排序功能 */
	public static GroupModel createSortGroup(IDataContainer dataContainer,
			JetUUniverse universe, JGroupInitializerSpecInfo info){
		// Collects sort fields and orders from the container and delegates to buildGroupChain.
		// Section objects and tables use the BL SortBy property when present, which makes BL deny
		// checks apply, and otherwise their design sort list. Charts other than heat maps, and
		// maps, use the group info: type 0 gives a single key from the first sort field (or ""
		// when there is none) with the group order, and type 1 gives its full lists. Any other
		// container leaves both arrays null and so yields null.
		String[] sortBy = null;
		String[] sortOrder = null;
		boolean bIsBL = false;
		if(info.getScopeType() == 2)
			bIsBL = true;
		if(dataContainer instanceof JetRptSectionObject){
			JetRptSectionObject sectionObj = (JetRptSectionObject)dataContainer;
			JetProperty pro = ReportTools.getBLPropertyUseColumnName(sectionObj, "SortBy");
			if(pro != null){
				sortBy = ((JetVector)pro).toStringArray();
				bIsBL = true;
			}else{
				sortBy = sectionObj.sortBy.toStringArray();
				bIsBL = false;
			}
			sortOrder = sectionObj.sortOrder.toStringArray();
		}else if(dataContainer instanceof JetRptNewTable){
			JetRptNewTable tableObj = (JetRptNewTable)dataContainer;
			JetProperty pro = ReportTools.getBLPropertyUseColumnName(tableObj, "SortBy");
			if(pro != null){
				sortBy = ((JetVector)pro).toStringArray();
				bIsBL = true;
			}else{
				sortBy = tableObj.sortBy.toStringArray();
				bIsBL = false;
			}
			sortOrder = tableObj.sortOrder.toStringArray();
		}
		else if(dataContainer instanceof JetRptChartPlatform && !((JetRptChartPlatform)dataContainer).getDefinition().isHeatMapChart() || dataContainer instanceof JetRptMap){
			GroupStructionInfo groupInfo = info.getGroupInfo();
			if(groupInfo.hasGroupInfo()){
				if(groupInfo.groupType.get() == 0){
					sortBy = new String[1];
					Vector groupBy = groupInfo.getSortFlds();
					if(groupBy != null && groupBy.size()>0)
						sortBy[0] = (String)groupBy.elementAt(0);
					else
						sortBy[0] ="";
					sortOrder = new String[1];
					sortOrder[0] = ((String)groupInfo.groupOrder.get());
					bIsBL = false;
				}else if(groupInfo.groupType.get() == 1){
					sortBy = groupInfo.sortBy.toStringArray();
					sortOrder = groupInfo.sortOrder.toStringArray();
				}
			}
		}
		return buildGroupChain(sortBy, sortOrder, universe, info, bIsBL);
	}

	public static Hashtable createSortGroups(JetRptSectionObject dataContainer, JetUUniverse universe,
	        JGroupInitializerSpecInfo info, Hashtable colQNames2DisplayHier, Hashtable displayHier2InnerHier){
		// Builds one sort chain per hierarchy key of colQNames2DisplayHier and returns them in a
		// Hashtable keyed by that name.
		boolean bIsBL = false;
		if(info.getScopeType() == 2)
			bIsBL = true;
		
		JetProperty pro = null;
		String[] sortBy = null;
		String[] sortOrder = null;
		String[] branch = null; 
		JetRptSectionObject sectionObj = dataContainer;
		pro = ReportTools.getBLPropertyUseColumnName(sectionObj, "SortBy");
		if(pro != null){
			sortBy = ((JetVector)pro).toStringArray();
			bIsBL = true;
		}else{
			sortBy = sectionObj.sortBy.toStringArray();
			bIsBL = false;
		}
		sortOrder = sectionObj.sortOrder.toStringArray();
		branch = sectionObj.branch.toStringArray();
		String displayName;
		String innerName;
		//Split the sort vectors with different hierarchy
		Hashtable sortBys = new Hashtable();
		Hashtable sortOrders = new Hashtable();
		for(int i=0; i<sortBy.length; i++){
			// Each sort field is mapped, upper-cased, through displayHier2InnerHier. It then joins
			// every key of colQNames2DisplayHier that equals the mapped name, starts with it
			// followed by a dot, or is blank. A field mapped to "A" with keys "A", "A.B" and "C"
			// is added to the lists for "A" and "A.B", and its order goes to the matching order
			// list at the same position.
			displayName = (String)displayHier2InnerHier.get(sortBy[i].toUpperCase());
			Enumeration e = colQNames2DisplayHier.keys();
			while(e.hasMoreElements()){
				innerName = (String)e.nextElement();
				if(innerName.startsWith(displayName + ".") || innerName.equals(displayName) || innerName.trim().length() == 0){
					Vector v = (Vector)sortBys.get(innerName);
					if(v == null){
						v = new Vector();
						v.addElement(sortBy[i]);
						Vector o = new Vector();
						o.addElement(sortOrder[i]);
						sortBys.put(innerName, v);
						sortOrders.put(innerName, o);
					}else{
						v.addElement(sortBy[i]);
						((Vector)sortOrders.get(innerName)).addElement(sortOrder[i]);
					}
				}
			}
		}
		
		Hashtable groups = new Hashtable(); 
		Enumeration e = sortBys.keys();
		while(e.hasMoreElements()){
			Object key = e.nextElement();
			//InnerHier
			GroupModel root = buildGroupChain(toStringArray((Vector)sortBys.get(key)), toStringArray((Vector)sortOrders.get(key)), universe, info, bIsBL);
			groups.put(key, root);
		}
		return groups;
	}
	
	/**
	 * Copies the vector's elements, cast to String, into a new array of the same size.
	 */
	private static String[] toStringArray(Vector v){
		int size = v.size();
		String[] ret = new String[size];
		for(int i=0; i<size; i++){
			ret[i] = (String)v.elementAt(i);
		}
		return ret;
	}
	
	/**
	 * Resolves the column description for a sort key and caches it in usedColDescs under the key
	 * as given. A key containing RuntimeColName_DELIMITER is a runtime name, and the part before
	 * the delimiter is the real column. A MeasureInfo stored under the full key in the dynamic
	 * summaries marks a measure, whose description is built from that info and renamed to the full
	 * key.
	 */
	private static DbColDesc resolveSortColDesc(JetRptReport report, String columnName, String uiKey, JGroupInitializerSpecInfo info){
		JetUUniverse universe = info.getUniverse();
		int dataSetType = info.getDataSetType();
		String daName = info.getDataSourceName();
		String qName = info.getQueryName();
		String blName = info.getBLName();
		int scopeType = info.getScopeType();
		QueryInfoImpl itgNameMapping = new QueryInfoImpl(null, daName, qName, blName, scopeType);
		Hashtable dymSumHash = info.getDynamicSummarys();
		Hashtable usedColDescs = info.getUsedColDescs();
		JetRptReport reportToUse = info.getReport();
		
		boolean isDyn4PromptPara = false;
		int index = columnName.indexOf(ReportTools.RuntimeColName_DELIMITER);
		String realCName = columnName;
		MeasureInfo inf = null;
		if(index != -1){
		    realCName = columnName.substring(0, index);
		    if(dymSumHash != null){
		        Object o = dymSumHash.get(columnName);
		        if(o instanceof MeasureInfo){
		            isDyn4PromptPara = true;
		            inf = (MeasureInfo)o;
		        }
		    }
		}
		
		DbColDesc colDesc = (DbColDesc)usedColDescs.get(columnName);
	    if(colDesc == null){
	        if(isDyn4PromptPara){
	        	colDesc = ReportTools.getMeasureSQLType(report, universe, daName, qName, blName, scopeType,
			            realCName, inf);
	            colDesc.setColName(columnName);
	        }else{
	        	//RSFormat get the aggregation col
	           	colDesc = ReportTools.getSQLType(universe, reportToUse, itgNameMapping, realCName, false, null, null);
	        }
	        //按动态汇总资源排序时从其公式取得字段描述
	        if(colDesc == null){
	        	// When the universe lookup finds nothing, a dynamic-summary formula registered
	        	// under the real column name supplies a clone of its description, renamed to that
	        	// column.
	        	Hashtable dymaResoureDescs = info.getRefDymSumFormulaRuntimeNameWithEntity();       	        	 
	        	if(dymaResoureDescs != null){
	        		JetUFormula formulaEnt = (JetUFormula)dymaResoureDescs.get(realCName);
	        		if(formulaEnt != null){
	        			colDesc = (DbColDesc)formulaEnt.getColDesc().clone();
	        			colDesc.setColName(realCName);
	        		}
	        	}
	        }
	        usedColDescs.put(columnName, colDesc);
	    }
	    
        // For non-measure keys, the real column may be a formula resource that uses dynamic
        // summary. In that case the description is cloned, renamed to the runtime column name
        // built from the UI key, cached under that name as well, and the clone is returned.
        if(!isDyn4PromptPara){
            JetUResourceEntity e = null;
            String orgCol = columnName;
            Object o = ReportTools.getResourceObject(universe, reportToUse, itgNameMapping, realCName,
		            false, null, new Hashtable());
            if(o instanceof JetUResourceEntity)
                e = (JetUResourceEntity)o;
            if(e != null && e instanceof JetUFormulaInterface && ReportTools.isUseDynamicSummary((JetUFormulaInterface)e)){
                String key = ReportTools.getRuntimeColumnName(realCName, (JetUFormulaInterface)e, uiKey);
                colDesc = (DbColDesc)colDesc.clone();
                colDesc.setColName(key);
                usedColDescs.put(key, colDesc);
            }
        }
		return colDesc;
	}
	
	/**
	 * Builds a linear chain with one level per sort field, in order, and returns its first level;
	 * the last field makes the leaf. Each level has group index 0, no sort keys, no Top/Bottom N
	 * and a NormalGroupBreaker. Null arrays return null, and so does an empty sort array, since no
	 * level is made.
	 */
	private static GroupModel buildGroupChain(String[] sortBy2, String[] sortOrder2, JetUUniverse universe, 
			JGroupInitializerSpecInfo info, boolean bIsBL){
		JetUUniverse universe_1 = info.getUniverse();
		int dataSetType = info.getDataSetType();
		String daName = info.getDataSourceName();
		String qName = info.getQueryName();
		String blName = info.getBLName();
		int scopeType = info.getScopeType();
		QueryInfoImpl itgNameMapping = new QueryInfoImpl(null, daName, qName, blName, scopeType);
		JetRptReport report = info.getReport();
		Hashtable usedColDescs = info.getUsedColDescs();
		Vector specFormulaVec = info.getSpecFormulaVec();
		Vector specFormulaGNameVec = info.getSpecFormulaGNameVec();
		boolean isParallel = info.isParallel();
		Hashtable paramsBuff = info.getParamsBuff();
		Hashtable sortInfoByOther = info.getSortInfoByOther();
		
		if(sortBy2 == null || sortOrder2 == null)
			return null;
		GroupModel root = null;
		GroupModel prevSet = null;
		HashSet denyList = info.getDenyList();
		ParamDesc paramDesc = null;
		
		for(int i=0; i<sortBy2.length; i++){
			int grpOrder = GroupModel.getOrderForString(sortOrder2[i]);
			boolean groupByDeny = false;
			// The deny check applies only to BL sort fields and uses the name before parameter
			// substitution.
			if(bIsBL && denyList != null && denyList.contains(sortBy2[i])){
				groupByDeny = true;
			}
            String name = sortBy2[i].toUpperCase();
			paramDesc = null;
			if (paramsBuff != null && name != null)
				paramDesc = (ParamDesc) paramsBuff.get(name.toUpperCase());
			// A parameter named like the field replaces the column with its upper-cased value. If
			// that parameter has a binding, the bound parameter chooses the order: ASCENDING in
			// any case gives 0, and any other value gives 1. A sort on PSORT = amount bound to
			// PDIR = descending gives column AMOUNT with order 1.
			if (paramDesc != null) {
                name =paramDesc.getValue().toString().toUpperCase();
				String orderType = paramDesc.getBinding();
				if (orderType != null) {
					paramDesc = null;
					if (paramsBuff != null && orderType != null)
						paramDesc = (ParamDesc) paramsBuff.get(orderType.toUpperCase());
					if (paramDesc != null) {
						boolean isAscend = paramDesc.getValue().toString().toUpperCase().equals("ASCENDING");
						grpOrder = isAscend ? 0 : 1;
					}
				}
			}
			// SQL types are resolved with the universe from info, not the universe argument,
			// passing bIsBL as the lookup flag, and they are cached by upper-case name.
			DbColDesc curColDesc = (DbColDesc)usedColDescs.get(name);
			if(curColDesc == null){
				curColDesc = ReportTools.getSQLType(universe_1, report, itgNameMapping, name, bIsBL, null, null);
				usedColDescs.put(name, curColDesc);
			}
			
			GroupModel gm;
			if(i == sortBy2.length - 1){
				if(isParallel == false)
					gm = new LeafGroupModel(curColDesc, null, prevSet, 0, -1, grpOrder, null, null);
				else
					gm = new ParaLeafGroupModel(curColDesc, null, (ParaGroupModel)prevSet, 0, -1, grpOrder, null, null);
			}else{
				if(isParallel == false)  //single thread
					gm = new GroupModel(curColDesc, null, prevSet, 0, -1, grpOrder, null, null);
				else    //multithread
					gm = new ParaGroupModel(curColDesc, null, (ParaGroupModel)prevSet, 0, -1, grpOrder, null, null);
			}
			gm.setGroupByDeny(groupByDeny);
			gm.setBreaker(new NormalGroupBreaker(gm));
			// The first level is the returned root; each later level links to the one before it
			// through its constructor.
			if(i == 0)
				root = gm;
			prevSet = gm;
		}
		
		return root;
	}
	
	/**
	 * 取得Group Panel的分组字段名称(大写)及其BL属性名称
	 * @return	[0]分组字段名称, [1]BL属性名称(未使用BL属性时为null)
	 */
	public static  String[] getBasedGroupByInfofromGroupPanel( JetRptGroupPanel groupPanel,JetUUniverse universe,
	        String daName,String qName,String blName,
	        int scopeType ){
		// When the BL GroupBy property is present and in use, it is returned in [1], and its data
		// element's mapping name replaces the panel's group-by name. A BL node that is not a
		// DataElementInfo leaves the panel's name in place. The name in [0] is upper-cased, so the
		// resolved name must not be null.
		String[] groupBy = new String[2];
    	String sGrpBy;
    	String sGrpByName = groupPanel.getGroupByName();
    	
    	JetProperty pro = ReportTools.getBLPropertyUseColumnName(groupPanel, "GroupBy");
  		if(pro != null && ReportTools.useProperty(pro)){
  			sGrpBy = pro.toString();
  			groupBy[1] = sGrpBy;
  			BLNode node = null;
			node = ReportTools.getBLNode(JetRptReport.getReport(groupPanel), universe, daName, qName, blName, scopeType, sGrpBy);
			if(node != null && node instanceof DataElementInfo){
				DataElementInfo dei = (DataElementInfo)node;
				sGrpByName = dei.getRefMappingName();
				
			}
  		}else{
  			groupBy[1] =null;
  		}    	
  		groupBy[0] =sGrpByName.toUpperCase();
  		return groupBy;
	}
	
	/**
	 * 取得Map的分组字段名称(大写)及其BL属性名称
	 * @return	[0]分组字段名称, [1]BL属性名称(未使用BL属性时为null)
	 */
	public static  String[] getBasedGroupByInfofromMap( JetRptMap map,JetUUniverse universe,
			String daName,String qName,String blName,
			int scopeType ){
		// Same rule for a map, starting from the map's groupBy property.
		String[] groupBy = new String[2];
		String sGrpBy;
		String sGrpByName = map.groupBy.get();
		
		JetProperty pro = ReportTools.getBLPropertyUseColumnName(map, "GroupBy");
		if(pro != null && ReportTools.useProperty(pro)){
			sGrpBy = pro.toString();
			groupBy[1] = sGrpBy;
			BLNode node = null;
			node = ReportTools.getBLNode(JetRptReport.getReport(map), universe, daName, qName, blName, scopeType, sGrpBy);
			if(node != null && node instanceof DataElementInfo){
				DataElementInfo dei = (DataElementInfo)node;
				sGrpByName = dei.getRefMappingName();
				
			}
		}else{
			groupBy[1] =null;
		}    	
		groupBy[0] =sGrpByName.toUpperCase();
		return groupBy;
	}
	
	/*
	 * 取得参数值(大写并去掉首尾空白)
	 */
    private static String trimmedParamValue(ParamDesc paramDesc) {
        // Upper-cases and then trims the parameter value's text, so " region " becomes "REGION".
        return paramDesc.getValue().toString().toUpperCase().trim();
    }
	
    /*
     * 根据特殊功能设置构建对应的SpecFormulaInfo
     */
	public static SpecFormulaInfo buildSpecFormulaInfo(
			SpecialFunction specialFuncInfo) {
		// Only function type 1 (range grouping) yields an info; any other type returns null. Range
		// type 1 builds a string grouping, type 3 a date-time grouping, and type 2 a numeric
		// grouping. Numeric grouping works either by value change, with the interval as tolerance,
		// or by a fixed interval from a start point. Each of the three kinds then receives the
		// null-to-others flag and the others name.
		SpecFormulaInfo specFormulaInfo = null;
		if(specialFuncInfo.getFunctionType() == 1){
            GroupByRange gbrInfo = (GroupByRange)specialFuncInfo;
            Number range = gbrInfo.getInterval();
            int gbrType = gbrInfo.getGroupByRangeType();
            if(gbrType == 1){
                StringIntervalGrpBy sigInfo = (StringIntervalGrpBy)gbrInfo;
               
                SpecFormulaString strSpecFormula = new SpecFormulaString();
                strSpecFormula.setIntervalType(sigInfo.getStartLineType());
                // The interval becomes the string grouping length and later the group-name
                // column's precision, so an interval of 3 gives length 3.
                strSpecFormula.setLength(range.intValue());
                strSpecFormula.setConvertGroupName(sigInfo.getFormatOfGrpName());
                strSpecFormula.setCaseSensitive(sigInfo.getCaseSensitive());
                specFormulaInfo = strSpecFormula;
            }
            else if(gbrType == 2){
                NumbericIntervalGrpBy nigInfo = (NumbericIntervalGrpBy)gbrInfo;
                if(nigInfo.isValueChangedInterval()){
                    SpecFormulaValueChange sfvcInfo = new SpecFormulaValueChange();
                    sfvcInfo.setIncrease(nigInfo.isIncreasedInterval());
                    // Value-change grouping uses the interval as an integer tolerance, so an
                    // interval of 2.5 becomes 2.
                    sfvcInfo.setTolerance(nigInfo.getInterval().intValue());
                    specFormulaInfo = sfvcInfo;
                }
                else{
                    SpecFormulaNum snfInfo = new SpecFormulaNum();
                    snfInfo.setInterval(range);
                    snfInfo.setStartPoint(nigInfo.getStartLine());
                    specFormulaInfo = snfInfo;
                }
            }
            else if(gbrType == 3){
                DateTimeIntervalGrpBy nigInfo = (DateTimeIntervalGrpBy)gbrInfo;
                SpecFormulaDateTime snfdInfo = new SpecFormulaDateTime();
                // The benchmark is the start line as a long, and the interval is truncated to int;
                // the unit and first day of week complete the calendar settings.
                snfdInfo.setBenchmarkPoint(nigInfo.getStartLine().longValue());
                snfdInfo.setInterval(nigInfo.getInterval().intValue());
                // A fixed zone offset is stored only when the runtime time zone is not used.
                if(!nigInfo.isRuntimeTimezoneUsed()){//将时区的设置放到formula运算时进行
                	snfdInfo.setUseZoneOffset(true);
                	snfdInfo.setZoneOffset(nigInfo.getTimeZoneOffset());
                }else{
                	snfdInfo.setUseZoneOffset(false);
                }
                snfdInfo.setUnit(nigInfo.getIntervalUnit());
                snfdInfo.setFirstDayOfWeek(nigInfo.getFirstDayOfWeek());
                specFormulaInfo = snfdInfo;
            } else{
                // Other range types are only logged, and only when level-2 error logging is on.
                if (JRLog.isError(2))
                    JRLog.error(2, "Invalidate special function! ", null);
            }
            specFormulaInfo.setKeepNullGroup(gbrInfo.isGroupingToOthers());
            specFormulaInfo.setOtherGroupName(gbrInfo.getOthersGroupingName());
		}
		return specFormulaInfo;
	}
	
	
    /*
     * 构建特殊功能的运算公式及其分组名称公式
     */
    static Object[] buildSpecialFuncFormula(
            DbColDesc curColDesc, SpecFormulaInfo specFormulaInfo) {
        // Builds two formulas for a range grouping. result[0] computes the group key from
        // curColDesc into an unnamed column with the source's precision, scale and nullability.
        // Its type is the source type, except for value-change grouping, which maps it through
        // getKeyTypeValChan. result[1] computes the group name from that key column.
        Object[] result = new Object[2];
        SpecFormula specFormula = new SpecFormula(specFormulaInfo);
        int colType = curColDesc.getSqlType();
        if(specFormulaInfo instanceof SpecFormulaValueChange){
            colType = SpecFormula.getKeyTypeValChan(colType);
        }
        specFormula.setTarget(curColDesc); //指定公式的目标列
        DbColDesc specDbColDesc = new DbColDesc("", colType,
                curColDesc.getPrecision(), curColDesc.getScale(), curColDesc.getNullable()); //建立特殊功能执行后的字段描述信息
        specFormula.setColDesc(specDbColDesc); //指定计算结果集中的列定义描述信息
        result[0] = specFormula;
        
        //特殊功能的分组名称字段生成
        SpecFormulaGroupName specFormulaGName = new SpecFormulaGroupName(specFormulaInfo);
        specFormulaGName.setTarget(specDbColDesc);
        // The group-name type depends on the source type and the grouping kind. String grouping
        // uses its length as precision, so length 3 gives precision 3; other kinds keep the key
        // column's precision and scale.
        int groupNameType = getGroupNameSqlType(curColDesc.getSqlType(), specFormulaInfo);
        int groupNamePrecision = specDbColDesc.getPrecision();
        int groupNameScale = specDbColDesc.getScale();
        if(specFormulaInfo instanceof SpecFormulaString){
            groupNamePrecision = ((SpecFormulaString)specFormulaInfo).getLength();
        }
        specFormulaGName.setColDesc(new DbColDesc("", groupNameType,
        		groupNamePrecision, groupNameScale, specDbColDesc.getNullable())); 
        result[1] = specFormulaGName;
        return result;
    }
    
    //返回特殊功能分组名称的SQLType
    private static int getGroupNameSqlType(int target, SpecFormulaInfo specInfo) {
        // Maps the grouping kind to DataTypeUtils codes. String grouping gives 1 with its interval
        // type, date-time 2 with its unit, and value change 3 and numeric 4 with no unit (-1). An
        // unrecognised info passes -1 for both.
        int groupByType = -1;
        int timeUnit = -1;
        if(specInfo instanceof SpecFormulaString){
            groupByType = 1;
            timeUnit = ((SpecFormulaString)specInfo).getIntervalType();
        }
        else if(specInfo instanceof SpecFormulaValueChange ){
            groupByType = 3;
            timeUnit = -1;
        }
        else if(specInfo instanceof SpecFormulaNum ){
            groupByType = 4;
            timeUnit = -1;
        }
        else if(specInfo instanceof SpecFormulaDateTime){
            groupByType = 2;
            timeUnit = ((SpecFormulaDateTime)specInfo).getUnit();
        }
        return DataTypeUtils.getSqlType(target, groupByType, timeUnit);
    }
}
