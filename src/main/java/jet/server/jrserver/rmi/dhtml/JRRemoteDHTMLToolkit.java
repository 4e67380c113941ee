package jet.server.jrserver.rmi.dhtml;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.intf.dhtml.RemoteDHTMLToolkit;
import jet.web.dhtml.DHTMLToolkit;

/**
 * RMI server object forwarding the DHTML page-building calls to a local DHTMLToolkit.
 */
public class JRRemoteDHTMLToolkit extends UnicastRemoteObject implements RemoteDHTMLToolkit {

    private DHTMLToolkit delegate;

    public JRRemoteDHTMLToolkit(DHTMLToolkit delegate) throws RemoteException {
        // port 0 when no fixed port is set: RMI picks a free one
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        this.delegate = delegate;
    }

    public StringBuffer getMainPage(String user) throws RemoteException {
        return delegate.getMainPage(user);
    }

    public StringBuffer getMainPageHeader(String user, String report, int width, int height) throws RemoteException {
        return delegate.getMainPageHeader(user, report, width, height);
    }

    public StringBuffer getBody(int width, int height, int style, String user, String report, String target) throws RemoteException {
        return delegate.getBody(width, height, style, user, report, target);
    }

    public StringBuffer getBody(String user, int width, int height, int style, String report, String session, String target) throws RemoteException {
        return delegate.getBody(user, width, height, style, report, session, target);
    }

    public StringBuffer getBody(String user, int width, int height, String report, int style, String session, String target, String options) throws RemoteException {
        return delegate.getBody(user, width, height, report, style, session, target, options);
    }

    public StringBuffer getBody(String user, int width, int height, String report, int style, String session, String target, String options, String script) throws RemoteException {
        return delegate.getBody(user, width, height, report, style, session, target, options, script);
    }

    public StringBuffer getConnectFrame(String user, String report, int style) throws RemoteException {
        return delegate.getConnectFrame(user, report, style);
    }

    public StringBuffer getWaiting(String user) throws RemoteException {
        return delegate.getWaiting(user);
    }

    public StringBuffer getConnectFrame(String user, String report, int left, int top, int width, int height, int style) throws RemoteException {
        return delegate.getConnectFrame(user, report, left, top, width, height, style);
    }

    public StringBuffer getPrintObject(String user, int style) throws RemoteException {
        return delegate.getPrintObject(user, style);
    }

    public StringBuffer getUserbar(String user, String report, int width, int height) throws RemoteException {
        return delegate.getUserbar(user, report, width, height);
    }

    public StringBuffer getUserbar(String user, String report, int left, int top, int width, int height, int style) throws RemoteException {
        return delegate.getUserbar(user, report, left, top, width, height, style);
    }

    public StringBuffer getMenu(String user, String report, int width, int height) throws RemoteException {
        return delegate.getMenu(user, report, width, height);
    }

    public StringBuffer getMenu(String user, String report, int left, int top, int width, int height, int style) throws RemoteException {
        return delegate.getMenu(user, report, left, top, width, height, style);
    }

    public StringBuffer getMenu(String user, String report, int style) throws RemoteException {
        return delegate.getMenu(user, report, style);
    }

    public StringBuffer getVSplitbar(String user, int left, int top, int height) throws RemoteException {
        return delegate.getVSplitbar(user, left, top, height);
    }

    public StringBuffer getReportTabbar(String user, String report, int left, int top, int width, int height) throws RemoteException {
        return delegate.getReportTabbar(user, report, left, top, width, height);
    }

    public StringBuffer getToolbar(String user, String report, int width, int height) throws RemoteException {
        return delegate.getToolbar(user, report, width, height);
    }

    public StringBuffer getToolbar(String user, String report, int left, int top, int width, int height, int style) throws RemoteException {
        return delegate.getToolbar(user, report, left, top, width, height, style);
    }

    public StringBuffer getToolbar(String user, String report, int width, int height, String toolbarName) throws RemoteException {
        return delegate.getToolbar(user, report, width, height, toolbarName);
    }

    public StringBuffer getNavibar(String user, String report, int width, int height) throws RemoteException {
        return delegate.getNavibar(user, report, width, height);
    }

    public StringBuffer getNavibar(String user, String report, int left, int top, int width, int height, int style) throws RemoteException {
        return delegate.getNavibar(user, report, left, top, width, height, style);
    }

    public StringBuffer getTOCBrowser(String user, String report, int left, int top, int width, int height, int style) throws RemoteException {
        return delegate.getTOCBrowser(user, report, left, top, width, height, style);
    }

    public StringBuffer getTOCTree(String user, String report, int style) throws RemoteException {
        return delegate.getTOCTree(user, report, style);
    }

    public StringBuffer getReportBrowser(String user, String report, int left, int top, int width, int height, int style) throws RemoteException {
        return delegate.getReportBrowser(user, report, left, top, width, height, style);
    }

    public StringBuffer getFilterPanel(String user, String report, int left, int top, int width, int height, int style) throws RemoteException {
        return delegate.getFilterPanel(user, report, left, top, width, height, style);
    }

    public StringBuffer getSortPanel(String user, String report, int left, int top, int width, int height, int style) throws RemoteException {
        return delegate.getSortPanel(user, report, left, top, width, height, style);
    }

    public StringBuffer getGroupSortPanel(String user, String report, int left, int top, int width, int height, int style) throws RemoteException {
        return delegate.getGroupSortPanel(user, report, left, top, width, height, style);
    }

    public StringBuffer getHeader(String user, String title, String[][] cssLinks, String[][] jsLinks, String headContent) throws RemoteException {
        return delegate.getHeader(user, title, cssLinks, jsLinks, headContent);
    }

