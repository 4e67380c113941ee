package jet.server.schedule.jrtasks;

import java.io.File;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.JSvrResource;
import jet.bean.ExcelParameter;
import jet.bean.HtmlParameter;
import jet.bean.JRCoverInfo;
import jet.bean.JRFaxServerInfo;
import jet.cs.CSUtil;
import jet.cs.util.APIUtil;
import jet.datastream.Communicator;
import jet.server.ServerEnv;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.ClusterService;
import jet.server.api.cluster.Member;
import jet.server.jrc.engine.EngineManager;
import jet.server.jrc.engine.JREngineContext;
import jet.server.jrserver.cfg.JRConfigurationFax;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.schedule.JRResultFiles;
import jet.server.schedule.bursting.SubBurstingTaskController;
import jet.server.schedule.bursting.SubTaskControllerListenerImpl;

public class PublishRptTask extends RunRptTask {
    protected Properties htTasks = null;

    /**
     * Zip the result, or not for rst and RSD
     */
    public boolean zipResultV = false;
    public boolean rsdZipResultV = false;
    public int browserV = 0;
    private boolean detailsAdded = false;
    public boolean isNormalTextV = true;
    public boolean isCsvV = false;
    private String errorText = null;

    private SubBurstingTaskController[] subTaskControllers = null;
    // this object is used as the synchronize object to synchronize the threads executing the sub-tasks.
    // it is notified when preparing the bursting data fails, when the non-bursting result is finished
    // and when the task is stopped.
    private final Object subTaskLock = new Object();
    private boolean failed = false;

    private boolean nonBurstingActive = false;

