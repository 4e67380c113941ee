/*
 * Keeps a search cursor over a paged report sheet and moves it one match at a time. The text
 * search, find(comm, info, pageNum), walks page objects depth-first, including containers and
 * crosstab cells. It collects the matching fields of one page into targets, steps targetObj
 * through them, and then moves on to the next or previous page. Reaching either end returns
 * FINISHED once, and a repeated call from the same cursor wraps around. The other find(comm,
 * pageNum, up) steps through objects that share targetObj's template instance name instead of
 * matching text. Both methods rely on targets, targetObj and targetPageNum describing the same
 * page, and both fetch pages through the sheet looked up by the session, report and sheet ids.
 */
package jet.web.dhtml;

import java.util.List;
import java.util.Vector;

import jet.JDException;
import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.datastream.CTGridInfo;
import jet.datastream.Communicator;
import jet.datastream.DSAreaDBField;
import jet.datastream.DSAreaLabel;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSFieldTemplate;
import jet.datastream.DSMapTextField;
import jet.datastream.DSPage;
import jet.datastream.DSParagraphText;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JetRptDBField;
import jet.report.JetRptSystemField;

public class Find {

	public int after_search_action = -1;

	/**
	 * Result codes returned by both find methods; SUSSES means the cursor moved to a new match.
	 */
	public static final int SUSSES = 1;

	public static final int FAIL = 2;

	/**
	 * Returned when the search ran past the first or last page; the text search reports it once
	 * before wrapping.
	 */
	public static final int FINISHED = 3;

	/**
	 * Returned when there is no cursor to step from or the search text is empty.
	 */
	public static final int INVALID = 4;

	private boolean highLightAll = false;

	/**
	 * Matches on page targetPageNum in document order, parents before their children; targetObj is
	 * located in it by identity through indexOf.
	 */
	Vector targets = new Vector();

	JRObjectResult targetObj = null;

	int targetPageNum = 0;

	Search sInfo;

	/**
	 * Match at which the text search last reported FINISHED; a later call while the cursor is
	 * still this object wraps to the other end instead of finishing again.
	 */
	JRObjectResult finishedObj = null;

	private String sheetId = null;

	private String reportId = null;

	private String sessionId = null;

	/**
	 * The three ids are kept only to look up the DHTMLRptSheet again on every page fetch.
	 */
	Find(String sessionId, String reportId, String sheetId) {
		this.sheetId = sheetId;
		this.reportId = reportId;
		this.sessionId = sessionId;

	}

	/**
	 * Clears the state only when a cursor and collected targets both exist; otherwise every field
	 * is left as it is.
	 */
	public void reset() {
		if (targets.size() == 0 || targetObj == null) {
			return;
		}

		this.targetObj = null;
		this.targets.clear();
		this.targetPageNum = 0;
	}

	public void setTarget(JRObjectResult target) {
		this.targetObj = target;
	}

	public void setTargetPageNum(int pageNum) {
		this.targetPageNum = pageNum;
	}

	/**
	 * Compares the cursor's search text, chosen by getSearchText under the current sInfo, with key
	 * exactly.
	 */
	public boolean isFind(String key) {
		return getSearchText(targetObj).equals(key);
	}

	/**
	 * Rebuilds targets for pageNum and rebinds the cursor to the fresh object whose toString
	 * equals the old one, because objects from a refetched page are new instances that indexOf
	 * would not find. targetPageNum is not changed here.
	 */
	public boolean resetCursor(Communicator comm, int pageNum) {
		if (this.targetObj == null) {
			return false;
		}
		this.targets.clear();
		collectTargets(comm, pageNum);
		boolean find = false;
		for (int i = 0, len = targets.size(); i < len; i++) {
			JRObjectResult target = (JRObjectResult) targets.get(i);
			if (this.targetObj.toString().equals(target.toString())) {
				this.targetObj = target;
				find = true;
				break;
			}
		}

		return find;
	}

