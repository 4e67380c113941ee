/*
 * Declares RMI calls that build parts of the DHTML viewer's HTML page on the server and return
 * them as text. The parts include the main page and its header, body and frames, menus, toolbars
 * and navigation bars, TOC and report browsers, filter and sort panels, and the HTML head and
 * footer. Single page buttons and script actions for dialogs come back as Strings. Most builders
 * take a user and report plus either a width and height, or left, top, width, height and style.
 * toolbarButton and indent append to a buffer the caller passes; the other StringBuffer results
 * come back over RMI as the caller's own buffers, which can be joined into one page.
 */
package jet.server.intf.dhtml;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

public abstract interface RemoteDHTMLToolkit
  extends Remote
{
  public abstract StringBuffer getMainPage(String user)
    throws RemoteException;

  public abstract StringBuffer getMainPageHeader(String user, String report, int width, int height)
    throws RemoteException;

  /**
   * Four getBody overloads follow; they add session, then options, then script. The position of
   * style and report shifts between them, so callers must follow each overload's own order.
   */
  public abstract StringBuffer getBody(int width, int height, int style, String user, String report, String target)
    throws RemoteException;

  public abstract StringBuffer getBody(String user, int width, int height, int style, String report, String session, String target)
    throws RemoteException;

  public abstract StringBuffer getBody(String user, int width, int height, String report, int style, String session, String target, String options)
    throws RemoteException;

  public abstract StringBuffer getBody(String user, int width, int height, String report, int style, String session, String target, String options, String script)
    throws RemoteException;

  /**
   * Two forms: one takes only a style, the other also takes an explicit left, top, width and
   * height.
   */
  public abstract StringBuffer getConnectFrame(String user, String report, int style)
    throws RemoteException;

  public abstract StringBuffer getWaiting(String user)
    throws RemoteException;

  public abstract StringBuffer getConnectFrame(String user, String report, int left, int top, int width, int height, int style)
    throws RemoteException;

  public abstract StringBuffer getPrintObject(String user, int style)
    throws RemoteException;

  /**
   * Userbar, menu, toolbar and navibar builders each pair a width-and-height form with a left,
   * top, width, height and style form.
   */
  public abstract StringBuffer getUserbar(String user, String report, int width, int height)
    throws RemoteException;

  public abstract StringBuffer getUserbar(String user, String report, int left, int top, int width, int height, int style)
    throws RemoteException;

  public abstract StringBuffer getMenu(String user, String report, int width, int height)
    throws RemoteException;

  public abstract StringBuffer getMenu(String user, String report, int left, int top, int width, int height, int style)
    throws RemoteException;

  /**
   * Takes only a style with no size, unlike the other two getMenu forms.
   */
  public abstract StringBuffer getMenu(String user, String report, int style)
    throws RemoteException;

  public abstract StringBuffer getVSplitbar(String user, int left, int top, int height)
    throws RemoteException;

  public abstract StringBuffer getReportTabbar(String user, String report, int left, int top, int width, int height)
    throws RemoteException;

  public abstract StringBuffer getToolbar(String user, String report, int width, int height)
    throws RemoteException;

  public abstract StringBuffer getToolbar(String user, String report, int left, int top, int width, int height, int style)
    throws RemoteException;

  /**
   * Names which toolbar to build, while the other getToolbar forms take no name.
   */
  public abstract StringBuffer getToolbar(String user, String report, int width, int height, String toolbarName)
    throws RemoteException;

  public abstract StringBuffer getNavibar(String user, String report, int width, int height)
    throws RemoteException;

  public abstract StringBuffer getNavibar(String user, String report, int left, int top, int width, int height, int style)
    throws RemoteException;

  public abstract StringBuffer getTOCBrowser(String user, String report, int left, int top, int width, int height, int style)
    throws RemoteException;

  public abstract StringBuffer getTOCTree(String user, String report, int style)
    throws RemoteException;

  public abstract StringBuffer getReportBrowser(String user, String report, int left, int top, int width, int height, int style)
    throws RemoteException;

  public abstract StringBuffer getFilterPanel(String user, String report, int left, int top, int width, int height, int style)
    throws RemoteException;

  public abstract StringBuffer getSortPanel(String user, String report, int left, int top, int width, int height, int style)
    throws RemoteException;

  public abstract StringBuffer getGroupSortPanel(String user, String report, int left, int top, int width, int height, int style)
    throws RemoteException;

  /**
   * cssLinks and jsLinks are two-dimensional, one inner array per link; the second form adds meta
   * entries.
   */
  public abstract StringBuffer getHeader(String user, String title, String[][] cssLinks, String[][] jsLinks, String headContent)
    throws RemoteException;

  public abstract StringBuffer getHeader(String user, String title, String[] metas, String[][] cssLinks, String[][] jsLinks, String headContent)
    throws RemoteException;

  public abstract StringBuffer getFooter()
    throws RemoteException;

  /**
   * The flag chooses whether the closing html tag is written; getFooter() takes no choice.
   */
  public abstract StringBuffer getFooter(boolean closeHtml)
    throws RemoteException;

  /**
   * Builds a call to the named script function with the given string arguments.
   */
  public abstract StringBuffer getExec(String user, String function, String[] args)
    throws RemoteException;

  /**
   * Appends the output to the buffer given and returns that buffer. Over RMI the server appends to
   * a copy, so the caller takes the markup from the buffer returned.
   */
  public abstract StringBuffer toolbarButton(String user, String report, int left, int top, int size, String name, String image, boolean enabled, String tip, String action, String onMouseOver, String onMouseOut, String onMouseDown, String onMouseUp, StringBuffer buffer)
    throws RemoteException;

  /**
   * The dialog and exit actions return plain Strings rather than buffers; getPrintDialogAct takes
   * no user at all.
   */
  public abstract String getExcelDialogAct(String user, boolean flag, String report, int width, int height)
    throws RemoteException;

  public abstract String getPrintDialogAct()
    throws RemoteException;

  public abstract String getSearchDialogAct(String user)
    throws RemoteException;

  public abstract String getSaveRstDialogAct(String user)
    throws RemoteException;

  public abstract String getSaveAsDialogAct(String user)
    throws RemoteException;

  public abstract String getExitAct(String user)
    throws RemoteException;

  /**
   * Appends to the buffer given and returns that buffer, as toolbarButton does.
   */
  public abstract StringBuffer indent(StringBuffer buffer, String indentString, int level)
    throws RemoteException;

  /**
   * The buffer is sent to the server and its contents come back as a char array, so the call costs
   * a full round trip.
   */
  public abstract char[] getChars(StringBuffer buffer)
    throws RemoteException;

  public abstract void setLayoutFunction(String user, String function)
    throws RemoteException;

  /**
   * The longest TOC browser form adds target, script, visibility and CSS; the form below drops the
   * report.
   */
  public abstract StringBuffer getTOCBrowser(String user, String report, int left, int top, int width, int height, int style, String target, String script, boolean visible, String css)
    throws RemoteException;

  public abstract StringBuffer getTOCBrowser(String user, int left, int top, int width, int height, boolean visible, String target)
    throws RemoteException;

  public abstract StringBuffer getReportBrowser(String user, String report, int left, int top, int width, int height, int style, boolean visible, String target)
    throws RemoteException;

  /**
   * Each page button returns its markup as a String chosen by user, report and style.
   */
  public abstract String getPageMenuBtn(String user, String report, int style)
    throws RemoteException;

  public abstract String getPageTocBtn(String user, String report, int style)
    throws RemoteException;

  public abstract String getPageZoomSelect(String user, String report, int style)
    throws RemoteException;

  public abstract String getPageNavBtn(String user, String report, int style)
    throws RemoteException;

  public abstract String getPageSearchBtn(String user, String report, int style)
    throws RemoteException;

  public abstract String getPageSortBtn(String user, String report, int style)
    throws RemoteException;

  public abstract String getPageFilterBtn(String user, String report, int style)
    throws RemoteException;

  public abstract String getPageSaveBtn(String user, String report, int style)
    throws RemoteException;

  public abstract String getPageResetBtn(String user, String report, int style)
    throws RemoteException;

  public abstract String getPagePrintBtn(String user, String report, int style)
    throws RemoteException;

  public abstract String getPageRefreshBtn(String user, String report, int style)
    throws RemoteException;

  public abstract String getPageLockBtn(String user, String report, int style)
    throws RemoteException;

  public abstract String getPageHelpBtn(String user, String report, int style)
    throws RemoteException;

  /**
   * closeWindow is passed in rather than looked up, so a caller can supply what
   * RemoteDHTMLConfig.isCloseWindow reports.
   */
  public abstract String getPageCloseBtn(String user, String report, int style, boolean closeWindow)
    throws RemoteException;

  /**
   * setProperty is overloaded by value type: String, int, float, double, or a Hashtable to set
   * many properties at once. Every form declares Exception.
   */
  public abstract void setProperty(String user, String component, String property, String value)
    throws Exception, RemoteException;

  public abstract void setProperty(String user, String component, String property, int value)
    throws Exception, RemoteException;

  public abstract void setProperty(String user, String component, String property, float value)
    throws Exception, RemoteException;

  public abstract void setProperty(String user, String component, String property, double value)
    throws Exception, RemoteException;

  public abstract void setProperty(String user, String component, Hashtable properties)
    throws Exception, RemoteException;

  public abstract StringBuffer getRequiredHTML(String user)
    throws RemoteException;
}
