package jet.web.dhtml;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.server.util.nls.PropertyMessageResourcesFactoryUtils;

/**
 * Writes the parts of the DHTML viewer page in their plainest form: each part (menu, toolbar,
 * navigation bar, TOC browser, report browser, panels, frames) is one element with the given id,
 * the skin as its class and the given place and size; buttons are images that run their action;
 * properties set on a part are written as a script by getRequiredHTML.
 */
public class DHTMLToolkitImpl implements DHTMLToolkit {

	private DHTMLService service;
	private String sessionId;
	private String layoutFunction;
	private String layoutEventHandle;
	/** Properties set on the parts, by id, then "object.key". */
	private Hashtable properties = new Hashtable();

	public DHTMLToolkitImpl(DHTMLService service) {
		this.service = service;
	}

	public void init(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionID() {
		return sessionId;
	}

	public DHTMLConfig getDhtmlConfig() {
		return service.getDHTMLConfig();
	}

	/** The image folder of the session's skin. */
	public String getDhtmlimagepath() {
		return getDhtmlConfig().getDHTMLSkinImagePath(sessionId, null);
	}

	/** The messages of the DHTML pages in the language. */
	public static PropertyMessageResourcesFactory getMessageFactory(String language) {
		return PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory(language);
	}

	/** The file as it is; the parameters are not used to pick another one. */
	public static File getExistingFile(Hashtable param, File file) {
		return file;
	}

	/*****Page****************************************************************/

	public StringBuffer getMainPage(String pageId) {
		// Without a skin no stylesheet is linked. With zero sizes the body style is just
		// "margin:0px;".
		StringBuffer sb = getMainPageHeader(pageId, null, 0, 0);
		sb.append(getBody(pageId, 0, 0, 0, null, null, null));
		sb.append(getFooter());
		return sb;
	}

	public StringBuffer getMainPageHeader(String pageId, String skin, int width, int height) {
		StringBuffer sb = new StringBuffer("<html>\n<head>\n<title>");
		sb.append(getDhtmlConfig().getTitle(sessionId)).append("</title>\n");
		if (skin != null)
			sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"")
					.append(getDhtmlConfig().getDHTMLSkinCssPath(sessionId, null)).append(skin).append(".css\">\n");
		sb.append("</head>\n");
		return sb;
	}

	public StringBuffer getBody(int width, int height, int offset, String skin, String onLoad, String onUnload) {
		// This overload and the next take offset and skin in a different order from the full one;
		// both pass no title or target.
		return getBody(null, width, height, skin, offset, onLoad, onUnload, null, null);
	}

	public StringBuffer getBody(String pageId, int width, int height, int offset, String skin, String onLoad,
			String onUnload) {
		return getBody(pageId, width, height, skin, offset, onLoad, onUnload, null, null);
	}

	public StringBuffer getBody(String pageId, int width, int height, String skin, int offset, String onLoad,
			String onUnload, String title) {
		return getBody(pageId, width, height, skin, offset, onLoad, onUnload, title, null);
	}

	public StringBuffer getBody(String pageId, int width, int height, String skin, int offset, String onLoad,
			String onUnload, String title, String target) {
		StringBuffer sb = new StringBuffer("<body");
		attr(sb, "id", pageId);
		attr(sb, "class", skin);
		attr(sb, "onload", onLoad);
		attr(sb, "onunload", onUnload);
		attr(sb, "title", title);
		attr(sb, "target", target);
		// The style always carries the margin, so it is never empty. Example: width 800, height 0,
		// offset 5 give "width:800px;margin:5px;".
		attr(sb, "style", size(width, height) + "margin:" + offset + "px;");
		return sb.append(">\n");
	}

	public StringBuffer getFooter() {
		return getFooter(false);
	}

	public StringBuffer getFooter(boolean childPanels) {
		// Only pass true when the caller opened an extra div after the body; this closes it.
		return new StringBuffer(childPanels ? "</div>\n</body>\n</html>\n" : "</body>\n</html>\n");
	}

