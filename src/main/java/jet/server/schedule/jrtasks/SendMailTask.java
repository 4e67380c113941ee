/*
 * Scheduled task that turns each mail entry in its task properties into a MailInformation holding
 * recipients, SMTP credentials, encoding and per-format export settings, and then opens a report
 * engine to send the listed mails one by one. init gets the entries from CSMail.getMails and
 * passes each entry's properties through toMailInformation. That method layers the mail's own keys
 * over task-level defaults in props, where a key ending in #pref is read before its plain form.
 * sendMails creates the engine context, sends each CSMail with a fresh mail object and exits the
 * engine. Failures are rethrown or recorded through appendError, depending on isThrowExcp. The
 * format flags, logText and properties fields are shared state written during init.
 */
package jet.server.schedule.jrtasks;

import guitools.toolkit.JDebug;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Properties;
import java.util.Vector;

import jet.JCliResource;
import jet.ReportEnv;
import jet.bean.ExcelParameter;
import jet.bean.HtmlParameter;
import jet.bean.MailInformation;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.cs.CSMail;
import jet.cs.CSUtil;
import jet.cs.JRMail;
import jet.export.ExportAuxInfo;
import jet.export.mail.mail;
import jet.export.mail.mailconfig;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationMail;
import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.util.WebSecurityUtil;

/**
 * Extends RunRptTaskRoot, which supplies the engine context, uid, serverInfo, thrdThrow,
 * isThrowExcp, getPrecision and counPermission used below; none of them is declared in this class.
 */
public class SendMailTask extends RunRptTaskRoot
{

    //---------- Fields --------------------------------------------------------------------------
    // contains JRMail and CSMail entries
    protected Vector mails = null;
    /**
     * Holds one MailInformation for each entry of mails that converted to a non-null result, in
     * the same order. Entries that give null are left out, so an index here need not match the
     * same index in mails.
     */
    protected Vector mailInfos = null;

    // mail format parameters
    private boolean rstFormat = false;
    /**
     * Written by toMailInformation. htmlFormat is only ever set to true, so once any mail asks for
     * HTML it stays true for later mails. The other flags are assigned on every call and take the
     * value from the most recent mail.
     */
    private boolean htmlFormat = false;
    private boolean xmlFormat = false;
    private boolean pdfFormat = false;
    private boolean psFormat = false;
    private boolean textFormat = false;
    private boolean rtfFormat = false;
    /**
     * Set only when the text format branch runs, to its resolved isNormalTxt value; otherwise it
     * keeps whatever an earlier mail left.
     */
    private boolean normalTextMode = false;
    private boolean excelFormat = false;

    // logging parameters
    private String logText = null;
    /**
     * Accumulates log lines through addProperties. It starts empty, so the first append begins
     * with a line break.
     */
    protected String properties = "";

    //------------------------------------------------------------------------------------------------

    /**
     * Reads the mails and builds their mail information
     * @param props                   task properties
     * @exception Exception           if no mail is given
     */
    public void init(Properties props) throws Exception
    {
        // Runs the base initialisation before the mail list is read, so a failure there stops init
        // before any mail is parsed.
        super.init(props);

        // get the mails information
        mails = CSMail.getMails(props);
        // A null or empty list aborts init with a message built from this task's toString, the
        // CS_ERR_46 resource text and the raw properties.
        if (mails == null || mails.size() == 0)
        {
            throw(new Exception(this + " " + JCliResource.getMessage("CS_ERR_46") + " " + props));
        }

        if (mails.size() > 0)
        {
            // Rebuilt on each init call, so a second init discards the mail information from the
            // first.
            mailInfos = new Vector();
            for (int i = 0; i < mails.size(); i++)
            {
                Object mailInfo = mails.elementAt(i);
                MailInformation mailInfoTmp = null;
                // An entry that is neither a JRMail nor a CSMail leaves mailInfoTmp null and is
                // dropped below. For either known type, the entry's toProperties(null) result is
                // what toMailInformation reads.
                if (mailInfo instanceof JRMail)
                {
                    mailInfoTmp = toMailInformation(((JRMail) mails.elementAt(i)).toProperties(null), props);
                }
                else if (mailInfo instanceof CSMail)
                {
                    mailInfoTmp = toMailInformation(((CSMail) mailInfo).toProperties(null), props);
                }

                // logText is reset to a per-mail header after the entry has been converted, and
                // the same header string goes to addProperties. toMailInformation appends its
                // format details to the logText field.
                logText = "\r\nmail" + i + ":";
                addProperties(logText);

                // A null result comes from toMailInformation when an entry yields no properties, and
                // it is skipped rather than stored.
                if (mailInfoTmp != null)
                {
                    mailInfos.addElement(mailInfoTmp);
                }
            }
        }

        // This runs after every mail has been parsed, so a failure in toMailInformation leaves the
        // server info unset.
        setServerInfo(props);
    }

    /**
     * Returns the vector held by this task, not a copy, so a caller that modifies it changes what
     * sendMails will send.
     */
    public Vector getMails()
    {
        return mails;
    }

    //------------------------------------------------------------------------------------------------
    /**
     * What to do in the thread
     */
    public void run()
    {
        // Thread entry point. Every Throwable from sendMails ends here and is only logged,
        // including one rethrown because isThrowExcp is set, so nothing escapes the thread.
        try
        {
            sendMails();
        }
        catch (Throwable e)
        {
            ServiceLogger.logError(e, 3);
        }
    }

    //------------------------------------------------------------------------------------------------
    /**
     * The run mail task
     */
    public void sendMails() throws Throwable
    {
        // Start logging is wrapped so that a logging failure is reduced to a warning and never
        // stops the task from sending.
        try
        {
            // report task start
            ServiceLogger.logDebug(6600036, this, 6);
            ServiceLogger.logDebug(4600181,
                                   new Object[]
                                   {getRunTaskKey(), getTaskName(), getUid(), getCatalog(), getReport()},
                                   4);
        }
        catch (Throwable ee)
        {
            JDebug.WARNING(ee);
        }

        // create engine context
        createEngineContext();

        try
        {
            // First call inside the guarded block, so any failure from here on reaches the catch
            // below, which logs the trace and releases the engine.
            engineContext.setRunningSheets(null, getTaskPriority());

            // The engine is created before the following calls attach the listener, server info
            // and connection provider to engineContext.
            engineContext.createJREngine(uid, ReportEnv.getuid(), ReportEnv.gp(),
                                         "89Sfdswer470eGs190dfew324C", false, false);

            ServiceLogger.logEngine(6600066, 4);
            ServiceLogger.logEngine(6600067, engineContext, 4);

            // The threading mode comes from the server-wide setting, not from this task's
            // properties.
            engineContext.setSingleThread(ServerEnv.getEngineSingleThread());

            engineContext.addEngineListener(getRunTaskId());

            // serverInfo is the value that init set through setServerInfo(props), so sendMails
            // relies on init having completed.
            engineContext.setServerInfo(serverInfo);

            engineContext.setConnectionInfoProvider(getJRTaskManager().getConnectionInfoProvider());

            // send all mails
            int numberOfMails = mails.size();
            // Mails are sent in list order. The count is read once before the loop, so the vector
            // must not be resized while sending.
            for (int i = 0; i < numberOfMails; i++)
            {
                CSMail csmail = (CSMail) mails.elementAt(i);
                // A new mail sender is built for every message, with an ExportAuxInfo over the
                // resource store's disk store. The finally block clears it whether or not send
                // succeeds.
                mail mail_send = new mail(null, null, new ExportAuxInfo(getResourceStore().getDiskStore()));
                try
                {
                    // Sending uses the CSMail entry's public fields directly (from, to, cc, bcc,
                    // subject, comments, compress and attachedFiles). The MailInformation objects
                    // built in init are not read here.
                    mail_send.send(
                            csmail.from, csmail.to,
                            csmail.cc, csmail.bcc,
                            csmail.subject, csmail.comments,
                            csmail.compress, -1,
                            csmail.attachedFiles);
                }
                catch (Exception e)
                {
                    // A send failure is rethrown after the finally block has cleared the sender.
                    // This leaves the loop, so later mails in the list are not sent and the outer
                    // catch takes over.
                    throw(e);
                }
                finally
                {
                    mail_send.clear();
                }

                // log the sent mail
                try
                {
                    // The two sent-mail log calls are guarded separately, so one failing neither
                    // suppresses the other nor aborts the loop.
                    ServiceLogger.logEngine(6600068, csmail, 6);
                }
                catch (Throwable ee)
                {
                    JDebug.WARNING(ee);
                }

                try
                {
                    ServiceLogger.logEngine(6600069, csmail, 6);
                }
                catch (Throwable ee)
                {
                    JDebug.WARNING(ee);
                }
            }

            // exit engine
            engineContext.engineExit();

            // Reached only when every mail was sent and engineExit returned normally.
            ServiceLogger.logEngine(6600070, 4);
        }
        catch (Throwable e)
        {
            // Any failure in engine setup, sending or exit lands here. The stack trace is logged
            // first, and that logging is guarded so a logging error cannot hide the original one.
            try
            {
                ServiceLogger.logDebug(SchdTools.getStackTraceString(e), 6);
            }
            catch (Throwable ee)
            {
                JDebug.WARNING(ee);
            }

            // release the engine for any other error as well
            if (!(e instanceof OutOfMemoryError) && engineContext != null)
            {
                // For errors other than OutOfMemoryError the engine is exited here under its own
                // guard, and engineContext stays set.
                try
                {
                    engineContext.engineExit();
                }
                catch (Throwable ee)
                {
                    JDebug.WARNING(ee);
                }
            }

            // check for the OutOfMemoryError
            if (e instanceof OutOfMemoryError)
            {
                // release any resource used by this report
                if (engineContext != null)
                {
                    // On OutOfMemoryError the context is exited, the release is logged and
                    // engineContext is set to null, so the context can be reclaimed before the
                    // collection loop below.
                    engineContext.engineExit();

                    ServiceLogger.logEngine(6600071, 4);

                    engineContext = null;
                }

                // force garbage collection
                System.gc();
                Runtime rte = Runtime.getRuntime();
                int count = 0;

                // Runs garbage collection until at least 1,000,000 bytes are free or the retry
                // limit is reached. Trace: the first six passes each sleep one second and raise
                // count from 0 to 6. On the seventh pass count++ > 5 is true and the loop breaks.
                // That gives at most seven collections inside the loop plus the one above.
                while (rte.freeMemory() < 1000000)
                {
                    try
                    {
                        System.gc();
                        if (count++ > 5)
                        {
                            break;
                        }
                        Thread.sleep(1000);
                    }
                    catch (Exception ee)
                    {
                        // An interrupted sleep is logged, and the loop goes on with its next pass.
                        ServiceLogger.logError(ee, 3);
                    }
                }
            }

            // With isThrowExcp set, the original throwable is rethrown, which skips the GC check,
            // the thrdThrow handling and the completion logs below. Otherwise the trace is
            // recorded through appendError and the method continues.
            if (isThrowExcp)
            {
                throw(e);
            }

            appendError(SchdTools.getStackTraceString(e));
        }

        // check GC
        if (ServerEnv.exeGC)
        {
            // Extra collection controlled by the server-wide exeGC flag. It runs on the success
            // path and on the recorded-failure path.
            System.gc();
        }

        // thrdThrow is inherited state checked after sending. It is handled like a caught failure:
        // rethrown or appended, depending on isThrowExcp.
        if (thrdThrow != null)
        {
            if (isThrowExcp)
            {
                throw(thrdThrow);
            }
            else
            {
                appendError(SchdTools.getStackTraceString(thrdThrow));
            }
        }

        // log task completion
        try
        {
            // Completion is logged even when an error was recorded through appendError, because
            // that path does not return early.
            ServiceLogger.logDebug(6600040, this, 6);
            ServiceLogger.logDebug(4600190, getRunTaskKey(), 4);
        }
        catch (Throwable ee)
        {
            JDebug.WARNING(ee);
        }
    }

