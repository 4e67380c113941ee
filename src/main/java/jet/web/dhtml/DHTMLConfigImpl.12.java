package jet.web.dhtml;

import chart.ChartDefinition;
import chart.data.ChartDataSetInfo;
import chart.data.ChartTypeInfo;

import com.mirevo.util.JDLog;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.ShowHideMenu;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JetRptDBField;
import jet.report.JetRptObject;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.util.Propertiable;
import jet.web.dhtml.controls.DHTMLMenuFactory;

public class DHTMLConfigImpl implements DHTMLConfig {

	private DHTMLService APIConfigHt = null;

	/**
	 * 1. y2 데이터셋이 존재하고 2. 3D 효과가 아니어야 함
	 * */
	private boolean hasAxisY2(ChartDefinition chartDef) {
		// A 3D chart never gets a second Y axis, even when it has Y2 datasets.
		return (!chartDef.is3DEffect() && chartDef.getY2Datasets() != null && chartDef.getY2Datasets().size() > 0);
	}

	/***
	 * 첫 데이터셋의 주 차트 유형이 4, 5, 6, 8, 9, 10 이 아니면 임계선을 가질 수 있다.
	 */
	private boolean hasThresholdLine(ChartDefinition chartDef) {
		boolean hasThreshold = false;
		ChartDataSetInfo allDataSets[] = chartDef.getChartDataSetInfos();
		// Only the primary type of the first dataset decides. A chart with no datasets has no
		// threshold line.
		if (allDataSets != null && allDataSets.length > 0) {
			ChartDataSetInfo currentDataSet = allDataSets[0];
			int maintype = ChartTypeInfo.getPrimType(currentDataSet.getChartType());
			hasThreshold = maintype != 4 && maintype != 6 && maintype != 5 && maintype != 8 && maintype != 9
					&& maintype != 10;
		}
		return hasThreshold;
	}

	@Override
	public String[][] getToolbarInfo(String session, String rptSet, String rptSheet) {
		String[][] ret = new String[][] {};
		try {
			DHTMLSession sessionObj = APIConfigHt.getDHTMLSession(session);
			if (sessionObj == null) {
				if (JDLog.isAd())
					JDLog.print("Session is null in the getCurrentToolbarInfo! ");
				// An unknown session, set or sheet, an empty toolbar list, or any exception all
				// yield an empty array, never null.
				return ret;
			}

			DHTMLRptSet rptSetObj = sessionObj.getDHTMLRptSet(rptSet);
			if (rptSetObj == null) {
				if (JDLog.isAd())
					JDLog.print("rpt set is null in the getCurrentToolbarInfo!");
			} else {
				DHTMLRptSheet rptSheet2 = rptSetObj.getDHTMLRptSheet(rptSheet);
				if (rptSheet2 == null) {
					if (JDLog.isAd())
						JDLog.print("rpt sheet is null in the getCurrentToolbarInfo!");
				} else {
					// Each row is a toolbar index paired with "true" or "false" for whether this
					// sheet uses that toolbar. The toolbar list comes from the report set, but the
					// usage flag comes from the sheet.
					List toolbarlist = rptSetObj.getToolbarsInfo();
					if (null != toolbarlist && toolbarlist.size() > 0) {
						String[][] tmp = new String[toolbarlist.size()][2];
						for (int i = 0; i < toolbarlist.size(); i++) {
							String toolbarindex = (String) toolbarlist.get(i);
							tmp[i][0] = toolbarindex;
							tmp[i][1] = rptSheet2.isUsedToolbar(toolbarindex) ? "true" : "false";
						}
						return tmp;
					}
				}
			}
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
		}
		return ret;
	}

