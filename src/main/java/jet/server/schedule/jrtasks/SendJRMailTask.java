/*
 * Runs a scheduled report and delivers its output by mail, registering itself with
 * CustomTaskManager under CSUtil.P_TASK_MAIL when the class loads. init checks the catalog and
 * report names, reads the refer-user mail flag and the submit time, and records the start time.
 * run wraps sendMails with the optional task listener's beforeRun and afterRun calls, then exits
 * and drops the engine context whether or not sendMails threw. sendMails creates and configures an
 * engine context, loads and runs the report, then mails it: either as one multi-mail export driven
 * by the jrs.jrmail0 string, or item by item over the parallel mails and mailInfos vectors.
 * Throughout, the task manager's monitor is moved from waiting to running to finished, and a
 * report-task reference count is taken after setup and released on the success path or in the
 * catch block.
 */
package jet.server.schedule.jrtasks;

import guitools.toolkit.JDebug;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

import jet.JSvrResource;
import jet.ReportEnv;
import jet.bean.MailInformation;
import jet.cs.CSMail;
import jet.cs.CSUtil;
import jet.cs.CustomTaskManager;
import jet.cs.JRMail;
import jet.datasource.JRExternalQueryRunner;
import jet.exception.EngingPreinitException;
import jet.export.ExportAuxInfo;
import jet.export.mail.mail;
import jet.server.ServerEnv;
import jet.server.api.PageSecurityException;
import jet.server.api.RptServerException;
import jet.server.api.SecurityContext;
import jet.server.api.TaskListenerException;
import jet.server.intf.engine.ReportEngine;
import jet.server.jrc.engine.JREngineContext;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;

/**
 * This is a task of JRMail type.
 * 
 */
public class SendJRMailTask extends SendMailTask
{
    /**
     * Read from jrs.mail_to_referuser, defaulting to false; when true and jrs.jrmail0 is present,
     * sendMails replaces the per-item mail loop with one exportToMultiMail call, and toProperties
     * writes the flag back.
     */
    private boolean mailToReferUser; 
    /**
     * Built only when mailToReferUser is true and jrs.jrmail0 exists; sendMails also requires it
     * to be non-null before it takes the multi-mail path.
     */
    private JRMailInfoTool mailInfoTool;
    /**
     * The raw jrs.jrmail0 query string; it is parsed for mailInfoTool but passed unparsed to
     * exportToMultiMail.
     */
    private String jrMailParam = null;
    /**
     * Epoch milliseconds captured when init runs, not when run starts; reported as the start time
     * in the finished-report record.
     */
    private long startRunTime =0;
    private long submitTime = 0;
    /**
     * Created from the loaded report only after the page-ACL check passes, and used for running
     * the report and for every export.
     */
    private ReportEngine reportEngine = null;
    /**
     * A registration failure is only logged as a warning, so loading the class still succeeds.
     */
    static
    {
        try
        {
            CustomTaskManager.registerCustomTask(CSUtil.P_TASK_MAIL,SendJRMailTask.class.getName(),null);
        }
        catch (Exception e)
        {
            JDebug.WARNING(e);
        }
    }
    
    /**
     * super.init runs first, and only then are cat and rpt checked; a null or blank value of
     * either fails with an RptServerException that carries the whole props.
     */
    @Override
    public void init(Properties props) throws Exception
    {  
        super.init(props);
        
        if( cat == null || cat.trim().length() == 0 )
            throw new RptServerException(600018, new Object[]{props}, null);
        if( rpt == null || rpt.trim().length() == 0 )
            throw new RptServerException(600019, new Object[]{props}, null);
        
        mailToReferUser = CSUtil.getBoolean((String) props.get("jrs.mail_to_referuser"),false);
        if(mailToReferUser){
            // Without jrs.jrmail0, mailInfoTool stays null and sendMails falls back to the
            // per-item loop even though the flag is true.
            jrMailParam = (String) props.get("jrs.jrmail0");
            if(jrMailParam != null)
            {
                mailInfoTool = new JRMailInfoTool(CSUtil.parseQuery(jrMailParam));
            }
        }
        startRunTime = System.currentTimeMillis();
        // submitTime is kept in milliseconds; getSubmitTime and getLongSubmitTime expose the same
        // value as a new Date or as the raw long.
        submitTime = CSUtil.parseLong((String) props.get("jrs.submit_time"));
        setServerInfo(props);
    }
    @Override
    public Date getSubmitTime()
    {
        return new Date(submitTime);
    }
    
    public long getLongSubmitTime()
    {
        return submitTime;
    }
    
    public Date getStartRunTime()
    {
        return new Date(startRunTime);
    }
    