	/**
	 * Steps to the neighbouring object with the same template instance name. Example: with three
	 * targets and the cursor at index 2, a downward call gives index 3, which is out of range, so
	 * targets are cleared and the next page is tried. Pages without such objects are skipped
	 * recursively until page 0, or one past the last page, returns FINISHED.
	 */
	public int find(Communicator comm, int pageNum, boolean up) {
		if (targetObj == null) {
			return INVALID;
		}

		if (pageNum == targetPageNum) {
			// Targets can be empty after reset or a page change, so they are rebuilt before the
			// cursor is looked up.
			if (targets.size() == 0) {
				collectTargets(comm, pageNum);
			}
			int index = targets.indexOf(targetObj);
			if (index != -1) {
				index = up ? index - 1 : index + 1;
				if (index >= 0 && index < targets.size()) {
					targetObj = (JRObjectResult) targets.get(index);
					finishedObj = null;
					return SUSSES;
				}
			}

			targets.clear();

			pageNum = up ? pageNum - 1 : pageNum + 1;
		}

		if (pageNum == 0 || pageNum > comm.getPhysicalTotalPageNum()) {
			return FINISHED;
		}

		if (collectTargets(comm, pageNum)) {
			// Entering a page upward starts from its last match; entering it downward starts from
			// its first.
			targetObj = up ? (JRObjectResult) targets.lastElement()
					: (JRObjectResult) targets.firstElement();
			this.targetPageNum = pageNum;
			finishedObj = null;
			return SUSSES;
		} else {
			pageNum = up ? pageNum - 1 : pageNum + 1;
			return find(comm, pageNum, up);
		}
	}

	// Collects all objects on the page sharing the current target's template instance name.
	private boolean collectTargets(Communicator comm, int pageNum) {
		DHTMLRptSheet dSheet = DHTMLService.getInstance().getDHTMLRptSheet(
				sessionId, reportId, sheetId);
		DSPage dsPage = null;
		// A stopped engine yields no page, and this is reported as no targets so the caller moves
		// on.
		try {
			dsPage = dSheet.getDSPage(comm, pageNum);
		} catch (JRStopEngineException e) {
			return false;
		}

		// Appends to targets without clearing them first; the result is true whenever targets is
		// non-empty afterwards, including entries that were already present.
		String tempKey = targetObj.getTemplate().getInstName();
		for (int i = 0, len = dsPage.size(); i < len; i++) {
			JRObjectResult o = dsPage.getObject(i);
			if (o.getTemplate().getInstName().equals(tempKey)) {
				targets.add(o);
			}
			// Children are searched whether or not the parent matched, so nested objects of the
			// same template are found too.
			collectChildTargets(o, tempKey);
		}

		if (targets.size() > 0) {
			return true;
		}

		return false;
	}

	/**
	 * Depth-first walk over container children; a non-container ends the recursion.
	 */
	private void collectChildTargets(JRObjectResult o, String tempKey) {
		Object obj = null;
		if (o instanceof DSContainer) {
			List children = ((DSContainer) o).getChildren();
			for (int i = 0, len = children.size(); i < len; i++) {
				obj = children.get(i);

				if (((JRObjectResult) obj).getTemplate().getInstName().equals(
						tempKey)) {
					targets.add(obj);
				}
				collectChildTargets((JRObjectResult) obj, tempKey);
			}
		}

	}