	/**
	 * Adds a "showField" submenu listing the fields of the visible sections in
	 * the subreport with the given component name.
	 * 
	 * @param session
	 *            The session id.
	 * @param rptSet
	 *            The report set name.
	 * @param rptSheet
	 *            The report sheet name.
	 * @param compName
	 *            The component name.
	 * @param scMenu
	 *            The ShortCut menu need to add the field menu items.
	 * 
	 * @return 1 if any field menu item was added, otherwise 0.
	 */
	private int getAxisInfo(String session, String rptSet, String rptSheet, String compName, ShortCutMenu scMenu) {
		int ret = 0;
		DHTMLRptSheet sheetDHTML = APIConfigHt.getDHTMLRptSheet(session, rptSet, rptSheet);
		PropertyMessageResourcesFactory factory = scMenu.getMessageFactory();
		try {
			DSSubReport subreport = (DSSubReport) sheetDHTML.getRstObj(compName);
			boolean hasValidVisibleObj = false;
			boolean hasValidData = false;
			boolean isInvisible = true;
			boolean isSuppressed = true;
			Vector v = subreport.getChildren();
			ArrayList compList = new ArrayList();
			for (int i = 0; i < v.size(); i++) {
				JRObjectResult obj = (JRObjectResult) v.get(i);
				// Get the Hide Component inforamation in SubReport
				if (obj instanceof DSSection) {
					// Justify Section Invisible property.
					Propertiable p = (obj).getPropertyByName("Invisible");
					// A non-Boolean Invisible value counts as invisible, so a section shows its
					// fields only when both flags are explicitly false.
					isInvisible = (p.getObject() instanceof Boolean) ? ((((Boolean) (p.getObject())).booleanValue()))
							: true;

					// Justify Section Suppressed property.
					p = (obj).getPropertyByName("Suppressed");
					isSuppressed = (p.getObject() instanceof Boolean) ? ((((Boolean) (p.getObject())).booleanValue()))
							: true;
					// Only sections that are neither invisible nor suppressed
					// contribute their fields to the list.
					hasValidVisibleObj = !isInvisible && !isSuppressed;

					if (hasValidVisibleObj) {
						DSSection section = (DSSection) obj;
						Vector va = section.getChildren();
						for (int j = 0; j < va.size(); j++) {
							boolean bContinue = true;
							JRObjectResult objRtn = (JRObjectResult) va.get(j);
							DSTemplatible dsTemp = objRtn.getTemplate();
							if (objRtn instanceof DSField) {
								if (!hasValidData)
									hasValidData = true;
								// Fields are de-duplicated by template, so a field repeated across
								// several visible sections yields one menu item. This makes the
								// scan quadratic in the number of distinct fields.
								for (int k = 0; k < compList.size(); k++) {
									if (dsTemp.equals(((JRObjectResult) compList.get(k)).getTemplate()))
										bContinue = false;
								}
								if (bContinue)
									compList.add(objRtn);
							}
						}
					}
				}
			}

			// No field in any visible section means no "showField" submenu is added at all, and
			// the result stays 0.
			if (!hasValidData)
				return ret;

			ShortCutMenu scm = scMenu.addMenuItem("showField", factory.getMessage("31012341"), "", "", 0);
			for (int i = 0; i < compList.size(); i++) {
				JRObjectResult objRe = (JRObjectResult) compList.get(i);
				if (objRe instanceof DSField) {
					String compId = (String) sheetDHTML.getRstObjMap().get(objRe);
					DSTemplatible tmpltObj = objRe.getTemplate();
					// A value of 1 means the field is currently hidden or suppressed. Its menu
					// item is then unchecked, and clicking it sets Invisible to false.
					int boolUnchecked = 0;
					Propertiable p = tmpltObj.getPropertyByName("Invisible");
					// Field visibility is read from the template, not the section. A missing or
					// non-Boolean flag again counts as hidden, so the item starts unchecked.
					isInvisible = (p.getObject() instanceof Boolean) ? ((((Boolean) (p.getObject())).booleanValue()))
							: true;
					Propertiable p1 = tmpltObj.getPropertyByName("Suppressed");
					isSuppressed = (p1.getObject() instanceof Boolean) ? ((((Boolean) (p1.getObject())).booleanValue()))
							: true;
					if (isInvisible || isSuppressed)
						boolUnchecked = 1;

					String str = null;
					// The display name falls back step by step, with an empty string treated like
					// null. For database fields the order is the session-specific name, then the
					// template display name, then the instance name. Other fields start at the
					// template display name.
					if (tmpltObj instanceof JetRptDBField) {
						str = DisplayNames.getDisplayNameForDBField(session, rptSet, rptSheet, (DSDBField) objRe, null);
						if (str == null || str.equals(""))
							str = ((JetRptObject) tmpltObj).getDisplayName();
						if (str == null || str.equals(""))
							str = tmpltObj.getInstName();
					} else {
						str = ((JetRptObject) tmpltObj).getDisplayName();
						if (str == null || str.equals(""))
							str = tmpltObj.getInstName();
					}

					// The menu action toggles the Invisible property to the opposite of the
					// field's current state. The last argument sets the checkbox state to match.
					scm.addMenuItem(str, str, "changeCompProperty(\"" + compId + "\", \"" + "Invisible" + "\", \""
							+ (boolUnchecked == 1 ? "false" : "true") + "\", \"false\");", "", 2, false,
							boolUnchecked == 1 ? "false" : "true");

				}
			}
			// This is 1 whenever at least one distinct field was collected, even if every field in
			// it is hidden.
			ret = compList.size() > 0 ? 1 : 0;
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
		}
		return ret;
	}

