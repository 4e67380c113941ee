package jet.web.dhtml;

import com.mirevo.util.JDLog;
import com.mirevo.web.modules.pagereport.service.object.layout.ChartAreaResultObject;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.DrillMenu;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.components.banded.PageBreak;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.report.JetRptDBField;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.JCommunicator;
import jet.rptservice.api.design.BrowseInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.util.nls.INLSMap;
import jet.web.dhtml.controls.DHTMLMenuFactory;
import jet.webreport.service.DSResultKit;

public class DHTMLConfigImpl implements DHTMLConfig {
	private DHTMLService APIConfigHt = null;

	private int C = -1;

	private static HashMap CHART_TYPE_LIMITETION_ENUMERATIONS;

	static {
		CHART_TYPE_LIMITETION_ENUMERATIONS = new HashMap();
	}

	/**
	 * Adds table-column, conversion, aggregate and delete-page-break entries for object o to fmi.
	 * Returns how many groups were counted. If o is null, nothing is added and 0 is returned.
	 */
	private int CHART_TYPE_LIMITETION_ENUMERATIONS(String rptSetID, String flag, String name, String si, JetRptObject o, JRObjectResult o1, boolean flagLink, boolean flagDrill, 
			ShortCutMenu fmi) throws JRScheduleException, JRStopEngineException {
		// Counts the top-level groups added to fmi. Only some branches increment it, so it is not
		// a count of every menu item added.
		int index = 0;

		if(o != null) {
			if( o instanceof JetRptNewTable ) {
				ShortCutMenu mi = fmi.addMenuItem("column_insert", fmi.getMessageFactory().getMessage("31012181"), "", "", 0);
				mi.addMenuItem("insert group column", fmi.getMessageFactory().getMessage("31013203"), "insertTableColumnByMenu(\"GC\");", "", 1);
				mi.addMenuItem("insert detail column", fmi.getMessageFactory().getMessage("31013204"), "insertTableColumnByMenu(\"DC\");", "", 1);
				mi.addMenuItem("insert summary column", fmi.getMessageFactory().getMessage("31013205"), "insertTableColumnByMenu(\"SC\");", "", 1);
				mi.addMenuItem("insert common column", fmi.getMessageFactory().getMessage("31013206"), "insertTableColumnByMenu(\"CC\");", "", 1);
				index++;
			} else {
				JetRptTableCell tc = NewTableTools.getTableCellByChild(o, 3);
				if( tc != null ) {
					if( tc.getParent() instanceof JetRptTableHeader ) {
						fmi.addMenuItem("remove", fmi.getMessageFactory().getMessage("31012337"), "removeTableCol();", "", 1);
						ShortCutMenu mi = fmi.addMenuItem("column_insert", fmi.getMessageFactory().getMessage("31012181"), "", "", 0);
						mi.addMenuItem("insert group column", fmi.getMessageFactory().getMessage("31013203"), "insertTableColumnByMenu(\"GC\");", "", 1);
						mi.addMenuItem("insert detail column", fmi.getMessageFactory().getMessage("31013204"), "insertTableColumnByMenu(\"DC\");", "", 1);
						mi.addMenuItem("insert summary column", fmi.getMessageFactory().getMessage("31013205"), "insertTableColumnByMenu(\"SC\");", "", 1);
						mi.addMenuItem("insert common column", fmi.getMessageFactory().getMessage("31013206"), "insertTableColumnByMenu(\"CC\");", "", 1);


						// if can Convert
						boolean canConvert = NewTableTools.isCanConvert(rptSetID, flag, name, si, flagLink, o);
						String selectColumnType = NewTableTools.getSelectColumnType(o);
						if( canConvert ) {
							// The convert item's label depends on the selected column type: a
							// detail column ("DC") gets a different message from the other types.
							fmi.addMenuItem("convert column", fmi.getMessageFactory().getMessage("DC".equals(selectColumnType) ? "31013256" : "31013207"), "convertTableColumnByMenu(\"" + selectColumnType
									+ "\");", "", 1);
							index++;
						}

						boolean canAggregateOn = NewTableTools.isCanAggregateOn(o);
						String bindDataName = NewTableTools.getSelectColumn(o).getBindDataName();
						DataSet dataSet = ReportTools.getDataSet(tc);
						JetUUniverse localJetUUniverse = APIConfigHt.ds.getUniverse(flag, name, si);
						JetRptReport localJetRptReport = APIConfigHt.ds.getReport(flag, name, si);

						BLNode elementBase = ObjectLogicFactory.getDataSetLogic().getRefDataElement(localJetUUniverse, localJetRptReport, dataSet, bindDataName);
						if( elementBase != null ) {
							INLSMap nlsMap = APIConfigHt.getINLSMap(rptSetID, flag);
							APIConfigHt.setINLSMap(nlsMap);

							Map localHashtable = APIConfigHt.getDynamicBVElementDisplayName(rptSetID, flag);
							APIConfigHt.setDyBVDisNames(localHashtable);
							String s = APIConfigHt.getMetaNLSString(elementBase, dataSet.getDataSourceName());
							// The NLS map and display-name map are set on the service only long
							// enough to compute s. They are cleared before any further menu work.
							APIConfigHt.clearThreadLocal();
							int columnSqlType = NewTableTools.getSelectColumnSqlType(flag, name, si, o);
							if( canAggregateOn ) {
								fmi.addMenuItem("dc aggregate on", fmi.getMessageFactory().getMessage("31013208"), "dcTableAggregateOnByMenu(\"" + bindDataName + "\",\"" + columnSqlType + "\",\"" + DHTMLUtil.escape(s) + "\");", "",
										1);
								index++;
							}
						}
					} else {
						JetRptNewTable jetRptNewTable = NewTableTools.getTableByChild(tc);
						String selectColumnType = NewTableTools.getSelectColumnType(tc);
						boolean bRow = false;
						boolean bColumn = false;
						if( "GC".equals(selectColumnType) && (tc.getParent() instanceof JetRptTableGroupHeader) ) {
							// A group-column cell in a group header spans more than one column or
							// row. If it spans both, neither conversion is offered. If it spans
							// only columns, it can go vertical to detail. If it spans only rows,
							// it can go horizontal to detail.
							boolean bCol = tc.getColNum() > 1;
							boolean bRo = tc.getRowNum() > 1;
							if( bCol && bRo ) {
								bRow = false;
								bColumn = false;
							} else if( bCol ) {
								bRow = true;
							} else if( bRo ) {
								bColumn = true;
							}
						} else if( "GC".equals(selectColumnType) ) {
							bColumn = true;
						} else if( tc.getParent() instanceof JetRptTableGroupHeader ) {
							bRow = true;
						} else {
							bRow = false;
							bColumn = false;
						}

						if( bRow ) {
							int yIndex = tc.getYIndex();
							fmi.addMenuItem("Vertical to Detail", fmi.getMessageFactory().getMessage("31013241"), "tableRowVerticalToDetail(\"" + yIndex + "\",\"" + jetRptNewTable.getInstName() + "\"," + flagDrill + ");", "", 1);
						}

						if( bColumn ) {
							int xIndex = tc.getXIndex();
							fmi.addMenuItem("Horizontal to Detail", fmi.getMessageFactory().getMessage("31013242"), "tableColumnHorizontalToDetail(\"" + xIndex + "\",\"" + jetRptNewTable.getInstName() + "\"," + flagDrill 
									+ ");", "", 1);
						}
					}
				}
			}
			
			JetRptSectionObject sectionObject = (JetRptSectionObject) (Object) RptToolkit.getCrosstabLevelComponentBySubObject(o, new String[] { "SectionObject" });
			boolean flag7 = sectionObject != null ? PageBreak.CanInsert(sectionObject) : false;
			List pageBreakerList = new ArrayList();
			BasicComponentLogic localBasicComponentLogic = ObjectLogicFactory.getBasicComponentLogic();
			Map localHashtable2 = APIConfigHt.getDHTMLRptSheet(rptSetID, flag, name).getRstObjMap();
			String rk = null;
			if( flag7 ) {
				rk = (String) localHashtable2.get(o);
				localBasicComponentLogic.getAllPosterityComponentByClass(sectionObject, JetRptPageBreaker.class, pageBreakerList);
			}

			// The page-level breakers are used only when no page breaker was found under the
			// section object. That includes the case where flag7 is false and the list was never
			// filled.
			if( pageBreakerList.size() == 0 ) {
				// Walks up the result tree from o1 until a DSBody is reached, or until the parent
				// is null or is not a JRObjectResult. In that last case o1 stays on the last
				// result reached, and the DSBody branch below is skipped.
				for (; (o1 != null) && !(o1 instanceof DSBody); o1 = (JRObjectResult) o1.getParent())
					if( (o1.getParent() == null) || !(o1.getParent() instanceof JRObjectResult) )
						break;


				if( o1 instanceof DSBody ) {
					JetRptReportBody localJetRptReportBody = (JetRptReportBody) o1.getTemplate();
					Communicator localCommunicator = APIConfigHt.ds.getCommunicator(flag, name);
					APIConfigHt.getDHTMLRptSet(rptSetID, flag);

					DHTMLRptSheet localDHTMLRptSheet = APIConfigHt.getDHTMLRptSheet(rptSetID, flag, name);

					localDHTMLRptSheet.getDSPage(localCommunicator, localDHTMLRptSheet.getCurPageNum());
					
					// The sheet is looked up a second time after getDSPage, and the current page
					// number is read from this fresh lookup. Do not reuse the earlier reference
					// here.
					localDHTMLRptSheet = APIConfigHt.getDHTMLRptSheet(rptSetID, flag, name);
					
					JetRptObject jetRptObject = ((JCommunicator)localCommunicator).getPageControlObject(localDHTMLRptSheet.getCurPageNum());					
					JetRptPagePanel jetRptPagePanel = ObjectLogicFactory.getPageLogic().getPage(jetRptObject);
					
					// When the menu falls back to page-level breakers, rk is keyed by the DSBody
					// result o1 rather than by the template object o.
					rk = (String)localHashtable2.get(o1);
					pageBreakerList = ObjectLogicFactory.getPageLogic().getPageBreakerList(jetRptPagePanel);
				}
			}

			if( pageBreakerList.size() > 0 ) {
				ShortCutMenu smi = fmi.addMenuItem("deletePBs", fmi.getMessageFactory().getMessage("31012191"), "", "", 0);
				for( int i = 0; i < pageBreakerList.size(); i++ ) {
					JetRptPageBreaker jetRptPageBreaker = (JetRptPageBreaker) pageBreakerList.get(i);
					// Breakers are numbered from 1 in the order the list returns them. The third
					// entry, for example, is labelled with the message followed by " 3".
					String instName = fmi.getMessageFactory().getMessage("31012192") + " " + (i + 1);
					String instNameDirectly = jetRptPageBreaker.getInstNameDirectly();
					// Each menu entry passes the breaker's own instance name, and rk, which may
					// still be null. A null rk is concatenated into the script as the text "null".
					smi.addMenuItem("delete page break", instName, "removeComponent(\"" + instNameDirectly + "\",\"" + rk + "\");", "", 1);
				}
				index++;
			}
		}
		return index;
	}