    /**
     * Create the publication sub-tasks for the bursting report publication task.
     */
    private void createBurstingSubTasks() {
        // Sub-tasks run only on this server when there is no cluster service, when load balancing
        // is off, or when the member list cannot be read.
        ClusterService instance = getJRTaskManager().getClusterService();
        boolean localOnly = false;
        Member[] members = null;
        if (instance != null && ServerEnv.isLoadBalance()) {
            try {
                members = instance.getAllMembers();
            } catch (ClusterException e) {
                localOnly = true;
            }
        } else
            localOnly = true;
        if (localOnly) {
            // One slot for the local engine. If creation throws, the slot stays null and the loops
            // below skip it.
            subTaskControllers = new SubBurstingTaskController[1];
            EngineManager engManager = getJRTaskManager().getEngineManager();
            try {
                subTaskControllers[0] = engManager.createBurstingSubTaskController(engineContext, htTasks, selectedSchemas, true);
            } catch (RemoteException e) {
                ServiceLogger.logError(e, 3);
            }

        } else {
            // One controller per cluster member. The local member uses the in-process engine
            // manager and every other member is reached by RMI lookup.
            Member local = instance.getLocalMember();
            subTaskControllers = new SubBurstingTaskController[members.length];
            for (int i = 0; i < members.length; i++) {
                try {
                    EngineManager engManager;
                    boolean isLocal = false;
                    if (members[i].equals(local)) {
                        engManager = getJRTaskManager().getEngineManager();
                        isLocal = true;
                    } else
                        engManager = (EngineManager) RemoteObjectFactory.getRemoteObject(members[i].getHost(), Integer.parseInt(members[i].getPort()), "EngineManager");
                    subTaskControllers[i] = engManager.createBurstingSubTaskController(engineContext, htTasks, selectedSchemas, isLocal);
                } catch (Exception e) {
                    ServiceLogger.logError(e, 2);
                }
            }
        }
        for (int i = 0; i < subTaskControllers.length; i++) {
            try {
                if (subTaskControllers[i] != null) {
                    // The slot index is passed to the listener so that callbacks from a sub-task
                    // controller can be matched to its slot in subTaskControllers.
                    SubTaskControllerListenerImpl controllerListener = new SubTaskControllerListenerImpl(i, this);
                    if (ServerEnv.shouldStartRMI()) {
                        // The listener is exported only when RMI is running, because remote
                        // controllers call back through it. With the fixed-port setting unset, the
                        // port falls back to 0, which RMI takes as any free port.
                        UnicastRemoteObject.exportObject(controllerListener,CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
                    }
                    // The listener is registered before createSubTasks so that events raised while
                    // the sub-tasks are being created are not lost.
                    subTaskControllers[i].addListener(controllerListener);

                    subTaskControllers[i].createSubTasks();
                }
            } catch (Exception e) {
                // A controller that fails to start is cleared, so stopExec never calls stop on it.
                subTaskControllers[i] = null;
                ServiceLogger.logError(e, 2);
            }
        }
    }

    /**
     * called when preparing the data for bursting fails.
     */
    public void failToPrepareData(Exception e) {
        // Errors and the failure flag are set while holding subTaskLock, so a thread woken by
        // notify sees them. notify wakes only one waiting thread.
        synchronized (subTaskLock) {
            super.appendError(e.getMessage());
            thrdThrow = e;
            failed = true;
            ServiceLogger.logError(2600231, e.getMessage(), 2);
            subTaskLock.notify();
        }
    }

    /**
     * called when the result of non-bursting part is already generated.
     */
    public void nonBurstingResultFinished(String debugInfo) {
        if (debugInfo != null)
            appendError(debugInfo);
        // No notify is needed when no bursting controllers were created. nonBurstingActive is
        // cleared after the lock is released.
        if (null != subTaskControllers) {
            synchronized (subTaskLock) {
                subTaskLock.notify();
            }
        }
        nonBurstingActive = false;
    }

    /**
     * Returns true as soon as any of the version, disk, mail, FTP, fax or printer flags parses
     * true. It returns false when every flag is missing or false, because each one defaults to
     * false.
     */
    private boolean burstingReport(Properties new_ht) {
        String tmp = (new_ht.getProperty("jrs.to_version"));
        boolean isNotBursting = CSUtil.getBoolean(tmp, false);
        if (isNotBursting) return true;
        tmp = (new_ht.getProperty("jrs.to_disk"));
        isNotBursting = CSUtil.getBoolean(tmp, false);
        if (isNotBursting) return true;
        tmp = (new_ht.getProperty("jrs.to_mail"));
        isNotBursting = CSUtil.getBoolean(tmp, false);
        if (isNotBursting) return true;
        tmp = (new_ht.getProperty("jrs.to_FTP"));
        isNotBursting = CSUtil.getBoolean(tmp, false);
        if (isNotBursting) return true;
        tmp = (new_ht.getProperty("jrs.to_fax"));
        isNotBursting = CSUtil.getBoolean(tmp, false);
        if (isNotBursting) return true;
        tmp = (new_ht.getProperty("jrs.to_printer"));
        isNotBursting = CSUtil.getBoolean(tmp, false);
        if (isNotBursting) return true;
        return false;
    }

    private Properties nonBurstingProperties() {
        // The work is done on a clone so that htTasks keeps the bursting settings for the
        // sub-tasks.
        Properties nonBurstingProps = (Properties) htTasks.clone();
        nonBurstingProps.remove("jrs.is_bursting_task");
        nonBurstingProps.remove("jrs.task_id");

        // to_disk
        nonBurstingProps.remove("jrs.to_disk");
        nonBurstingProps.remove("jrs.to_rst");
        nonBurstingProps.remove("jrs.to_rsd");
        nonBurstingProps.remove("jrs.to_html");
        nonBurstingProps.remove("jrs.to_pdf");
        nonBurstingProps.remove("jrs.to_excel");
        nonBurstingProps.remove("jrs.to_text");
        nonBurstingProps.remove("jrs.to_rtf");
        nonBurstingProps.remove("jrs.to_xml");
        nonBurstingProps.remove("jrs.to_ps");

        // to_version
        nonBurstingProps.remove("jrs.to_version");
        nonBurstingProps.remove("jrs.to_version_rst");
        nonBurstingProps.remove("jrs.to_version_rsd");
        nonBurstingProps.remove("jrs.to_version_html");
        nonBurstingProps.remove("jrs.to_version_pdf");
        nonBurstingProps.remove("jrs.to_version_excel");
        nonBurstingProps.remove("jrs.to_version_txt");
        nonBurstingProps.remove("jrs.to_version_rtf");
        nonBurstingProps.remove("jrs.to_version_xml");
        nonBurstingProps.remove("jrs.to_version_ps");

        //ftp
        nonBurstingProps.remove("jrs.to_FTP");
        nonBurstingProps.remove("jrs.ftpRst");
        nonBurstingProps.remove("jrs.ftpHtml");
        nonBurstingProps.remove("jrs.ftpPdf");
        nonBurstingProps.remove("jrs.ftpExl");
        nonBurstingProps.remove("jrs.ftpTxt");
        nonBurstingProps.remove("jrs.ftpRtf");
        nonBurstingProps.remove("jrs.ftpXml");
        nonBurstingProps.remove("jrs.ftpPs");

        //to_mail
        nonBurstingProps.remove("jrs.to_mail");
        nonBurstingProps.remove("jrs.to_mail_htmlmail");
        nonBurstingProps.remove("jrs.to_mail_plaintxt");
        nonBurstingProps.remove("jrs.to_mail_textmail");
        nonBurstingProps.remove("jrs.to_mail_rst");
        nonBurstingProps.remove("jrs.to_mail_html");
        nonBurstingProps.remove("jrs.to_mail_pdf");
        nonBurstingProps.remove("jrs.to_mail_excel");
        nonBurstingProps.remove("jrs.to_mail_txt");
        nonBurstingProps.remove("jrs.to_mail_rtf");
        nonBurstingProps.remove("jrs.to_mail_xml");
        nonBurstingProps.remove("jrs.to_mail_ps");
        // strip the nonbursting prefix from the nonbursting parameters
        Properties nonbursting = new Properties();
        int nonLength = "jrs.nonbursting$".length();
        for (Enumeration e = nonBurstingProps.keys(); e.hasMoreElements(); ) {
            String key = (String) e.nextElement();
            if (key.startsWith("jrs.nonbursting$")) { // verify the nonbursting parameter
                Object value = nonBurstingProps.remove(key);
                String newKey = key.substring(nonLength);
                nonbursting.put(newKey, value);
            }
        }
        // Stripped keys are added last and replace any remaining key of the same name.
        nonBurstingProps.putAll(nonbursting);
        return nonBurstingProps;
    }

    @Override
    public void stopExec(boolean isForceStop) {
        if (!isBurstingTask) {
            super.stopExec(isForceStop);
            return;
        }
        // JET Bursting Report
        JREngineContext jreContext = (JREngineContext) engineContext;
        jreContext.interruptNonBurstingThread();
        // Each controller is stopped and cleared under subTaskLock, so a callback waiting on the
        // lock cannot see a half-stopped slot. A RemoteException from one member is logged and the
        // others are still stopped.
        synchronized (subTaskLock) {
            for (int i = 0; i < subTaskControllers.length; i++) {
                if (null != subTaskControllers[i]) {
                    try {
                        subTaskControllers[i].stop();
                    } catch (RemoteException ex) {
                        ServiceLogger.logError(ex);
                    }
                    subTaskControllers[i] = null;
                }
                // notify runs once per slot, null or not, so up to subTaskControllers.length
                // waiting threads are woken.
                subTaskLock.notify();
            }
        }
    }

    @Override
    void exportToDisk(ExportItem exportItem) throws Exception {
        // Format codes: 0 rst, 8 rsd, 2 pdf, 1 html, 5 ps, 6 rtf, 3 text, 7 xml, 4 excel. Every
        // format except rst and rsd is skipped when its target directory is null.
        if (exportItem.getFormat() == 0) {
            exportToRst(true, zipResult);

        } else if (exportItem.getFormat() == 8) {
            exportToRsd(true, rsdZipResult, false);

        } else if (exportItem.getFormat() == 2) {
            if (getPdfDir() != null) {
                boolean flag = exportToPdf(getPdfDir(), getPdfName(), getPDFParameter(), true);
                setSucc(11, flag);
                addDetailInfos(rptName, "jrs.to_disk", "jrs.to_pdf", flag ? 1 : 0,
                        flag ? pdff : lastException, false);
                // The file name is appended with a ";" separator even when the export failed. The
                // detail entry records the file name on success and lastException on failure.
                toDiskFiles += pdff + ";";
            }

        } else if (exportItem.getFormat() == 1) {
            if (getHtmDir() != null) {
                HtmlParameter htmlPara = getHtmlParameter();
                // Disk HTML is always written as a single file.
                htmlPara.setIsExportToMultiFiles(false);
                boolean flag = exportToHtml(getHtmDir(), getHtmName(),
                        htmlPara, true);
                setSucc(10, flag);
                addDetailInfos(rptName, "jrs.to_disk", "jrs.to_html", flag ? 1
                        : 0, flag ? getHtmlParameter().IsExportToMultiFiles()
                        ? APIUtil.removeExtName(htmf) + "_1" + ".html" : htmf
                        : lastException, false);
                toDiskFiles += htmf + ";";
            }

        } else if (exportItem.getFormat() == 5) {
            if (getPsDir() != null) {
                boolean flag = exportToPs(getPsDir(), getPsName(), getPSParameter(), true);
                setSucc(13, flag);
                addDetailInfos(rptName, "jrs.to_disk", "jrs.to_ps", flag ? 1 : 0,
                        flag ? psf : lastException, false);
                toDiskFiles += psf + ";";
            }

        } else if (exportItem.getFormat() == 6) {
            if (getRtfDir() != null) {
                boolean flag = exportToRtf(getRtfDir(), getRtfName(), getRtfParameter(), true);
                setSucc(16, flag);
                addDetailInfos(rptName, "jrs.to_disk", "jrs.to_rtf", flag ? 1
                        : 0, flag ? rtff : lastException, false);
                toDiskFiles += rtff + ";";
            }

        } else if (exportItem.getFormat() == 3) {
            if (getTxtDir() != null) {
                boolean flag = exportToText(getTxtDir(), getTxtName(), getTextParameter(), true);
                setSucc(12, flag);
                addDetailInfos(rptName, "jrs.to_disk", "jrs.to_text", flag ? 1
                        : 0, flag ? txtf : lastException, false);
                toDiskFiles += txtf + ";";
            }

        } else if (exportItem.getFormat() == 7) {
            if (getXmlDir() != null) {
                boolean flag = exportToXml(getXmlDir(), getXmlName(), getXmlParameter(), true);
                setSucc(15, flag);
                addDetailInfos(rptName, "jrs.to_disk", "jrs.to_xml", flag ? 1 : 0,
                        flag ? xmlf : lastException, false);
                toDiskFiles += xmlf + ";";
            }

        } else if (exportItem.getFormat() == 4) {
            if (getXlsDir() != null) {
                boolean flag = exportToXls(getXlsDir(), getXlsName(), getExcelParameter(), true);
                setSucc(14, flag);
                addDetailInfos(rptName, "jrs.to_disk", "jrs.to_excel", flag ? 1
                        : 0, flag ? xlsf : lastException, false);
                toDiskFiles += xlsf + ";";
            }
        }
    }

    @Override
    void exportToVersion(ExportItem exportItem) throws Exception {
        hasToVersion = true;
        exportVersionFormat(exportItem, verResultDir, prefix, resultFiles);
    }

    private void exportVersionFormat(ExportItem exportItem, String verResultDir, String prefix, JRResultFiles jrFiles) throws Exception {
        if (exportItem.getFormat() == 0) {
            // rst and rsd versions record only a detail entry. They do not call setSucc and do not
            // set hasErrorToVersion.
            boolean exp = exportToRst(false, zipResultV);
            // On success the detail text is "-1". On failure it is lastException's message.
            addDetailInfos(rptName, "jrs.to_version", "jrs.to_version_rst", exp ? 1 : 0, exp ? "-1" : lastException.getMessage(), false);
        } else if (exportItem.getFormat() == 8) {
            boolean exp = exportToRsd(false, rsdZipResultV, isPlsResult);
            addDetailInfos(rptName, "jrs.to_version", "jrs.to_version_rsd", exp ? 1 : 0, exp ? "-1" : lastException.getMessage(), false);
        } else if (exportItem.getFormat() == 2) {
            boolean exp = exportToPdf(verResultDir, prefix + ".pdf", getPdfParameterV(), false);
            setSucc(3, exp);
            // A format is added to the result files only when its export succeeded. A failure sets
            // hasErrorToVersion instead.
            if (exp)
                jrFiles.addFormat(2);
            else {
                hasErrorToVersion = true;
            }
            addDetailInfos(rptName, "jrs.to_version", "jrs.to_version_pdf", exp ? 1 : 0, exp ? "-1" : lastException.getMessage(), false);
        } else if (exportItem.getFormat() == 1) {
            String verHtmName = prefix + ".html";
            HtmlParameter htmlParam = getHtmlParameterV(isPlsResult);
            if (isPlsResult) {
                htmlParam.setisPlsExporter(true);
                int limitPos = verHtmName.lastIndexOf(File.separator);
                StringBuffer tmpSb = new StringBuffer(verHtmName);
                // For PLS results the parent folder of the HTML file is created. mkdir creates
                // only the last directory level.
                File pFile = new File(verResultDir + verHtmName).getParentFile();
                if (!pFile.exists())
                    pFile.mkdir();
            }
            boolean exp = exportToHtml(verResultDir, verHtmName, htmlParam, false);
            setSucc(2, exp);
            if (exp) {
                jrFiles.addFormat(1);
                // The PLS and security-constraint markers are set on the result files only after a
                // successful PLS HTML export.
                if (isPlsResult) {
                    //need to notify version backuper
                    jrFiles.setPLSResult(1);
                    if (hasSecConstraint)
                        jrFiles.setSecConstraint(1);
                }
            } else {
                hasErrorToVersion = true;
            }
            addDetailInfos(rptName, "jrs.to_version", "jrs.to_version_html", exp ? 1 : 0, exp ? "-1" : lastException.getMessage(), false);
        } else if (exportItem.getFormat() == 5) {
            boolean exp = exportToPs(verResultDir, prefix + ".ps", getPsParameterV(), false);
            setSucc(5, exp);
            if (exp)
                jrFiles.addFormat(5);
            else {
                hasErrorToVersion = true;
            }
            addDetailInfos(rptName, "jrs.to_version", "jrs.to_version_ps", exp ? 1 : 0, exp ? "-1" : lastException.getMessage(), false);
        } else if (exportItem.getFormat() == 6) {
            boolean exp = exportToRtf(verResultDir, prefix + ".rtf", getRtfParameterV(), false);
            setSucc(8, exp);
            if (exp)
                jrFiles.addFormat(6);
            else {
                hasErrorToVersion = true;
            }
            addDetailInfos(rptName, "jrs.to_version", "jrs.to_version_rtf", exp ? 1 : 0, exp ? "-1" : lastException.getMessage(), false);
        } else if (exportItem.getFormat() == 3) {
            // csv text goes to a .csv file, any other text to a .txt file
            boolean exp = exportToText(verResultDir, prefix + (isNormalTextV ? ".txt" : (isCsvV ? ".csv" : ".txt")), getTextParameterV(), false);
            setSucc(4, exp);
            if (exp)
                jrFiles.addFormat(isNormalTextV ? 3 : (isCsvV ? 9 : 3));
            else {
                hasErrorToVersion = true;
            }
            addDetailInfos(rptName, "jrs.to_version", "jrs.to_version_txt", exp ? 1 : 0, exp ? "-1" : lastException.getMessage(), false);
        } else if (exportItem.getFormat() == 4) {
            // Excel is given the bare prefix with no extension. The registered format is 4 when
            // isXlsFormat() is true and 14 otherwise.
            String newName = prefix;
            ExcelParameter para = getExcelParameterV();
            boolean exp = exportToXls(verResultDir, newName, para, false);
            setSucc(6, exp);
            if (exp) {
                jrFiles.addFormat(para.isXlsFormat() ? 4 : 14);
            } else {
                hasErrorToVersion = true;
            }
            addDetailInfos(rptName, "jrs.to_version", "jrs.to_version_excel", exp ? 1 : 0, exp ? "-1" : lastException.getMessage(), false);
        } else if (exportItem.getFormat() == 7) {
            boolean exp = exportToXml(verResultDir, prefix + ".xml", getXmlParameterV(), false);
            setSucc(7, exp);
            if (exp)
                jrFiles.addFormat(7);
            else {
                hasErrorToVersion = true;
            }
            addDetailInfos(rptName, "jrs.to_version", "jrs.to_version_xml", exp ? 1 : 0, exp ? "-1" : lastException.getMessage(), false);
        }
    }

    @Override
    void exportToFax(ExportItem exportItem) throws Exception {
        //Print toFax
        if (isToFax) {
            setStatus("Export to Fax");
            String jobInfo = " report=" + _rpt + " catalog=" + _cat + " faxNumber=" + toFaxNum + " toFax=" + faxTo + " faxSubject=" + faxSubject + " faxQuality=" + faxQuality;
            Vector v = new Vector();
            try {
                Calendar today = Calendar.getInstance();
                // Calendar.MONTH is zero-based, hence the +1. The date is written as
                // month/day/year with no zero padding, so month index 0 gives "1".
                faxDate = (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.DAY_OF_MONTH) + "/" + today.get(Calendar.YEAR);
                JRConfigurationFax config = new JRConfigurationFax();
                // Without a fax server, the fax is sent directly through the report engine with
                // the cover fields passed separately.
                if (!config.viaFaxServer()) {
                    reportSetEngine.sendFax(getCommunicators(), faxQuality, isFaxIncludeCover, toFaxNum, faxTo, faxFrom,
                            faxFromCompanyName, faxFromPhone, faxDate, faxSubject, faxComments, faxIsUrgent,
                            faxIsForReview, faxNeedComment, faxNeedReply);
                } else {
                    JRFaxServerInfo serverInfo = new JRFaxServerInfo(config.getServerIP(), config.getServerPort(),
                            config.getUserID(), config.getPassword(), toFaxNum, config.getUserName(), config.getTimeOut(),
                            config.getMaxRetries(), config.getSpecParameters());
                    // The cover page is sent to the fax server only when isFaxIncludeCover is set;
                    // otherwise it is null.
                    JRCoverInfo coverInfo = null;
                    if (isFaxIncludeCover) {
                        coverInfo = new JRCoverInfo(faxFrom, faxTo, faxFromCompanyName, faxFromPhone, faxDate,
                                faxSubject, faxComments, faxIsUrgent, faxIsForReview, faxNeedComment, faxNeedReply);
                    }
                    reportSetEngine.exportToFaxServer(expInfo, config.getConnector(), serverInfo, coverInfo);
                }
                addDetailInfos(_rpt, "jrs.to_fax", "Fax", 1, jobInfo, true);
                setSucc(23, true);
            } catch (Throwable e) {
                setErrorId(true);
                appendError(e.getMessage());
                String detail = jobInfo + " exception=" + e.getMessage();
                addDetailInfos(rptName, "jrs.to_fax", "Fax", 0, detail, true);
                setSucc(23, false);
                throw new Exception(e);
            }
        }
    }

    @Override
    void exportToPrint(ExportItem exportItem) throws Exception {
        // The status is set before the ifPrint check, so it changes even when printing is skipped.
        // exportTime is not updated on that early return.
        setStatus("Export to Print");

        long exportSt = System.currentTimeMillis();

        if (!ifPrint) return;

        boolean print_result = false;
        Communicator[] dsRS = getCommunicators();
        String drillInfo = "";
        String printInfo = "printer=" + printer + " useJDK= " + useJDK + " printAttr=" + printAttr;

        // A detail entry with result 0 is added before printing, so a failure that throws out of
        // the print call still leaves a record. Another entry is added after the print.
        addDetailInfos(_rpt, "jrs.to_printer", "Printer", 0, printInfo, true);

        ServiceLogger.logDebug(6600063, new Object[] {
                _rpt,
                _cat,
                paramFile,
                whereClause,
                namedWherePortion,
                wherePortion,
                drillInfo,
                printer,
                String.valueOf(this.useJDK),
                printAttr,
                reportSetEngine
        }, 6);
        // With useJDK == -1, print returns no result and the job counts as successful unless it
        // throws.
        if (this.useJDK == -1) {
            reportSetEngine.print(dsRS, printer);
            print_result = true;
        } else {
            print_result = reportSetEngine.printReportJDK14(dsRS, printAttr, this.customMedias, printer);
        }
        ServiceLogger.logDebug(6600064, new Object[] {
                _rpt,
                _cat,
                paramFile,
                whereClause,
                namedWherePortion,
                wherePortion,
                drillInfo,
                printer,
                String.valueOf(this.useJDK),
                printAttr,
                reportSetEngine
        }, 6);

        setSucc(18, print_result);
        if (print_result)
            addDetailInfos(_rpt, "jrs.to_printer", "Printer", 1, printInfo, true);
        else {
            appendError(JSvrResource.getDebug(6600145) + ": " + print_result + "\n " + reportSetEngine.getPrintReason());
            addDetailInfos(_rpt, "jrs.to_printer", "Printer", 0, printInfo, true);
        }
        // Time spent printing is added to the running export total.
        exportTime += (System.currentTimeMillis() - exportSt);
    }
}