	public StringBuffer getHeader(String pageId, String skin, String[][] leftButtons, String[][] rightButtons, String title) {
		return getHeader(pageId, skin, null, leftButtons, rightButtons, title);
	}

	/** A bar of the page: its title between the left and right buttons ({id, image, action}). */
	public StringBuffer getHeader(String pageId, String skin, String[] buttons, String[][] leftButtons,
			String[][] rightButtons, String title) {
		StringBuffer sb = new StringBuffer("<div");
		// A null pageId becomes "null_header" through string concatenation.
		attr(sb, "id", pageId + "_header");
		attr(sb, "class", skin);
		sb.append(">");
		buttons(sb, leftButtons);
		sb.append("<span>").append(title == null ? "" : title).append("</span>");
		buttons(sb, rightButtons);
		return sb.append("</div>\n");
	}

	private static void buttons(StringBuffer sb, String[][] buttons) {
		// A button row shorter than three entries gets null for its image or action, and that
		// attribute is left out. A null row throws.
		for (int i = 0; buttons != null && i < buttons.length; i++)
			sb.append(image(buttons[i][0], buttons[i].length > 1 ? buttons[i][1] : null,
					buttons[i].length > 2 ? buttons[i][2] : null, 0));
	}

	/*****Frames and parts****************************************************/

	public StringBuffer getConnectFrame(String connect, String skin, int offset) {
		return getConnectFrame(connect, skin, 0, 0, 0, 0, offset);
	}

	public StringBuffer getConnectFrame(String connect, String skin, int width, int height, int left, int top, int offset) {
		StringBuffer sb = new StringBuffer("<iframe");
		attr(sb, "id", connect);
		attr(sb, "name", connect);
		attr(sb, "class", skin);
		// A width of 0 writes display:none, so the frame stays hidden, as getPrintObject relies
		// on.
		attr(sb, "style", place(left + offset, top + offset, width, height) + (width == 0 ? "display:none;" : ""));
		return sb.append("></iframe>\n");
	}

	public StringBuffer getWaiting(String waiting) {
		return part(waiting, null, 0, 0, 0, 0, 0, "display:none;");
	}

	public StringBuffer getPrintObject(String print, int offset) {
		return getConnectFrame(print, null, 0, 0, 0, 0, offset);
	}

	public StringBuffer getUserbar(String userbar, String skin, int width, int height) {
		return part(userbar, skin, width, height, 0, 0, 0, null);
	}

	public StringBuffer getUserbar(String userbar, String skin, int width, int height, int left, int top, int offset) {
		return part(userbar, skin, width, height, left, top, offset, null);
	}

	public StringBuffer getMenu(String menu, String skin, int width, int height) {
		return part(menu, skin, width, height, 0, 0, 0, null);
	}

	public StringBuffer getMenu(String menu, String skin, int width, int height, int left, int top, int offset) {
		return part(menu, skin, width, height, left, top, offset, null);
	}

	public StringBuffer getMenu(String menu, String skin, int width) {
		return part(menu, skin, width, 0, 0, 0, 0, null);
	}

	public StringBuffer getVSplitbar(String splitbar, int width, int height, int offset) {
		return part(splitbar, null, width, height, 0, 0, offset, "cursor:col-resize;");
	}

	public StringBuffer getReportTabbar(String tabbar, String skin, int width, int height, int left, int top) {
		return part(tabbar, skin, width, height, left, top, 0, null);
	}

	public StringBuffer getToolbar(String toolbar, String skin, int width, int height) {
		return part(toolbar, skin, width, height, 0, 0, 0, null);
	}

	public StringBuffer getToolbar(String toolbar, String skin, int width, int height, int left, int top, int offset) {
		return part(toolbar, skin, width, height, left, top, offset, null);
	}

	public StringBuffer getToolbar(String toolbar, String skin, int width, int height, String layout) {
		// Example: layout "left" adds "float:left;".
		return part(toolbar, skin, width, height, 0, 0, 0, layout == null ? null : "float:" + layout + ";");
	}