	public int getHideMenu(String session, String rptSet, String rptSheet, String compName, ShortCutMenu scMenu) {
		int ret = 0;
		DHTMLRptSheet sheetDHTML;
		try {
			sheetDHTML = APIConfigHt.getDHTMLRptSheet(session, rptSet, rptSheet);

			PropertyMessageResourcesFactory factory = scMenu.getMessageFactory();
			String subRptKey = DToolkit.getSubReportKey(sheetDHTML, compName);
			JRObjectResult objRe = sheetDHTML.getRstObj(compName);
			JetRptObject tmpltObj = (JetRptObject) objRe.getTemplate();
			DHTMLMenuFactory menuFactory = DHTMLMenuFactory.getInstance();

			// Nodes whose instance name is "chartorgnode" (case-insensitive) get no show/hide
			// menu, and 0 is returned.
			if (tmpltObj.getInstName().equalsIgnoreCase("chartorgnode")) {
				return ret;
			}
			return ShowHideMenu.Create(scMenu, subRptKey, tmpltObj, objRe, menuFactory, factory, rptSet, rptSheet,
					APIConfigHt, compName, session);
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
		}
		return ret;
	}

	@Override
	public void setDisplayNameSortEnabled(String session, boolean value) {
		DHTMLSession sessionObj = APIConfigHt.getDHTMLSession(session);
		if (sessionObj != null) {
			sessionObj.setDisplayNameSort(value);
		}
	}

	@Override
	public boolean isDisplayNameSortEnabled(String session) {
		DHTMLSession sessionObj = APIConfigHt.getDHTMLSession(session);
		if (sessionObj != null) {
			return sessionObj.isDisplayNameSort();
		}
		// Sorting by display name defaults to enabled when the session is unknown.
		return true;
	}

	@Override
	public void setSortDisplayNameSortType(String session, int type) {
		DHTMLSession sessionObj = APIConfigHt.getDHTMLSession(session);
		if (sessionObj != null) {
			sessionObj.setSortDisplayNameSortType(type);
		}
	}

	@Override
	public int getSortDisplayNameSortType(String session) {
		DHTMLSession sessionObj = APIConfigHt.getDHTMLSession(session);
		if (sessionObj != null) {
			return sessionObj.getSortDisplayNameSortType();
		}
		return 0;
	}

	@Override
	public void setFilterDisplayNameSortType(String session, int type) {
		DHTMLSession sessionObj = APIConfigHt.getDHTMLSession(session);
		if (sessionObj != null) {
			sessionObj.setFilterDisplayNameSortType(type);
		}
	}

	@Override
	public int getFilterDisplayNameSortType(String session) {
		DHTMLSession sessionObj = APIConfigHt.getDHTMLSession(session);
		if (sessionObj != null) {
			return sessionObj.getFilterDisplayNameSortType();
		}
		return 0;
	}