	/**
	 * Builds the drill/link menu for data fields, system fields and chart area results. Returns 0
	 * when neither link nor drill applies, when the object is another kind, or when the menu
	 * creation throws.
	 */
	private int CanInsert(String rptSetID, String flag, String name, JetRptObject o, JRObjectResult o1, boolean flagLink, boolean flagDrill, ShortCutMenu fmi) {
		if( !flagLink && !flagDrill ) {
			return 0;
		} else if( (o instanceof JetRptDBField) || (o instanceof JetRptSystemField) || (o1 instanceof ChartAreaResultObject) ) {
			DHTMLSession dhtmlSession = APIConfigHt.getDHTMLSession(rptSetID);
			APIConfigHt.getDHTMLRptSet(rptSetID, flag);
			// Drill is shown only when the context-menu option, bit 4 of C and the drill feature
			// are all on, and the session is not in designer view mode. Bits 0x20, 8 and 0x27 then
			// narrow this into link, hierarchy and other drill variants.
			boolean showDrill = format(rptSetID, flag, "contextment_drill") && ((C & 4) != 0) && isFeatureEnabled(rptSetID, flag, "feature_Drill") && !dhtmlSession.isDesignerViewMode();
			boolean drillLink = showDrill && ((C & 0x20) != 0);
			boolean drillHierarchy = showDrill && ((C & 8) != 0);
			boolean showDrillRD = showDrill && ((C & 0x27) != 0);
			boolean onlyDrill = flagDrill;
			String subReportKey = DToolkit.getSubReportKey(APIConfigHt.getDHTMLRptSheet(rptSetID, flag, name), o1);
			DHTMLMenuFactory dhtmlMenuFactory = DHTMLMenuFactory.getInstance();
			PropertyMessageResourcesFactory propertyMessageResourcesFactory = fmi.getMessageFactory();

			try
			{
				return DrillMenu.Create(fmi, subReportKey, o, o1, dhtmlMenuFactory, propertyMessageResourcesFactory, flag, name, APIConfigHt, showDrill, drillLink, drillHierarchy, showDrillRD, onlyDrill, 
				44, 
				45, 
				13, 
				39, 
				getDHTMLSkinImagePath(rptSetID, flag), rptSetID);
			} catch (JRScheduleException e) {
				if( JDLog.isError(2) ) {
					JDLog.error(2, e);
				}

			}
		}
		return 0;
	}