	public StringBuffer getNavibar(String navibar, String skin, int width, int height) {
		return part(navibar, skin, width, height, 0, 0, 0, null);
	}

	public StringBuffer getNavibar(String navibar, String skin, int width, int height, int left, int top, int offset) {
		return part(navibar, skin, width, height, left, top, offset, null);
	}

	public StringBuffer getTOCBrowser(String tocBrowser, String skin, int width, int height, int left, int top, int offset) {
		return part(tocBrowser, skin, width, height, left, top, offset, "overflow:auto;");
	}

	public StringBuffer getTOCBrowser(String tocBrowser, String skin, int width, int height, int left, int top,
			int offset, String srcLoc, String srcRem, boolean vScroll, String target) {
		// The local source wins; the remote one is used only when srcLoc is null.
		return frame(tocBrowser, skin, width, height, left + offset, top + offset, srcLoc != null ? srcLoc : srcRem, vScroll, target);
	}

	public StringBuffer getTOCBrowser(String tocBrowser, int width, int height, int left, int top, boolean vScroll,
			String tocFrame) {
		// The TOC frame name replaces the id as the frame's name, so links can target it.
		return frame(tocBrowser, null, width, height, left, top, null, vScroll, tocFrame);
	}

	public StringBuffer getTOCTree(String toc, String skin, int width) {
		return part(toc, skin, width, 0, 0, 0, 0, null);
	}

	public StringBuffer getReportBrowser(String idBrowser, String skin, int width, int height, int left, int top, int offset) {
		return part(idBrowser, skin, width, height, left, top, offset, "overflow:auto;");
	}

	public StringBuffer getReportBrowser(String idBrowser, String skin, int width, int height, int left, int top,
			int offset, boolean srcLoc, String jsParam) {
		// Here srcLoc is a flag: when it is true jsParam becomes the src, otherwise the frame has
		// none.
		return frame(idBrowser, skin, width, height, left + offset, top + offset, srcLoc ? jsParam : null, true, null);
	}

	public StringBuffer getFilterPanel(String filter, String skin, int width, int height, int left, int top, int offset) {
		return part(filter, skin, width, height, left, top, offset, "display:none;");
	}

	public StringBuffer getSortPanel(String sort, String skin, int width, int height, int left, int top, int offset) {
		return part(sort, skin, width, height, left, top, offset, "display:none;");
	}

	public StringBuffer getGroupSortPanel(String groupSort, String skin, int width, int height, int left, int top, int offset) {
		return part(groupSort, skin, width, height, left, top, offset, "display:none;");
	}

	/*****Actions and buttons*************************************************/

	/** A script that calls the function in the target frame with the arguments. */
	public StringBuffer getExec(String exec, String target, String[] args) {
		StringBuffer sb = new StringBuffer("<script>");
		if (target != null)
			sb.append(target).append('.');
		sb.append(exec).append('(');
		for (int i = 0; args != null && i < args.length; i++)
			sb.append(i > 0 ? "," : "").append('\'').append(args[i]).append('\'');
		return sb.append(");</script>\n");
	}

	public void toolbarButton(String toolbar, String skin, int iconSize, int iconOn, int count, String srcOn,
			String srcOff, boolean enabled, String action, String jsParam1, String jsParam2, String jsParam3,
			String jsParam4, String jsParam5, StringBuffer buffer) {
		// A disabled button or one without an action gets no onclick. The arguments stop at the
		// first null, so ("a", null, "c") gives only 'a'.
		String call = action == null || !enabled ? null
				: action + "(" + jsArgs(new String[] { jsParam1, jsParam2, jsParam3, jsParam4, jsParam5 }) + ")";
		// The id is toolbar plus "_" plus count, so count must differ between the buttons of one
		// toolbar.
		buffer.append(image(toolbar + "_" + count, enabled ? srcOn : srcOff, call, iconSize));
	}

