/*
 * Serves as the base class for actions. init pulls the env, context, VFS and process out of the
 * ActionEnv and takes the ticket out of the parameters. doAction runs checkActionEnv, then
 * beforeAction, then _doAction. It stores the result on the env, and afterAction always runs in
 * finally to write the timing trace and clear the per-thread Context and NLS state. Subclasses
 * override _doAction, whose default returns an empty result.
 */
package com.mirevo.web.service.action;

import com.mirevo.web.Action;
import com.mirevo.web.ActionEnv;
import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.Context;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.component.service.AbStructuredEngine;
import com.mirevo.web.modules.component.service.util.NLSKit;
import com.mirevo.web.service.ActionEnvImpl;
import com.mirevo.web.service.Logger;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.vfs.Process;
import com.mirevo.web.vfs.VFile;
import com.mirevo.web.vfs.VFileSystem;

import java.util.Locale;

public class AbstractAction0 implements Action
{
   protected ActionEnv       actionEnv;
   
   protected ServiceContext  ctx;
   protected Locale locale;
   protected VFileSystem VFS;
   protected Process         proc;
   private   String          ticket;
   private   long            startTime = 0;
   private   String          requestParams;//for trace

   public void init(ActionEnv env)
   {
      actionEnv = env;
      locale = env.getUserInfo().getLocale();
      ctx = (ServiceContext) env.getAttribute("ServiceContext");
      VFS = (VFileSystem)env.getAttribute("VFS");
      proc = actionEnv.getProc();
      proc.access(proc.getLastAccessedTime());
      // The ticket is removed from the action parameters, so _doAction gets them without it. It is
      // kept for getTicket and the trace lines.
      ticket = (String) env.getActionParameter().removeParamter("j$vm_ticket");
   }

   public ActionEnv getActionEnv()
   {
      return actionEnv;
   }
   
   public void beforeAction()
   {
      // This per-thread Context state lasts for the whole action and is cleared by Context.destroy
      // in afterAction.
      Context.setActionEnv(actionEnv);
      startTime = System.currentTimeMillis();
      if(Logger.T)
      {
         // requestParams is captured only when tracing, and afterAction reads it only under the
         // same flag.
         requestParams = actionEnv.getActionParameter().getRequestParameters().toString();
         StringBuilder trace = new StringBuilder("B-0-");
         trace.append(actionEnv.getActionName());
         trace.append(" session=").append(proc.getAttribute("http-session")).append(":").append(proc.getAttribute("ussid"));
         trace.append(" pid=").append(actionEnv.getPID());
         trace.append(" ticket=").append(ticket);
         trace.append(" module=").append(actionEnv.getModuleName());
         trace.append(" action=").append(actionEnv.getActionName());
         trace.append("\n  params=").append(requestParams);
         Logger.logT(trace.toString());
      }
   }

   public int doAction()
   {
      int result = 0;
      ActionResult actionResult = null;
      try
      {
         // If the env check fails, beforeAction and _doAction are skipped, but the finally block
         // still stores the error result and calls afterAction.
         checkActionEnv();
         beforeAction();
         actionResult = _doAction(actionEnv.getActionParameter());
      }
      catch(Throwable e)
      {
         // A non-WRException is wrapped with the same code that WebOSServiceImpl.doAction uses for
         // unexpected failures.
         WRException wrE = (e instanceof WRException)? (WRException)e : new WRException(16711681,e);
         Logger.logE(wrE);
         actionResult = new ActionResultImpl(wrE); 
      }
      finally
      {
         // If _doAction returns null, no result is stored and 0 is returned.
         if(actionResult != null)
         {
            ((ActionEnvImpl) actionEnv).setResult(actionResult);
            result = actionResult.getErrorCode();
         }
         afterAction(result);
      }
      return result;
   }


   protected  void setNlsEnvPath()
   {
      String reportID = actionEnv.getAppID();
      String userID   = actionEnv.getProductID();
      // For example, a process path "/p1" with appID "r1", productID null and rptsetID "s" gives
      // "/p1/nlsEnv/r1/s". A null segment is left out.
      String nlsEnvPath = proc.getPath()+"/nlsEnv";
      if(reportID != null) nlsEnvPath += "/"+reportID;
      if(userID != null) nlsEnvPath += "/"+userID;
      
      String rptsetID = actionEnv.getRptsetID();
      if(rptsetID != null) nlsEnvPath += "/"+rptsetID;
      
      Context.setNlsEnvPath(nlsEnvPath);
   }

   public boolean isRestricted()
   {
      return true;
   }

   public String getTicket(){ return ticket; }

   public void run() {}

   public void afterAction(int errorCode)
   {
      NLSKit.clearThreadLocal();
      String pid = actionEnv.getPID();
      if(Logger.T)
      {
         long cost = System.currentTimeMillis()- startTime;
         StringBuilder trace = new StringBuilder("A-");
         // The error code is written in hex, so success produces the prefix "A-0-".
         trace.append(Integer.toHexString(errorCode)).append("-");
         trace.append(actionEnv.getActionName());
         trace.append(" session=").append(proc.getAttribute("http-session")).append(":").append(proc.getAttribute("ussid"));
         trace.append(" pid=").append(pid);
         trace.append(" ticket=").append(ticket);
         trace.append(" module=").append(actionEnv.getModuleName());
         trace.append(" action=").append(actionEnv.getActionName());
         trace.append(" cost=").append(cost);
         trace.append("\n  params=").append(requestParams);
         Logger.logT(trace.toString());
      }
      Context.destroy();
   }
   //////////////////////////////////////////////////////////////////
   protected void  checkActionEnv() throws WRException
   {
      actionEnv.checkEnv();
      setNlsEnvPath();
   }

   /**
    * The default returns an empty result, and subclasses override this to do the real work.
    */
   protected  ActionResult _doAction(ActionParameter param)
   {
      return new ActionResultImpl();
   }

   protected void traceResultSize(){}
   
   public ServiceContext getServiceContext()
   {
	   return ctx;
   }
   
   protected AbStructuredEngine getStructuredEngine()
   {
       // The engine comes from the rptset directory's "engine" attribute, and the method returns
       // null when there is no rptset directory.
       VFile rptDir = actionEnv.getRptsetDir();
       AbStructuredEngine structuredEngine = null;
       if(rptDir != null)
       structuredEngine = (AbStructuredEngine) rptDir.getAttribute("engine", new Object[0]);
       return structuredEngine;
   }

  protected void markReportDirty() {
	  // Flags the current rptset engine's report as dirty through its report info.
	  getStructuredEngine().getWebReport().getReportInfo().setIsDirtyReport(true);
	}
}
