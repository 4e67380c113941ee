package jet.server.jrrmisvr;

import jet.server.api.rmi.RemoteBurstingSchemaInfo;
import jet.server.api.rmi.RemoteParamInfo;
import java.util.List;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;
import jet.server.api.BurstingRecipientInfo;
import jet.server.api.BurstingSchemaInfo;
import jet.server.api.ReportSheetInfo;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteReportSheetInfo;
import jet.server.log.ServiceLogger;

/**
 * ReportSheetInfo of a client, built on the server's remote report sheet information; a remote failure is logged and turned into an RptServerException where the method declares one.
 */
public class JRReportSheetInfo implements ReportSheetInfo {

    /**
     * The server-side stub; every getter below is a remote call.
     */
    private RemoteReportSheetInfo remote;

    public JRReportSheetInfo(RemoteReportSheetInfo remote) {
        this.remote = remote;
    }

    /**
     * A getter with no declared exception gives null on a remote failure, or false or 0 for a
     * primitive. A caller cannot tell such a failure from a real empty answer.
     */
    public String getName() {
        try {
            return remote.getName();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String getDisplayName() {
        try {
            return remote.getDisplayName();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public String getDesc() {
        try {
            return remote.getDesc();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public boolean isPrecisionSensitive() {
        try {
            return remote.isPrecisionSensitive();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            // A failed call reads as not precision sensitive.
            return false;
        }
    }

    public String[] getFormatStyleGroups() {
        try {
            return remote.getFormatStyleGroups();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public boolean isBurstingReport() {
        try {
            return remote.isBurstingReport();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            // A failed call reads as not a bursting report.
            return false;
        }
    }

    public BurstingRecipientInfo getBurstingRecipientInfo() {
        try {
            return remote.getBurstingRecipientInfo();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public BurstingSchemaInfo[] getBurstingSchemaInfos() {
        try {
            RemoteBurstingSchemaInfo[] r = remote.getBurstingSchemaInfos();
            // A null array stays null, and an empty one gives an empty array.
            if (r == null) {
                return null;
            }
            BurstingSchemaInfo[] ret = new BurstingSchemaInfo[r.length];
            for (int i = 0; i < r.length; i++) {
                // Each schema entry gets its client form in the same position.
                ret[i] = new JRBurstingSchemaInfo(r[i]);
            }
            return ret;
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public Vector getParamInfosForRecipient() {
        try {
            // The list is converted by wrap, and a null list stays null.
            return wrap(remote.getParamInfosForRecipient());
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    public Vector getParamInfosByValueForRecipient(String paramId, String distinctValue, String recipient) throws RptServerException {
        try {
            return wrap(remote.getParamInfosByValueForRecipient(paramId, distinctValue, recipient));
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            // The failure is logged before the throw, so it is recorded even if the caller
            // swallows the exception.
            throw new RptServerException(remoteException);
        }
    }

    public int getExportFormat() {
        try {
            return remote.getExportFormat();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            // Gives 0 on failure, which a caller cannot tell from an export format of 0.
            return 0;
        }
    }

    public Hashtable getExportOptionProperties() {
        try {
            return remote.getExportOptionProperties();
        } catch (RemoteException remoteException) {
            ServiceLogger.logError(remoteException);
            return null;
        }
    }

    /** The remote parameter and sheet informations of a list, each in its client form. */
    private static Vector wrap(List list) {
        // Null in gives null out, not an empty Vector.
        if (list == null) {
            return null;
        }
        Vector ret = new Vector(list.size());
        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            // Elements of any other type are added unchanged, and the order of the list is kept.
            if (o instanceof RemoteParamInfo) {
                o = new JRParamInfo((RemoteParamInfo) o);
            } else if (o instanceof RemoteReportSheetInfo) {
                // A nested sheet info is wrapped too; its own lists are converted only when asked
                // for.
                o = new JRReportSheetInfo((RemoteReportSheetInfo) o);
            }
            ret.addElement(o);
        }
        return ret;
    }
}
