/*
 * Holds process-wide fax defaults and turns each send request into a JRFax job. setDefaultValues
 * stores the sender, quality, resolution, flow control and trim settings in static fields, and
 * every later sendFax call reads them, so the defaults should be set before the first send. Both
 * sendFax overloads follow the same steps. They check the image source and the number, replace
 * null recipient fields with empty strings, turn outputMode into one of three flags, build a JRFax
 * with an ExportAuxInfo over the resource store's disk store, and send it. Both overloads are
 * synchronized on the class, so only one fax job is built and sent through them at a time.
 */
package jet.server.schedule.jrtasks;

import com.mirevo.resstore.ResourceStore;

import jet.datastream.Communicator;
import jet.export.ExportAuxInfo;
import jet.report.fax.FaxException;
import jet.report.fax.JRFax;
import jet.report.fax.JRImageProducer;

public class JRSFax {
    private static String senderId = "";
    private static String senderName = "";
    private static int quality = 0;
    private static int resolution = 0;
    private static int flowControl = 0;
    private static int sendOption = 0;
    private static int commsFaxOption = 0;
    private static int trimLevel = 0;
    /**
     * Flow-control entries handed to JRFax, picked by the flowControl default. The table has nine
     * entries, so flowControl must be 0 to 8 or the send fails with
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] flowControlCommands = new String[]{
            "",
            "-- RtsCts --",
            "AT+FLO=2",
            "AT&K3",
            "AT&\\Q3",
            "-- XonXoff --",
            "AT+FLO=1",
            "AT&K4",
            "AT&\\Q4"
    };
    /**
     * Values for the outputType argument of the first sendFax overload; the image object must also
     * be of the matching class.
     */
    public static final int OTImageProducer = 0;
    public static final int OTCommunicator = 1;
    /**
     * Named quality levels; setDefaultValues stores whatever int it is given without checking it
     * against these.
     */
    public static final int qualityBest = 0;
    public static final int qualityNormal = 1;
    public static final int qualityFast = 2;

    /**
     * Replaces all defaults at once. A null sender id or name becomes an empty string, and the
     * numeric values are stored unchecked.
     */
    public static void setDefaultValues(int paramQuality, int paramResolution, int paramFlowControl, int paramSendOption, int paramCommsFaxOption, int paramTrimLevel,
                                        String paramSenderId, String paramSenderName){
        quality = paramQuality;
        resolution = paramResolution;
        flowControl = paramFlowControl;
        sendOption = paramSendOption;
        commsFaxOption = paramCommsFaxOption;
        trimLevel = paramTrimLevel;
        senderId = paramSenderId == null ? "" : paramSenderId;
        senderName = paramSenderName == null ? "" : paramSenderName;
    }