	@Override
	public void setSearchDisplayNameSortType(String session, int type) {
		DHTMLSession sessionObj = APIConfigHt.getDHTMLSession(session);
		if (sessionObj != null) {
			sessionObj.setSearchDisplayNameSortType(type);
		}
	}

	@Override
	public int getSearchDisplayNameSortType(String session) {
		DHTMLSession sessionObj = APIConfigHt.getDHTMLSession(session);
		if (sessionObj != null) {
			return sessionObj.getSearchDisplayNameSortType();
		}
		return 0;
	}

	/**
	 * Determine if the current report result is locked
	 * 
	 * @param session
	 *            The session id of online report
	 * @param rptSet
	 *            The current report set name
	 * @param rptSheet
	 *            The current report sheet name
	 */
	@Override
	public boolean isLocked(String session, String rptSet, String rptSheet) {
		boolean ret = false;
		DHTMLRptSheet rptSheetObj = APIConfigHt.getDHTMLRptSheet(session, rptSet, rptSheet);
		// An unknown sheet counts as unlocked.
		if (rptSheetObj == null)
			return ret;
		ret = rptSheetObj.getLocked();
		return ret;
	}

	/**
	 * 주어진 세션의 보고서 스크롤 값을 설정한다.
	 * 
	 * @param session
	 *            리포트 세션
	 * @param scrollLocation
	 *            스크롤 값
	 */
	@Override
	public void setReportScroll(String session, int scrollLocation) {
		APIConfigHt.getDHTMLSession(session).setReportScroll(scrollLocation);
	}

	/**
	 * 주어진 세션의 보고서 스크롤 값을 반환한다.
	 * 
	 * @param session
	 *            리포트 세션
	 * @return 주어진 세션의 현재 스크롤 값
	 */
	@Override
	public int getReportScroll(String session) {
		return APIConfigHt.getDHTMLSession(session).getReportScroll();
	}

	/**
	 * Get the current report result zoom ratio
	 * 
	 * @param session
	 *            The session id of online report
	 * @param rptSet
	 *            The current report set name
	 * @param rptSheet
	 *            The current report sheet name
	 */
	@Override
	public int getCurrentZoom(String session, String rptSet, String rptSheet) {
		DHTMLRptSheet sheetObj = APIConfigHt.getDHTMLRptSheet(session, rptSet, rptSheet);
		// 100 is the zoom used when the sheet cannot be found.
		return (sheetObj == null) ? 100 : sheetObj.getZoom();
	}

	/**
	 * Returns the DHTML JSP URL of the given session.
	 */
	@Override
	public String getDHTMLJspUrl(String type) {
		String ret = null;
		return APIConfigHt.getDHTMLSession(type).getJspUrl();
	}

	/**
	 * Returns the DHTML servlet URL of the given session.
	 */
	@Override
	public String getDHTMLServletUrl(String session, String type) {
		String ret = null;
		return APIConfigHt.getDHTMLSession(session).getServletUrl();
	}

	/**
	 * 웹 응용 프로그램의 컨텍스트 경로를 반환한다.
	 * @param sessionId 세션아이디
	 */
	@Override
	public String getDHTMLContextPath(String sessionId) {
		String ret = null;
		return APIConfigHt.getDHTMLSession(sessionId).getContextPath();
	}

	/**
	 * 웹 응용 프로그램의 컨텍스트 경로를 설정한다.
	 * 
	 * @param sessionId 세션아이디
	 * @param contextpath 지정할 Context Path
	 */
	@Override
	public void setDHTMLContextPath(String sessionId, String contextpath) {
		APIConfigHt.getDHTMLSession(sessionId).setContextPath(contextpath);
	}

	private String getBLName(String sessionId, String strFileName) {
		String strtmp = strFileName.trim();
		String sTmp02_tmp = strtmp;
		if (strtmp.toLowerCase().startsWith("http://")) {
			strtmp = strtmp.substring("http://".length(), strtmp.length());
			int index = strtmp.indexOf('/');
			String sTmp = strtmp.substring(0, index);
			sTmp02_tmp = strtmp.substring(index);
			int indexTmp = sTmp.indexOf(':');
			if (indexTmp > 0) {
				setHostName(sessionId, sTmp.substring(0, indexTmp));
				setHostPort(sessionId, sTmp.substring(indexTmp + 1));
			} else {
				setHostName(sessionId, sTmp);
				setHostPort(sessionId, "80");
			}
		}
		return sTmp02_tmp;
	}

