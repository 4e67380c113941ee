package jet.server.jrrmisvr.dhtml;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.exception.InvalidParameterException;
import jet.server.api.RptServerException;
import jet.server.intf.dhtml.RemoteDHTMLToolkit;
import jet.server.intf.dhtml.RemoteDHtmlAPI;
import jet.server.log.ServiceLogger;
import jet.web.dhtml.DHTMLToolkit;
import jet.web.dhtml.SimpleDHtmlAPI;

/**
 * SimpleDHtmlAPI of a client, built on the server's remote DHTML API; a remote failure is logged and turned into an RptServerException where the method declares one.
 */
public class JRSimpleDHtmlAPI implements SimpleDHtmlAPI {

    /**
     * Set only by the constructor and never reassigned. It must be non-null, because only
     * RemoteException is caught and a NullPointerException would escape every method.
     */
    private RemoteDHtmlAPI remote;

    /**
     * The argument is not checked. A null remote fails on the first forwarded call, not here.
     */
    public JRSimpleDHtmlAPI(RemoteDHtmlAPI remote) {
        this.remote = remote;
    }

    /**
     * The setters are void and swallow remote failures. The caller continues as if the value had
     * been applied on the server.
     */
    public void setPath(String paramString) {
        try {
            remote.setPath(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * String getters give null on failure, which looks the same as a null value held by the
     * server.
     */
    public String getPath() {
        try {
            return remote.getPath();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * RemoteException extends IOException, but the catch takes it before the declared IOException
     * can carry it out. A transport failure is therefore only logged, while any other IOException
     * from the remote call propagates.
     */
    public void setURI(String paramString) throws IOException {
        try {
            remote.setURI(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public String getURI() {
        try {
            return remote.getURI();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public String getRscUri() {
        try {
            return remote.getRscUri();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public String getRscPath() {
        try {
            return remote.getRscPath();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * This follows the same rule as setURI: a RemoteException is swallowed despite the declared
     * IOException.
     */
    public void setSkins(String paramString1, String paramString2) throws IOException {
        try {
            remote.setSkins(paramString1, paramString2);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setTitle(String paramString) {
        try {
            remote.setTitle(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public String getTitle() {
        try {
            return remote.getTitle();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public void setTitle(String paramString1, String paramString2) {
        try {
            remote.setTitle(paramString1, paramString2);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public String getTitle(String paramString) {
        try {
            return remote.getTitle(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public void setStyle(String[] paramArrayOfString) {
        try {
            remote.setStyle(paramArrayOfString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * On failure this gives null, not an empty array.
     */
    public String[] getStyle() {
        try {
            return remote.getStyle();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public void setHostName(String paramString) {
        try {
            remote.setHostName(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public String getHostName() {
        try {
            return remote.getHostName();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * Unlike most methods here, a failure is not mapped to a default. It is logged and rethrown
     * inside RptServerException, so a caller never mistakes a transport failure for a result such
     * as 0.
     */
    public int checkUser(String paramString1, String paramString2) throws RptServerException, IOException {
        try {
            return remote.checkUser(paramString1, paramString2);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            throw new RptServerException(e);
        }
    }

    /**
     * This overload has no checked exception to use, so a failed call reads as false, the same as
     * a negative answer from the server.
     */
    public boolean checkUser(String paramString) {
        try {
            return remote.checkUser(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * The caller cannot tell whether the expiry reached the server, because a failure is only
     * logged.
     */
    public void expire(String paramString) {
        try {
            remote.expire(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setJS_CSSPath(String paramString) {
        try {
            remote.setJS_CSSPath(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public String getJS_CSSPath() {
        try {
            return remote.getJS_CSSPath();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public void setImagePath(String paramString) {
        try {
            remote.setImagePath(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public String getImagePath() {
        try {
            return remote.getImagePath();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public void setHelpImagePath(String paramString) {
        try {
            remote.setHelpImagePath(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public String getHelpImagePath() {
        try {
            return remote.getHelpImagePath();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * Like the other copy methods, this gives null rather than throwing on a transport failure.
     * Any other IOException from the remote call still propagates.
     */
    public char[] copyText(String paramString1, String paramString2) throws IOException {
        try {
            return remote.copyText(paramString1, paramString2);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public byte[] copyOctet(String paramString1, String paramString2) throws IOException {
        try {
            return remote.copyOctet(paramString1, paramString2);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public char[] publishRptCss(String paramString) throws IOException {
        try {
            return remote.publishRptCss(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * This method rethrows rather than returning null, so a page never silently comes back empty
     * because the server was unreachable. The same holds for welcomePage, dispatch, initMainPage
     * and closeDHTMLReport.
     */
    public char[] mainPage(String paramString) throws IOException, RptServerException {
        try {
            return remote.mainPage(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            throw new RptServerException(e);
        }
    }

    public char[] welcomePage(String paramString, Hashtable paramHashtable) throws IOException, RptServerException {
        try {
            return remote.welcomePage(paramString, paramHashtable);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            throw new RptServerException(e);
        }
    }

    /**
     * Only RemoteException is wrapped. InvalidParameterException and any other IOException from
     * the remote call pass through unchanged.
     */
    public Vector dispatch(String paramString, Hashtable paramHashtable) throws InvalidParameterException, RptServerException, IOException {
        try {
            return remote.dispatch(paramString, paramHashtable);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            throw new RptServerException(e);
        }
    }

    /**
     * A failed destroy is only logged. The field still refers to the same remote, so later calls
     * go to it as before.
     */
    public void destroy() {
        try {
            remote.destroy();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setDebug(boolean paramBoolean) {
        try {
            remote.setDebug(paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * From here the feature flags come in pairs: a global form that takes only a boolean, and a
     * per-id form whose String argument is passed through before the boolean. Every boolean getter
     * returns false on failure, so an unreachable server makes each feature read as disabled.
     */
    public void setUserbarEnabled(boolean paramBoolean) {
        try {
            remote.setUserbarEnabled(paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public boolean isUserbarEnabled() {
        try {
            return remote.isUserbarEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public void setUserbarEnabled(String paramString, boolean paramBoolean) {
        try {
            remote.setUserbarEnabled(paramString, paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public boolean isUserbarEnabled(String paramString) {
        try {
            return remote.isUserbarEnabled(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public void setTocEnabled(boolean paramBoolean) {
        try {
            remote.setTocEnabled(paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public boolean isTocEnabled() {
        try {
            return remote.isTocEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public void setTocEnabled(String paramString, boolean paramBoolean) {
        try {
            remote.setTocEnabled(paramString, paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public boolean isTocEnabled(String paramString) {
        try {
            return remote.isTocEnabled(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public void setFilterEnabled(boolean paramBoolean) {
        try {
            remote.setFilterEnabled(paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setFilterEnabled(String paramString, boolean paramBoolean) {
        try {
            remote.setFilterEnabled(paramString, paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public boolean isFilterEnabled() {
        try {
            return remote.isFilterEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public boolean isFilterEnabled(String paramString) {
        try {
            return remote.isFilterEnabled(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public void setSortEnabled(boolean paramBoolean) {
        try {
            remote.setSortEnabled(paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setSortEnabled(String paramString, boolean paramBoolean) {
        try {
            remote.setSortEnabled(paramString, paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public boolean isSortEnabled() {
        try {
            return remote.isSortEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public boolean isSortEnabled(String paramString) {
        try {
            return remote.isSortEnabled(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public void setSaveEnabled(boolean paramBoolean) {
        try {
            remote.setSaveEnabled(paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setSaveEnabled(String paramString, boolean paramBoolean) {
        try {
            remote.setSaveEnabled(paramString, paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public boolean isSaveEnabled() {
        try {
            return remote.isSaveEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public boolean isSaveEnabled(String paramString) {
        try {
            return remote.isSaveEnabled(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public void setSaveResultEnabled(boolean paramBoolean) {
        try {
            remote.setSaveResultEnabled(paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setSaveResultEnabled(String paramString, boolean paramBoolean) {
        try {
            remote.setSaveResultEnabled(paramString, paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public boolean isSaveResultEnabled() {
        try {
            return remote.isSaveResultEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public boolean isSaveResultEnabled(String paramString) {
        try {
            return remote.isSaveResultEnabled(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public void setExportEnabled(boolean paramBoolean) {
        try {
            remote.setExportEnabled(paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setExportEnabled(String paramString, boolean paramBoolean) {
        try {
            remote.setExportEnabled(paramString, paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public boolean isExportEnabled() {
        try {
            return remote.isExportEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public boolean isExportEnabled(String paramString) {
        try {
            return remote.isExportEnabled(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public void setPrintEnabled(boolean paramBoolean) {
        try {
            remote.setPrintEnabled(paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setPrintEnabled(String paramString, boolean paramBoolean) {
        try {
            remote.setPrintEnabled(paramString, paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public boolean isPrintEnabled() {
        try {
            return remote.isPrintEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public boolean isPrintEnabled(String paramString) {
        try {
            return remote.isPrintEnabled(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public void setSearchEnabled(boolean paramBoolean) {
        try {
            remote.setSearchEnabled(paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setSearchEnabled(String paramString, boolean paramBoolean) {
        try {
            remote.setSearchEnabled(paramString, paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public boolean isSearchEnabled() {
        try {
            return remote.isSearchEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public boolean isSearchEnabled(String paramString) {
        try {
            return remote.isSearchEnabled(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public void setStyleEnabled(boolean paramBoolean) {
        try {
            remote.setStyleEnabled(paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setStyleEnabled(String paramString, boolean paramBoolean) {
        try {
            remote.setStyleEnabled(paramString, paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public boolean isStyleEnabled() {
        try {
            return remote.isStyleEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public boolean isStyleEnabled(String paramString) {
        try {
            return remote.isStyleEnabled(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public void setZoomEnabled(boolean paramBoolean) {
        try {
            remote.setZoomEnabled(paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setZoomEnabled(String paramString, boolean paramBoolean) {
        try {
            remote.setZoomEnabled(paramString, paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public boolean isZoomEnabled() {
        try {
            return remote.isZoomEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public boolean isZoomEnabled(String paramString) {
        try {
            return remote.isZoomEnabled(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public void setSkinEnabled(boolean paramBoolean) {
        try {
            remote.setSkinEnabled(paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setSkinEnabled(String paramString, boolean paramBoolean) {
        try {
            remote.setSkinEnabled(paramString, paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public boolean isSkinEnabled() {
        try {
            return remote.isSkinEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public boolean isSkinEnabled(String paramString) {
        try {
            return remote.isSkinEnabled(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public void setPopupMenuEnabled(boolean paramBoolean) {
        try {
            remote.setPopupMenuEnabled(paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setPopupMenuEnabled(String paramString, boolean paramBoolean) {
        try {
            remote.setPopupMenuEnabled(paramString, paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public boolean isPopupMenuEnabled() {
        try {
            return remote.isPopupMenuEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public boolean isPopupMenuEnabled(String paramString) {
        try {
            return remote.isPopupMenuEnabled(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public void setDrillEnabled(boolean paramBoolean) {
        try {
            remote.setDrillEnabled(paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setDrillEnabled(String paramString, boolean paramBoolean) {
        try {
            remote.setDrillEnabled(paramString, paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public boolean isDrillEnabled() {
        try {
            return remote.isDrillEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public boolean isDrillEnabled(String paramString) {
        try {
            return remote.isDrillEnabled(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public void setRefreshEnabled(boolean paramBoolean) {
        try {
            remote.setRefreshEnabled(paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setRefreshEnabled(String paramString, boolean paramBoolean) {
        try {
            remote.setRefreshEnabled(paramString, paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public boolean isRefreshEnabled() {
        try {
            return remote.isRefreshEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public boolean isRefreshEnabled(String paramString) {
        try {
            return remote.isRefreshEnabled(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public void setResetEnabled(boolean paramBoolean) {
        try {
            remote.setResetEnabled(paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setResetEnabled(String paramString, boolean paramBoolean) {
        try {
            remote.setResetEnabled(paramString, paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public boolean isResetEnabled() {
        try {
            return remote.isResetEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public boolean isResetEnabled(String paramString) {
        try {
            return remote.isResetEnabled(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public void setUnredoEnabled(boolean paramBoolean) {
        try {
            remote.setUnredoEnabled(paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setUnredoEnabled(String paramString, boolean paramBoolean) {
        try {
            remote.setUnredoEnabled(paramString, paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public boolean isUnredoEnabled() {
        try {
            return remote.isUnredoEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public boolean isUnredoEnabled(String paramString) {
        try {
            return remote.isUnredoEnabled(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public void setNavEnabled(boolean paramBoolean) {
        try {
            remote.setNavEnabled(paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setNavEnabled(String paramString, boolean paramBoolean) {
        try {
            remote.setNavEnabled(paramString, paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public boolean isNavEnabled() {
        try {
            return remote.isNavEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public boolean isNavEnabled(String paramString) {
        try {
            return remote.isNavEnabled(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public void setCreateEnabled(boolean paramBoolean) {
        try {
            remote.setCreateEnabled(paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setCreateEnabled(String paramString, boolean paramBoolean) {
        try {
            remote.setCreateEnabled(paramString, paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public boolean isCreateEnabled() {
        try {
            return remote.isCreateEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public boolean isCreateEnabled(String paramString) {
        try {
            return remote.isCreateEnabled(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public void setMenuEnabled(boolean paramBoolean) {
        try {
            remote.setMenuEnabled(paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setMenuEnabled(String paramString, boolean paramBoolean) {
        try {
            remote.setMenuEnabled(paramString, paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public boolean isMenuEnabled() {
        try {
            return remote.isMenuEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public boolean isMenuEnabled(String paramString) {
        try {
            return remote.isMenuEnabled(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public void setToolbarEnabled(boolean paramBoolean) {
        try {
            remote.setToolbarEnabled(paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setToolbarEnabled(String paramString, boolean paramBoolean) {
        try {
            remote.setToolbarEnabled(paramString, paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public boolean isToolbarEnabled() {
        try {
            return remote.isToolbarEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public boolean isToolbarEnabled(String paramString) {
        try {
            return remote.isToolbarEnabled(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public void setAdvanceUserEnabled(boolean paramBoolean) {
        try {
            remote.setAdvanceUserEnabled(paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setAdvanceUserEnabled(String paramString, boolean paramBoolean) {
        try {
            remote.setAdvanceUserEnabled(paramString, paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public boolean isAdvanceUserEnabled() {
        try {
            return remote.isAdvanceUserEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public boolean isAdvanceUserEnabled(String paramString) {
        try {
            return remote.isAdvanceUserEnabled(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public void setTocGroupbyNameVisible(boolean paramBoolean) {
        try {
            remote.setTocGroupbyNameVisible(paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setTocGroupbyNameVisible(String paramString, boolean paramBoolean) {
        try {
            remote.setTocGroupbyNameVisible(paramString, paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public boolean isTocGroupbyNameVisible() {
        try {
            return remote.isTocGroupbyNameVisible();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public boolean isTocGroupbyNameVisible(String paramString) {
        try {
            return remote.isTocGroupbyNameVisible(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * The visibility flags exist only in the per-id form, and there is no global overload.
     */
    public void setTocVisible(String paramString, boolean paramBoolean) {
        try {
            remote.setTocVisible(paramString, paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public boolean isTocVisible(String paramString) {
        try {
            return remote.isTocVisible(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public void setToolbarVisible(String paramString, boolean paramBoolean) {
        try {
            remote.setToolbarVisible(paramString, paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public boolean isToolbarVisible(String paramString) {
        try {
            return remote.isToolbarVisible(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public void setUserbarVisible(String paramString, boolean paramBoolean) {
        try {
            remote.setUserbarVisible(paramString, paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public boolean isUserbarVisible(String paramString) {
        try {
            return remote.isUserbarVisible(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public void setMainMenuVisible(String paramString, boolean paramBoolean) {
        try {
            remote.setMainMenuVisible(paramString, paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public boolean isMainMenuVisible(String paramString) {
        try {
            return remote.isMainMenuVisible(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public void setNavibarVisible(String paramString, boolean paramBoolean) {
        try {
            remote.setNavibarVisible(paramString, paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public boolean isNavibarVisible(String paramString) {
        try {
            return remote.isNavibarVisible(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * A RemoteException is logged here, not thrown as the declared IOException, so the caller
     * cannot tell that the interval was not set.
     */
    public void setRefreshInterval(String paramString, int paramInt) throws IOException {
        try {
            remote.setRefreshInterval(paramString, paramInt);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * This gives 0 on failure, which the caller sees the same way as an interval of 0 returned by
     * the server.
     */
    public int getRefreshInterval(String paramString) {
        try {
            return remote.getRefreshInterval(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return 0;
        }
    }

    public boolean isLocalSave(String paramString) {
        try {
            return remote.isLocalSave(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public String getRstFileName(String paramString) {
        try {
            return remote.getRstFileName(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * On failure this gives null, not an empty array, so callers writing the bytes out must check
     * for it.
     */
    public byte[] copyRstFile(String paramString) throws IOException {
        try {
            return remote.copyRstFile(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public boolean isSupport(String paramString) {
        try {
            return remote.isSupport(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public void setUserAgent(String paramString) {
        try {
            remote.setUserAgent(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void addExpiryListener(String paramString) {
        try {
            remote.addExpiryListener(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setMainPage(String paramString) {
        try {
            remote.setMainPage(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public String getMainPage() {
        try {
            return remote.getMainPage();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public void setReportScroll(String paramString, int paramInt) {
        try {
            remote.setReportScroll(paramString, paramInt);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * This gives 0 on failure, the same as a scroll position of 0.
     */
    public int getReportScroll(String paramString) {
        try {
            return remote.getReportScroll(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return 0;
        }
    }

    public void setIgnoreServerSetting(boolean paramBoolean) {
        try {
            remote.setIgnoreServerSetting(paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public boolean isIgnoreServerSetting() {
        try {
            return remote.isIgnoreServerSetting();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public String getUserEncoding(String paramString) {
        try {
            return remote.getUserEncoding(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * Each call builds a new JRDHTMLToolkit around the toolkit fetched remotely. That wrapper
     * again logs its own failures and returns null.
     */
    public DHTMLToolkit getDHTMLToolkit() {
        try {
            RemoteDHTMLToolkit r = remote.getDHTMLToolkit();
            // A null remote toolkit is passed on as null, not wrapped. Wrapping it would give a
            // toolkit whose every call throws a NullPointerException its catch blocks do not
            // handle.
            return r == null ? null : new JRDHTMLToolkit(r);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * A failure gives 0, which the caller cannot tell apart from no opened reports.
     */
    public int getOpenedReports(String paramString) {
        try {
            return remote.getOpenedReports(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return 0;
        }
    }

    public String getReportName(String paramString, int paramInt) {
        try {
            return remote.getReportName(paramString, paramInt);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public boolean isFirstDetail(String paramString) {
        try {
            return remote.isFirstDetail(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public boolean isLastDetail(String paramString) {
        try {
            return remote.isLastDetail(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public boolean isDetailReport(String paramString) {
        try {
            return remote.isDetailReport(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public void setJsFolder(String paramString) {
        try {
            remote.setJsFolder(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setCssFolder(String paramString) {
        try {
            remote.setCssFolder(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setImageFolder(String paramString) {
        try {
            remote.setImageFolder(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setDHTMLJSPPath(String paramString) {
        try {
            remote.setDHTMLJSPPath(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setUserAutoRefresh(String paramString, boolean paramBoolean) {
        try {
            remote.setUserAutoRefresh(paramString, paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Despite the get prefix this is a boolean flag, and it reads false when the call fails.
     */
    public boolean getUserAutoRefresh(String paramString) {
        try {
            return remote.getUserAutoRefresh(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public void setAutoRefresh(boolean paramBoolean) {
        try {
            remote.setAutoRefresh(paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public boolean getAutoRefresh() {
        try {
            return remote.getAutoRefresh();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public void setContextPath(String paramString) {
        try {
            remote.setContextPath(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * This rethrows like mainPage, so a failed initialisation never returns a null page id.
     */
    public String initMainPage(String paramString, Hashtable paramHashtable) throws IOException, RptServerException {
        try {
            return remote.initMainPage(paramString, paramHashtable);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            throw new RptServerException(e);
        }
    }

    public String getRSTRemoteFullPath(String paramString) {
        try {
            return remote.getRSTRemoteFullPath(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public void setFrameEnabled(boolean paramBoolean) {
        try {
            remote.setFrameEnabled(paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setFrameEnabled(String paramString, boolean paramBoolean) {
        try {
            remote.setFrameEnabled(paramString, paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public boolean isFrameEnabled() {
        try {
            return remote.isFrameEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public boolean isFrameEnabled(String paramString) {
        try {
            return remote.isFrameEnabled(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public void setErrorPage(String paramString) {
        try {
            remote.setErrorPage(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void customizeToolbar(String paramString1, int paramInt, boolean paramBoolean) {
        try {
            remote.customizeToolbar(paramString1, paramInt, paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void customizeToolbar(String paramString1, int paramInt, boolean paramBoolean, String paramString2) {
        try {
            remote.customizeToolbar(paramString1, paramInt, paramBoolean, paramString2);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setReportNum(String paramString, int paramInt) {
        try {
            remote.setReportNum(paramString, paramInt);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * This is the only void method in this class that reports a remote failure to its caller. It
     * logs the failure and then throws RptServerException.
     */
    public void closeDHTMLReport(String paramString1, String paramString2) throws RptServerException, IOException {
        try {
            remote.closeDHTMLReport(paramString1, paramString2);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            throw new RptServerException(e);
        }
    }

    public void setReportTimeout(String paramString, int paramInt) {
        try {
            remote.setReportTimeout(paramString, paramInt);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * This gives 0 on failure, the same as a timeout of 0 held by the server.
     */
    public int getReportTimeout(String paramString) {
        try {
            return remote.getReportTimeout(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return 0;
        }
    }

    /**
     * The list getters give null on failure, not an empty list, so iterate only after a null
     * check.
     */
    public List getReportsId(String paramString) {
        try {
            return remote.getReportsId(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public List getRuntimesId(String paramString) {
        try {
            return remote.getRuntimesId(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public List getRuntimesId(String paramString1, String paramString2, String paramString3) {
        try {
            return remote.getRuntimesId(paramString1, paramString2, paramString3);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public void setApplyToOpenedReports(String paramString, boolean paramBoolean) {
        try {
            remote.setApplyToOpenedReports(paramString, paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public String getNewOpenedRuntimeId(String paramString) {
        try {
            return remote.getNewOpenedRuntimeId(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public void setDisplayNameSortEnabled(String paramString, boolean paramBoolean) {
        try {
            remote.setDisplayNameSortEnabled(paramString, paramBoolean);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public boolean isDisplayNameSortEnabled(String paramString) {
        try {
            return remote.isDisplayNameSortEnabled(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    public void setSortDisplayNameSortType(String paramString, int paramInt) {
        try {
            remote.setSortDisplayNameSortType(paramString, paramInt);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public int getSortDisplayNameSortType(String paramString) {
        try {
            return remote.getSortDisplayNameSortType(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return 0;
        }
    }

    public void setFilterDisplayNameSortType(String paramString, int paramInt) {
        try {
            remote.setFilterDisplayNameSortType(paramString, paramInt);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public int getFilterDisplayNameSortType(String paramString) {
        try {
            return remote.getFilterDisplayNameSortType(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return 0;
        }
    }

    public void setSearchDisplayNameSortType(String paramString, int paramInt) {
        try {
            remote.setSearchDisplayNameSortType(paramString, paramInt);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public int getSearchDisplayNameSortType(String paramString) {
        try {
            return remote.getSearchDisplayNameSortType(paramString);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return 0;
        }
    }

    /**
     * This gives 0 on failure, the same reading as an empty queue.
     */
    public int getQueueSize() {
        try {
            return remote.getQueueSize();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return 0;
        }
    }

    /**
     * This gives 0 on failure, the same reading as a configured maximum of 0.
     */
    public int getMaxConcurrent() {
        try {
            return remote.getMaxConcurrent();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return 0;
        }
    }

    /**
     * A failure gives false, so the action reads as not restricted whenever the server cannot be
     * reached.
     */
    public boolean isRestrictAction(int paramInt) {
        try {
            return remote.isRestrictAction(paramInt);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }
}