    public long getLongStartRunTime()
    {
        return startRunTime;
    }
    /**
     * Run Task
     * 
     */
    @Override
    public void run()
    {
        // Any throwable from the listener, the monitor call or sendMails is caught and logged by
        // the outer catch, so the engine exit after it is still reached.
        try
        {
            if (hasListener)
            {
                try
                {
                    ServiceLogger.logDebug(6600043,listenerClass,6);
                }
                catch (Throwable t)
                {
                    JDebug.WARNING(t);
                }
                // The stale jrs.is_successful entry is removed before beforeRun, so the listener
                // does not see an earlier value of it.
                if(serverInfo.getTaskProperties().get("jrs.is_successful")!=null)
                {
                    
                    serverInfo.getTaskProperties().remove("jrs.is_successful");
                }
                // A false return from beforeRun vetoes the run: the error is recorded and the
                // thrown exception skips sendMails, landing in the outer catch.
                if (!taskListener.beforeRun(serverInfo))
                {
                    try
                    {
                        ServiceLogger.logDebug(6600042,6);
                    }
                    catch (Throwable t)
                    {
                        JDebug.WARNING(t);
                    }
                    TaskListenerException e = new TaskListenerException(600001,
                            new String[]
                            { listenerClass }, null);
                    appendError(SchdTools.getStackTraceString(e));
                    throw e;
                }
                
            }
            getJRTaskManager().addMonitorThreadRunningReport(getLaunchType(), getTaskClass(), new java.util.Date(), getSubmitTime(),
                this.getUid(),this.getCatalog(),this.getReport(),this.getParamFile(),
                getId(),getRunName(),getRunPort(),getPublishType());
            sendMails();
            // Run-time values are added to the task properties before afterRun, so the listener
            // can read them from serverInfo.
            addRunTimeValueToProperties(serverInfo.getTaskProperties());
            try
            {
                if (hasListener && taskListener != null)
                {
                    String host = engineContext.getLocalHost();
                    String port = engineContext.getLocalPort();
                    boolean isLocal = engineContext.isLocal();
                    Properties serverProps = serverInfo.getTaskProperties();
                    if(serverProps == null)
                        serverProps = new Properties();
                    if (host != null)
                        serverProps.put("jrs.exec_host", host);
                    if (port != null)
                        serverProps.put("jrs.exec_port", port);
                    serverProps.put("jrs.is_local", isLocal + "");
                    taskListener.afterRun(serverInfo);
                    
                }
            }
            catch (Throwable t)
            {
                // A failure inside afterRun is logged only and does not count as a failed task.
                ServiceLogger.logError(t);
            }

        }
        catch (Throwable te)
        {
            ServiceLogger.logError(te, 3);
        }

        //Destroy Engine Context and engine need invoke engineExit() firstly.
        try
        {
            // engineExit must come before the field is nulled, so a later run creates a fresh
            // context.
            if (engineContext != null)
                engineContext.engineExit();
        }
        catch (RemoteException re)
        {
            ServiceLogger.logError(re);
        }
        engineContext = null;
        
    }
    @Override
    public void sendMails() throws Throwable
    {
        ServiceLogger.logDebug(6600036,this,6);
        ServiceLogger.logDebug(4600181,  new Object[]{getRunTaskKey(),getTaskName(),getUid(),getCatalog(),getReport()}
        ,4);
        // createEngineContext is outside the try, so a failure there skips the catch-block cleanup
        // and goes straight to run's catch.
        createEngineContext(); 
        try
        {
            errId = false;
            // When the task manager refuses another report, the else branch records an error
            // naming the maximum report count and nothing is run.
            if(getJRTaskManager().canRunReport(this)){

            // Set Engine Context Properties
            engineContext.setTaskID(this.getId());         
            engineContext.setSequenceID(this.sequenceID);            
            getJRTaskManager().addWaitingTaskToMonitor(getSequenceID(),getId(),"",0,"",System.currentTimeMillis(),"","",3);
            // With checked sheets only those sheet names are run; otherwise null is passed
            // together with the task priority.
            if (hasCheckedSheets)
                engineContext.setRunningSheets(runningRptSheets.getAllReportSheetNames(), getTaskPriority());
            else
                engineContext.setRunningSheets(null, getTaskPriority());   
                        
            engineContext.createJREngine(uid, ReportEnv.getuid(), ReportEnv.gp(),"ENGINE_KEY_PLACEHOLDER", false, false);
            
            // Null run name and port are reported as "" and "-1", the same defaults used for the
            // finished-task record.
            getJRTaskManager().addRunningTaskToMonitor(getSequenceID(),getId(),getRunName() == null ? "" : getRunName(),getRunPort() == null ? "-1" : getRunPort(),System.currentTimeMillis(),5);
            ServiceLogger.logDebug(6600066,4);
            ServiceLogger.logDebug(6600113,engineContext,6);
            engineContext.setSingleThread(ServerEnv.getEngineSingleThread());
            engineContext.setPriority(ServerEnv.getEnginePriority());
            // Only the language is applied here; the report branch below sets a Locale with the
            // country as well when one exists.
            if (getLanguage() != null)
                engineContext.setLocale(getLanguage());
            if (getEncoding() != null)
                engineContext.setEncoding(getEncoding());
            engineContext.setUserName(getUid());
            if(getRemoteHost() != null)
                engineContext.setClientName(getRemoteHost());

                // The external query runner is attached only when one is registered under eqID.
                if (eqID != null)
                {   
                    JRExternalQueryRunner eqRunner = ExternalQueriableManager.get(eqID);
                    if (eqRunner != null)
                        ((JREngineContext)engineContext).setExternalQueryRunner(eqRunner);
                }
            engineContext.setConnectionInfoProvider(getJRTaskManager().getConnectionInfoProvider());
            // The task's own JDBC settings are applied first; a user-supplied connection, when
            // present, is set afterwards in their place.
            engineContext.setConnection(getDBJdbcUrl(),getDBUser(),getDBPassword(),getDBJdbcDriver(),isGetJDBCSupportInfo());
            if(getUserDBConnection()!=null){
                
                ((JREngineContext)engineContext).setConnection( getUserDBConnection(), isGetJDBCSupportInfo());
                
            }
            try
            {
                // A failure setting up extra data sources is logged and the run goes on with the
                // connections already set.
                setMutilDataSourceConn();
            }
            catch (Exception e)
            {
                ServiceLogger.logError(e);
            }
            // The reference count is taken only after setup; it is released by decRptTaskRef on
            // the success path or in the catch block.
            getJRTaskManager().incRptTaskRef(this);
            // With exceptions enabled, engine errors reach the catch block below instead of
            // failing silently.
            engineContext.setThrowException(true);
            engineContext.addEngineListener(this.getId());

            engineContext.setServerInfo(serverInfo);
            // init already rejects null or blank names, so this branch runs for every task that
            // passed init.
            if (cat != null && rpt != null)
            {
                
                // The real paths are resolved only for the debug log at the end of this branch.
                String catRealPath = JRTUtil.getRealPath(uid, cat,getJRTaskManager().getResourceManager());
                String rptRealPath = JRTUtil.getRealPath(uid, rpt,getJRTaskManager().getResourceManager());
                engineContext.setReportName(uid, this.cat,-1, this.rpt,-1);
                if (this.paramFile != null)
                {
                    engineContext.setParamFile(paramFile);
                }
                // Named and plain where portions are applied only when non-empty, so an empty
                // string leaves the report's own filter in place.
                if (namedWherePortion != null && namedWherePortion.length() != 0)
                {
                    engineContext.setNamedWherePortion(namedWherePortion);
                }
                if (wherePortion != null && wherePortion.length() != 0)
                    engineContext.setWherePortion(wherePortion);
                engineContext.setEnableNLS(enableNLS);
                if(this.getLanguage()!=null)
                {
                    if(this.getCountry()!=null)
                        engineContext.setLocale(new Locale(this.getLanguage(),this.getCountry()));
                    else
                        engineContext.setLocale(this.getLanguage());
                }
                
                if(this.getEncoding()!=null)
                {
                    engineContext.setEncoding(this.getEncoding());
                }
                // A security context is set only when the task manager returns one; the stable
                // security data for uid is set in every case.
                SecurityContext tmpAdapter = getJRTaskManager().getSecurityContext(ServerEnv.getActiveRealm(), uid, this.rpt, this.rptVerNum);
                if (tmpAdapter != null){
                    engineContext.setSecurityContext(tmpAdapter);
                }
                engineContext.setStableSecurityData(UserDataToolkit.getSecurityDataStableImpl(uid));
                getJRTaskManager().addRunningTaskToMonitor(getSequenceID(),getId(),"","-1",-1L,6);
                // The loaded report's name drives both the report-set engine and, later,
                // createReportEngine.
                currentReport = engineContext.getCurrentReport().getName();
                reportSetEngine = engineContext.getReportSetEngine(new String[] { currentReport }, null,null);
                try
                {
                    // A failure in the afterLoadReport hook is only warned about and does not stop
                    // the run.
                    manager.afterLoadReport(engineContext);
                }
                catch (Throwable t)
                {
                    JDebug.WARNING(t);
                }
                ServiceLogger.logDebug(6600114,
                    new Object[]
                    { rptRealPath,catRealPath,paramFile,namedWherePortion,wherePortion,engineContext},6);
            }
            
            
            engineContext.getPageAcl();
            // With page ACL on, a null page list and an empty one raise PageSecurityException with
            // different codes, aborting before the report runs.
            if (engineContext.isPageAcl())
            {
                int[] pages = engineContext.getPages();
                try
                {
                    ServiceLogger.logDebug(6600115,pages,6);
                }
                catch (Throwable t)
                {
                    JDebug.WARNING(t);
                }
                if (pages == null)
                    throw new PageSecurityException(600002);
                else if (pages.length == 0)
                    throw new PageSecurityException(600003);
            }
            
           
            reportEngine = engineContext.createReportEngine(currentReport);
               
            
            // The report runs once, before any mail is sent, and every export below reuses that
            // result.
            reportEngine.runReport();

            
            getJRTaskManager().addRunningTaskToMonitor(getSequenceID(),getId(),"","-1",-1L,7);
            
            // Multi-mail is chosen only when both the flag and mailInfoTool are set; the per-item
            // vectors are then ignored.
            if(this.mailToReferUser&&mailInfoTool!=null){
                
             
                ServiceLogger.logDebug(6600116,
                        new Object[]{rpt,cat,paramFile,namedWherePortion,wherePortion},
                        6);
                reportEngine.exportToMultiMail(jrMailParam,null);
                
                ServiceLogger.logDebug(6600117,
                        new Object[]{rpt,cat,paramFile,namedWherePortion,wherePortion},
                        6);
            }else{
          
                // The loop bound comes from mailInfos, but items are read from mails at the same
                // index, so the two vectors must stay parallel and mails must have at least as
                // many entries.
                int mailInfoSize = mailInfos.size();
            
                for (int i = 0; i < mailInfoSize; i++)
                {
                Object mailItem = mails.elementAt(i);
                // A JRMail item exports the run report using the MailInformation at the same
                // index, and a null entry is skipped; items of other types are passed over.
                if(mailItem instanceof JRMail){
                    //Send mail
                    MailInformation mailInfo = (MailInformation) mailInfos.elementAt(i);
                    if (mailInfo != null)
                    {
                        try
                        {
                            reportEngine.exportToMail(mailInfo);
                        }
                        catch (Exception e)
                        {
                            throw e;
                        }
              }
            }else if(mailItem instanceof CSMail){
                
                    // A CSMail sends its own attached files straight through the mail class,
                    // without exporting the report; a new mail instance is built for each item
                    // over the resource store's disk store.
                    CSMail csMail = (CSMail)mailItem;
                    
                    ServiceLogger.logDebug(6600121,
                            new Object[]{rpt,cat,paramFile,namedWherePortion,wherePortion,csMail},
                            6);                    
                    mail mail = new mail(null, null, new ExportAuxInfo(getResourceStore()
                        .getDiskStore()));
                    mail.send(csMail.from,csMail.to, csMail.cc, csMail.bcc, csMail.subject,
                            csMail.comments, csMail.compress,-1,csMail.attachedFiles);
                    
                    ServiceLogger.logDebug(6600122,
                            new Object[]{rpt,cat,paramFile,namedWherePortion,wherePortion,csMail},
                            6); 
                    
                
                }
            }
            }
            if (ifPrint)
            {
                String printerName = "";
                ServiceLogger.logDebug(6600123,
                    new Object[]
                    { rpt,cat,paramFile, whereClause, namedWherePortion,wherePortion,printerName,printer,engineContext },6);
                ServiceLogger.logDebug(6600124,
                    new Object[]
                    { rpt,cat,paramFile,whereClause, namedWherePortion,wherePortion,printerName,printer,engineContext }, 6);
            }
            /* Move Running --> Finished */
            getJRTaskManager().delToMonitorRunningReport(this.getId());
            // totalPageNumber is parsed with Integer.parseInt, so a missing or non-numeric value
            // throws NumberFormatException and ends in the catch block.
            Hashtable engineProps = engineContext.getJREngineProperty();
            if(engineContext!=null)
            {   
                getJRTaskManager().addToMonitorFinishedReport(getId(),getTaskClass(),this.getLaunchType(),this.getUid(), 
                        serverInfo.getRemoteAddress(), 
                        this.getCatalog(), this.getReport(),this.getParamFile(), this.getParamValues(), null,null, 
                        Integer.parseInt((String)engineProps.get("totalPageNumber")),
                        (String)engineProps.get("reason"),
                        this.getLongSubmitTime(), this.getLongStartRunTime(), System.currentTimeMillis(), this.getWaitTime(),this.getRunName(),this.getRunPort(),
                        getPublishType());
            }
            getJRTaskManager().addRunningTaskToMonitor(getSequenceID(),getId(),"","-1",-1L,8);
            getJRTaskManager().decRptTaskRef(this);
            // The finished-task record is written only when no error has been appended to this
            // task.
            if(!hasError())
                getJRTaskManager().addFinishedTaskToMonitor(this.getSequenceID(),getId(),getRunName() == null ? "" : getRunName(),getRunPort() == null ? "-1" : getRunPort(),System.currentTimeMillis(),Integer.parseInt((String)engineProps.get("totalPageNumber")),"[JRMail Task]",(String)engineProps.get("reason"),(String)engineProps.get("status"),getReport());
            
            ServiceLogger.logDebug(6600125, engineContext, 4);
            }
            else
            {
                appendError(JSvrResource.getDebug(6600126, (Object) String.valueOf(getMaxReports())));
                ServiceLogger.logDebug(6600127, new Object[]{String.valueOf(getMaxReports()),
                        rpt, cat, paramFile, namedWherePortion, wherePortion}
                ,6);                
            }
        }
        catch (Throwable t)
        {
            // Cleanup on failure releases the report-task reference and the engine reference, then
            // removes the task from the running monitor.
            t.printStackTrace();
            ServiceLogger.logDebug(SchdTools.getStackTraceString(t),6);
	        getJRTaskManager().decRptTaskRef(this);
	        if (engineContext != null)
	            engineContext.decRptEngineRef();
            getJRTaskManager().delToMonitorRunningReport(this.getId());
            
            Throwable th = t;
            // ThreadDeath is rethrown at once, skipping the memory handling and the error
            // recording below.
            if (th instanceof ThreadDeath)
            {
                engineContext = null;
                throw th;
            }

            // An engine pre-init failure caused by OutOfMemoryError is unwrapped, so the memory
            // branch below handles it.
            if ((Object) th instanceof EngingPreinitException
                && ((EngingPreinitException) (Object) th).getException() instanceof OutOfMemoryError)
                th = ((EngingPreinitException) (Object) th).getException();

            // On out-of-memory the engine is stopped and exited, then the code waits for free
            // memory to reach 1,000,000 bytes: count goes 0 to 6 across six one-second sleeps, and
            // the check 6 > 5 breaks the loop after about six seconds.
            if (th instanceof OutOfMemoryError)
            {
                if (engineContext != null)
                {
                    engineContext.stopEngineReport();
                    engineContext.engineExit();
                    ServiceLogger.logDebug(6600062,engineContext,4);
                    engineContext = null;
                }
  
                System.gc();
                Runtime rt = Runtime.getRuntime();
                int count = 0;
                while (rt.freeMemory() < 1000000)
                {
                    try
                    {
                        System.gc();
                        if (count++ > 5)
                            break;
                        Thread.sleep(1000);
                    }
                    catch (Exception e)
                    {
                        ServiceLogger.logError(e, 3);
                    }
                }
            }

            // With isThrowExcp the possibly unwrapped throwable propagates; otherwise its stack
            // trace is stored as a task error and sendMails returns normally.
            if (isThrowExcp)
            {
                engineContext = null;
                throw th;
            }

            String stackString = SchdTools.getStackTraceString(th);
            appendError(stackString);
        }


        if (ServerEnv.exeGC)
            System.gc();
        // A throwable held in thrdThrow is handled by the same rule: rethrown when isThrowExcp is
        // set, otherwise appended to the task errors.
        if (thrdThrow != null)
            if (isThrowExcp)
                throw thrdThrow;
            else
                appendError(SchdTools.getStackTraceString(thrdThrow));
        ServiceLogger.logDebug(6600040,this,6);
        ServiceLogger.logDebug(4600190,getRunTaskKey(),4);
    }  

    @Override
    public Properties toProperties(Properties p)
    {
        Properties ps = super.toProperties(p);

        if (ps == null)
        {
            ps = new Properties();
        }
        // The key is written only as "true" and removed otherwise, so no false value is ever
        // stored and a stale true from the parent output is cleared.
        if(mailToReferUser){
            ps.put("jrs.mail_to_referuser","true");  
        }else{
            ps.remove("jrs.mail_to_referuser");
        }
        return ps;
    }
    /**
     * Finalize
     *  
     */
    @Override
    protected void finalize() throws Throwable
    {
        // The tool reference is dropped before the parent finalizer runs.
        mailInfoTool = null;
        super.finalize();
    }

}