	/**
	 * Set up the DHTML JSP URL
	 */
	@Override
	public void setDHTMLJspUrl(String session, String url) {
		APIConfigHt.getDHTMLSession(session).setJspUrl(url);
	}

	/**
	 * Sets the DHTML servlet URL of the given session.
	 */
	@Override
	public void setDHTMLServletUrl(String session, String type, String name) {
		APIConfigHt.getDHTMLSession(session).setServletUrl(name);
	}

	@Override
	public String getUserScheme(String session) {
		String ret = null;
		DHTMLSession sessionObj = APIConfigHt.getDHTMLSession(session);
		if (sessionObj != null) {
			return sessionObj.getServerScheme();
		}
		return ret;
	}

	private boolean getBasicComponentLogic(String session, String rptSet) {
		boolean bRet = false;
		String[] subRptStrArray = APIConfigHt.getSubReportKeys(session, rptSet);
		// Only subreports whose lookup fails are skipped; the first successful lookup decides.
		for (int i = 0; i < subRptStrArray.length; i++) {
			try {
				String[] filterComName = APIConfigHt.getDHTMLDataInfo().getFilterComponents(session, rptSet,
						subRptStrArray[i]);
				if (filterComName != null && filterComName.length > 0) {
					bRet = true;
				}
				break;
			} catch (JRScheduleException e) {
				if (JDLog.isError(2)) {
					JDLog.error(2, null, e);
				}
			}
		}
		return bRet;
	}

	private boolean getBindDataContainer(String session, String rptSet) {
		boolean bRet = false;
		String[] subRptStrArray = APIConfigHt.getSubReportKeys(session, rptSet);
		// Only subreports whose lookup fails are skipped; the first successful lookup decides.
		for (int i = 0; i < subRptStrArray.length; i++) {
			try {
				String[] sortComName = APIConfigHt.getDHTMLDataInfo().getSortComponents(session, rptSet,
						subRptStrArray[i]);
				if (sortComName != null && sortComName.length > 0) {
					bRet = true;
				}
				break;
			} catch (JRScheduleException e) {
				if (JDLog.isError(2)) {
					JDLog.error(2, null, e);
				}
			}
		}
		return bRet;
	}

	/**
	 * This method is used to take a best match current UI Language
	 * based on the given session id and report set name.
	 * 
	 * @param session
	 *            The session id of online report
	 * @param rptSet
	 *            The current report set name
	 * 
	 * @return the best match UI Language.
	 */

	@Override
	public String getUILanguage(String session, String rptSet) {
		if (session == null)
			return "EN";
		DHTMLSession SessionObj = APIConfigHt.getDHTMLSession(session);
		if (SessionObj == null)
			return "EN";
		// The session language wins only if the report set has none. In that case the session
		// language is also written back to the set, so later calls read it from the set directly.
		String language = SessionObj.getNlsLocaleStr();
		if (language != null) {
			if (rptSet != null) {
				DHTMLRptSet rptSetObj = null;
				try {
					rptSetObj = SessionObj.getDHTMLRptSet(rptSet);
				} catch (RuntimeException e) {
					rptSetObj = null;
				}
				if (rptSetObj == null)
					return language;
				String re = rptSetObj.getNlsLocaleStr();
				if (re != null)
					return re;
				setCurrentUILanguage(session, rptSet, null, language);
				return language;
			}
			return language;
		}
		// If no language is stored, the browser locale is used. For example, Korean in Korea gives
		// "ko_KR". "EN" is the last resort.
		Locale browserLocale = SessionObj.getBrowserLocale();
		if (browserLocale != null) {
			String coun = browserLocale.getCountry();
			StringBuffer buffer = new StringBuffer();
			buffer.append(browserLocale.getLanguage());
			if (coun != null)
				buffer.append("_").append(coun);
			return buffer.toString();
		}
		return "EN";
	}