    //------------------------------------------------------------------------------------------------
    /**
     * Store object information to a Properties
     * @param prop    properties to store properties of object, if null create a new Properties automatically
     * @return        The Properties
     */
    public Properties toProperties(Properties prop)
    {
        // The base class's properties are written first, and CSMail.toProperties adds the mail
        // entries on top. A null from the base class is replaced by a new Properties so the mail
        // keys still have a target.
        Properties tmp = super.toProperties(prop);
        if (tmp == null)
        {
            tmp = new Properties();
        }
        return CSMail.toProperties(mails, tmp);
    }

    //------------------------------------------------------------------------------------------------
    /**
     * convert to String object
     * @return The String
     */
    public String toString()
    {
        // Builds the base string followed by the mail entries. For example, two mails A and B give
        // the base text followed by \r\nMails[A; B]. When mails is null the suffix is just
        // \r\nMails[].
        String ms = "\r\nMails[";
        if (mails != null)
        {
            Object o = null;
            int numberOfMails = mails.size();
            for (int i = 0; i < numberOfMails; i++)
            {
                o = mails.elementAt(i);
                if (o != null)
                {
                    // Null entries are skipped. The separator depends on the index, so only entry
                    // 0 is written without a leading "; ".
                    ms += ((i == 0) ? "" : "; ") + o.toString();
                }
                o = null;
            }
        }
        return super.toString() + ms + "]";
    }

    /**
     * clean up
     */
    protected void finalize() throws Throwable
    {
        // Clears and drops the mail list before the base class finalizer runs.
        if (mails != null)
        {
            mails.clear();
            mails = null;
        }
        super.finalize();
    }