	public String getExcelDialogAct(String dialog, boolean layout, String inputDialog, int width, int height) {
		// Example: ("xls", true, "in", 300, 200) gives "showDialog('xls',true,'in',300,200)".
		return "showDialog('" + dialog + "'," + layout + ",'" + inputDialog + "'," + width + "," + height + ")";
	}

	public String getPrintDialogAct() {
		return "showDialog('print')";
	}

	public String getSearchDialogAct(String search) {
		return "showDialog('" + search + "')";
	}

	public String getSaveRstDialogAct(String saveResult) {
		return "showDialog('" + saveResult + "')";
	}

	public String getSaveAsDialogAct(String saveAs) {
		return "showDialog('" + saveAs + "')";
	}

	public String getExitAct(String exit) {
		return exit + "()";
	}

	public String getPageMenuBtn(String pageId, String skin, int size) {
		return pageButton(pageId, skin, size, "menu");
	}

	public String getPageTocBtn(String pageId, String skin, int size) {
		return pageButton(pageId, skin, size, "toc");
	}

	public String getPageZoomSelect(String pageId, String skin, int size) {
		StringBuffer sb = new StringBuffer("<select");
		attr(sb, "id", pageId + "_zoom");
		attr(sb, "class", skin);
		sb.append('>');
		// The zoom choices are fixed percentages, and none is marked as selected.
		int[] zooms = { 50, 75, 100, 125, 150, 200 };
		for (int i = 0; i < zooms.length; i++)
			sb.append("<option value=\"").append(zooms[i]).append("\">").append(zooms[i]).append("%</option>");
		return sb.append("</select>").toString();
	}

	public String getPageNavBtn(String pageId, String skin, int size) {
		return pageButton(pageId, skin, size, "nav");
	}

	public String getPageSearchBtn(String pageId, String skin, int size) {
		return pageButton(pageId, skin, size, "search");
	}

	public String getPageSortBtn(String pageId, String skin, int size) {
		return pageButton(pageId, skin, size, "sort");
	}

	public String getPageFilterBtn(String pageId, String skin, int size) {
		return pageButton(pageId, skin, size, "filter");
	}

	public String getPageSaveBtn(String pageId, String skin, int size) {
		return pageButton(pageId, skin, size, "save");
	}

	public String getPageResetBtn(String pageId, String skin, int size) {
		return pageButton(pageId, skin, size, "reset");
	}

	public String getPagePrintBtn(String pageId, String skin, int size) {
		return pageButton(pageId, skin, size, "print");
	}

	public String getPageRefreshBtn(String pageId, String skin, int size) {
		return pageButton(pageId, skin, size, "refresh");
	}

	public String getPageLockBtn(String pageId, String skin, int size) {
		return pageButton(pageId, skin, size, "lock");
	}

	public String getPageHelpBtn(String pageId, String skin, int size) {
		return pageButton(pageId, skin, size, "help");
	}

	public String getPageCloseBtn(String pageId, String skin, int size, boolean visible) {
		// A hidden close button is the empty string, so it can be appended unconditionally.
		return visible ? pageButton(pageId, skin, size, "close") : "";
	}

	private String pageButton(String pageId, String skin, int size, String name) {
		// Example: pageId "p1" and name "print" give id "p1_print", the image print.gif in the
		// skin's image folder, and onclick "print('p1')".
		return image(pageId + "_" + name, getDhtmlimagepath() + name + ".gif", name + "('" + pageId + "')", size);
	}

	/*****Properties and helpers**********************************************/

	public void setLayoutFunction(String layout, String eventHandle) {
		this.layoutFunction = layout;
		this.layoutEventHandle = eventHandle;
	}

	public void setProperty(String id, String object, String key, String value) throws Exception {
		Hashtable props = (Hashtable) properties.get(id);
		if (props == null) {
			props = new Hashtable();
			properties.put(id, props);
		}
		// Keys are "object.key", for example "style.color". Setting the same pair again overwrites
		// the earlier value.
		props.put(object + "." + key, value);
	}

	public void setProperty(String id, String object, String key, int value) throws Exception {
		setProperty(id, object, key, String.valueOf(value));
	}