	/**
	 * Adds goto, go-up and related group-navigation entries for the section containing result.
	 * Returns 0 right away when bNLS is set.
	 */
	private int Create(String rptSetID, String flag, String name, JetRptObject o, JRObjectResult result, boolean bNLS, boolean bIsReturnTemplate, ShortCutMenu fmi) {
		int index = 0;
		if( bNLS ) {
			return index;
		}
		DSSection section = null;
		DSSubReport dsSubReport = null;
		if( result instanceof DSSubReport ) {
			dsSubReport = (DSSubReport) result;
			// For a subreport result, the section is taken only from its first child. If that
			// child is not a DSSection, section stays null and nothing is added.
			Object sector = dsSubReport.getChildren().firstElement();
			if( sector instanceof DSSection ) {
				section = (DSSection) sector;
			}
		} else {
			section = result.getSection();
		}

		JetRptObject groupPanelSub = RptToolkit.getCrosstabLevelComponentBySubObject((JetRptObject) result.getTemplate(), new String[] { "GroupPanel", "SectionObject" });

		JetRptObject sectionObject = null;
		// A table group found as the group panel is discarded, so the section object is then
		// looked up from o itself.
		if( (Object) groupPanelSub instanceof JetRptTableGroup ) {
			groupPanelSub = null;
		}
		if( groupPanelSub != null ) {
			sectionObject = RptToolkit.getCrosstabLevelComponentBySubObject(groupPanelSub, new String[] { "SectionObject" });
		} else {
			sectionObject = RptToolkit.getCrosstabLevelComponentBySubObject(o, new String[] { "SectionObject" });
		}
		if( (section != null) && (sectionObject != null) ) {
			// The whole navigation block needs bit 0x80 of C and the goto feature to be enabled.
			if( ((C & 0x80) != 0) && isFeatureEnabled(rptSetID, flag, "feature_goto") )
				try {
					DHTMLRptSheet dhtmlRptSheet = APIConfigHt.getDHTMLRptSheet(rptSetID, flag, name);
					boolean bHDS = RptToolkit.isHDS((JetRptObject)section.getTemplate());
					// Sections whose template is HDS get no navigation entries, including the
					// column entries from blColumnName.
					if( bHDS )
						return index;
					
					if(DSResultKit.hasGroup(section))
					{
						String subReportKey = DToolkit.getSubReportKey(dhtmlRptSheet, section);
						JetRptObject sectObj = RptToolkit.getCrosstabLevelComponentBySubObject((JetRptObject) section.getTemplate(), new String[] { "SectionObject" });
						// Get BrowseInfos
						int idx = section.getGroupTreeIDX();
						// Browse infos for this section and group tree index are cleared before
						// they are rebuilt, so the goto tree reflects the current section.
						dhtmlRptSheet.clearBrowseInfos(sectObj.getInstName(), idx);
						dhtmlRptSheet.initBrowseInfos(subReportKey, section, idx);
						String[][] ps = DHTMLUtil.buildDisplayNameListArray(DisplayNames.getCanGotoMappingNamesAndDisplayNames(rptSetID, flag, name, subReportKey, sectionObject.getInstName()));
						// goto: PAGE_CONTROL_TOOLBAR | goup: SEDU
						index += PAGE_CONTROL_TOOLBAR(dhtmlRptSheet, subReportKey, sectionObject, section, fmi, ps);
						index += SEDU(dhtmlRptSheet, subReportKey, sectionObject, section, fmi, ps);
						index += SIMPLE_VIEW_TOOLBAR(dhtmlRptSheet, subReportKey, sectionObject, section, fmi, ps);
					}
					index += blColumnName(dhtmlRptSheet, o, sectionObject, section, fmi);
				} catch (JRScheduleException e) {
					if( JDLog.isError(2) ) {
						JDLog.error(2, null, e);
					}
				}
		}

		return index;
	}