    // get default parameters for each format if it does not specify a specific value
    private MailInformation toMailInformation(Properties mailProp, Properties props) throws Exception
    {
        if (mailProp == null)
        {
            return null;
        }
        // avoid NullPointerException
        if (props == null)
        {
            // props supplies the task-level defaults for every format below. With an empty set,
            // each lookup falls back to its hard-coded default.
            props = new Properties();
        }

        // Addressing, content and SMTP override values come from the mail entry's own keys. The
        // account key is read under the exact spelling jrs.mail_smpt_accountname.
        String from = ((String) mailProp.get("jrs.mailfrom"));
        String to = ((String) mailProp.get("jrs.mailto"));
        String cc = ((String) mailProp.get("jrs.mailcc"));
        String bcc = ((String) mailProp.get("jrs.mailbcc"));
        String subject = (String) mailProp.get("jrs.mailsubject");
        String comments = (String) mailProp.get("jrs.mailcomments");
        String mailEncode = (String) mailProp.get("jrs.mailencoding");
        // The archive compression flag falls back to false. The local compress is stored on
        // mailInfo just below, and it is overwritten later in the text branch.
        boolean compress = CSUtil.getBoolean(((String) mailProp.get("jrs.mailcompress")), false);
        // Size limit resolution: jrs.mail_size is parsed first. Its fallback is the server's mail
        // send size, and that in turn falls back to 2000. For example, jrs.mail_size set to 800
        // gives 800 whatever the server value is.
        int limitSize = CSUtil.parseInt(((String) mailProp.get("jrs.mail_size")), CSUtil.parseInt(ServerEnv.getMailSendSize(), 2000));
        String filename = (String) mailProp.get("jrs.mail_name");
        String dir = (String) mailProp.get("jrs.mail_dir");
        String smtp_account = (String) mailProp.get("jrs.mail_smpt_accountname");
        String smtp_pwd = (String) mailProp.get("jrs.mail_smtp_password");
        String smtp_add = (String) mailProp.get("jrs.mail_smtp_address");
        // The from value passed here is replaced further down by setMailFrom, either with the
        // server mailbox or with the user's SMTP address.
        MailInformation mailInfo = new MailInformation(from, to, cc, bcc, subject, comments);
        mailInfo.setArchiveCompress(compress);
        mailInfo.setLimitSize(limitSize);
        mailInfo.setFilename(filename);

        // set the folder for mailing the files if one is given
        if ((dir != null) && (dir.length() > 0))
        {
            // A missing or empty jrs.mail_dir leaves the folder unset on mailInfo.
            mailInfo.setFolder(dir);
        }

        // The server mail configuration is fetched through the running HTTP report server for
        // every mail converted. It supplies the default sender, authentication and encoding.
        ConfigurationMail config = HttpUtil.getHttpRptServer().getAdminService().getConfigService().getConfigurationMail();

        // if SMTP account, password or mail address was NOT set, use default ones from server config
        if ((smtp_account == null) || (smtp_pwd == null) ||
                (smtp_add == null) || (smtp_account.length() == 0) ||
                (smtp_pwd.length() == 0) || (smtp_add.length() == 0))
        {
            // If any one of account, password or address is missing or empty, server defaults are
            // used for all three. For example, with account and password set but the address
            // empty, the sender becomes the server mailbox and the user's account and password are
            // not used.
            String fromTemp = config.getMailBox();
            mailInfo.setMailFrom(fromTemp);

            // Authentication details are attached only when the server configuration has
            // authentication enabled; otherwise no authenticator is set.
            if (config.getAuthentication())
            {
                mailInfo.setAuthencatorMessage(
                        config.getAuthenticationUser(),
                        config.getAuthenticationPassword(), fromTemp);
            }
        }
        else // use SMTP account, password and mail address set by user
        {
            // All three user values are non-empty here, and the SMTP address also serves as the
            // sender.
            mailInfo.setMailFrom(smtp_add);
            mailInfo.setAuthencatorMessage(smtp_account, smtp_pwd, smtp_add);
        }

        // get mail encoding
        mailEncode = config.getEncoding();

        // The value read from jrs.mailencoding has been replaced by the server encoding on the
        // line above. When that is null or empty, CSUtil's URL encoding is used instead.
        if ((mailEncode == null) || (0 == mailEncode.length()))
        {
            mailEncode = CSUtil.getUrlEncoding();
        }
        // The encoding is set only when one of the two sources produced a non-null value.
        if (mailEncode != null)
        {
            mailInfo.setEncoding(mailEncode);
        }

        // Appends this mail's summary to the shared logText field; each format branch that runs
        // appends its own details below.
        logText = logText +
                  " rcpt=" + to + " cc=" + cc +
                  " bcc=" + bcc + " subject=" + subject +
                  " comments=" + comments +
                  " compress=" + compress;

        // jrs.mailformat picks one format that is switched on even if that format's own to_mail
        // flag is false, and it falls back to mailconfig.DefaultFormat. Codes tested below: 0 HTML
        // mail, 2 HTML, 4 RST, 3 PDF, 1 plain text mail, 11 text, 7 Excel, 6 PostScript, 8 RTF and
        // 9 XML.
        int dftFmt = CSUtil.parseInt(mailProp.getProperty("jrs.mailformat"), mailconfig.DefaultFormat);
        // Cleared by every format branch that runs. If it is still true at the end, the RST
        // fallback near the end of the method may apply.
        boolean noFormat = true;

        // the last of the preferences stored here also serves as the plain text mail default for Windows export
        boolean prefFlag = false;

        // html mail
        boolean toMailHtmlMail = (dftFmt == 0) ||
                                 CSUtil.getBoolean((String) mailProp.get("jrs.to_mail_htmlmail"), false);
        // HTML mail uses a default HtmlParameter with no per-key settings; only its precision and
        // linked-report switch are read from the mail.
        if (toMailHtmlMail)
        {
            noFormat = false;
            this.htmlFormat = true;
            mailInfo.setHtmlParameter(0, new HtmlParameter());
            mailInfo.setPrecise(0, getPrecision(1, mailProp.getProperty("jrs.mail_html_precision")));
            // setDisableLinkReport receives the negation of the runLinkedReport key, so the
            // default of false disables linked reports. The same pattern is repeated for every
            // format below.
            mailInfo.setDisableLinkReport(0, !(CSUtil.getBoolean((String) mailProp.get("jrs.to_mail_htmlmail_runLinkedReport"), false)));
        }

        // html
        boolean toMailHtml = (dftFmt == 2) ||
                             CSUtil.getBoolean((String) mailProp.get("jrs.to_mail_html"), false);
        if (toMailHtml)
        {
            noFormat = false;
            this.htmlFormat = true;

            // multiple HTML file option
            boolean isMultiFiles = false;
            // Each HTML option follows the same three-level pattern. A #pref key in props is
            // parsed without a fallback; otherwise the plain props key is parsed with false. That
            // result is then passed as the fallback when the mail's jrs.mail_ key is parsed. For
            // example, props jrs.is_multi_files=true with mail jrs.mail_is_multi_files=false gives
            // false.
            if (props.containsKey("jrs.is_multi_files#pref"))
            {
                isMultiFiles = CSUtil.getBoolean((String) props.get("jrs.is_multi_files#pref"));
            }
            else
            {
                isMultiFiles = CSUtil.getBoolean((String) props.get("jrs.is_multi_files"), false);
            }

            isMultiFiles = CSUtil.getBoolean((String) mailProp.get("jrs.mail_is_multi_files"), isMultiFiles);

            HtmlParameter parameter = new HtmlParameter();
            parameter.setIsExportToMultiFiles(isMultiFiles);

            boolean isEmbededCSS = false;

            // Embedded CSS differs from the neighbouring HTML options: both its #pref default and
            // its plain default are looked up in mailProp rather than props.
            if (mailProp.containsKey("jrs.embedded_css#pref"))
            {
                isEmbededCSS = CSUtil.getBoolean((String) mailProp.get("jrs.embedded_css#pref"));
            }
            else
            {
                isEmbededCSS = CSUtil.getBoolean((String) mailProp.get("jrs.embedded_css"), false);
            }

            isEmbededCSS = CSUtil.getBoolean((String) mailProp.get("jrs.mail_embedded_css"), isEmbededCSS);
            parameter.setEmbededCSS(isEmbededCSS);

            // get chart applet
            boolean isChartApplet = false;
            if (props.containsKey("jrs.is_applet_chart#pref"))
            {
                isChartApplet = CSUtil.getBoolean((String) props.get("jrs.is_applet_chart#pref"));
            }
            else
            {
                isChartApplet = CSUtil.getBoolean((String) props.get("jrs.is_applet_chart"), false);
            }

            isChartApplet = CSUtil.getBoolean((String) mailProp.get("jrs.mail_is_chart_applet"), isChartApplet);

            parameter.setIsExportAppletChart(isChartApplet);

            // get hyperlink
            boolean hasHyperlink = false;
            if (props.containsKey("jrs.has_hyperlink#pref"))
            {
                hasHyperlink = CSUtil.getBoolean((String) props.get("jrs.has_hyperlink#pref"));
            }
            else
            {
                hasHyperlink = CSUtil.getBoolean((String) props.get("jrs.has_hyperlink"), false);
            }

            hasHyperlink = CSUtil.getBoolean((String) mailProp.get("jrs.mail_has_hyperlink"), hasHyperlink);

            parameter.setHasHyperlink(hasHyperlink);

            // get page number
            boolean hasPageNumber = false;
            if (props.containsKey("jrs.has_page_number#pref"))
            {
                hasPageNumber = CSUtil.getBoolean((String) props.get("jrs.has_page_number#pref"));
            }
            else
            {
                hasPageNumber = CSUtil.getBoolean((String) props.get("jrs.has_page_number"), false);
            }

            hasPageNumber = CSUtil.getBoolean((String) mailProp.get("jrs.mail_has_page_number"), hasPageNumber);
            parameter.setHasPageNumber(hasPageNumber);

            // get drill down
            boolean drilldown = false;
            if (props.containsKey("jrs.drilldown#pref"))
            {
                drilldown = CSUtil.getBoolean((String) props.get("jrs.drilldown#pref"));
            }
            else
            {
                drilldown = CSUtil.getBoolean((String) props.get("jrs.drilldown"), false);
            }

            drilldown = CSUtil.getBoolean((String) mailProp.get("jrs.mail_drilldown"), drilldown);
            parameter.setIsIncludeDrillDownFile(drilldown);

            // get section 508
            boolean isSect508Html = false;
            if (props.containsKey("jrs.use_section508_output#pref"))
            {
                isSect508Html = CSUtil.getBoolean((String) props.get("jrs.use_section508_output#pref"));
            }
            else
            {
                isSect508Html = CSUtil.getBoolean((String) props.get("jrs.use_section508_output"), false);
            }

            isSect508Html = CSUtil.getBoolean((String) mailProp.get("jrs.mail_use_section508_output"), isSect508Html);
            parameter.setIsSect508Html(isSect508Html);

            // get html table
            boolean useHtmlTable = false;
            if (props.containsKey("jrs.use_html_table#pref"))
            {
                useHtmlTable = CSUtil.getBoolean((String) props.get("jrs.use_html_table#pref"));
            }
            else
            {
                useHtmlTable = CSUtil.getBoolean((String) props.get("jrs.use_html_table"), false);
            }

            useHtmlTable = CSUtil.getBoolean((String) mailProp.get("jrs.mail_use_html_table"), useHtmlTable);
            parameter.setUseHtmlTable(useHtmlTable);

            // get html table use scope
            boolean useScope = false;
            if (props.containsKey("jrs.use_scope#pref"))
            {
                useScope = CSUtil.getBoolean((String) props.get("jrs.use_scope#pref"));
            }
            else
            {
                useScope = CSUtil.getBoolean((String) props.get("jrs.use_scope"), false);
            }

            useScope = CSUtil.getBoolean((String) mailProp.get("jrs.mail_use_scope"), useScope);
            parameter.setUseScope(useScope);


            // get html table format
            boolean isTableFormatHtml = CSUtil.getBoolean((String) mailProp.get("jrs.mail_use_table"), false);
            // Table format has no props default; only the mail key, with a fallback of false,
            // decides it.
            parameter.setIsTableFormatHtml(isTableFormatHtml);

            // get absolute font size
            boolean fontSize = false;
            if (props.containsKey("jrs.relative_font_size#pref"))
            {
                fontSize = CSUtil.getBoolean((String) props.get("jrs.relative_font_size#pref"));
            }
            else
            {
                fontSize = CSUtil.getBoolean((String) props.get("jrs.relative_font_size"), false);
            }

            fontSize = CSUtil.getBoolean((String) mailProp.get("jrs.mail_relative_font_size"), fontSize);
            // The key holds a relative size, so the parameter gets its negation:
            // jrs.mail_relative_font_size=true gives setIsAbsoluteFontSize(false).
            parameter.setIsAbsoluteFontSize(!fontSize);

            // get no margin
            boolean noMarginHtml = false;
            if (props.containsKey("jrs.no_margin_html#pref"))
            {
                noMarginHtml = CSUtil.getBoolean((String) props.get("jrs.no_margin_html#pref"));
            }
            else
            {
                noMarginHtml = CSUtil.getBoolean((String) props.get("jrs.no_margin_html"), false);
            }
            // prefFlag takes the props-level no-margin value, before the mail override is applied.
            // Later branches that run may overwrite it, and the plain text mail branch uses the
            // last value as its Windows-export fallback.
            prefFlag = noMarginHtml;

            noMarginHtml = CSUtil.getBoolean((String) mailProp.get("jrs.mail_no_margin_html"), noMarginHtml);
            parameter.setIsNoMargin(noMarginHtml);

            // get DHTML
            boolean isDhtml = false;
            // DHTML has no props default; it starts false, and only the mail key can turn it on.
            isDhtml = CSUtil.getBoolean((String) mailProp.get("jrs.mail_is_dhtml"), isDhtml);
            parameter.setDhtml(isDhtml);

            // get web browser type
            int iBrowser = 0;
            if (props.containsKey("jrs.web_browser#pref"))
            {
                iBrowser = CSUtil.parseInt((String) props.get("jrs.web_browser#pref"));
            }
            else
            {
                iBrowser = CSUtil.parseInt((String) props.get("jrs.web_browser"), 0);
            }

            // Integer options use the same layering, with numeric fallbacks: browser 0, overflow
            // 1, resolution -1 and chart image type -1.
            iBrowser = CSUtil.parseInt((String) mailProp.get("jrs.mail_web_browser"), iBrowser);
            parameter.setBrowserType(iBrowser);

            // text overflow type
            int iOverflow = 1;
            if (props.containsKey("jrs.text_overflow#pref"))
            {
                iOverflow = CSUtil.parseInt((String) props.get("jrs.text_overflow#pref"));
            }
            else
            {
                iOverflow = CSUtil.parseInt((String) props.get("jrs.text_overflow"), 1);
            }

            iOverflow = CSUtil.parseInt((String) mailProp.get("jrs.mail_text_overflow"), iOverflow);
            parameter.setOverflowType(iOverflow);

            // html resolution value
            int resolutionValue = -1;
            if (props.containsKey("jrs.html_resolution#pref"))
            {
                resolutionValue = CSUtil.parseInt((String) props.get("jrs.html_resolution#pref"));
            }
            else
            {
                resolutionValue = CSUtil.parseInt((String) props.get("jrs.html_resolution"), -1);
            }

            resolutionValue = CSUtil.parseInt((String) mailProp.get("jrs.mail_html_resolution"), resolutionValue);
            parameter.setResolution(resolutionValue);

            //set Image type for output chart in html format
            // only valid for HTML
            int ExportImageType = -1;
            if (props.containsKey("jrs.format_chart#pref"))
            {
                ExportImageType = CSUtil.parseInt((String) props.get("jrs.format_chart#pref"));
            }
            else
            {
                // -1 if no default value is defined
                ExportImageType = CSUtil.parseInt((String) props.get("jrs.format_chart"), -1);
            }

            ExportImageType = CSUtil.parseInt((String) mailProp.get("jrs.mail_format_chart"), ExportImageType);
            parameter.setExportImageType(ExportImageType);

            String filename0 = (String) mailProp.get("jrs.mail_html_file");
            // The HTML file name is stored with the parameter and is also stored as the name
            // format for code 2.
            mailInfo.setHtmlParameter(2, filename0, parameter);
            mailInfo.setMailFileNameFmt(2, filename0);

            mailInfo.setPrecise(2, getPrecision(1, mailProp.getProperty("jrs.mail_html_precision")));
            mailInfo.setDisableLinkReport(2, !(CSUtil.getBoolean((String) mailProp.get("jrs.to_mail_html_runLinkedReport"), false)));
            // Records the resolved HTML options, after the mail overrides, for the task log.
            logText = logText + "   \r\nhtmlMail=true multiFiles=" + isMultiFiles + " isChartApplet=" + isChartApplet +
                      " hasHyperlink=" + hasHyperlink + " hasPageNumber=" + hasPageNumber + " drillDownHtml=" + drilldown +
                      " useTable=" + isTableFormatHtml + " fontSize=" + fontSize + " noMarginHtml=" + noMarginHtml +
                      " isDhtml=" + isDhtml + " iBrowser=" + iBrowser + " iOverflow=" + iOverflow + " resolutionValue=" + resolutionValue;
        }

        // rst
        boolean toMailRst = (dftFmt == 4) ||
                            CSUtil.getBoolean((String) mailProp.get("jrs.to_mail_rst"), false);

        // rstFormat is assigned from this mail on every call, so with several mails it reflects
        // the last one.
        this.rstFormat = toMailRst;
        if (rstFormat)
        {
            noFormat = false;
            String filename0 = (String) mailProp.get("jrs.mail_rst_file");
            mailInfo.setRSTFileName(filename0);
            mailInfo.setMailFileNameFmt(4, filename0);
            // RST output is switched on through setMailFormat, while most other formats register a
            // parameter object.
            mailInfo.setMailFormat(4, true);
            mailInfo.setPrecise(4, getPrecision(0, mailProp.getProperty("jrs.mail_rst_precision")));

            boolean zipResult = false;

            if (props.containsKey("jrs.zip_result#pref"))
            {
                zipResult = CSUtil.getBoolean((String) props.get("jrs.zip_result#pref"));
            }
            else
            {
                zipResult = CSUtil.getBoolean((String) props.get("jrs.zip_result"), false);
            }
            // When RST is selected, this replaces any HTML value in prefFlag with the props-level
            // zip setting, taken before the mail override.
            prefFlag = zipResult;

            zipResult = CSUtil.getBoolean((String) mailProp.get("jrs.mail_zip_result"), zipResult);
            // The compression flag is stored on mailInfo for the RST result. It is separate from
            // the archive compression set earlier.
            mailInfo.setRstAsCompressed(zipResult);
            mailInfo.setDisableLinkReport(4, !(CSUtil.getBoolean((String) mailProp.get("jrs.to_mail_rst_runLinkedReport"), false)));

            logText = logText + "   \r\nRst=true zipResult=" + zipResult;
        }

        // pdf
        boolean toMailPdf = ((dftFmt == 3)) ||
                            CSUtil.getBoolean(((String) mailProp.get("jrs.to_mail_pdf")), false);
        // PDF is selected by code 3 or by jrs.to_mail_pdf, and pdfFormat keeps the result for this
        // mail.
        this.pdfFormat = toMailPdf;
        if (pdfFormat)
        {
            noFormat = false;

            // get no margin
            boolean noMarginPdf = false;
            if (props.containsKey("jrs.no_margin_pdf#pref"))
            {
                noMarginPdf = CSUtil.getBoolean((String) props.get("jrs.no_margin_pdf#pref"));
            }
            else
            {
                noMarginPdf = CSUtil.getBoolean((String) props.get("jrs.no_margin_pdf"), false);
            }

            noMarginPdf = CSUtil.getBoolean((String) mailProp.get("jrs.mail_no_margin_pdf"), noMarginPdf);

            // get compressImage
            int compressImagePdf =30;
            // The plain props key falls back to 20. The initial 30 is always replaced by whichever
            // branch runs, and the mail key may then override the result.
            if (props.containsKey("jrs.compress_image_pdf#pref"))
            {
                compressImagePdf = CSUtil.parseInt((String) props.get("jrs.compress_image_pdf#pref"));
            }
            else
            {
                compressImagePdf = CSUtil.parseInt((String) props.get("jrs.compress_image_pdf"), 20);
            }

            compressImagePdf = CSUtil.parseInt((String) mailProp.get("jrs.mail_compress_image_pdf"), compressImagePdf);

            // get transparentImage
            boolean transparentImage = CSUtil.getBoolean((String) mailProp.get("jrs.mail_gif_transparent_pdf"),false);

            // get printModePdf
            boolean printModePdf = false;
            if (props.containsKey("jrs.print_mode_pdf#pref"))
            {
                printModePdf = CSUtil.getBoolean((String) props.get("jrs.print_mode_pdf#pref"));
            }
            else
            {
                printModePdf = CSUtil.getBoolean((String) props.get("jrs.print_mode_pdf"), false);
            }

            printModePdf = CSUtil.getBoolean((String) mailProp.get("jrs.mail_print_mode_pdf"), printModePdf);

            // get isTocPdf
            boolean isTocPdf = false;
            if (props.containsKey("jrs.toc_pdf#pref"))
            {
                isTocPdf = CSUtil.getBoolean((String) props.get("jrs.toc_pdf#pref"));
            }
            else
            {
                isTocPdf = CSUtil.getBoolean((String) props.get("jrs.toc_pdf"), false);
            }

            isTocPdf = CSUtil.getBoolean((String) mailProp.get("jrs.mail_toc_pdf"), isTocPdf);

            // get isDrilldownPdf
            boolean isDrilldownPdf = false;
            if (props.containsKey("jrs.drilldown_pdf#pref"))
            {
                isDrilldownPdf = CSUtil.getBoolean((String) props.get("jrs.drilldown_pdf#pref"));
            }
            else
            {
                isDrilldownPdf = CSUtil.getBoolean((String) props.get("jrs.drilldown_pdf"), false);
            }

            isDrilldownPdf = CSUtil.getBoolean((String) mailProp.get("jrs.mail_drilldown_pdf"), isDrilldownPdf);

            String userPasswordPdf = (String) mailProp.get("jrs.mail_pdf_pwd");

            //set PDF Parameters
            PDFParameter pdfParam = new PDFParameter();

            //set clipping area
            pdfParam.setClippingArea(CSUtil.getBoolean(HttpUtil.getHttpRptServer().getUserPreferenceManager()
                                                       .getUserPreference(uid).getProperty("jrs.pdf_clipping_area"), true));

            // set noMargin
            pdfParam.setNoMargin(noMarginPdf);

            // set compress ratio
            pdfParam.setImageCompressRatio(compressImagePdf);

            // set toc
            pdfParam.setToc(isTocPdf);

            // set drill
            pdfParam.setDrill(isDrilldownPdf);

            // get SimPrintMode
            pdfParam.setIsSimPrintMode(printModePdf);
            // Transparency comes only from the mail key, with a fallback of false and no
            // props-level default.
            pdfParam.setTransparent(transparentImage);

            boolean isPdfEncrypt = false;

            // Encryption and signing are resolved independently, so both may apply to the same
            // PDF.
            if (props.containsKey("jrs.pdf_encrypt#pref"))
            {
                isPdfEncrypt = CSUtil.getBoolean((String) props.get("jrs.pdf_encrypt#pref"));
            }
            else
            {
                isPdfEncrypt = CSUtil.getBoolean((String) props.get("jrs.pdf_encrypt"), false);
            }

            isPdfEncrypt = CSUtil.getBoolean((String) mailProp.get("jrs.mail_pdf_encrypt"), isPdfEncrypt);

            boolean isPdfSign = false;

            if (props.containsKey("jrs.pdf_sign#pref"))
            {
                isPdfSign = CSUtil.getBoolean((String) props.get("jrs.pdf_sign#pref"));
            }
            else
            {
                isPdfSign = CSUtil.getBoolean((String) props.get("jrs.pdf_sign"), false);
            }
            // When PDF is selected, prefFlag is overwritten with the props-level signing setting,
            // and the encryption block may overwrite it again.
            prefFlag = isPdfSign;

            isPdfSign = CSUtil.getBoolean((String) mailProp.get("jrs.mail_pdf_sign"), isPdfSign);
            int pdfCompatibility;
            boolean boolPdfCompatibility;
            //use the encrypt and the digit signature function together
            if (isPdfEncrypt)
            { //do encrypt function
                // Compatibility defaults to 1 and is then reduced to a boolean, where 0 means
                // false and any other value means true; for example, 2 gives true.
                pdfCompatibility = 1;

                if (props.containsKey("jrs.pdf_compatibitly#pref"))
                {
                    pdfCompatibility = CSUtil.parseInt((String) props.get("jrs.pdf_compatibitly#pref"));
                }
                else
                {
                    pdfCompatibility = CSUtil.parseInt((String) props.get("jrs.pdf_compatibitly"), 1);
                }
                pdfCompatibility = CSUtil.parseInt((String) mailProp.get("jrs.mail_pdf_compatibitly"), pdfCompatibility);

                if (pdfCompatibility == 0)
                {
                    boolPdfCompatibility = false;
                }
                else
                {
                    boolPdfCompatibility = true;
                }

                String defUserPassword = "";

                if (props.containsKey("jrs.password_pdf#pref"))
                {
                    defUserPassword = (String) props.get("jrs.password_pdf#pref");
                }
                else
                {
                    defUserPassword = (String) props.get("jrs.password_pdf");
                }

                String userPassword = (String) mailProp.get("jrs.mail_pdf_pwd");

                // Password fallback: a mail value is kept when present, even if empty. The props
                // default is used only when the mail key is missing and the default is non-empty.
                // With both missing, null reaches setEncryption.
                if (userPassword == null && defUserPassword != null && !defUserPassword.equals(""))
                {
                    userPassword = defUserPassword;
                }

                String defPermissionPassword = "";

                if (props.containsKey("jrs.pdf_permis_pasw#pref"))
                {
                    defPermissionPassword = (String) props.get("jrs.pdf_permis_pasw#pref");
                }
                else
                {
                    defPermissionPassword = (String) props.get("jrs.pdf_permis_pasw");
                }

                String permissionPassword = (String) mailProp.get("jrs.mail_pdf_permis_pasw");

                // The permission password follows the same rule: mail value first, then a
                // non-empty props default.
                if (permissionPassword == null && defPermissionPassword != null && !defPermissionPassword.equals(""))
                {
                    permissionPassword = defPermissionPassword;
                }

                int pdfPrintAllow = 0;

                if (props.containsKey("jrs.pdf_printallow#pref"))
                {
                    pdfPrintAllow = CSUtil.parseInt((String) props.get("jrs.pdf_printallow#pref"));
                }
                else
                {
                    pdfPrintAllow = CSUtil.parseInt((String) props.get("jrs.pdf_printallow"), 0);
                }

                pdfPrintAllow = CSUtil.parseInt((String) mailProp.get("jrs.mail_pdf_printAllow"), pdfPrintAllow);

                int pdfChangeAllow = 0;

                if (props.containsKey("jrs.pdf_changallow#pref"))
                {
                    pdfChangeAllow = CSUtil.parseInt((String) props.get("jrs.pdf_changallow#pref"));
                }
                else
                {
                    pdfChangeAllow = CSUtil.parseInt((String) props.get("jrs.pdf_changallow"), 0);
                }

                pdfChangeAllow = CSUtil.parseInt((String) mailProp.get("jrs.mail_pdf_changAllow"), pdfChangeAllow);

                boolean isPdfCheckEnablecopy = false;

                if (props.containsKey("jrs.pdf_check_enablecopy#pref"))
                {
                    isPdfCheckEnablecopy = CSUtil.getBoolean((String) props.get("jrs.pdf_check_enablecopy#pref"));
                }
                else
                {
                    isPdfCheckEnablecopy = CSUtil.getBoolean((String) props.get("jrs.pdf_check_enablecopy"), false);
                }

                isPdfCheckEnablecopy = CSUtil.getBoolean((String) mailProp.get("jrs.mail_pdf_check_enablecopy"), isPdfCheckEnablecopy);

                boolean isPdfCheckEnableaccess = false;

                if (props.containsKey("jrs.pdf_check_enableaccess#pref"))
                {
                    isPdfCheckEnableaccess = CSUtil.getBoolean((String) props.get("jrs.pdf_check_enableaccess#pref"));
                }
                else
                {
                    isPdfCheckEnableaccess = CSUtil.getBoolean((String) props.get("jrs.pdf_check_enableaccess"), false);
                }
                // With encryption on, prefFlag ends up holding the props-level enable-access flag,
                // replacing the signing value stored above.
                prefFlag = isPdfCheckEnableaccess;

                isPdfCheckEnableaccess = CSUtil.getBoolean((String) mailProp.get("jrs.mail_pdf_check_enableaccess"), isPdfCheckEnableaccess);

                // The two booleans become 0 or 1 integers for counPermission, which takes them
                // alongside the print and change levels.
                int iPdfCheckEnablecopy = 0;
                int iPdfCheckEnableaccess = 0;

                if (isPdfCheckEnablecopy)
                {
                    iPdfCheckEnablecopy = 1;
                }

                if (isPdfCheckEnableaccess)
                {
                    iPdfCheckEnableaccess = 1;
                }

                // The print and change levels default to 0. The computed permission value is
                // passed to setEncryption with the compatibility flag and both passwords.
                int permissionParam = counPermission(boolPdfCompatibility, pdfPrintAllow, pdfChangeAllow, iPdfCheckEnablecopy,
                                                     iPdfCheckEnableaccess);
                pdfParam.setEncryption(boolPdfCompatibility, userPassword, permissionPassword, permissionParam);
            }

            // Signing options are resolved only when signing is enabled, and they are added to the
            // same PDFParameter as any encryption.
            if (isPdfSign)
            {
                //do sign function
                int MethodChoose = 0;
                String DefPath = "";

                if (props.containsKey("jrs.pdf_sign_method#pref"))
                {
                    MethodChoose = CSUtil.parseInt((String) props.get("jrs.pdf_sign_method#pref"));
                }
                else
                {
                    MethodChoose = CSUtil.parseInt((String) props.get("jrs.pdf_sign_method"), 0);

                }

                // The signing method defaults to 0 and follows the same props-then-mail layering.
                MethodChoose = CSUtil.parseInt((String) mailProp.get("jrs.mail_pdf_sign_method"), MethodChoose);

                if (props.containsKey("jrs.pdf_digital_path#pref"))
                {
                    DefPath = (String) props.get("jrs.pdf_digital_path#pref");
                }
                else
                {
                    DefPath = (String) props.get("jrs.pdf_digital_path");
                }

                String digitalPath = null;
                // The mail's certificate path is passed through
                // WebSecurityUtil.validateFilePathStr. If that returns null, a non-empty props
                // default path is used instead.
                digitalPath = WebSecurityUtil.validateFilePathStr((String) mailProp.get("jrs.mail_pdf_digital_path"));

                if (digitalPath == null && DefPath != null && !DefPath.equals(""))
                {
                    digitalPath = DefPath;
                }

                String defCertificatePassword = "";

                if (props.containsKey("jrs.pdf_user_pasw#pref"))
                {
                    defCertificatePassword = (String) props.get("jrs.pdf_user_pasw#pref");
                }
                else
                {
                    defCertificatePassword = (String) props.get("jrs.pdf_user_pasw");
                }

                String certificatePassword = (String) mailProp.get("jrs.mail_pdf_user_pasw");

                // The certificate password, reason, location and contact all use one rule: the
                // mail value if present, otherwise a non-empty props default, otherwise null.
                if (certificatePassword == null && defCertificatePassword != null && !defCertificatePassword.equals(""))
                {
                    certificatePassword = defCertificatePassword;
                }

                String defDocument_reson = "";

                if (props.containsKey("jrs.pdf_document_reson#pref"))
                {
                    defDocument_reson = (String) props.get("jrs.pdf_document_reson#pref");
                }
                else
                {
                    defDocument_reson = (String) props.get("jrs.pdf_document_reson");
                }

                String document_reson = (String) mailProp.get("jrs.mail_pdf_document_reson");

                if (document_reson == null && defDocument_reson != null && !defDocument_reson.equals(""))
                {
                    document_reson = defDocument_reson;
                }

                String defSignatre_location = "";

                if (props.containsKey("jrs.pdf_location#pref"))
                {
                    defSignatre_location = (String) props.get("jrs.pdf_location#pref");
                }
                else
                {
                    defSignatre_location = (String) props.get("jrs.pdf_location");
                }

                String signatre_location = (String) mailProp.get("jrs.mail_pdf_location");

                if (signatre_location == null && defSignatre_location != null && !defSignatre_location.equals(""))
                {
                    signatre_location = defSignatre_location;
                }

                String defSignatre_contact = "";

                if (props.containsKey("jrs.pdf_contact_inf#pref"))
                {
                    defSignatre_contact = (String) props.get("jrs.pdf_contact_inf#pref");
                }
                else
                {
                    defSignatre_contact = (String) props.get("jrs.pdf_contact_inf");
                }

                String signatre_contact = (String) mailProp.get("jrs.mail_pdf_contact_inf");

                if (signatre_contact == null && defSignatre_contact != null && !defSignatre_contact.equals(""))
                {
                    signatre_contact = defSignatre_contact;
                }

                // fi stays null when there is no path or the file does not exist, and that second
                // case is only logged; with no stream nothing is read and the keystore stays null,
                // as in the other tasks.
                FileInputStream fi = null;

                try
                {
                    if (digitalPath != null)
                    {
                        File digitalPathFile = new File(digitalPath);
                        fi = new FileInputStream(digitalPathFile);
                    }
                }
                catch (FileNotFoundException fe)
                {
                    ServiceLogger.logError(fe);
                }

                // The certificate file is copied into memory in 8192-byte chunks.
                ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
                byte[] buff = new byte[8192];
                int readLen = 0;
                byte[] keyStore = null;

                if (fi != null)
                {
                    try
                    {
                        readLen = fi.read(buff);

                        // Trace: a 20000-byte file is read as 8192, 8192 and 3616 bytes; the next
                        // read returns -1 and the loop stops.
                        while (readLen >= 0)
                        {
                            swapStream.write(buff, 0, readLen);
                            readLen = fi.read(buff);
                        }
                        fi.close();
                        keyStore = swapStream.toByteArray();
                        swapStream.close();
                    }
                    catch (Exception e2)
                    {
                        // A read or close error is logged, and keyStore stays null unless the
                        // failure came after toByteArray.
                        ServiceLogger.logError(e2);
                    }
                }

                // Signature settings are applied even when keyStore is null; the method, password,
                // reason, location and contact are passed as resolved.
                pdfParam.setDigitalSignature(MethodChoose, keyStore, certificatePassword);
                pdfParam.setSigningReason(document_reson);
                pdfParam.setSigningLocation(signatre_location);
                pdfParam.setSigningContact(signatre_contact);
            }

            // The PDF parameters and file name are registered, the name format goes under code 3,
            // and the first getPrecision argument here is 2.
            String filename0 = (String) mailProp.get("jrs.mail_pdf_file");
            mailInfo.setPDFParameters(filename0, pdfParam);
            mailInfo.setMailFileNameFmt(3, filename0);
            mailInfo.setPrecise(3, getPrecision(2, mailProp.getProperty("jrs.mail_pdf_precision")));
            mailInfo.setDisableLinkReport(3, !(CSUtil.getBoolean((String) mailProp.get("jrs.to_mail_pdf_runLinkedReport"), false)));

            // Records the resolved PDF layout options for the task log; passwords and signing
            // values are not included.
            logText = logText + "   \r\nPdf=true  noMargeinPdf=" + noMarginPdf + " compressImagePdf=" + compressImagePdf +
                      " transparentImage=" + transparentImage + " printModePdf=" + printModePdf +
                      " isTocPdf=" + isTocPdf + " isDrilldownPdf=" + isDrilldownPdf;
        }

        // plain text mail
        boolean toMailNormalTxt = (dftFmt == 1) ||
                                  CSUtil.getBoolean(((String) mailProp.get("jrs.to_mail_textmail")), false);
        // Plain text mail reads its options directly from mail keys, with no props defaults,
        // except for the Windows flag, whose fallback is prefFlag.
        if (toMailNormalTxt)
        {
            noFormat = false;
            this.textFormat = true;

            // create default txt paramater, which controls the UDCHar File format
            TextParameter parameter = new TextParameter();

            // -1 is the fallback for both character width and character height when the mail gives
            // none.
            int nWidth = CSUtil.parseInt((String) mailProp.get("jrs.plaintext_mail_char_width"), -1);
            parameter.setUDCHWidth(nWidth);

            int nHeight = CSUtil.parseInt((String) mailProp.get("jrs.plaintext_mail_char_height"), -1);
            parameter.setUDCHHeight(nHeight);

            boolean isCompress = CSUtil.getBoolean((String) mailProp.get("jrs.plaintext_mail_txt_compress"), false);
            parameter.setCompress(isCompress);

            boolean hasHeadFoot = CSUtil.getBoolean((String) mailProp.get("jrs.plaintext_mail_hasheadfoot"), false);
            parameter.setHasHeadFoot(hasHeadFoot);

            // The fallback is the last value stored in prefFlag. For example, with PDF selected,
            // props jrs.pdf_sign=true and no encryption, prefFlag is true, so forWinExport is true
            // unless jrs.plaintext_mail_txt_windows says otherwise.
            boolean forWinExport = CSUtil.getBoolean((String) mailProp.get("jrs.plaintext_mail_txt_windows"), prefFlag);
            parameter.setForWinExport(forWinExport);

            logText = logText + "   \r\nplainText=true plainTxtHeadFoot=" + hasHeadFoot +
                      " plainTxtCompress=" + isCompress + "plainTxtForWindows=" + forWinExport;

            // The plain text parameter is registered under code 11 with a null file name, and its
            // precision uses the jrs.mail_text_precision key.
            mailInfo.setTextParameter(11, null, parameter);
            mailInfo.setPrecise(11, getPrecision(3, mailProp.getProperty("jrs.mail_text_precision")));
            mailInfo.setDisableLinkReport(1, !(CSUtil.getBoolean((String) mailProp.get("jrs.to_mail_textmail_runLinkedReport"), false)));
        }

        // text
        boolean toMailTxt = (dftFmt == 11) ||
                            CSUtil.getBoolean((String) mailProp.get("jrs.to_mail_txt"), false);

        // textFormat is assigned, not only set to true, so after this line it reflects the text
        // export selection alone, whether or not the plain text mail branch set it.
        this.textFormat = toMailTxt;

        if (textFormat)
        {
            noFormat = false;

            TextParameter parameter = new TextParameter();

            // text for windows field
            // check if content from windows
            boolean txt_windows = false;
            if (props.containsKey("jrs.txt_windows#pref"))
            {
                txt_windows = CSUtil.getBoolean((String) props.get("jrs.txt_windows#pref"));
            }
            else
            {
                txt_windows = CSUtil.getBoolean((String) props.get("jrs.txt_windows"), false);
            }

            txt_windows = CSUtil.getBoolean((String) mailProp.get("jrs.mail_txt_windows"), txt_windows);
            parameter.setForWinExport(txt_windows);

            boolean isNormalTxt = false;
            // UDCHar file option
            if (props.containsKey("jrs.is_norm_txt#pref"))
            {
                isNormalTxt = CSUtil.getBoolean((String) props.get("jrs.is_norm_txt#pref"));
            }
            else
            {
                // Unlike most options, the plain props default for normal text is true.
                isNormalTxt = CSUtil.getBoolean((String) props.get("jrs.is_norm_txt"), true);
            }

            isNormalTxt = CSUtil.getBoolean((String) mailProp.get("jrs.mail_is_normal_text"), isNormalTxt);

            // Reuses the local compress that was read from jrs.mailcompress. The archive setting
            // is already stored on mailInfo, so overwriting the variable here affects only the
            // text parameter and the log.
            compress = false;
            if (props.containsKey("jrs.txt_compress#pref"))
            {
                compress = CSUtil.getBoolean((String) props.get("jrs.txt_compress#pref"));
            }
            else
            {
                compress = CSUtil.getBoolean((String) props.get("jrs.txt_compress"), false);
            }

            compress = CSUtil.getBoolean((String) mailProp.get("jrs.mail_txt_compress"), compress);
            parameter.setCompress(compress);

            boolean hasheadfoot = false;
            if (props.containsKey("jrs.hasHeadFoot#pref"))
            {
                hasheadfoot = CSUtil.getBoolean((String) props.get("jrs.hasHeadFoot#pref"));
            }
            else
            {
                hasheadfoot = CSUtil.getBoolean((String) props.get("jrs.hasHeadFoot"), false);
            }

            hasheadfoot = CSUtil.getBoolean((String) mailProp.get("jrs.mail_hasheadfoot"), hasheadfoot);

            parameter.setHasHeadFoot(hasheadfoot);
            parameter.setNormalTextFile(isNormalTxt);
            // Stores the resolved mode in the shared field; the branch below then picks either the
            // character-grid options or the delimiter options.
            normalTextMode = isNormalTxt;

            // for plain text depending on its default value of isNormalTxt
            if (isNormalTxt)
            {
                // Normal text mode: character width and height come from props with -1 fallbacks,
                // and the mail keys override them.
                int charWidth = -1;
                if (props.containsKey("jrs.udchar_width#pref"))
                {
                    charWidth = CSUtil.parseInt((String) props.get("jrs.udchar_width#pref"));
                }
                else
                {
                    charWidth = CSUtil.parseInt((String) props.get("jrs.udchar_width"), -1);
                }

                charWidth = CSUtil.parseInt((String) mailProp.get("jrs.mail_char_width"), charWidth);
                parameter.setUDCHWidth(charWidth);

                int charHeight = -1;
                if (props.containsKey("jrs.udchar_height#pref"))
                {
                    charHeight = CSUtil.parseInt((String) props.get("jrs.udchar_height#pref"));
                }
                else
                {
                    charHeight = CSUtil.parseInt((String) props.get("jrs.udchar_height"), -1);
                }

                charHeight = CSUtil.parseInt((String) mailProp.get("jrs.mail_char_height"), charHeight);
                parameter.setUDCHHeight(charHeight);

                int resolution = -1;

                // Resolution has no props default; it is -1 unless the mail sets
                // jrs.mail_resolution.
                resolution = CSUtil.parseInt((String) mailProp.get("jrs.mail_resolution"), resolution);
                parameter.setResolution(resolution);

                logText = logText + "   \r\nplaintTxt=true txtCompress=" + compress + " charWidth=" + charWidth +
                          " charHeight=" + charHeight + " resolution=" + resolution;
            }
            else // for normal text depending on its default value of isNormalTxt
            {
                // Repeat takes its #pref default and its plain default from mailProp, not props.
                boolean repeat = false;
                if (mailProp.containsKey("jrs.is_repeat#pref"))
                {
                    repeat = CSUtil.getBoolean((String) mailProp.get("jrs.is_repeat#pref"));
                }
                else
                {
                    repeat = CSUtil.getBoolean((String) mailProp.get("jrs.is_repeat"), false);
                }

                repeat = CSUtil.getBoolean((String) mailProp.get("jrs.mail_repeat"), repeat);
                parameter.setRepeat(repeat);

                boolean isQuoteMark = false;
                if (props.containsKey("jrs.is_quotemark#pref"))
                {
                    isQuoteMark = CSUtil.getBoolean((String) props.get("jrs.is_quotemark#pref"));
                }
                else
                {
                    isQuoteMark = CSUtil.getBoolean((String) props.get("jrs.is_quotemark"), false);
                }

                isQuoteMark = CSUtil.getBoolean((String) mailProp.get("jrs.mail_is_quotemark"), isQuoteMark);
                parameter.setUseQuoteMark(isQuoteMark);

                // delimiter starts as a space. isDelimiter records whether any delimiter text was
                // resolved, and setDelimiter is called only in that case.
                char delimiter = ' '; // 32
                boolean isDelimiter = true;
                String strDelimiter = null;
                boolean isTabDel = false;

                String DefDelimiter = null;
                if (props.containsKey("jrs.is_text_delimiter#pref"))
                {
                    DefDelimiter = (String) props.get("jrs.is_text_delimiter#pref");
                }
                else
                {
                    DefDelimiter = (String) props.get("jrs.is_text_delimiter");
                }

                String textDelim = (String) mailProp.get("jrs.mail_text_is_delimiter");

                // The delimiter choice uses the mail key when present; otherwise it uses a
                // non-empty props default.
                if (textDelim == null && DefDelimiter != null && !DefDelimiter.equals(""))
                {
                    textDelim = DefDelimiter;
                }

                // textDelim selects where the delimiter comes from. jrs.mail_is_csv gives a comma;
                // jrs.mail_is_tab marks a tab with a placeholder space; jrs.mail_delimiter takes
                // the mail's jrs.mail_delimiter or a non-empty props default. Any other value
                // leaves strDelimiter null.
                if (textDelim != null)
                {
                    if (textDelim.equals("jrs.mail_is_csv"))
                    {
                        strDelimiter = ",";
                    }
                    else if (textDelim.equals("jrs.mail_is_tab"))
                    {
                        strDelimiter = " ";
                        isTabDel = true;
                    }
                    else if (textDelim.equals("jrs.mail_delimiter"))
                    {
                        String deflt = null;
                        if (props.containsKey("jrs.delimiter#pref"))
                        {
                            deflt = (String) props.get("jrs.delimiter#pref");
                        }
                        else
                        {
                            deflt = (String) props.get("jrs.delimiter");
                        }

                        strDelimiter = (String) mailProp.get("jrs.mail_delimiter");

                        if (strDelimiter == null && deflt != null && !deflt.equals(""))
                        {
                            strDelimiter = deflt;
                        }
                    }
                }

                // Only the first character is used, and the word blank becomes a space. For
                // example, ";;" gives ';' and "blank" gives ' '. A null or empty value disables
                // the delimiter, though logText still shows the initial space.
                if (strDelimiter != null && strDelimiter.length() > 0)
                {
                    if ("blank".equals(strDelimiter))
                    {
                        strDelimiter = " ";
                    }
                    delimiter = strDelimiter.charAt(0);
                }
                else
                {
                    isDelimiter = false;
                }

                // In the tab case, the placeholder is replaced with the first character that
                // HttpUtil.decodeEsc returns.
                if (isTabDel)
                {
                    String tabSpace = HttpUtil.decodeEsc("%09");
                    delimiter = tabSpace.charAt(0);
                }

                if (isDelimiter)
                {
                    parameter.setDelimiter(delimiter);
                }

                logText = logText + "   \r\nText=true  isNormalText=false repeat=" + repeat + " quoteMark=" + isQuoteMark +
                          " headFoot=" + hasheadfoot + " compressText=" + compress + " delimiter=" + delimiter +
                          " forWindows=" + txt_windows;
            }

            String filename0 = (String) mailProp.get("jrs.mail_text_file");
            // Text output is registered with its file name, and the name format is stored under
            // code 1.
            mailInfo.setTextParameter(filename0, parameter);
            mailInfo.setMailFileNameFmt(1, filename0);

            mailInfo.setPrecise(1, getPrecision(3, mailProp.getProperty("jrs.mail_text_precision")));
            mailInfo.setDisableLinkReport(11, !(CSUtil.getBoolean((String) mailProp.get("jrs.to_mail_txt_runLinkedReport"), false)));
        }

        // Excel
        boolean toMailExcel = (dftFmt == 7) ||
                              CSUtil.getBoolean((String) mailProp.get("jrs.to_mail_excel"), false);
        this.excelFormat = toMailExcel;

        if (excelFormat)
        {
            noFormat = false;

            // Excel options are layered in the same way. Word wrap defaults to 0, Excel 2000 and
            // shapes default to false, and layout defaults to true.
            int wordWrap = 0; //default of excel wordwrap option
            if (props.containsKey("jrs.is_wordwrap#pref"))
            {
                wordWrap = CSUtil.parseInt((String) props.get("jrs.is_wordwrap#pref"));
            }
            else
            {
                wordWrap = CSUtil.parseInt((String) props.get("jrs.is_wordwrap"), 0);
            }

            wordWrap = CSUtil.parseInt((String) mailProp.get("jrs.mail_excel_wordwrap"), wordWrap);

            boolean excel2000 = false;
            if (props.containsKey("jrs.excel2000#pref"))
            {
                excel2000 = CSUtil.getBoolean((String) props.get("jrs.excel2000#pref"));
            }
            else
            {
                excel2000 = CSUtil.getBoolean((String) props.get("jrs.excel2000"), false);
            }

            excel2000 = CSUtil.getBoolean((String) mailProp.get("jrs.mail_excel2000"), excel2000);

            boolean hasShapes = false;
            if (props.containsKey("jrs.has_shapes#pref"))
            {
                hasShapes = CSUtil.getBoolean((String) props.get("jrs.has_shapes#pref"));
            }
            else
            {
                hasShapes = CSUtil.getBoolean((String) props.get("jrs.has_shapes"), false);
            }

            hasShapes = CSUtil.getBoolean((String) mailProp.get("jrs.mail_has_shapes"), hasShapes);

            // excel layout
            boolean exportMode = true; // default  match layout

            if (props.containsKey("jrs.excel_layout#pref"))
            {
                exportMode = CSUtil.getBoolean((String) props.get("jrs.excel_layout#pref"));
            }
            else
            {
                exportMode = CSUtil.getBoolean((String) props.get("jrs.excel_layout"), true);
            }

            exportMode = CSUtil.getBoolean((String) mailProp.get("jrs.mail_excel_layout"), exportMode);

            // set mail_match_layout
            boolean isMail_match_layout = CSUtil.getBoolean((String) mailProp.getProperty("jrs.mail_match_layout"),false);

            // If the mail lacks jrs.mail_excel_layout but has jrs.mail_match_layout, the latter
            // decides the layout. For example, props jrs.excel_layout=true with mail
            // jrs.mail_match_layout=false gives exportMode false.
            if( mailProp.containsKey("jrs.mail_excel_layout")==false && mailProp.containsKey("jrs.mail_match_layout") ){
                exportMode = isMail_match_layout;
            }

            //set Excel file format
            int iExcelFormat = 0;
            int excel_format = 1;

            // The format keys are read from mailProp only, with 1 as the fallback.
            if (mailProp.containsKey("jrs.excel_format#pref"))
            {
                iExcelFormat = CSUtil.parseInt((String) mailProp.get("jrs.excel_format#pref"));
            }
            else
            {
                iExcelFormat = CSUtil.parseInt((String) mailProp.get("jrs.excel_format"), excel_format);
            }

            iExcelFormat = CSUtil.parseInt((String) mailProp.get("jrs.mail_excel_format"), iExcelFormat);

            // The resolved code is inverted into excel_format: 1 maps to 0 and any other value to
            // 1. With no format keys at all, the fallback 1 gives excel_format 0.
            if (iExcelFormat == 1)
            {
                excel_format = 0;
            }
            else
            {
                excel_format = 1;
            }

            //  get advanced parameter
            boolean isAdvanced = false;
            if (props.containsKey("jrs.excel_advanced#pref"))
            {
                isAdvanced = CSUtil.getBoolean((String) props.get("jrs.excel_advanced#pref"));
            }
            else
            {
                isAdvanced = CSUtil.getBoolean((String) props.get("jrs.excel_advanced"), false);
            }

            isAdvanced = CSUtil.getBoolean((String) mailProp.get("jrs.mail_excel_advanced"), isAdvanced);

            // Header and footer use the mail value if present, otherwise a non-empty props
            // default, otherwise null.
            String defHeader = null;
            if (props.containsKey("jrs.print_header#pref"))
            {
                defHeader = (String) props.get("jrs.print_header#pref");
            }
            else
            {
                defHeader = (String) props.get("jrs.print_header");
            }

            String header = (String) mailProp.get("jrs.mail_print_header");

            if (header == null && defHeader != null && !defHeader.equals(""))
            {
                header = defHeader;
            }

            String defFooter = null;
            if (props.containsKey("jrs.print_footer#pref"))
            {
                defFooter = (String) props.get("jrs.print_footer#pref");
            }
            else
            {
                defFooter = (String) props.get("jrs.print_footer");
            }

            String footer = (String) mailProp.get("jrs.mail_print_footer");

            if (footer == null && defFooter != null && !defFooter.equals(""))
            {
                footer = defFooter;
            }

            boolean gridlines = false;
            if (props.containsKey("jrs.print_gridlines#pref"))
            {
                gridlines = CSUtil.getBoolean((String) props.get("jrs.print_gridlines#pref"));
            }
            else
            {
                gridlines = CSUtil.getBoolean((String) props.get("jrs.print_gridlines"), false);
            }

            gridlines = CSUtil.getBoolean((String) mailProp.get("jrs.mail_print_gridlines"), gridlines);

            ExcelParameter parameter = new ExcelParameter();
            parameter.setWordWrapType(wordWrap);
            parameter.setBiff8(excel2000);
            // The shapes flag is passed as 1 or 0 through setParam.
            parameter.setParam(hasShapes ? 1 : 0);
            parameter.setNewExcelLayout(exportMode);
            parameter.setFileFormat(excel_format);
            // Header, footer and gridlines are resolved in every case but applied only when the
            // advanced setting is on.
            if (isAdvanced){
                parameter.setPrintPageHeaderAndFooter(header,footer);
                parameter.setPrintGridlinesAble(gridlines);
            }

            String filename0 = (String) mailProp.get("jrs.mail_excel_file");
            // The Excel parameter is registered with its file name, and the name format is stored
            // under code 7.
            mailInfo.setExcelParameter(filename0, parameter);
            mailInfo.setMailFileNameFmt(7, filename0);

            mailInfo.setPrecise(7, getPrecision(4, mailProp.getProperty("jrs.mail_excel_precision")));
            mailInfo.setDisableLinkReport(7, !(CSUtil.getBoolean((String) mailProp.get("jrs.to_mail_excel_runLinkedReport"), false)));

            logText = logText + "   \r\nExcel=true  wordWrap=" + wordWrap + " excel2000=" + excel2000;
        }

        // Postscript
        boolean toMailPs = (dftFmt == 6) ||
                           CSUtil.getBoolean((String) mailProp.get("jrs.to_mail_ps"), false);

        // PostScript has a single option, no margin, layered from props and then from the mail.
        this.psFormat = toMailPs;

        if (psFormat)
        {
            noFormat = false;

            boolean noMarginPs = false;
            if (props.containsKey("jrs.no_margin_ps#pref"))
            {
                noMarginPs = CSUtil.getBoolean((String) props.get("jrs.no_margin_ps#pref"));
            }
            else
            {
                noMarginPs = CSUtil.getBoolean((String) props.get("jrs.no_margin_ps"), false);
            }

            noMarginPs = CSUtil.getBoolean((String) mailProp.get("jrs.mail_no_margin_ps"), noMarginPs);

            PSParameter parameter = new PSParameter();
            parameter.setNoMargin(noMarginPs);

            String filename0 = (String) mailProp.get("jrs.mail_ps_file");
            mailInfo.setPSParameter(filename0, parameter);
            mailInfo.setMailFileNameFmt(6, filename0);

            mailInfo.setPrecise(6, getPrecision(5, mailProp.getProperty("jrs.mail_ps_precision")));
            mailInfo.setDisableLinkReport(6, !(CSUtil.getBoolean((String) mailProp.get("jrs.to_mail_ps_runLinkedReport"), false)));

            logText = logText + "   \r\nPostScript=true  noMarginPs=" + noMarginPs;
        }

        // Rtf
        boolean toMailRtf = (dftFmt == 8) ||
                            CSUtil.getBoolean((String) mailProp.get("jrs.to_mail_rtf"), false);
        // RTF is selected by code 8 or by jrs.to_mail_rtf, and rtfFormat keeps the result for this
        // mail.
        this.rtfFormat = toMailRtf;

        if (rtfFormat)
        {
            noFormat = false;

            boolean noMarginRtf = false;
            if (props.containsKey("jrs.no_margin_rtf#pref"))
            {
                noMarginRtf = CSUtil.getBoolean((String) props.get("jrs.no_margin_rtf#pref"));
            }
            else
            {
                noMarginRtf = CSUtil.getBoolean((String) props.get("jrs.no_margin_rtf"), false);
            }

            noMarginRtf = CSUtil.getBoolean((String) mailProp.get("jrs.mail_no_margin_rtf"), noMarginRtf);

            // RTF format Best Editing checkbox
            boolean isRTPEditing = false;
            if (props.containsKey("jrs.best_editing_rtp#pref"))
            {
                isRTPEditing = CSUtil.getBoolean((String) props.get("jrs.best_editing_rtp#pref"));
            }
            else
            {
                isRTPEditing = CSUtil.getBoolean((String) props.get("jrs.best_editing_rtp"), false);
            }

            isRTPEditing =CSUtil.getBoolean((String) mailProp.get("jrs.mail_best_editing_rtf"),isRTPEditing);

            RtfParameter parameter = new RtfParameter();
            parameter.setNoMargin(noMarginRtf);
            // RtfFlow receives the best-editing flag. Its props keys use the spelling
            // best_editing_rtp, and its mail key uses best_editing_rtf.
            parameter.setRtfFlow(isRTPEditing);

            String filename0 = (String) mailProp.get("jrs.mail_rtf_file");
            mailInfo.setRtfParameter(filename0, parameter);
            mailInfo.setMailFileNameFmt(8, filename0);

            mailInfo.setPrecise(8, getPrecision(6, mailProp.getProperty("jrs.mail_rtf_precision")));
            mailInfo.setDisableLinkReport(8, !(CSUtil.getBoolean((String) mailProp.get("jrs.to_mail_rtf_runLinkedReport"), false)));

            logText = logText + "   \r\nRtf=true  noMarginRtf=" + noMarginRtf;
        }

        // Xml
        boolean toMailXml = (dftFmt == 9) ||
                            CSUtil.getBoolean((String) mailProp.get("jrs.to_mail_xml"), false);
        // XML is selected by code 9 or by jrs.to_mail_xml, and xmlFormat keeps the result for this
        // mail.
        this.xmlFormat = toMailXml;

        if (xmlFormat)
        {
            noFormat = false;

            // Onlydata Xml
            boolean onlyDataXml = false;
            if (props.containsKey("jrs.is_only_data#pref"))
            {
                onlyDataXml = CSUtil.getBoolean((String) props.get("jrs.is_only_data#pref"));
            }
            else
            {
                onlyDataXml = CSUtil.getBoolean((String) props.get("jrs.is_only_data"), false);
            }

            onlyDataXml = CSUtil.getBoolean((String) mailProp.get("jrs.mail_is_only_data"), onlyDataXml);

            // Xsd File path
            String xsdFile = (String) mailProp.get("jrs.mail_xsdfile");

            XmlParameter parameter = new XmlParameter();
            parameter.setOnlyData(onlyDataXml);
            // The schema path comes only from jrs.mail_xsdfile and is passed as read, including
            // null.
            parameter.setSchemaFile(xsdFile);

            String filename0 = (String) mailProp.get("jrs.mail_xml_file");
            mailInfo.setXmlParameter(filename0, parameter);
            mailInfo.setMailFileNameFmt(9, filename0);

            mailInfo.setPrecise(9, getPrecision(7, mailProp.getProperty("jrs.mail_xml_precision")));
            mailInfo.setDisableLinkReport(9, !(CSUtil.getBoolean((String) mailProp.get("jrs.to_mail_xml_runLinkedReport"), false)));

            logText = logText + "   \r\nXml=true  onlyDataXml=" + onlyDataXml + " xsdFile=" + xsdFile;
        }

        // no format is set by user
        if (noFormat)
        {
            // Fallback when no format branch ran: RST is enabled only if mailconfig.DefaultFormat
            // is 4. For example, jrs.mailformat=5 with no to_mail flags matches no branch, so with
            // DefaultFormat 4 the mail still carries RST.
            if (mailconfig.DefaultFormat == 4)
            {
                mailInfo.setMailFormat(4, true); // RST
                mailInfo.setPrecise(4, getPrecision(0, mailProp.getProperty("jrs.mail_rst_precision")));
            }
        }

        // archived output file info
        if (mailProp.getProperty("jrs.mail_archive_file") != null &&
                mailProp.getProperty("jrs.mail_archive_file").length() > 0)
        {
            // A non-empty jrs.mail_archive_file replaces the file name taken earlier from
            // jrs.mail_name and also sets the file name format.
            String fnameArchive = (String) mailProp.get("jrs.mail_archive_file");
            if (fnameArchive != null)
            {
                mailInfo.setFilename(fnameArchive);
                mailInfo.setFilenameFmt(fnameArchive);
            }
        }
        // Returns the populated MailInformation; the per-format details stay behind in logText and
        // in the format fields.
        return mailInfo;
    }

    /**
     * Appends a line break and s to properties. For example, addProperties("\r\nmail0:") on an
     * empty string gives two line breaks followed by mail0:.
     */
    public void addProperties(String s)
    {
        properties += "\r\n" + s;
    }


}