    /**
     * Sends a fax from either a Communicator or a JRImageProducer, chosen by outputType. If
     * outputType names one kind but image is of another class, no JRFax is made and the method
     * returns without sending or throwing.
     */
    public static synchronized void sendFax(Object image, int outputType, int outputMode, boolean overDummy, String rcpNumber,
                                             String rcpName, String rcpCompanyStr, String rcpLocationStr, String rcpDepartmentStr,
                                             String rcpReferenceStr, String rcpCommentsStr, String remarks,
                                             boolean datePrint, boolean signatureFlag, boolean followA, boolean followP
                                             , ResourceStore resourceStore ) throws FaxException {

        if (image == null)
            throw new NullPointerException("sendFax ImageProducer is null");

        // A number made only of spaces counts as missing and is rejected like null.
        if (rcpNumber == null || rcpNumber.trim().length() == 0)
            throw new NullPointerException("fax number is null");

        rcpName = rcpName == null ? "" : rcpName;
        rcpCompanyStr = rcpCompanyStr == null ? "" : rcpCompanyStr;
        rcpLocationStr = rcpLocationStr == null ? "" : rcpLocationStr;
        rcpDepartmentStr = rcpDepartmentStr == null ? "" : rcpDepartmentStr;
        rcpReferenceStr = rcpReferenceStr == null ? "" : rcpReferenceStr;
        rcpCommentsStr = rcpCommentsStr == null ? "" : rcpCommentsStr;
        remarks = remarks == null ? "" : remarks;

        JRFax fax = null;
        // Exactly one of the three mode flags is set: outputMode 1 gives {false, true, false}. An
        // outputMode outside 0 to 2 throws ArrayIndexOutOfBoundsException before anything is sent.
        boolean flagArray[] = new boolean[]{false, false, false};
        flagArray[outputMode] = true;

        if(outputType == OTCommunicator && image instanceof Communicator){
            Communicator comms = (Communicator)image;
            // resourceStore must not be null here, since its disk store is read to build the
            // ExportAuxInfo.
            fax = new JRFax(comms, senderId, senderName, quality, resolution, flowControlCommands[flowControl]  ,
                    sendOption, commsFaxOption, trimLevel, flagArray[0], flagArray[1], flagArray[2],
                    overDummy, rcpNumber, rcpCompanyStr, rcpName, rcpLocationStr, rcpDepartmentStr,
                    rcpReferenceStr, rcpCommentsStr, remarks, datePrint, signatureFlag, followA, followP,
                    new ExportAuxInfo(resourceStore.getDiskStore()));

        }else if(outputType == OTImageProducer && image instanceof JRImageProducer){
            JRImageProducer imageProducer = (JRImageProducer)image;

            fax = new JRFax(imageProducer, senderId, senderName, quality, resolution, flowControlCommands[flowControl]  ,
                    sendOption, commsFaxOption, trimLevel, flagArray[0], flagArray[1], flagArray[2],
                    overDummy, rcpNumber, rcpCompanyStr, rcpName, rcpLocationStr, rcpDepartmentStr,
                    rcpReferenceStr, rcpCommentsStr, remarks, datePrint, signatureFlag, followA, followP,
                   new ExportAuxInfo(resourceStore.getDiskStore()));
        }
      
        if(fax != null)
            fax.send();
    }


    /**
     * Sends one fax built from an array of Communicator sources. Unlike the other overload there
     * is no type dispatch, and the job is sent with sendCommsFax instead of send.
     */
    public static synchronized void sendFax(Communicator[] image, int outputMode, boolean overDummy, String rcpNumber,
                                             String rcpName, String rcpCompanyStr, String rcpLocationStr, String rcpDepartmentStr,
                                             String rcpReferenceStr, String rcpCommentsStr, String remarks,

                                             boolean datePrint, boolean signatureFlag, boolean followA, boolean followP
                                             ,ResourceStore resourceStore) throws FaxException {

        if (image == null)
            throw new NullPointerException("sendFax ImageProducer is null");

        if (rcpNumber == null || rcpNumber.trim().length() == 0)
            throw new NullPointerException("fax number is null");

        rcpName = rcpName == null ? "" : rcpName;
        rcpCompanyStr = rcpCompanyStr == null ? "" : rcpCompanyStr;
        rcpLocationStr = rcpLocationStr == null ? "" : rcpLocationStr;
        rcpDepartmentStr = rcpDepartmentStr == null ? "" : rcpDepartmentStr;
        rcpReferenceStr = rcpReferenceStr == null ? "" : rcpReferenceStr;
        rcpCommentsStr = rcpCommentsStr == null ? "" : rcpCommentsStr;
        remarks = remarks == null ? "" : remarks;

        JRFax fax = null;
        boolean flagArray[] = new boolean[]{false, false, false};
        flagArray[outputMode] = true;
     
        // The same defaults, flag mapping and recipient argument order are passed as in the
        // single-source overload, so any change to the JRFax argument list must be kept in step
        // across all three constructor calls.
        fax = new JRFax(image, senderId, senderName, quality, resolution, flowControlCommands[flowControl]  ,
                sendOption, commsFaxOption, trimLevel, flagArray[0], flagArray[1], flagArray[2],
                overDummy, rcpNumber, rcpCompanyStr, rcpName, rcpLocationStr, rcpDepartmentStr,
                rcpReferenceStr, rcpCommentsStr, remarks, datePrint, signatureFlag, followA, followP,
                new ExportAuxInfo(resourceStore.getDiskStore()));


        if(fax != null)
            fax.sendCommsFax();

    }
}