	/**
	 * Adds the goto menu when bit 0x100 of C is set, and returns 1 whenever that menu item is
	 * added, even a disabled one.
	 */
	private int PAGE_CONTROL_TOOLBAR(DHTMLRptSheet dhtmlRptSheet, String subReportKey, JetRptObject sectionObject, DSSection section, ShortCutMenu fmi, String[][] ps) throws JRScheduleException {
		if( (C & 0x100) != 0 ) {

			String instName = sectionObject.getInstName();
			BrowseInfoNode[] roots = dhtmlRptSheet.getRoots(instName, section.getGroupTreeIDX());
			// The goto item is shown disabled when there are no roots, or when the single root is
			// null or empty. In that case no sub-items are built.
			boolean disabled = roots.length <= 0 ? true : false;
			if( roots.length == 1 && roots[0] == null )
				disabled = true;
			else if( roots.length == 1 && roots[0].size() == 0 )
				disabled = true;
			
			ShortCutMenu imi = fmi.addMenuItem("goto", fmi.getMessageFactory().getMessage("31012331"), "", "", 0, disabled);
			if(disabled) {
				return 1;
			}
			for( int i = 0; i < roots.length; i++ ) {
				// Empty roots are skipped. A null root among several is not checked here.
				if (roots[i].size() == 0)
					continue;
				int fIdx = roots[i].getValue().getBranchIndex();
				int[][] idx = roots[i].getValue().getGroupNodeIndex();
				String gName = bindColumn(dhtmlRptSheet, instName, idx, section.getGroupTreeIDX());
				ShortCutMenu mi = imi;
				
				// With more than one root, each root gets its own "Branch(...)" submenu. The index
				// i is appended to the id so that ids stay distinct when the group-by labels
				// repeat.
				if (roots.length > 1) {
					String subGoupName = "Branch(" + roots[i].getGroupBy(fIdx) + ")";
					mi = imi.addMenuItem(subGoupName + i, subGoupName, "", "", 0);
				}
				mi.addMenuItem(gName, "ROOT", "goTo(105,this);", "", 1);
				
				if(roots[i].size() > 0) {
					mi.addSplitLine();
					ROOT(mi, dhtmlRptSheet, subReportKey, instName, roots[i], idx, section.getGroupTreeIDX());
				}
			}
			return 1;
		}
		return 0;
	}
	