	@Override
	public int getGridSize(String session, String rptSet) {
		DHTMLSession SessionObj = null;
		try {
			SessionObj = APIConfigHt.getDHTMLSession(session);
		} catch (RuntimeException e) {
			SessionObj = null;
		}
		if (SessionObj != null) {
			DHTMLRptSet rptSetObj = null;
			try {
				rptSetObj = SessionObj.getDHTMLRptSet(rptSet);
			} catch (RuntimeException e) {
				rptSetObj = null;
			}
			// A report set value overrides the session value. -1 means the session could not be
			// found.
			if (rptSetObj != null)
				return rptSetObj.getGridSize();
			return SessionObj.getGridSize();
		}
		return -1;
	}

	@Override
	public boolean isShowGrid(String session, String rptSet) {
		DHTMLSession SessionObj = null;
		try {
			SessionObj = APIConfigHt.getDHTMLSession(session);
		} catch (RuntimeException e) {
			SessionObj = null;
		}
		if (SessionObj != null) {
			DHTMLRptSet rptSetObj = null;
			try {
				rptSetObj = SessionObj.getDHTMLRptSet(rptSet);
			} catch (RuntimeException e) {
				rptSetObj = null;
			}
			// With no session at all, the grid is shown by default.
			if (rptSetObj != null)
				return rptSetObj.isShowGrids();
			return SessionObj.isShowGrid();
		}
		return true;
	}

	@Override
	public boolean isSnapGrid(String session, String rptSet) {
		DHTMLSession SessionObj = null;
		try {
			SessionObj = APIConfigHt.getDHTMLSession(session);
		} catch (RuntimeException e) {
			SessionObj = null;
		}
		if (SessionObj != null) {
			DHTMLRptSet rptSetObj = null;
			try {
				rptSetObj = SessionObj.getDHTMLRptSet(rptSet);
			} catch (RuntimeException e) {
				rptSetObj = null;
			}
			// With no session at all, snapping is on by default.
			if (rptSetObj != null)
				return rptSetObj.isSnapGrids();
			return SessionObj.isSnapGrid();
		}
		return true;
	}

	@Override
	public String getGridImagePath(String session, String rptSet, String rptSheet) {
		return APIConfigHt.getDHTMLRptSheet(session, rptSet, rptSheet).getGridImagePath();
	}

	@Override
	public boolean enableLinkCatalogMode(String sessionId) {
		return APIConfigHt.getDHTMLSession(sessionId).enableLinkCatalogMode();
	}

	@Override
	public String getLinkCatalogMode(String sessionId) {
		return APIConfigHt.getDHTMLSession(sessionId).getLinkCatalogMode();
	}

	@Override
	public void setCurrentUILanguage(String session, String rptSet, String rptSheet, String language) {
		// Without a language nothing changes. The session language is always updated, and the
		// report set's language too when the set exists.
		if (session == null || language == null)
			return;
		DHTMLSession SessionObj = APIConfigHt.getDHTMLSession(session);
		if (SessionObj == null)
			return;
		SessionObj.setNlsLocaleStr(language);
		if (rptSet != null) {
			DHTMLRptSet rptSetObj = SessionObj.getDHTMLRptSet(rptSet);
			if (rptSetObj != null) {
				rptSetObj.setNlsLocaleStr(language);
			}
		}
	}

	@Override
	public void setUsedToolbar(String session, String rptSet, String rptSheet, String toolbar, boolean value) {
		if (session == null)
			return;
		// The most specific level named receives the flag. A sheet name takes priority over a set
		// name, and with neither the session-wide setting is changed. A missing target object
		// makes this a no-op.
		if (rptSheet != null) {
			DHTMLRptSheet rptSheetObj = APIConfigHt.getDHTMLRptSheet(session, rptSet, rptSheet);
			if (rptSheetObj != null) {
				rptSheetObj.setUsedToolbar(toolbar, value);
			}
		} else if (rptSet != null) {
			DHTMLRptSet rptSetObj = APIConfigHt.getDHTMLRptSet(session, rptSet);
			if (rptSetObj != null) {
				rptSetObj.setUsedToolbar(toolbar, value);
			}
		} else {
			DHTMLSession sessionObj = APIConfigHt.getDHTMLSession(session);
			if (sessionObj != null) {
				sessionObj.setUsedToolbar(toolbar, value);
			}
		}
	}

