package jet.server.jrrmisvr.dhtml;

import java.rmi.RemoteException;
import java.util.Hashtable;
import jet.server.intf.dhtml.RemoteDHTMLToolkit;
import jet.server.log.ServiceLogger;
import jet.web.dhtml.DHTMLToolkit;

/**
 * DHTMLToolkit of a client, built on the server's remote toolkit; a remote failure is logged and gives null.
 */
public class JRDHTMLToolkit implements DHTMLToolkit {

    private RemoteDHTMLToolkit remote;

    public JRDHTMLToolkit(RemoteDHTMLToolkit remote) {
        this.remote = remote;
    }

    public StringBuffer getMainPage(String pageId) {
        try {
            return remote.getMainPage(pageId);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public StringBuffer getMainPageHeader(String pPageId, String pSkin, int pWidth, int pHeight) {
        try {
            return remote.getMainPageHeader(pPageId, pSkin, pWidth, pHeight);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public StringBuffer getBody(int pWidth, int pHeight, int pOffset, String pSkin, String pOnLoad, String pOnUnload) {
        try {
            return remote.getBody(pWidth, pHeight, pOffset, pSkin, pOnLoad, pOnUnload);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public StringBuffer getBody(String pPageId, int pWidth, int pHeight, int pOffset, String pSkin, String pOnLoad, String pOnUnload) {
        try {
            return remote.getBody(pPageId, pWidth, pHeight, pOffset, pSkin, pOnLoad, pOnUnload);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public StringBuffer getBody(String pPageId, int pWidth, int pHeight, String pSkin, int pOffset, String pOnLoad, String pOnUnload, String pTitle) {
        try {
            return remote.getBody(pPageId, pWidth, pHeight, pSkin, pOffset, pOnLoad, pOnUnload, pTitle);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public StringBuffer getBody(String pPageId, int pWidth, int pHeight, String pSkin, int pOffset, String pOnLoad, String pOnUnload, String pTitle, String pTarget) {
        try {
            return remote.getBody(pPageId, pWidth, pHeight, pSkin, pOffset, pOnLoad, pOnUnload, pTitle, pTarget);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public StringBuffer getConnectFrame(String pConnect, String pSkin, int pOffset) {
        try {
            return remote.getConnectFrame(pConnect, pSkin, pOffset);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public StringBuffer getWaiting(String pWaiting) {
        try {
            return remote.getWaiting(pWaiting);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public StringBuffer getConnectFrame(String pConnect, String pSkin, int pWidth, int pHeight, int pLeft, int pTop, int pOffset) {
        try {
            return remote.getConnectFrame(pConnect, pSkin, pWidth, pHeight, pLeft, pTop, pOffset);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public StringBuffer getPrintObject(String pPrint, int pOffset) {
        try {
            return remote.getPrintObject(pPrint, pOffset);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public StringBuffer getUserbar(String pUserbar, String pSkin, int pWidth, int pHeight) {
        try {
            return remote.getUserbar(pUserbar, pSkin, pWidth, pHeight);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public StringBuffer getUserbar(String pUserbar, String pSkin, int pWidth, int pHeight, int pLeft, int pTop, int pOffset) {
        try {
            return remote.getUserbar(pUserbar, pSkin, pWidth, pHeight, pLeft, pTop, pOffset);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public StringBuffer getMenu(String pMenu, String pSkin, int pWidth, int pHeight) {
        try {
            return remote.getMenu(pMenu, pSkin, pWidth, pHeight);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public StringBuffer getMenu(String pMenu, String pSkin, int pWidth, int pHeight, int pLeft, int pTop, int pOffset) {
        try {
            return remote.getMenu(pMenu, pSkin, pWidth, pHeight, pLeft, pTop, pOffset);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public StringBuffer getMenu(String pMenu, String pSkin, int pWidth) {
        try {
            return remote.getMenu(pMenu, pSkin, pWidth);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public StringBuffer getVSplitbar(String pSplitbar, int pWidth, int pHeight, int pOffset) {
        try {
            return remote.getVSplitbar(pSplitbar, pWidth, pHeight, pOffset);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public StringBuffer getReportTabbar(String pTabbar, String pSkin, int pWidth, int pHeight, int pLeft, int pTop) {
        try {
            return remote.getReportTabbar(pTabbar, pSkin, pWidth, pHeight, pLeft, pTop);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public StringBuffer getToolbar(String pToolbar, String pSkin, int pWidth, int pHeight) {
        try {
            return remote.getToolbar(pToolbar, pSkin, pWidth, pHeight);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public StringBuffer getToolbar(String pToolbar, String pSkin, int pWidth, int pHeight, int pLeft, int pTop, int pOffset) {
        try {
            return remote.getToolbar(pToolbar, pSkin, pWidth, pHeight, pLeft, pTop, pOffset);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public StringBuffer getToolbar(String pToolbar, String pSkin, int pWidth, int pHeight, String pLayout) {
        try {
            return remote.getToolbar(pToolbar, pSkin, pWidth, pHeight, pLayout);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public StringBuffer getNavibar(String pNavibar, String pSkin, int pWidth, int pHeight) {
        try {
            return remote.getNavibar(pNavibar, pSkin, pWidth, pHeight);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public StringBuffer getNavibar(String pNavibar, String pSkin, int pWidth, int pHeight, int pLeft, int pTop, int pOffset) {
        try {
            return remote.getNavibar(pNavibar, pSkin, pWidth, pHeight, pLeft, pTop, pOffset);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public StringBuffer getTOCBrowser(String pTocBrowser, String pSkin, int pWidth, int pHeight, int pLeft, int pTop, int pOffset) {
        try {
            return remote.getTOCBrowser(pTocBrowser, pSkin, pWidth, pHeight, pLeft, pTop, pOffset);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public StringBuffer getTOCTree(String pToc, String pSkin, int pWidth) {
        try {
            return remote.getTOCTree(pToc, pSkin, pWidth);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public StringBuffer getReportBrowser(String pIdBrowser, String pSkin, int pWidth, int pHeight, int pLeft, int pTop, int pOffset) {
        try {
            return remote.getReportBrowser(pIdBrowser, pSkin, pWidth, pHeight, pLeft, pTop, pOffset);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public StringBuffer getFilterPanel(String pFilter, String pSkin, int pWidth, int pHeight, int pLeft, int pTop, int pOffset) {
        try {
            return remote.getFilterPanel(pFilter, pSkin, pWidth, pHeight, pLeft, pTop, pOffset);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public StringBuffer getSortPanel(String pSort, String pSkin, int pWidth, int pHeight, int pLeft, int pTop, int pOffset) {
        try {
            return remote.getSortPanel(pSort, pSkin, pWidth, pHeight, pLeft, pTop, pOffset);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public StringBuffer getGroupSortPanel(String pGroupSort, String pSkin, int pWidth, int pHeight, int pLeft, int pTop, int pOffset) {
        try {
            return remote.getGroupSortPanel(pGroupSort, pSkin, pWidth, pHeight, pLeft, pTop, pOffset);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public StringBuffer getHeader(String pPageId, String pSkin, String[][] pLeftButtons, String[][] pRightButtons, String pTitle) {
        try {
            return remote.getHeader(pPageId, pSkin, pLeftButtons, pRightButtons, pTitle);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public StringBuffer getHeader(String pPageId, String pSkin, String[] pButtons, String[][] pLeftButtons, String[][] pRightButtons, String pTitle) {
        try {
            return remote.getHeader(pPageId, pSkin, pButtons, pLeftButtons, pRightButtons, pTitle);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public StringBuffer getFooter() {
        try {
            return remote.getFooter();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public StringBuffer getFooter(boolean pChildPanels) {
        try {
            return remote.getFooter(pChildPanels);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public StringBuffer getExec(String pExec, String pTarget, String[] pArgs) {
        try {
            return remote.getExec(pExec, pTarget, pArgs);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public void toolbarButton(String pToolbar, String pSkin, int pIconSize, int pIconOn, int pCount, String pSrcOn, String pSrcOff, boolean pEnabled, String pAction, String pJsParam1, String pJsParam2, String pJsParam3, String pJsParam4, String pJsParam5, StringBuffer pBuffer) {
        try {
            pBuffer.append(remote.toolbarButton(pToolbar, pSkin, pIconSize, pIconOn, pCount, pSrcOn, pSrcOff, pEnabled, pAction, pJsParam1, pJsParam2, pJsParam3, pJsParam4, pJsParam5, new StringBuffer()));
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public String getExcelDialogAct(String pDialog, boolean pLayout, String pInputDialog, int pWidth, int pHeight) {
        try {
            return remote.getExcelDialogAct(pDialog, pLayout, pInputDialog, pWidth, pHeight);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public String getPrintDialogAct() {
        try {
            return remote.getPrintDialogAct();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public String getSearchDialogAct(String pSearch) {
        try {
            return remote.getSearchDialogAct(pSearch);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public String getSaveRstDialogAct(String pSaveResut) {
        try {
            return remote.getSaveRstDialogAct(pSaveResut);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public String getSaveAsDialogAct(String pSaveAs) {
        try {
            return remote.getSaveAsDialogAct(pSaveAs);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public String getExitAct(String pExit) {
        try {
            return remote.getExitAct(pExit);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public void indent(StringBuffer pBuffer, String pSpace, int pCount) {
        try {
            pBuffer.append(remote.indent(new StringBuffer(), pSpace, pCount));
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public char[] getChars(StringBuffer pBuffer) {
        try {
            return remote.getChars(pBuffer);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public void setLayoutFunction(String pLayout, String pEventHandle) {
        try {
            remote.setLayoutFunction(pLayout, pEventHandle);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public StringBuffer getTOCBrowser(String pTocBrowser, String pSkin, int pWidth, int pHeight, int pLeft, int pTop, int pOffset, String pSrcLoc, String pSrcRem, boolean pVScroll, String pTarget) {
        try {
            return remote.getTOCBrowser(pTocBrowser, pSkin, pWidth, pHeight, pLeft, pTop, pOffset, pSrcLoc, pSrcRem, pVScroll, pTarget);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public StringBuffer getTOCBrowser(String pTocBrowser, int pWidth, int pHeight, int pLeft, int pTop, boolean pVScroll, String pTocFrame) {
        try {
            return remote.getTOCBrowser(pTocBrowser, pWidth, pHeight, pLeft, pTop, pVScroll, pTocFrame);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public StringBuffer getReportBrowser(String pIdBrowser, String pSkin, int pWidth, int pHeight, int pLeft, int pTop, int pOffset, boolean pSrcLoc, String pJsParam) {
        try {
            return remote.getReportBrowser(pIdBrowser, pSkin, pWidth, pHeight, pLeft, pTop, pOffset, pSrcLoc, pJsParam);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public String getPageMenuBtn(String pPageId, String pSkin, int pSize) {
        try {
            return remote.getPageMenuBtn(pPageId, pSkin, pSize);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public String getPageTocBtn(String pPageId, String pSkin, int pSize) {
        try {
            return remote.getPageTocBtn(pPageId, pSkin, pSize);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public String getPageZoomSelect(String pPageId, String pSkin, int pSize) {
        try {
            return remote.getPageZoomSelect(pPageId, pSkin, pSize);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public String getPageNavBtn(String pPageId, String pSkin, int pSize) {
        try {
            return remote.getPageNavBtn(pPageId, pSkin, pSize);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public String getPageSearchBtn(String pPageId, String pSkin, int pSize) {
        try {
            return remote.getPageSearchBtn(pPageId, pSkin, pSize);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public String getPageSortBtn(String pPageId, String pSkin, int pSize) {
        try {
            return remote.getPageSortBtn(pPageId, pSkin, pSize);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public String getPageFilterBtn(String pPageId, String pSkin, int pSize) {
        try {
            return remote.getPageFilterBtn(pPageId, pSkin, pSize);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public String getPageSaveBtn(String pPageId, String pSkin, int pSize) {
        try {
            return remote.getPageSaveBtn(pPageId, pSkin, pSize);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public String getPageResetBtn(String pPageId, String pSkin, int pSize) {
        try {
            return remote.getPageResetBtn(pPageId, pSkin, pSize);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public String getPagePrintBtn(String pPageId, String pSkin, int pSize) {
        try {
            return remote.getPagePrintBtn(pPageId, pSkin, pSize);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public String getPageRefreshBtn(String pPageId, String pSkin, int pSize) {
        try {
            return remote.getPageRefreshBtn(pPageId, pSkin, pSize);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public String getPageLockBtn(String pPageId, String pSkin, int pSize) {
        try {
            return remote.getPageLockBtn(pPageId, pSkin, pSize);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public String getPageHelpBtn(String pPageId, String pSkin, int pSize) {
        try {
            return remote.getPageHelpBtn(pPageId, pSkin, pSize);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public String getPageCloseBtn(String pPageId, String pSkin, int pSize, boolean pVisible) {
        try {
            return remote.getPageCloseBtn(pPageId, pSkin, pSize, pVisible);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public void setProperty(String pId, String pObject, String pKey, String pValue) throws Exception {
        try {
            remote.setProperty(pId, pObject, pKey, pValue);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setProperty(String pId, String pObject, String pKey, int pValue) throws Exception {
        try {
            remote.setProperty(pId, pObject, pKey, pValue);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setProperty(String pId, String pObject, String pKey, float pValue) throws Exception {
        try {
            remote.setProperty(pId, pObject, pKey, pValue);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setProperty(String pId, String pObject, String pKey, double pValue) throws Exception {
        try {
            remote.setProperty(pId, pObject, pKey, pValue);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setProperty(String pId, String pObject, Hashtable pPropInfo) throws Exception {
        try {
            remote.setProperty(pId, pObject, pPropInfo);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public StringBuffer getRequiredHTML(String pId) {
        try {
            return remote.getRequiredHTML(pId);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }
}