    public StringBuffer getHeader(String user, String title, String[] metas, String[][] cssLinks, String[][] jsLinks, String headContent) throws RemoteException {
        return delegate.getHeader(user, title, metas, cssLinks, jsLinks, headContent);
    }

    public StringBuffer getFooter() throws RemoteException {
        return delegate.getFooter();
    }

    public StringBuffer getFooter(boolean closeHtml) throws RemoteException {
        return delegate.getFooter(closeHtml);
    }

    public StringBuffer getExec(String user, String function, String[] args) throws RemoteException {
        return delegate.getExec(user, function, args);
    }

    public StringBuffer toolbarButton(String user, String report, int left, int top, int size, String name, String image, boolean enabled, String tip, String action, String onMouseOver, String onMouseOut, String onMouseDown, String onMouseUp, StringBuffer buffer) throws RemoteException {
        delegate.toolbarButton(user, report, left, top, size, name, image, enabled, tip, action, onMouseOver, onMouseOut, onMouseDown, onMouseUp, buffer);
        return buffer;
    }

    public String getExcelDialogAct(String user, boolean flag, String report, int width, int height) throws RemoteException {
        return delegate.getExcelDialogAct(user, flag, report, width, height);
    }

    public String getPrintDialogAct() throws RemoteException {
        return delegate.getPrintDialogAct();
    }

    public String getSearchDialogAct(String user) throws RemoteException {
        return delegate.getSearchDialogAct(user);
    }

    public String getSaveRstDialogAct(String user) throws RemoteException {
        return delegate.getSaveRstDialogAct(user);
    }

    public String getSaveAsDialogAct(String user) throws RemoteException {
        return delegate.getSaveAsDialogAct(user);
    }

    public String getExitAct(String user) throws RemoteException {
        return delegate.getExitAct(user);
    }

    public StringBuffer indent(StringBuffer buffer, String indentString, int level) throws RemoteException {
        delegate.indent(buffer, indentString, level);
        return buffer;
    }

    public char[] getChars(StringBuffer buffer) throws RemoteException {
        return delegate.getChars(buffer);
    }

    public void setLayoutFunction(String user, String function) throws RemoteException {
        delegate.setLayoutFunction(user, function);
    }

    public StringBuffer getTOCBrowser(String user, String report, int left, int top, int width, int height, int style, String target, String script, boolean visible, String css) throws RemoteException {
        return delegate.getTOCBrowser(user, report, left, top, width, height, style, target, script, visible, css);
    }

    public StringBuffer getTOCBrowser(String user, int left, int top, int width, int height, boolean visible, String target) throws RemoteException {
        return delegate.getTOCBrowser(user, left, top, width, height, visible, target);
    }

    public StringBuffer getReportBrowser(String user, String report, int left, int top, int width, int height, int style, boolean visible, String target) throws RemoteException {
        return delegate.getReportBrowser(user, report, left, top, width, height, style, visible, target);
    }

    public String getPageMenuBtn(String user, String report, int style) throws RemoteException {
        return delegate.getPageMenuBtn(user, report, style);
    }

    public String getPageTocBtn(String user, String report, int style) throws RemoteException {
        return delegate.getPageTocBtn(user, report, style);
    }

    public String getPageZoomSelect(String user, String report, int style) throws RemoteException {
        return delegate.getPageZoomSelect(user, report, style);
    }

    public String getPageNavBtn(String user, String report, int style) throws RemoteException {
        return delegate.getPageNavBtn(user, report, style);
    }

    public String getPageSearchBtn(String user, String report, int style) throws RemoteException {
        return delegate.getPageSearchBtn(user, report, style);
    }

    public String getPageSortBtn(String user, String report, int style) throws RemoteException {
        return delegate.getPageSortBtn(user, report, style);
    }

    public String getPageFilterBtn(String user, String report, int style) throws RemoteException {
        return delegate.getPageFilterBtn(user, report, style);
    }

    public String getPageSaveBtn(String user, String report, int style) throws RemoteException {
        return delegate.getPageSaveBtn(user, report, style);
    }

    public String getPageResetBtn(String user, String report, int style) throws RemoteException {
        return delegate.getPageResetBtn(user, report, style);
    }

    public String getPagePrintBtn(String user, String report, int style) throws RemoteException {
        return delegate.getPagePrintBtn(user, report, style);
    }

    public String getPageRefreshBtn(String user, String report, int style) throws RemoteException {
        return delegate.getPageRefreshBtn(user, report, style);
    }

    public String getPageLockBtn(String user, String report, int style) throws RemoteException {
        return delegate.getPageLockBtn(user, report, style);
    }

    public String getPageHelpBtn(String user, String report, int style) throws RemoteException {
        return delegate.getPageHelpBtn(user, report, style);
    }

    public String getPageCloseBtn(String user, String report, int style, boolean closeWindow) throws RemoteException {
        return delegate.getPageCloseBtn(user, report, style, closeWindow);
    }

    public void setProperty(String user, String component, String property, String value) throws Exception, RemoteException {
        delegate.setProperty(user, component, property, value);
    }

    public void setProperty(String user, String component, String property, int value) throws Exception, RemoteException {
        delegate.setProperty(user, component, property, value);
    }

    public void setProperty(String user, String component, String property, float value) throws Exception, RemoteException {
        delegate.setProperty(user, component, property, value);
    }

    public void setProperty(String user, String component, String property, double value) throws Exception, RemoteException {
        delegate.setProperty(user, component, property, value);
    }

    public void setProperty(String user, String component, Hashtable properties) throws Exception, RemoteException {
        delegate.setProperty(user, component, properties);
    }

    public StringBuffer getRequiredHTML(String user) throws RemoteException {
        return delegate.getRequiredHTML(user);
    }
}