	/**
	 * Runs a text search with the given options from pageNum. On the cursor's own page, if the
	 * cursor still matches, it moves one step within targets. At the first or last target it moves
	 * to the adjacent page, and past page 1 or the last page it returns FINISHED once, then wraps
	 * on the next call with the same cursor. Otherwise the page is searched from scratch through
	 * searchPages.
	 */
	public int find(Communicator comm, Search info, int pageNum)
			throws JDException {
		this.sInfo = info;
		if (info.getTarget() == null || info.getTarget().length() == 0) {

			return INVALID;
		}

		if (pageNum == targetPageNum) {
			// A cursor that no longer matches, for example because the options changed, is dropped
			// so the page is searched from its start.
			if (targetObj != null && isMatched(targetObj)) {
				int index = targets.indexOf(targetObj);
				if (info.isUp()) {
					// An index of -1 means the cursor is not in targets and is treated like the
					// first match. Example: upward at page 1 gives pageNum 0, so the first call
					// returns FINISHED and records finishedObj, and the next call jumps to the
					// last page.
					if (index == 0 || index == -1) {
						pageNum--;
						if (pageNum < 1) {
							if (finishedObj != null && finishedObj == targetObj) {
								pageNum = comm.getPhysicalTotalPageNum();
								finishedObj = null;
							} else {
								finishedObj = targetObj;
								return FINISHED;
							}
						}
					} else {
						targetObj = (JRObjectResult) targets.get(index - 1);
						finishedObj = null;
						return SUSSES;
					}
				} else {
					if (index == targets.size() - 1 || index == -1) {
						pageNum++;
						DHTMLRptSheet dSheet = DHTMLService.getInstance().getDHTMLRptSheet(
								sessionId, reportId, sheetId);
						// In on-demand mode, pages beyond the current total count as the end only
						// once the engine has finished.
						if (dSheet.isOnDemandMode()) {
							if (comm.isEngineFinished()
									&& pageNum > comm.getPhysicalTotalPageNum()) {
								if (finishedObj != null
										&& finishedObj == targetObj) {
									finishedObj = null;
									pageNum = 1;
								} else {
									finishedObj = targetObj;
									return FINISHED;
								}
							}
						} else {
							if (pageNum > comm.getPhysicalTotalPageNum()) {
								if (finishedObj != null
										&& finishedObj == targetObj) {
									finishedObj = null;
									pageNum = 1;
								} else {
									finishedObj = targetObj;
									return FINISHED;
								}
							}
						}
					} else {
						targetObj = (JRObjectResult) targets.get(index + 1);
						finishedObj = null;
						return SUSSES;
					}
				}

			} else {

				targetObj = null;
			}
		} else {

			targetObj = null;
			targets.clear();

		}

		// The old targets and page are saved so that a search that finds nothing anywhere can
		// restore them before returning FAIL.
		Vector vector = new Vector();
		vector.addAll(targets);
		targets.clear();

		int oldTargetPageNum = targetPageNum;

		// searchPages returns false when it found matches and set targetPageNum, and true when it
		// ran off the end.
		if (searchPages(comm, pageNum)) {
			// The end was hit again from the cursor that already reported FINISHED, so the search
			// restarts at page 1, or at the last page when going up.
			if (finishedObj != null && finishedObj == targetObj) {
				int tempPageNum = 1;
				if (info.isUp()) {
					tempPageNum = comm.getPhysicalTotalPageNum();
				}

				if (!searchPages(comm, tempPageNum)) {
					targetObj = (JRObjectResult) (info.isUp() ? targets
							.get(targets.size() - 1) : targets.get(0));
					finishedObj = null;

					return SUSSES;
				}

				targets.addAll(vector);
				targetPageNum = oldTargetPageNum;
				return FAIL;
			}

			// With no cursor, a restart from the far end that finds something returns FINISHED
			// with the new targets loaded but no cursor set; finding nothing restores the old
			// state and returns FAIL.
			if (targetObj == null) {
				int tempPageNum = 1;
				if (info.isUp()) {
					tempPageNum = comm.getPhysicalTotalPageNum();
				}

				if (!searchPages(comm, tempPageNum)) {
					return FINISHED;
				} else {
					targets.addAll(vector);
					targetPageNum = oldTargetPageNum;

					return FAIL;
				}
			} else {
				// This is the first time past the end with this cursor, so it is remembered and
				// the next call wraps.
				finishedObj = targetObj;

				return FINISHED;
			}

		} else {
			// Found on a new page: upward takes the last match and downward the first.
			targetObj = (JRObjectResult) (info.isUp() ? targets
					.get(targets.size() - 1) : targets.get(0));
			finishedObj = null;

			return SUSSES;
		}
	}