	public void setProperty(String id, String object, String key, float value) throws Exception {
		setProperty(id, object, key, String.valueOf(value));
	}

	public void setProperty(String id, String object, String key, double value) throws Exception {
		setProperty(id, object, key, String.valueOf(value));
	}

	public void setProperty(String id, String object, Hashtable propInfo) throws Exception {
		for (Enumeration e = propInfo.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			// String.valueOf writes non-string values as their text.
			setProperty(id, object, key, String.valueOf(propInfo.get(key)));
		}
	}

	/** A script that sets the properties set on the part, and the layout handler when one is set. */
	public StringBuffer getRequiredHTML(String id) {
		StringBuffer sb = new StringBuffer("<script>\n");
		Hashtable props = (Hashtable) properties.get(id);
		// A part without properties gets only the layout line, or an empty script.
		for (Enumeration e = props == null ? null : props.keys(); e != null && e.hasMoreElements();) {
			String key = (String) e.nextElement();
			sb.append("setProperty('").append(id).append("','").append(key).append("','").append(props.get(key))
					.append("');\n");
		}
		if (layoutFunction != null)
			sb.append(layoutEventHandle).append('=').append(layoutFunction).append(";\n");
		return sb.append("</script>\n");
	}

	public void indent(StringBuffer buffer, String space, int count) {
		for (int i = 0; i < count; i++)
			buffer.append(space);
	}

	public char[] getChars(StringBuffer buffer) {
		char[] chars = new char[buffer.length()];
		buffer.getChars(0, chars.length, chars, 0);
		return chars;
	}

	private static StringBuffer part(String id, String skin, int width, int height, int left, int top, int offset, String style) {
		StringBuffer sb = new StringBuffer("<div");
		attr(sb, "id", id);
		attr(sb, "class", skin);
		// The offset moves both left and top by the same amount.
		attr(sb, "style", place(left + offset, top + offset, width, height) + (style == null ? "" : style));
		return sb.append("></div>\n");
	}

	private static StringBuffer frame(String id, String skin, int width, int height, int left, int top, String src,
			boolean vScroll, String target) {
		StringBuffer sb = new StringBuffer("<iframe");
		attr(sb, "id", id);
		// The name falls back to the id when no target is given.
		attr(sb, "name", target != null ? target : id);
		attr(sb, "class", skin);
		attr(sb, "src", src);
		attr(sb, "scrolling", vScroll ? "auto" : "no");
		attr(sb, "style", place(left, top, width, height));
		return sb.append("></iframe>\n");
	}

	private static String image(String id, String src, String action, int size) {
		StringBuffer sb = new StringBuffer("<img");
		attr(sb, "id", id);
		attr(sb, "src", src);
		attr(sb, "onclick", action);
		// A positive size makes the image square; 0 keeps its own size.
		if (size > 0)
			attr(sb, "style", size(size, size));
		return sb.append(">").toString();
	}

	private static String place(int left, int top, int width, int height) {
		// The element is placed absolutely only when left or top is not zero. Example: left 10,
		// top 0, height 50 give "position:absolute;left:10px;top:0px;height:50px;".
		return (left != 0 || top != 0 ? "position:absolute;left:" + left + "px;top:" + top + "px;" : "") + size(width, height);
	}

	private static String size(int width, int height) {
		// A size of 0 or less is left out, so the browser or the skin decides it.
		return (width > 0 ? "width:" + width + "px;" : "") + (height > 0 ? "height:" + height + "px;" : "");
	}

	private static String jsArgs(String[] args) {
		StringBuffer sb = new StringBuffer();
		// The loop ends at the first null, so no argument after it is written.
		for (int i = 0; i < args.length && args[i] != null; i++)
			sb.append(i > 0 ? "," : "").append('\'').append(args[i]).append('\'');
		return sb.toString();
	}

	private static void attr(StringBuffer sb, String name, String value) {
		// A null or empty value leaves the whole attribute out.
		if (value != null && value.length() > 0)
			sb.append(' ').append(name).append("=\"").append(value).append('"');
	}
}
