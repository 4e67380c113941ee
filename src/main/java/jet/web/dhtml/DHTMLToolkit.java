/*
 * Declares the contract for building DHTML page markup. Most methods return a StringBuffer or
 * String for a page part such as a body, bar, menu, browser, panel, header, dialog action or page
 * button. A few write into a caller-supplied buffer or set properties instead. Many parts come as
 * a short form with only a skin and size and a longer form that adds left, top and offset
 * positions.
 */
package jet.web.dhtml;

import java.util.Hashtable;

public interface DHTMLToolkit {
  StringBuffer getMainPage(String pageId);

  StringBuffer getMainPageHeader(String pPageId, String pSkin, int pWidth, int pHeight);

  /**
   * The first two getBody overloads take pOffset before pSkin.
   */
  StringBuffer getBody(int pWidth, int pHeight, int pOffset, String pSkin, String pOnLoad, String pOnUnload);

  StringBuffer getBody(String pPageId, int pWidth, int pHeight, int pOffset, String pSkin, String pOnLoad, String pOnUnload);

  /**
   * Here pSkin comes before pOffset, the reverse of the overloads above, so an int and a String
   * swap places; callers must match the order of the overload they pick.
   */
  StringBuffer getBody(String pPageId, int pWidth, int pHeight, String pSkin, int pOffset, String pOnLoad, String pOnUnload, String pTitle);

  /**
   * Same as the previous overload with a trailing target string added.
   */
  StringBuffer getBody(String pPageId, int pWidth, int pHeight, String pSkin, int pOffset, String pOnLoad, String pOnUnload, String pTitle, String pTarget);

  StringBuffer getConnectFrame(String pConnect, String pSkin, int pOffset);

  StringBuffer getWaiting(String pWaiting);

  /**
   * Positioned form of getConnectFrame, adding width, height, left and top to the skin and offset.
   */
  StringBuffer getConnectFrame(String pConnect, String pSkin, int pWidth, int pHeight, int pLeft, int pTop, int pOffset);

  StringBuffer getPrintObject(String pPrint, int pOffset);

  StringBuffer getUserbar(String pUserbar, String pSkin, int pWidth, int pHeight);

  StringBuffer getUserbar(String pUserbar, String pSkin, int pWidth, int pHeight, int pLeft, int pTop, int pOffset);

  StringBuffer getMenu(String pMenu, String pSkin, int pWidth, int pHeight);

  StringBuffer getMenu(String pMenu, String pSkin, int pWidth, int pHeight, int pLeft, int pTop, int pOffset);

  /**
   * This getMenu form takes only a width, with no height or position.
   */
  StringBuffer getMenu(String pMenu, String pSkin, int pWidth);

  StringBuffer getVSplitbar(String pSplitbar, int pWidth, int pHeight, int pOffset);

  StringBuffer getReportTabbar(String pTabbar, String pSkin, int pWidth, int pHeight, int pLeft, int pTop);

  StringBuffer getToolbar(String pToolbar, String pSkin, int pWidth, int pHeight);

  StringBuffer getToolbar(String pToolbar, String pSkin, int pWidth, int pHeight, int pLeft, int pTop, int pOffset);

  /**
   * This getToolbar form takes a layout string in place of position and offset arguments.
   */
  StringBuffer getToolbar(String pToolbar, String pSkin, int pWidth, int pHeight, String pLayout);

  StringBuffer getNavibar(String pNavibar, String pSkin, int pWidth, int pHeight);

  StringBuffer getNavibar(String pNavibar, String pSkin, int pWidth, int pHeight, int pLeft, int pTop, int pOffset);

  StringBuffer getTOCBrowser(String pTocBrowser, String pSkin, int pWidth, int pHeight, int pLeft, int pTop, int pOffset);

  StringBuffer getTOCTree(String pToc, String pSkin, int pWidth);

  StringBuffer getReportBrowser(String pIdBrowser, String pSkin, int pWidth, int pHeight, int pLeft, int pTop, int pOffset);

  StringBuffer getFilterPanel(String pFilter, String pSkin, int pWidth, int pHeight, int pLeft, int pTop, int pOffset);

  StringBuffer getSortPanel(String pSort, String pSkin, int pWidth, int pHeight, int pLeft, int pTop, int pOffset);

  StringBuffer getGroupSortPanel(String pGroupSort, String pSkin, int pWidth, int pHeight, int pLeft, int pTop, int pOffset);