	// Returns true when the search ran past the first/last page without a match.
	private boolean searchPages(Communicator comm, int pageNum) {
		// Scans one page per pass in sInfo's direction, filling targets through searchPage.
		// targets is empty on entry, so a non-empty result means this page matched.
		while (true) {
			DHTMLRptSheet dSheet = DHTMLService.getInstance().getDHTMLRptSheet(
					sessionId, reportId, sheetId);
			DSPage dsPage = null;
			try {
				dsPage = dSheet.getDSPage(comm, pageNum);
			} catch (JRStopEngineException e) {
				return true;
			}

			searchPage(dsPage);

			if (targets.size() > 0) {
				targetPageNum = pageNum;
				return false;
			} else {
				if (sInfo.isUp()) {
					pageNum--;
					// An upward search ends after page 1.
					if (pageNum == 0) {
						break;
					}
				} else {
					if (!sInfo.isUp()) {
						pageNum++;
						if (dSheet.isOnDemandMode()) {
							if (comm.isEngineFinished()
									&& pageNum > comm.getPhysicalTotalPageNum()) {
								break;
							}
						} else {
							if (pageNum > comm.getPhysicalTotalPageNum()) {
								break;
							}
						}

					}
				}

			}
		}

		return true;
	}

	private void searchPage(DSPage dsPage) {
		for (int j = 0, s = dsPage.size(); j < s; j++) {
			Object o = dsPage.getObject(j);
			searchObject((JRObjectResult) o);
		}
	}

	/**
	 * Adds obi and its matching descendants to targets in document order. An invisible object is
	 * skipped along with everything inside it. Area fields, area labels and map text are never
	 * tested, and crosstabs are searched through the CTGridInfo children of each grid row.
	 */
	private void searchObject(JRObjectResult obi) {
		if (obi.getTemplate().getInvisible(obi)) {
			return;
		}
		if (obi instanceof DSContainer) {
			List children = ((DSContainer) obi).getChildren();
			for (int k = 0, size = children.size(); k < size; k++) {
				Object o = children.get(k);
				searchObject((JRObjectResult) o);
			}

		} else if (!(obi instanceof DSAreaDBField || obi instanceof DSAreaLabel
				|| obi instanceof DSMapTextField)
				&& (obi instanceof DSDBField || obi instanceof DSField
						|| obi instanceof DSParagraphText)) {

			if (isMatched(obi)) {

				targets.add(obi);
			}

		} else if (obi instanceof DSCrossTab) {
			DSCrossTab crossTab = (DSCrossTab) obi;
			Vector gridInfos = crossTab.getGridInfos();
			for (int u = 0; u < gridInfos.size(); u++) {
				Vector gridInfo = (Vector) gridInfos.elementAt(u);
				for (int m = 0; m < gridInfo.size(); m++) {
					CTGridInfo ctGrid = (CTGridInfo) gridInfo.elementAt(m);
					Vector children = ctGrid.getChildren();
					for (int p = 0; p < children.size(); p++) {
						searchObject((JRObjectResult) children.elementAt(p));
					}
				}
			}

		}
	}

	/**
	 * Inclusive range test on DB field values: with start 10 and end 20, a value of 20 matches and
	 * 21 does not. A non-DB object, or any missing value or bound, gives false.
	 */
	private boolean isInRange(JRObjectResult obj) {
		if (obj instanceof DSDBField) {
			DbValue value = ((DSDBField) obj).getValue();
			DbValue start = sInfo.getRangeStart();
			DbValue end = sInfo.getRangeEnd();
			if (value == null || start == null || end == null) {
				return false;
			}

			if (value.compareTo(start) >= 0 && value.compareTo(end) <= 0) {

				return true;
			}
		} else {
			return false;
		}

		return false;
	}

	/**
	 * Exact DbValue equality with the search value; false for a non-DB object or a missing value.
	 */
	private boolean isValueEqual(JRObjectResult obj) {
		if (obj instanceof DSDBField) {
			DbValue value = ((DSDBField) obj).getValue();
			DbValue dbValue = sInfo.getDbValue();
			if (value == null || dbValue == null) {
				return false;
			}

			if (value.equals(dbValue)) {

				return true;
			}
		} else {
			return false;
		}

		return false;
	}