	/**
	 * Recursively adds one menu item per non-root browse node. A node with children is added as a
	 * submenu, using type 4 instead of 1. Any exception is logged and ends only this subtree.
	 */
	private void ROOT(ShortCutMenu mi, DHTMLRptSheet dhtmlRptSheet, String subReportKey, String instName, BrowseInfoNode node, int[][] idx, int groupIdx) throws JRScheduleException {
		try {
			if(node == null)
				return ;
			if(node.isRoot() == false) {
				String name = bindColumn(dhtmlRptSheet, instName, idx, groupIdx);
				int subMenu = ((node.size() > 0) ? 4 : 1);
				mi = mi.addMenuItem(name, addMenuItem(dhtmlRptSheet, subReportKey, instName, node.getValue()), "goTo(101,this);", "", subMenu);
			}
			Integer[] branchIndex = node.getBranchKeys();
			
			for(int i=0; i<branchIndex.length; i++) {
				BrowseInfoNode[] branch = node.getBranchNodes(branchIndex[i]);
				ShortCutMenu mi1 = mi;
				// Branch submenus are inserted only when a node has more than one branch. A single
				// branch adds its children directly under mi.
				if(branchIndex.length > 1) {
					String subGroupName = "Branch(" + node.getGroupBy(branchIndex[i].intValue()) + ")";
					mi1 = mi.addMenuItem(subGroupName + i, subGroupName, "", "", 0);
				}
				
				for(int j=0; j<branch.length; j++)  {
					// Null children, and children with no value, are skipped before recursing.
					if(branch[j] == null || branch[j].getValue() == null)
						continue;
					int[][] idx1 = branch[j].getValue().getGroupNodeIndex();
					ROOT(mi1, dhtmlRptSheet, subReportKey, instName, branch[j], idx1, groupIdx);
				}
			}
		}
		catch(Exception e) {
			if( JDLog.isError(2) ) {
				JDLog.error(2, e);
			}
		}
	}