	@Override
	public boolean isPipeLineMode(String session, String rptSet, String rptSheet) {
		DHTMLSession sessionObj = APIConfigHt.getDHTMLSession(session);
		DHTMLRptSet rptSetObj = sessionObj.getDHTMLRptSet(rptSet);
		// Precedence runs sheet, then set, then session. The session and set are fetched before
		// the sheet, so an unknown session fails here instead of falling through to a default.
		DHTMLRptSheet rptSheetObj = APIConfigHt.getDHTMLRptSheet(session, rptSet, rptSheet);
		if (rptSheetObj != null)
			return rptSheetObj.isPipeLineMode();
		if (rptSetObj != null)
			return rptSetObj.isPipeLineMode();
		return sessionObj.isPipeLineMode();
	}

	@Override
	public boolean isSimpleViewMode(String session, String rptSet, String rptSheet) {
		DHTMLSession SessionObj = null;
		try {
			SessionObj = APIConfigHt.getDHTMLSession(session);
		} catch (RuntimeException e) {
			SessionObj = null;
		}
		if (SessionObj != null) {
			DHTMLRptSet rptSetObj = null;
			try {
				rptSetObj = SessionObj.getDHTMLRptSet(rptSet);
			} catch (RuntimeException e) {
				rptSetObj = null;
			}
			// Only the report set decides simple view. A missing session or set means false.
			if (rptSetObj != null)
				return rptSetObj.isSimpleView();
		}
		return false;
	}

	@Override
	public boolean isVisibleMenu(String session, String rptSet, String rptSheet) {
		if (session == null)
			return false;
		DHTMLSession SessionObj = APIConfigHt.getDHTMLSession(session);
		if (SessionObj == null)
			return false;
		// With no report set name or an unknown set, the menu is reported hidden, whatever the
		// session holds.
		if (rptSet != null) {
			DHTMLRptSet rptSetObj = SessionObj.getDHTMLRptSet(rptSet);
			if (rptSetObj != null) {
				return rptSetObj.isVisibleMenu();
			}
		}
		return false;
	}

	@Override
	public boolean getCurrentToolbarButtonIsDisabled(String session, String rptSet, String toolbar, int BtnIndex) {
		// Missing arguments report the button as disabled.
		if (session == null || rptSet == null || toolbar == null || toolbar.equals(""))
			return true;
		// The array passed in is button index, then two "false" placeholders. Element 1 of the
		// returned array is read as the disabled flag.
		String[] temp = getToolbarBtnStatus(session, rptSet, toolbar, new String[] { BtnIndex + "", "false", "false" });
		return Boolean.valueOf(temp[1]);
	}

	@Override
	public int getResolutionValue(String session, String rptSet) {
		DHTMLSession SessionObj = APIConfigHt.getDHTMLSession(session);
		// 96 is the fallback resolution whenever the session or report set is missing.
		if (SessionObj == null)
			return 96;
		DHTMLRptSet rptSetObj = SessionObj.getDHTMLRptSet(rptSet);
		if (rptSetObj == null)
			return 96;
		return rptSetObj.getDefResolution();
	}

	@Override
	public int getCurrentResolution(String session, String rptSet, String rptSheet) {
		// 96 is also returned when the sheet is missing.
		DHTMLSession SessionObj = APIConfigHt.getDHTMLSession(session);
		if (SessionObj == null)
			return 96;
		DHTMLRptSet rptSetObj = SessionObj.getDHTMLRptSet(rptSet);
		if (rptSetObj == null)
			return 96;
		DHTMLRptSheet rptSheetObj = rptSetObj.getDHTMLRptSheet(rptSheet);
		if (rptSheetObj == null)
			return 96;
		return rptSheetObj.getCurResolution();
	}

}