	private boolean isMatched(JRObjectResult obj) {
		String key = sInfo.getTarget();
		String equalValue = getSearchText(obj);
		if (equalValue == null) {
			return false;
		}

		boolean equal = false;
		String value = equalValue;
		// Case is ignored by upper-casing both sides. Example: key "ab" against "Xabc" gives
		// "XABC".indexOf("AB") = 1, which is a match. With whole word set, the whole text must
		// equal "AB".
		if (!sInfo.isMatchCase()) {
			key = key.toUpperCase();
			value = value.toUpperCase();
		}

		if (sInfo.isWholeWord()) {
			if (value.equals(key)) {
				equal = true;
			}
		} else {
			if (value.indexOf(key) != -1) {
				equal = true;
			}
		}

		// In content mode the text test decides for every object. Outside it, only DB fields can
		// match, through the column rules below.
		if (sInfo.isContent() || !(obj instanceof DSDBField)) {
			if (sInfo.isContent()) {
				return equal;
			}
			return false;
		}

		DSTemplatible dstmpl = ((DSDBField) obj).getTemplate();
		if (dstmpl instanceof JetRptDBField) {
			// The field's column must be selected. Then "all" accepts every value or only those in
			// range, a numerical column needs exact value equality, and any other column falls
			// back to the text test.
			if (sInfo.isSelectColumn((JetRptDBField) dstmpl)) {
				if (sInfo.isAll()) {
					if (sInfo.isRangeAll()) {
						return true;
					} else {
						return isInRange(obj);
					}

				} else if (sInfo.isNumericalColumn()) {
					return isValueEqual(obj);
				} else {
					if (equal) {
						return true;
					} else {
						return false;
					}
				}

			} else {
				return false;
			}

		} else if (dstmpl instanceof JetRptSystemField) {
			// System fields never match in column mode.
			return false;
		} else if (dstmpl instanceof DSFieldTemplate) {
			// Other field templates match on column name, with the same "all" and range rules but
			// no numerical branch.
			if (((DSFieldTemplate) dstmpl).getColumnName(obj).equals(
					sInfo.getColumn())) {
				if (sInfo.isAll()) {
					if (sInfo.isRangeAll()) {
						return true;
					} else {
						return isInRange(obj);
					}

				} else {

					if (equal) {
						return true;
					} else {
						return false;
					}
				}
			} else {
				return false;
			}
		} else {
			return false;
		}

	}

	/**
	 * Returns the text that a match is tested against. A DB field gives its shown text in content
	 * mode; otherwise it gives its value formatted with the search encoding, or null for a null
	 * value; with no search options it gives the value's toString. Plain fields and paragraph text
	 * give their text. Any other object gives null, which never matches.
	 */
	private String getSearchText(JRObjectResult obj) {
		if (obj instanceof DSDBField) {
			if (sInfo != null) {
				if (sInfo.isContent()) {
					return ((DSDBField) obj).getText();
				} else {
					DbValue value = ((DSDBField) obj).getValue();
					if (value == null) {
						return null;
					}

					return DataTools
							.parseValueToString(value, sInfo.encoding);
				}

			} else {
				return ((DSDBField) obj).getValue().toString();
			}
		} else if (obj instanceof DSField) {
			return ((DSField) obj).getText();
		} else if (obj instanceof DSParagraphText) {
			return ((DSParagraphText) obj).getText();
		}

		return null;
	}

	public boolean isHighLightAll() {
		return highLightAll;
	}

	public void setHighLightAll(boolean highLightAll) {
		this.highLightAll = highLightAll;
	}

	/**
	 * Returns the live vector, so callers see and change the cursor's targets.
	 */
	public Vector getTargets() {
		return targets;
	}

	public void setTargets(Vector targets) {
		this.targets = targets;
	}

	public JRObjectResult getTargetObj() {
		return targetObj;
	}

	public void setTargetObj(JRObjectResult targetObj) {
		this.targetObj = targetObj;
	}

	public Search getSInfo() {
		return sInfo;
	}

	public void setSInfo(Search info) {
		sInfo = info;
	}

}