	/**
	 * Adds the go-up menu when bit 0x400 of C is set and the section has a group path. Returns 1
	 * even when canGoUp is false and no item is added.
	 */
	private int SEDU(DHTMLRptSheet dhtmlRptSheet, String subReportKey, JetRptObject sectionObject, DSSection section, ShortCutMenu fmi, String[][] ps) throws JRScheduleException {
		if( (C & 0x400) != 0 ) {
			String instName = sectionObject.getInstName();
			int idx = section.getGroupTreeIDX();
			int[][] gPath = DSResultKit.getGroupPath(section);
			if( gPath == null ) {
				return 0;
			}
			if( APIConfigHt.ds.canGoUp(dhtmlRptSheet.getRptSetId(), dhtmlRptSheet.getRptId(), subReportKey, instName, idx, gPath) ) {
				BrowseInfo[] bis = APIConfigHt.ds.getGoUpValues(dhtmlRptSheet.getRptSetId(), dhtmlRptSheet.getRptId(), subReportKey, instName, idx, gPath);
				// The go-up item is disabled when there are no values. The display names are then
				// never computed.
				ShortCutMenu smi = fmi.addMenuItem("goup", fmi.getMessageFactory().getMessage("31012332"), "", "", 0, bis.length <= 0);
				if( bis.length > 0 ) {
					String[] displayName = add(dhtmlRptSheet, subReportKey, instName, bis);
					for( int i = 0; i < bis.length; i++ ) {
						String name = bindColumn(dhtmlRptSheet, instName, bis[i].getGroupNodeIndex(), idx);											
						smi.addMenuItem(name, displayName[i], "goUp(102,this);", "", 1);
					}
				}
			}
			return 1;
		}
		return 0;
	}

}
