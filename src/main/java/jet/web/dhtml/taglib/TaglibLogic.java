/*
 * Answers tag-library requests: getInfo routes on the action parameter to one of four handlers,
 * and a missing or unknown action returns null. Each handler reads the session and report set ids
 * from params and looks them up through the DHTMLService singleton. Two handlers link a tag set id
 * to a report set and later find that set again by it, returning the session, report set and
 * current report ids. The other two report a toolbar button's status, or a column's sort state
 * together with the browser locale.
 */
package jet.web.dhtml.taglib;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import jet.web.dhtml.DHTMLConfigImpl;
import jet.web.dhtml.DHTMLRptSet;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHTMLSession;
import jet.web.dhtml.RptToolkit;

public class TaglibLogic {
	
	public static Hashtable getInfo(Hashtable params){
		String action = (String) params.get("action");
		if (action == null)
			return null;
		if (action.equals("getThreeIDs"))
			return findRptSetByTagset(params);
		else if (action.equals("setTagsetid"))
			return setTagsetId(params);
		else if (action.equals("getButton"))
			return getButton(params);
		else if (action.equals("ColumnTag"))
			return getColumnTagInfo(params);
		return null;
	}

	private static Hashtable getColumnTagInfo(Hashtable params) {
		String sessionid = (String) params.get("sessionid");
		String reportsetid = (String) params.get("rptsetid");
		String reportname = (String) params.get("rptname");
		DHTMLService service = DHTMLService.getInstance();
		DHTMLSession session = service
				.getDHTMLSession(sessionid);
		session.getDHTMLRptSet(reportsetid);
		String applyTo = (String) params.get("applyto");
		String bindColumn = (String) params.get("bindColumn");
		Hashtable result = new Hashtable();
		String subRptKey = null;
		if (subRptKey != null)
			result.put("subRptKey", subRptKey);
		result.put("order", String.valueOf(RptToolkit.getSortColState(
				service.ds, sessionid, reportsetid, reportname, subRptKey,
				applyTo, bindColumn)));
		result.put("local", session.getBrowserLocale());
		return result;
	}

	private static Hashtable getButton(Hashtable params) {
		String sessionid = (String) params.get("sessionid");
		String reportsetid = (String) params.get("rptsetid");
		String reportname = (String) params.get("rptname");
		DHTMLService service = DHTMLService.getInstance();
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet set = session.getDHTMLRptSet(reportsetid);
		String buttonId = (String) params.get("buttonid");
		Hashtable result = new Hashtable();
		HashMap dhtmlFeatures = DHTMLConfigImpl.getFeatureMap();
		// An id missing from the feature map, or a feature the report set does not enable, gives
		// only an errorMsg entry; otherwise item holds the toolbar status computed from the id and
		// two false states.
		if( buttonId == null || dhtmlFeatures.get(buttonId) == null){
			result.put("errorMsg", "taglib error buttonid");
		} else {
			String[] states = {buttonId, "false", "false"};
			if (set == null || !set.isFeatureEnabled((String)dhtmlFeatures.get(buttonId))){
				result.put("errorMsg", "taglib this feature disabled.");
			} else {
				DHTMLConfigImpl dhtmlConfig = (DHTMLConfigImpl)service.getDHTMLConfig();
				result.put("item", dhtmlConfig.getToolbarBtnStatus(sessionid, reportsetid,reportname, states));
			}
		}
		return result;
	}

	private static Hashtable setTagsetId(Hashtable params){
		String sessionid = (String) params.get("sessionid");
		String reportsetid = (String) params.get("rptsetid");
		String reportname = (String) params.get("rptname");
		DHTMLService service = DHTMLService.getInstance();
		
				// Runtime failures while looking up the session or report set are swallowed, and
				// the result is always null; setTaglib only needs to be present, and its value is
				// not read.
				try {
					DHTMLSession session = service.getDHTMLSession(sessionid);
					DHTMLRptSet set = session.getDHTMLRptSet(reportsetid);
					if (set != null) {
						set.setTagsetid((String) params.get("tagsetID"));
						if ((String)params.get("setTaglib") != null)
							set.setTaglib(true);
					}
				} catch (RuntimeException e) {
				}
			
		return null;
	}

	private static Hashtable findRptSetByTagset(Hashtable params){
		String sessionid = (String) params.get("sessionid");
		String tagsetID = (String) params.get("tagsetID");
		DHTMLService service = DHTMLService.getInstance();
		DHTMLSession session = null;
		try {
			session = service.getDHTMLSession(sessionid);
		} catch (RuntimeException e) {
		}
		if (session != null) {
			Hashtable sets = session.getDHTMLRptSets();
			if (sets != null) {
				Enumeration ids = sets.keys();
				// Returns at the first set whose tag set id matches, and sets that fail to load
				// are skipped. Hashtable enumeration order is unspecified, so when several sets
				// share an id, which one is returned is not fixed.
				while (ids != null && ids.hasMoreElements()) {
					String rptsetId = (String) ids.nextElement();
					DHTMLRptSet set = null;
					try {
						set = session
								.getDHTMLRptSet(rptsetId);
					} catch (RuntimeException e) {
					}
					String tagsetId = set != null ? set.getTagsetid() : null;
					if (tagsetId != null && tagsetID.equals(tagsetId)) {
						Hashtable result = new Hashtable();
						result.put("sessionid", sessionid);
						result.put("rptsetid", set.getRptSetId());
						result.put(
								"rptname",
								service.getCurReportId(set.getRptSetId()));
						return result;
					}
				}
			}
		}
		return null;
	}
}
