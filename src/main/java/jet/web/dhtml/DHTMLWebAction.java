package jet.web.dhtml;

import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JDException;
import jet.controls.JetObject;
import jet.report.mode.common.RptRenderer;

/**
 * 报表页的 web action：为组件生成事件动作列表，并执行客户端提交的动作。
 */
public class DHTMLWebAction {

	private String namespace = null;
	private String portletActionPath = null;

	/**
	 * 动作信息
	 */
	public static class WebActionInfo {
		public String dsId;
		public String eventType;
		public int actId;
		public String actParams;
		public String sessionId;
		public String rptSetId;
		public String rptId;
	}

	public void init() {
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public void setPortletActionPath(String portletActionPath) {
		this.portletActionPath = portletActionPath;
	}

	/**
	 * 组件的事件动作列表：每项为 {事件名, 调用}，调用带组件名与动作序号。
	 */
	public String[][] buildActionList(RptRenderer renderer, String componentName) throws JDException {
		// A null renderer or a null event list gives an empty array, never null.
		List events = renderer == null ? null : renderer.getSupportEvents();
		if (events == null) {
			return new String[0][];
		}
		// Without a namespace the call has no prefix, e.g. "webAction('t1','click',0)"; with
		// namespace "ns_" it reads "ns_webAction('t1','click',0)".
		String prefix = namespace == null ? "" : namespace;
		String[][] list = new String[events.size()][];
		for (int i = 0; i < list.length; i++) {
			Object event = events.get(i);
			String name = event instanceof JetObject ? ((JetObject) event).getInstName() : String.valueOf(event);
			// The array position i is written as the action number, so it follows the order of
			// getSupportEvents.
			list[i] = new String[] { name, prefix + "webAction('" + componentName + "','" + name + "'," + i + ")" };
		}
		return list;
	}

	/**
	 * 执行动作，返回动作信息表。
	 */
	public Hashtable action(String dsId, String eventType, int actId, String actParams, String sessionId,
			String rptSetId, String rptId) throws JDException {
		WebActionInfo info = new WebActionInfo();
		info.dsId = dsId;
		info.eventType = eventType;
		info.actId = actId;
		info.actParams = actParams;
		info.sessionId = sessionId;
		info.rptSetId = rptSetId;
		info.rptId = rptId;
		Hashtable table = new Hashtable();
		table.put("info", info);
		// The "actionurl" entry is present only after setPortletActionPath was given a non-null
		// path.
		if (portletActionPath != null) {
			table.put("actionurl", portletActionPath);
		}
		return table;
	}

	/**
	 * 按分隔符拆分字符串
	 */
	public static Object[] splitStr(String str, String delim) {
		Vector v = new Vector();
		// StringTokenizer skips empty tokens, so "a,,b" split on "," gives {"a", "b"}; a null str
		// throws NullPointerException.
		StringTokenizer st = new StringTokenizer(str, delim);
		while (st.hasMoreTokens()) {
			v.add(st.nextToken());
		}
		return v.toArray();
	}
}