  /**
   * Left and right buttons are passed as two-dimensional String arrays; the next overload also
   * takes a one-dimensional button array.
   */
  StringBuffer getHeader(String pPageId, String pSkin, String[][] pLeftButtons, String[][] pRightButtons, String pTitle);

  StringBuffer getHeader(String pPageId, String pSkin, String[] pButtons, String[][] pLeftButtons, String[][] pRightButtons, String pTitle);

  StringBuffer getFooter();

  /**
   * The no-argument getFooter has no child-panels flag; this form takes it explicitly.
   */
  StringBuffer getFooter(boolean pChildPanels);

  StringBuffer getExec(String pExec, String pTarget, String[] pArgs);

  /**
   * Returns nothing: output goes into pBuffer, and up to five JavaScript parameters are passed as
   * separate strings.
   */
  void toolbarButton(String pToolbar, String pSkin, int pIconSize, int pIconOn, int pCount, String pSrcOn, String pSrcOff, boolean pEnabled, String pAction, String pJsParam1, String pJsParam2, String pJsParam3, String pJsParam4, String pJsParam5, StringBuffer pBuffer);

  String getExcelDialogAct(String pDialog, boolean pLayout, String pInputDialog, int pWidth, int pHeight);

  String getPrintDialogAct();

  String getSearchDialogAct(String pSearch);

  String getSaveRstDialogAct(String pSaveResut);

  String getSaveAsDialogAct(String pSaveAs);

  String getExitAct(String pExit);

  /**
   * Writes into the given buffer rather than returning a new one.
   */
  void indent(StringBuffer pBuffer, String pSpace, int pCount);

  char[] getChars(StringBuffer pBuffer);

  void setLayoutFunction(String pLayout, String pEventHandle);

  /**
   * Extends the seven-argument getTOCBrowser with two source strings, a vertical-scroll flag and a
   * target.
   */
  StringBuffer getTOCBrowser(String pTocBrowser, String pSkin, int pWidth, int pHeight, int pLeft, int pTop, int pOffset, String pSrcLoc, String pSrcRem, boolean pVScroll, String pTarget);

  /**
   * This form drops the skin and offset and takes a TOC frame name.
   */
  StringBuffer getTOCBrowser(String pTocBrowser, int pWidth, int pHeight, int pLeft, int pTop, boolean pVScroll, String pTocFrame);

  /**
   * Here the source location is a boolean, unlike the String source arguments of the TOC browser
   * overload.
   */
  StringBuffer getReportBrowser(String pIdBrowser, String pSkin, int pWidth, int pHeight, int pLeft, int pTop, int pOffset, boolean pSrcLoc, String pJsParam);

  /**
   * The page button getters share the (page id, skin, size) shape; only getPageCloseBtn adds a
   * visibility flag.
   */
  String getPageMenuBtn(String pPageId, String pSkin, int pSize);

  String getPageTocBtn(String pPageId, String pSkin, int pSize);

  String getPageZoomSelect(String pPageId, String pSkin, int pSize);

  String getPageNavBtn(String pPageId, String pSkin, int pSize);

  String getPageSearchBtn(String pPageId, String pSkin, int pSize);

  String getPageSortBtn(String pPageId, String pSkin, int pSize);

  String getPageFilterBtn(String pPageId, String pSkin, int pSize);

  String getPageSaveBtn(String pPageId, String pSkin, int pSize);

  String getPageResetBtn(String pPageId, String pSkin, int pSize);

  String getPagePrintBtn(String pPageId, String pSkin, int pSize);

  String getPageRefreshBtn(String pPageId, String pSkin, int pSize);

  String getPageLockBtn(String pPageId, String pSkin, int pSize);

  String getPageHelpBtn(String pPageId, String pSkin, int pSize);

  String getPageCloseBtn(String pPageId, String pSkin, int pSize, boolean pVisible);

  /**
   * setProperty is overloaded by value type (String, int, float, double) plus a Hashtable form,
   * and each declares a checked Exception that callers must handle.
   */
  void setProperty(String pId, String pObject, String pKey, String pValue)
    throws Exception;

  void setProperty(String pId, String pObject, String pKey, int pValue)
    throws Exception;

  void setProperty(String pId, String pObject, String pKey, float pValue)
    throws Exception;

  void setProperty(String pId, String pObject, String pKey, double pValue)
    throws Exception;

  void setProperty(String pId, String pObject, Hashtable pPropInfo)
    throws Exception;

  StringBuffer getRequiredHTML(String pId);
}
