package jet.web.dhtml;
import com.mirevo.util.JDLog;
import com.mirevo.web.util.FileUtil;
import java.util.Hashtable;

import jet.JDException;
import jet.datastream.Communicator;
import jet.rptservice.api.design.DesignService;
import jet.web.dhtml.exception.ActionJump;
import jet.web.dhtml.scene.Event;

/**
 * Maps numeric op codes from a DHTML request to handler calls. It then post-processes the result
 * table: alert redirection, saved flags, data-source page reload and the cache-action reply.
 */
public class DHTMLActLogic {
	/**
	 * Set only by the constructor. It is passed to handlers that need it and used below for CSS
	 * file names and communicators.
	 */
	private DesignService BORDERSTYLE_STR_NAMES = null;

	public DHTMLActLogic(DesignService designService) {
		this.BORDERSTYLE_STR_NAMES = designService;
	}

	/**
	 * Expects params to carry session, rptset and rptsheet, plus the op read by
	 * DHTMLAssembler.getOP. Returns the handler's table, which may be null when a handler returns
	 * null, or an empty table for cache actions. Errors other than JDException come out wrapped in
	 * JDException.
	 */
	public Hashtable dispatch(Hashtable params) throws JDException {
		JDLog.indent("dispatch");
		int op = DHTMLAssembler.getOP(params);
		// These are plain casts, so a value of another type throws ClassCastException, which the
		// generic handler below wraps in JDException. A missing rptsheet fails the same way at its
		// first use.
		DHTMLSession session = (DHTMLSession) params.get("session");
		DHTMLRptSet rptset = (DHTMLRptSet) params.get("rptset");
		DHTMLRptSheet rptsheet = (DHTMLRptSheet) params.get("rptsheet");
		// Boolean.valueOf returns false for a missing key or any text other than "true" in any
		// case. A request without the key is therefore never a cache action.
		boolean isCacheAction = Boolean.valueOf((String) params.get("iscacheaction"));
		Hashtable result = new Hashtable();
		try {
			// The flag stays on the sheet for the whole op and is cleared only on normal
			// completion. A thrown exception or an alert result leaves it set until the next
			// dispatch sets it again.
			rptsheet.setOnCacheAction(isCacheAction);

			JDLog.indent("op");

			switch (op) {
				case 10 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930007);
					}
					String componentId = (String) params.get("CurrentToolBarId");
					String isChecked = (String) params.get("checked");
					result = new Hashtable();
					// For the main menu, checked "true" hides it, and anything else, including a
					// missing value, shows it; the result stays empty. Every other toolbar goes
					// through append and refreshes the menu and common toolbar.
					if ("menu".equals(componentId)) {
						rptset.setVisibleMenu(!"true".equals(isChecked));
					} else {
						append(params, session, rptset, rptsheet);
						// refreshDIVs lists target areas, each wrapped in bars, so two names read
						// "|mainmenu||commontoolbar|".
						result.put("refreshDIVs", "|mainmenu||commontoolbar|");
						result.put("targeturi", "actionjsp/refresh.jsp");
					}
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930008);
					}
					break;

				case 11 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930009);
					}
					// Op 11 only names the page to render, and it is also excluded from the
					// data-source page reload below. Ops 121, 129 and 160 likewise only set a
					// target page.
					result.put("targeturi", "actionjsp/shortcutmenu.jsp");
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930010);
					}
					break;

				case 12 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930011);
					}
					result = doSort(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930012);
					}
					break;

				case 13 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930025);
					}
					result = clearDrillPath(params, false);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930026);
					}
					break;

				case 14 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930019);
					}
					result = activateDrillPath(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930020);
					}
					break;

				case 15 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930017);
					}
					result = changeSpecialPath(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930018);
					}
					break;

				case 16 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930073);
					}
					// params itself is modified, so leftPanelKind stays in the caller's table
					// after dispatch returns. Ops 17, 18 and 115 share this handler and differ
					// only in this value.
					params.put("leftPanelKind", "toc");
					result = checkFlyFormulaSyntax(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930074);
					}
					break;

				case 17 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930075);
					}
					params.put("leftPanelKind", "dso");
					result = checkFlyFormulaSyntax(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930076);
					}
					break;

				case 18 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930077);
					}
					params.put("leftPanelKind", "drillpath");
					result = checkFlyFormulaSyntax(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930078);
					}
					break;

				case 20 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930035);
					}
					result = doSort(params, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930036);
					}
					break;

				case 21 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930037);
					}
					result = doubleValue(params, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930038);
					}
					break;

				case 22 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930039);
					}
					result = ds(params, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930040);
					}
					break;

				case 23 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930041);
					}
					result = elementAt(params, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930042);
					}
					break;

				case 24 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930043);
					}
					result = enableLinkCatalogMode(params, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930044);
					}
					break;

				case 25 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930013);
					}
					result = doFilter(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930014);
					}
					break;

				case 28 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930047);
					}
					result = TotalPageNum(params, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930048);
					}
					break;

				case 29 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930015);
					}
					result = print(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930016);
					}
					break;

				case 32 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930059);
					}
					result = clearThreadLocal(params, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930060);
					}
					break;
				case 33 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930049);
					}
					result = containsKey(params, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930050);
					}
					break;
				case 34 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930065);
					}
					result = searchNext(params, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930066);
					}
					break;

				case 35 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930053);
					}
					result = convertFilterControlDef(params);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930054);
					}
					break;

				case 36 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930057);
					}
					result = continueRunForFilterControl(params);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930058);
					}
					break;

				case 37 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930067);
					}
					result = enableNLS(params, session, rptset, rptsheet, false);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930068);
					}
					break;

				case 38 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930069);
					}
					result = convertParamDesc(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930070);
					}
					break;

				case 39 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930027);
					}
					result = clearDrillPath(params, true);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930028);
					}
					break;

				case 40 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930079);
					}
					result = copyTo(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930080);
					}
					break;

				case 41 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930029);
					}
					result = clearMSG(params);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930030);
					}
					break;

				case 42 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930091);
					}
					result = encoding(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930092);
					}
					break;

				case 43 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930095);
					}
					result = convertInchToUnit(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930096);
					}
					break;

				case 44 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930023);
					}
					result = checkFlyResourceName(params);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930024);
					}
					break;

				case 45 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930351);
					}
					result = checkInsertDbfield(params);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930352);
					}
					break;

				case 46 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930055);
					}
					result = convertFilterControlInfo(params);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930056);
					}
					break;

				case 47 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930097);
					}
					result = equalsIgnoreCase(params, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930098);
					}
					break;

				case 48 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930099);
					}
					result = equals(params, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930100);
					}
					break;

				case 49 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930101);
					}
					result = dispatch(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930102);
					}
					break;

				case 50 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930103);
					}
					// The cast checks the handler's value; anything other than a Hashtable throws
					// ClassCastException, which is reported as JDException.
					result = (Hashtable) zoom(params, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930104);
					}
					break;

				case 51 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930107);
					}
					result = addFlyMeasure(params, session, rptset, rptsheet, BORDERSTYLE_STR_NAMES);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930108);
					}
					break;

				case 52 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930111);
					}
					result = expandItem(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930112);
					}
					break;

				case 53 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930113);
					}
					// Any return value is ignored here, and result stays the empty table made
					// above. The same holds for ops 66 and 172.
					free(params, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930114);
					}
					break;

				case 58 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930115);
					}
					result = navigator(params);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930116);
					}
					break;

				case 60 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930117);
					}
					result = getActionOpName(params, session, rptset, rptsheet);
					// The style read from the design service replaces the sheet's style after the
					// handler runs. A null or blank name sets it to "" rather than keeping the
					// previous style.
					String cssfilePath = BORDERSTYLE_STR_NAMES.getCSSFileName(rptset.getRptSetId(), rptsheet.getRptId());
					if (cssfilePath != null && !cssfilePath.trim().equals("")) {
						rptsheet.setStyle(cssfilePath);
					} else {
						rptsheet.setStyle("");
					}
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930118);
					}
					break;

				case 61 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930109);
					}
					result = addRptSetId(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930110);
					}
					break;

				case 62 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930119);
					}
					result = getAttribute(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930120);
					}
					break;

				case 63 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930123);
					}
					result = SYSTEM_FIELD_TYPE(params, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930124);
					}
					break;

				case 64 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930125);
					}
					result = detail(session, params);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930126);
					}
					break;

				case 65 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930127);
					}
					result = doFilter(params);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930128);
					}
					break;

				case 66 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930129);
					}
					get(params, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930130);
					}
					break;

				case 67 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930121);
					}
					result = getAdhocResourceManager(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930122);
					}
					break;

				case 70 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930081);
					}
					result = createChangeByValueInfo(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930082);
					}
					break;

				case 71 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930145);
					}
					result = doAction(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930146);
					}
					break;

				case 72 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930089);
					}
					result = destroy(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930090);
					}
					break;

				case 73 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930147);
					}
					result = doConfirm(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930148);
					}
					break;

				case 74 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930131);
					}
					result = country(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930132);
					}
					break;

				case 75 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930133);
					}
					result = createChangeByExpressionValueInfo(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930134);
					}
					break;

				case 76 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930135);
					}
					result = add(params, session, rptset, rptsheet, BORDERSTYLE_STR_NAMES);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930136);
					}
					break;

				case 80 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930149);
					}
					result = convertPixelToInch(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930150);
					}
					break;

				case 81 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930151);
					}
					result = convertUnitToPixel(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930152);
					}
					break;

				case 82 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930153);
					}
					result = save(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930154);
					}
					// This runs only if save returns normally; a thrown exception leaves the
					// report marked new.
					rptset.setNewReport(false);
					break;
				case 83 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930137);
					}
					result = addDHTMLRptSet(params, session, rptset, rptsheet, BORDERSTYLE_STR_NAMES);
					// The pipeline page is reset only when the handler returned a table.
					if (result != null)
						resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930138);
					}
					break;
				case 84 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930139);
					}
					// The undo entry's page numbers are applied to the sheet before the handler
					// runs. The entry is then passed to setRedoStack, where op 85 pops from.
					DHTMLUndoResult undo = rptset.undoRedoStack.popFromUndoStack();
					int newPage1 = undo.CurrPageNum;
					int total1 = undo.TotalPageNum;
					rptsheet.setCurPageNum(newPage1);
					rptsheet.setTotalPageNum(total1);
					rptset.setRedoStack(undo);
					result = addDHTMLRptSheet(params, session, rptset, rptsheet, BORDERSTYLE_STR_NAMES);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930140);
					}
					break;
				case 85 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930141);
					}
					// This mirrors op 84, except the entry goes to the undo side before the page
					// numbers are applied. The handler sees the restored page either way.
					DHTMLUndoResult redo = rptset.undoRedoStack.popFromRedoStack();
					rptset.setUndoStack(redo);
					int newPage2 = redo.CurrPageNum;
					int total2 = redo.TotalPageNum;
					rptsheet.setCurPageNum(newPage2);
					rptsheet.setTotalPageNum(total2);
					result = addDrillPath(params, session, rptset, rptsheet, BORDERSTYLE_STR_NAMES);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930142);
					}
					break;
				case 91 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930155);
					}
					result = TRUE(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930156);
					}
					break;
				case 92 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930157);
					}
					result = getAllReportsOnlyInRootPath(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930158);
					}
					break;
				case 93 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930083);
					}
					result = createParameterFormEnv(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930084);
					}
					break;
				case 94 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930087);
					}
					result = deployReport(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930088);
					}
					break;
				case 95 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930159);
					}
					result = L(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930160);
					}
					break;
				case 96 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930161);
					}
					result = I(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930162);
					}
					break;
				case 97 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930163);
					}
					result = getAtom(params, rptset);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930164);
					}
					break;
				case 101 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930165);
					}
					result = getAvailableValues(78, params, rptset);
					resetPipeLinePage(rptsheet);
					// The page is set to 1 after the pipeline reset, so the reload below fetches
					// the first page. Op 104 does the same.
					rptsheet.setCurPageNum(1);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930166);
					}
					break;
				case 102 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930167);
					}
					result = getBLName(params, rptset);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930168);
					}
					break;
				case 103 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930169);
					}
					result = getBLNode(params, rptset);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930170);
					}
					break;
				case 104 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930171);
					}
					result = getBeColumn(params, rptset);
					resetPipeLinePage(rptsheet);
					rptsheet.setCurPageNum(1);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930172);
					}
					break;
				case 105 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930175);
					}
					result = getAvailableValues(85, params, rptset);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930176);
					}
					break;
				case 109 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930021);
					}
					result = action(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930022);
					}
					break;
				case 110 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930173);
					}
					result = getBlColumnName(params, rptset);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930174);
					}
					break;
				case 111 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930177);
					}
					result = getBlName(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930178);
					}
					break;
				case 112 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930093);
					}
					result = endsWith(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930094);
					}
					break;
				case 113 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930179);
					}
					result = getBrowseActionParameter(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930180);
					}
					break;
				case 114 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930181);
					}
					result = getBottomNValues(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930182);
					}
					break;
				case 115 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930071);
					}
					params.put("leftPanelKind", "toolbox");
					result = checkFlyFormulaSyntax(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930072);
					}
					break;
					
				case 116 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930183);
					}
					result = getBrowserLocale(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930184);
					}
					break;

				case 118 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930185);
					}
					result = getCacheActionParameter(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930186);
					}
					break;

				case 119 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930187);
					}
					result = GetImageType(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930188);
					}
					break;

				case 120 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930085);
					}
					result = decode(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930086);
					}
					break;

				case 121 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930189);
					}
					result.put("targeturi", "actionjsp/charttypemenu.jsp");
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930190);
					}
					break;

				case 122 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930063);
					}
					result = clone(params, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930064);
					}
					break;

				case 123 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930191);
					}
					result = changeType(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930192);
					}
					break;

				case 124 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930193);
					}
					result = GetDynamicResourceQueryMap(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930194);
					}
					break;

				case 125 :
					// A missing isPreview reads as false, which turns preview off.
					rptset.setComponentVisible("preview_mode", Boolean.valueOf((String) params.get("isPreview")));
					result.put("refreshDIVs", "|report||commontoolbar||mainmenu|");
					result.put("targeturi", "actionjsp/refresh.jsp");
					break;

				case 127 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930051);
					}
					// This uses the same handler as op 52, but fed with params from
					// DHTMLAssembler.getResizePanelParams instead of the raw request.
					result = expandItem(DHTMLAssembler.getResizePanelParams(params), session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930052);
					}
					break;

				case 128 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930195);
					}
					result = oneStepSearch(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930196);
					}
					break;

				case 129 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930199);
					}
					result.put("targeturi", "actionjsp/componentcontrolmenu.jsp");
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930200);
					}
					break;

				case 130 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930033);
					}
					result = clear(params, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930034);
					}
					break;

				case 131 :
					if (JDLog.isTrace(5)) {
						// This op shares trace ids with op 50, and op 160 shares those of op 121,
						// so these trace lines alone do not tell the ops apart.
						JDLog.trace(5, 34930103);
					}
					result = error(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930104);
					}
					break;

				case 133 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930061);
					}
					result = clearUndoRedoStack(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930062);
					}
					break;

				case 135 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930031);
					}
					result = clearParamEnv(params);
					resetPipeLinePage(rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930032);
					}
					break;

				case 136 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930201);
					}
					result = DispatchMessage(params, session, rptset, rptsheet);

					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930202);
					}
					break;
				case 137 :
					// Any exception from building or dispatching the scene event, a JDException
					// included, is logged at error level 2 and wrapped in a new JDException. It
					// therefore reaches the caller wrapped one level deeper than errors from other
					// ops.
					try {
						Event event = new Event(params);
						result = session.getSceneContainer().DispatchMessage(event);
						// _imagepath is copied from the request into the scene result only when
						// present. When it is absent, the result keeps whatever the scene put
						// there.
						Object imgPath = params.get("_imagepath");
						if (imgPath != null) {
							result.put("_imagepath", imgPath);
						}
						break;
					} catch (Exception e) {
						if (JDLog.isError(2))
							JDLog.error(2, e);
						throw new JDException(e);
					}
				case 138 :
					result = changeRptSheet(params);
					break;
				case 139 :
					// Both grid ops flip the stored flag and refresh only the main menu.
					rptset.setShowGrids(!rptset.isShowGrids());
					result.put("refreshDIVs", "|mainmenu|");
					result.put("targeturi", "actionjsp/refresh.jsp");
					break;
				case 140 :
					rptset.setSnapGrids(!rptset.isSnapGrids());
					result.put("refreshDIVs", "|mainmenu|");
					result.put("targeturi", "actionjsp/refresh.jsp");
					break;
				case 141 :
					// Op 141 cancels the set's close-report task and op 142 starts it, passing
					// this session's id and user name.
					rptset.cancelCloseReportTask();
					break;
				case 142 :
					rptset.startCloseReportTask(session.getSessionId(), session.getUserName());
					break;
				case 145 :
					// The side panels take the old value. Entering simple view (false to true)
					// hides the toolbox and DSO tree, and leaving it shows them again. Stored
					// wizard information is cleared on every toggle.
					boolean oldSimpleView = rptset.isSimpleView();
					rptset.setSimpleView(!oldSimpleView);
					rptset.setComponentVisible("component_Toolbox", oldSimpleView);
					rptset.setComponentVisible("component_DSOTree", oldSimpleView);
					rptset.setPreviousWizardInfomation(null);
					result.put("refreshDIVs", "|commontoolbar||dsotree||toolbox|");
					result.put("targeturi", "actionjsp/refresh.jsp");
					break;

				case 146 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930203);
					}
					result = getBrowserType(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930204);
					}
					break;

				case 147 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930205);
					}
					result = getCSSFileName(params, session, rptset, rptsheet);
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930206);
					}
					break;

				case 150 :
					result = getCatalogLevelNLSValues(params, session, rptset, rptsheet);
					break;

				case 152 :
					// Ops 152, 153, 156, 157 and 158 mark the set unsaved once their handler
					// returns normally.
					result = getColName(params);
					rptset.setSaved(false);
					break;

				case 153 :
					result = getCommunicator(params);
					rptset.setSaved(false);
					break;

				case 156 :
					result = getColumnName(params);
					rptset.setSaved(false);
					break;

				case 157 :
					result = getCompName(params);
					rptset.setSaved(false);
					break;

				case 158 :
					result = getComponent(params);
					rptset.setSaved(false);
					break;

				case 159 :
					result = getComponentByName(rptset);
					break;

				case 160 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930189);
					}
					result.put("targeturi", "actionjsp/chart_type_menu_sub.jsp");
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930190);
					}
					break;

				case 161 :
					result = getColDescForType(params);
					break;

				case 162 :
					result = getColumn(params);
					break;

				case 163 :
					result = CurrPageNum(params, session, rptset, rptsheet);
					break;

				case 165 :
					result = createNormalValueInfo(params, session, rptset, rptsheet);
					resetPipeLinePage(rptsheet);
					break;

				case 166 :
					result = ConvertValueSpace(params, session, rptset, rptsheet);
					break;

				case 167 :
					result = deIndent(params, session, rptset, rptsheet);
					break;

				case 168 :
					result = currentTimeMillis(params, session, rptset, rptsheet);
					break;

				case 169 :
					result = BuildDynamicSrc(params, session, rptset, rptsheet);
					break;

				case 170 :
					result = BUSINESS(params, session, rptset, rptsheet);
					break;

				case 172 :
					FALSE(params, rptsheet);
					break;

				case 173 :
					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930353);
					}
					result = getControlObjectLogic(params);
					resetPipeLinePage(rptsheet);

					if (JDLog.isTrace(5)) {
						JDLog.trace(5, 34930354);
					}
					break;

				case 174 :
					result = getConvertTableColumnParams(params);
					break;

				case 175 :
					result = getCopyInstance(rptset, rptsheet);
					break;

				case 176 :
					result = getCountry(session.getUserName(), (String) params.get("selctRptSet"), rptset);
					break;

				case 177 :
					String userName = session.getUserName();
					String rptSetName = rptset.getReportSetName();
					// The report set name is passed as the name and is also the source of the file
					// path via FileUtil.getFilePath.
					result = getCrosstabLevelComponentBySubObject(userName, FileUtil.getFilePath(rptSetName), rptSetName);
					break;

				case 178 :
					result = getCurPageNum(rptset, rptsheet, (String) params.get("datasource"), (String) params.get("query"));
					break;

				case 179 :
					result = getCurrentNLSLocale(params);
					break;

				case 180 :
					result = getCurrentSubEngineKey(params);
					break;

				case 181 :
					result = getCurrentUsedRenderer(params);
					break;

				case 182 :
					result = getDHTMLConfig(params);
					break;

				case 183 :
					result = getDHTMLDataInfo(params);
					break;

				case 184 :
					result = getDHTMLPreferenceManager(params);
					break;

				case 185 :
					result = BORDERSTYLE_STR_NAMES(params, session, rptset, rptsheet);
					break;

				case 186 :
					result = getDHTMLRptSet(rptset, rptsheet);
					break;
				case 187 :
					result = getCurReportId(rptset, rptsheet, params);
					break;
				case 188 :
					result = changeNLSParam(params, session, rptset, rptsheet);
					break;

				case 190 :
					result = escapeJSONString(params, session, rptset, rptsheet);
					break;

				case 191 :
					result = getDHTMLRptSheet(rptset, rptsheet, params);
					break;

				case 192 :
					result = getDHTMLSession(rptset, rptsheet, params);
					break;

				case 193 :
					result = getDSOPanelHeight(rptset, rptsheet, params);
					break;

				case 196 :
					result = new Hashtable();
					result.put("refreshDIVs", "|report|");
					result.put("targeturi", "actionjsp/refresh.jsp");
					break;

				case 197 :
					result = getDHTMLServletUrl(rptset, rptsheet, params);
					break;

				case 198 :
					result = getDSPage(rptset, rptsheet, params);
					break;
				case 199 :
					result = getDataContainerNames(rptset, rptsheet, params);
					break;
				case 200 :
					result = getDataContainerNamesForDrillPath(rptset, rptsheet, params);
					break;
				case 201 :
					result = new Hashtable();
					result.put("refreshDIVs", "|userinfobar||commontoolbar||mainmenu||rptsetbar|");
					result.put("targeturi", "actionjsp/refresh.jsp");
					break;
				// An unknown op leaves result as the empty table and still goes through the
				// post-processing below, including the data-source page reload.
				default :
					break;
			}

			if (result != null) {
				// An alert returns at once. It skips the saved-flag updates, the data-source page
				// reload and the cache-action reset below, so the sheet's cache-action flag stays
				// as it was set at the start.
				if (result.get("alertMsgId") != null) {
					result.put("targeturi", "actionjsp/alert.jsp");
					return result;
				} else if (result.get("sceneId") != null) {
					// An op that returns a scene gets its op number echoed back as a decimal
					// string; op 71, for example, is stored as "71".
					result.put("old_op", String.valueOf(op));
				}
			}

			// Op 82 (save) and op 61 mark the set saved only when their handler neither threw nor
			// returned an alert.
			if (op == 82 || op == 61) {
				rptset.setSaved(true);
			}

			// Undo and redo always leave the set unsaved, even when the restored state matches the
			// saved one.
			if (op == 84 || op == 85) {
				rptset.setSaved(false);
			}

			// Every op not listed here reloads the current data-source page after its handler,
			// including unknown ops that reach the default case. Ops 149 and 19 have no case in
			// the switch, so for them this exclusion is the only effect.
			if (op != 149 && op != 51 && op != 29 && op != 19
					&& op != 193 && op != 52 && op != 11) {
				Communicator dsComm = BORDERSTYLE_STR_NAMES.getCommunicator(rptset.getRptSetId(), rptsheet.getRptId());
				if (dsComm != null) {
					// This runs after the handler, so it loads the page numbers the handler set
					// (undo, redo, ops 101 and 104). It is skipped when there is no communicator
					// for this set and sheet.
					rptsheet.getDSPage(dsComm, rptsheet.getCurPageNum());
				}
			}
			
			rptsheet.setOnCacheAction(false);
			// A cache action always gets an empty table back, whatever the handler produced, so
			// any refreshDIVs or targeturi set above is dropped. The sheet's flag is cleared first
			// in either case.
			if (isCacheAction) {
				return new Hashtable();
			}
			return result;
		} catch (ActionJump jump) {
			return dispatch(jump.getModifiedParam());
		}catch (JDException jde) {
			throw jde;
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910025, e);
			}
			throw new JDException(e);
		}
	}

}
