package jet.server.jrrmisvr;

import jet.server.api.rmi.RemoteParamInfo;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import jet.server.api.ParamInfo;
import jet.server.api.ReportInfo;
import jet.server.api.ReportSheetInfo;
import jet.server.api.RptServerException;
import jet.server.api.crd.CRDInfoKey;
import jet.server.api.rmi.RemoteReportInfo;
import jet.server.api.rmi.RemoteReportSheetInfo;
import jet.server.log.ServiceLogger;

/**
 * ReportInfo of a client, built on the server's remote report information; a remote failure is logged and turned into an RptServerException where the method declares one.
 */
public class JRReportInfo implements ReportInfo {

    /**
     * Every call goes through this remote object to the server.
     */
    private RemoteReportInfo remote;

    public JRReportInfo(RemoteReportInfo remote) {
        this.remote = remote;
    }

    public Vector getReportSheetInfos() throws RptServerException {
        try {
            // The list results pass through wrap, which gives a new Vector with the remote infos
            // converted to their client classes.
            return wrap(remote.getReportSheetInfos());
        } catch (RemoteException remoteException) {
            // The failure is logged here before it is passed on, so callers need not log it again.
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public Vector getReportSheetInfos(int reportSheetIndex) throws RptServerException {
        // The sheet index is passed on unchecked. Its range is the server's to judge.
        try {
            return wrap(remote.getReportSheetInfos(reportSheetIndex));
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public Vector getParamInfos() throws RptServerException {
        try {
            return wrap(remote.getParamInfos());
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public Vector getParamInfos(int sheetIndex) throws RptServerException {
        try {
            return wrap(remote.getParamInfos(sheetIndex));
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public List<ParamInfo> getParamInfos(List<String> idList, Map groupInfo) throws RptServerException {
        try {
            // wrap returns a raw Vector, so the elements are JRParamInfo only where the server
            // sent RemoteParamInfo.
            return wrap(remote.getParamInfos(idList, groupInfo));
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public List<ParamInfo> getOriginalParamInfos(List<String> idList, Map groupInfo) throws RptServerException {
        try {
            return wrap(remote.getOriginalParamInfos(idList, groupInfo));
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public Vector getParamInfosByParam(String paramId, String paramValue, String propertyKey) throws RptServerException {
        try {
            return wrap(remote.getParamInfosByParam(paramId, paramValue, propertyKey));
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public Vector getParamInfosByParam(String paramId, String paramValue, String propertyKey, int sheetIndex) throws RptServerException {
        try {
            return wrap(remote.getParamInfosByParam(paramId, paramValue, propertyKey, sheetIndex));
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public Vector getParamInfosByValue(String paramId, String distinctValue, String propertyKey) throws RptServerException {
        try {
            return wrap(remote.getParamInfosByValue(paramId, distinctValue, propertyKey));
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public Vector getParamInfosByValue(String paramId, String distinctValue, String propertyKey, int sheetIndex) throws RptServerException {
        try {
            return wrap(remote.getParamInfosByValue(paramId, distinctValue, propertyKey, sheetIndex));
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public Vector getParamInfosByValue(String paramId, String[] distinctValueArray, String propertyKey, int sheetIndex) throws RptServerException {
        try {
            return wrap(remote.getParamInfosByValue(paramId, distinctValueArray, propertyKey, sheetIndex));
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public boolean hasReportParam() throws RptServerException {
        try {
            // Primitive results need no conversion and are returned as received.
            return remote.hasReportParam();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public boolean hasReportParam(int sheetIndex) throws RptServerException {
        try {
            return remote.hasReportParam(sheetIndex);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public Map getSheetParamNames(int sheetIndex) throws RptServerException {
        try {
            // The map is returned as received, and its values are not converted.
            return remote.getSheetParamNames(sheetIndex);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public ReportSheetInfo getCurrentReportSheet() throws RptServerException {
        try {
            RemoteReportSheetInfo r = remote.getCurrentReportSheet();
            // A null sheet stays null instead of being wrapped.
            return r == null ? null : new JRReportSheetInfo(r);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public ReportSheetInfo getCurrentReportSheet(int sheetIndex) throws RptServerException {
        try {
            RemoteReportSheetInfo r = remote.getCurrentReportSheet(sheetIndex);
            return r == null ? null : new JRReportSheetInfo(r);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public String getParamEngineId() throws RptServerException {
        try {
            return remote.getParamEngineId();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public String getParamEngineId(int sheetIndex) throws RptServerException {
        try {
            return remote.getParamEngineId(sheetIndex);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public void removeParamEngineById(String engineId) throws RptServerException {
        try {
            // A failed removal surfaces only as an exception, since there is no result to check.
            remote.removeParamEngineById(engineId);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public Vector getAvailableGroupFields() throws RptServerException {
        try {
            return wrap(remote.getAvailableGroupFields());
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public Vector getOrderOfParams() throws RptServerException {
        try {
            return wrap(remote.getOrderOfParams());
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public Vector getOrderOfParams(int sheetIndex) throws RptServerException {
        try {
            return wrap(remote.getOrderOfParams(sheetIndex));
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public Vector getStyleGroupInfos() throws RptServerException {
        try {
            return wrap(remote.getStyleGroupInfos());
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public Vector getStyleGroupInfos(int sheetIndex) throws RptServerException {
        try {
            return wrap(remote.getStyleGroupInfos(sheetIndex));
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public Vector getBooleanColumns() throws RptServerException {
        try {
            return wrap(remote.getBooleanColumns());
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public Vector getAvailableLanguages() throws RptServerException {
        try {
            return wrap(remote.getAvailableLanguages());
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public Vector getAvailableLanguages(int sheetIndex) throws RptServerException {
        try {
            return wrap(remote.getAvailableLanguages(sheetIndex));
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public boolean hasPageSecurity() throws RptServerException {
        try {
            return remote.hasPageSecurity();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public boolean hasPageSecurity(int sheetIndex) throws RptServerException {
        try {
            return remote.hasPageSecurity(sheetIndex);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public boolean canExportDHTMLResult() throws RptServerException {
        try {
            return remote.canExportDHTMLResult();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public boolean canExportDHTMLResult(int sheetIndex) throws RptServerException {
        try {
            return remote.canExportDHTMLResult(sheetIndex);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public String getDefaultStyleGroupName() throws RptServerException {
        try {
            return remote.getDefaultStyleGroupName();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public String getDefaultStyleGroupName(int sheetIndex) throws RptServerException {
        try {
            return remote.getDefaultStyleGroupName(sheetIndex);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public Vector getReportImageFiles() throws RptServerException {
        try {
            return wrap(remote.getReportImageFiles());
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public Vector getReportFontFiles() throws RptServerException {
        try {
            return wrap(remote.getReportFontFiles());
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public Vector getReportSubreports() throws RptServerException {
        try {
            return wrap(remote.getReportSubreports());
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public String[] getAllDataSource() throws RptServerException {
        try {
            // Arrays are returned as received, without wrap.
            return remote.getAllDataSource();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public String[] getAllDataSource(int sheetIndex) throws RptServerException {
        try {
            return remote.getAllDataSource(sheetIndex);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public boolean isPortletPreferred() throws RptServerException {
        try {
            return remote.isPortletPreferred();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public String validateParameter(int reportSheetIndex, Properties parameters) throws RptServerException {
        try {
            // The validation result string comes from the server unchanged.
            return remote.validateParameter(reportSheetIndex, parameters);
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    public Vector<CRDInfoKey> getQueryInfos() throws RptServerException {
        try {
            // The elements are neither parameter nor sheet infos, so wrap copies them unchanged.
            return wrap(remote.getQueryInfos());
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            throw new RptServerException(remoteException);
        }
    }

    /** The remote parameter and sheet informations of a list, each in its client form. */
    private static Vector wrap(List list) {
        // A null list stays null rather than becoming empty, so callers must check for null.
        if (list == null) {
            return null;
        }
        // The order of the list is kept, and the capacity is set to its size.
        Vector ret = new Vector(list.size());
        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            // Only these two remote types are converted. Strings and other values pass through as
            // they are.
            if (o instanceof RemoteParamInfo) {
                o = new JRParamInfo((RemoteParamInfo) o);
            } else if (o instanceof RemoteReportSheetInfo) {
                o = new JRReportSheetInfo((RemoteReportSheetInfo) o);
            }
            ret.addElement(o);
        }
        return ret;
    }
}
