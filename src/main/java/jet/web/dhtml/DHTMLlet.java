/*
 * Serves the DHTML report web interface. Every request first passes a login check in service, is
 * then routed to doGet or doPost, and ends in WebActLogic.buildView or in DHTMLUtil's error page.
 * doGet parses the action parameters into an op code and blocks ad hoc ops when web ad hoc is off.
 * Other actions run directly or on a background Action thread, which later requests poll by task
 * id through the Worker registry. Both fields are set in init, so service depends on init having
 * run.
 */
package jet.web.dhtml;

import com.mirevo.web.WRException;
import com.mirevo.web.client.ClientContext;

import java.io.IOException;
import java.net.SocketException;
import java.util.Hashtable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JDException;
import jet.JRException;
import jet.web.dhtml.task.Action;
import jet.web.dhtml.task.Worker;
import jet.web.dhtml.util.ActionParam;
import jet.web.dhtml.util.WebUtil;

public class DHTMLlet extends HttpServlet 
{
  private ServletContext servletContext;
  private ClientContext clientContext;

  public void destroy()
  {
    super.destroy();
  }
  
  public void init(ServletConfig config) throws ServletException 
  {
    super.init(config);
    
    servletContext = config.getServletContext();
    // The client context handles the login check in service and supplies per-PID server settings
    // in doGet.
    clientContext = ClientContext.newInstance(servletContext);
  }
  
  public void service(ServletRequest request, ServletResponse response)
      throws ServletException, IOException 
  {
    HttpServletRequest httpRequest = (HttpServletRequest)request;
    HttpServletResponse httpResponse = (HttpServletResponse)response;

    String loginResult = null;
    try 
    {
      // A null login result ends the request here with nothing else written by this method.
      loginResult = clientContext.checkLogin(httpRequest, httpResponse);
      if (loginResult == null)
        return;
    }
    catch (WRException wrEx) 
    {
      // The warning attribute is set before forwarding, so the error page can read it from the
      // request.
      httpRequest.setAttribute("warning", true);
      DHTMLUtil.sendToErrorpage(httpRequest, httpResponse, wrEx, true, false);
      return;
    }
    
    String reqMethod = httpRequest.getMethod();
    
    if ("GET".equalsIgnoreCase(reqMethod))
    {
      doGet(httpRequest, httpResponse);
    }
    else if ("POST".equalsIgnoreCase(reqMethod))
    {
      doPost(httpRequest, httpResponse);
    }
    else
    {
      // Any other HTTP method goes to HttpServlet's default handling.
      super.service(httpRequest, httpResponse);
    }
  }
  
  public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException 
  {
    Object out = null;
    Hashtable view = null;
    String pid = DHTMLUtil.GetPID(request);
    int op = -1;
    try 
    {
      DHTMLClientService dhtmlClientService = DHTMLServiceFactory
          .getDHTMLClientService(pid);
      dhtmlClientService.getDHTMLConfig();
      ActionParam actionParam = WebActLogic.parseRequest(request);
      op = actionParam.getActionOP();
      // An export request is forced to op 51. The op is written back into the parameters so
      // buildView and the service see the same op.
      if ("ExportAction".equals((String)actionParam.get("jrd_action")))
      {
        op = 51;
        actionParam.put("op", Integer.toString(op));
      }
      // When web ad hoc is turned off and needsAdHoc is true for this op, the action is not run
      // and an alert page is shown instead.
      if ((!clientContext.getHttpRptServer(pid).getServerEnv().getWebPageOptions().isWebAdHoc()) && (needsAdHoc(op, actionParam)))
      {
        view = new Hashtable();
        view.put("targeturi", "actionjsp/alert.jsp");
        view.put("alertMsgId", WebActLogic.getMsgFactory(request).getMessage(
                "31013249"));      
      }
      else
      {
        // Op 148 starts no new work. It polls the background task named by actiontaskid.
        if (op == 148)       
        {
          String taskId = (String)actionParam.get("actiontaskid");
          view = fetchActionResult(taskId);
        }
        else
        {
          // A nonzero answer from canDoAction leaves view null, and that null view is still passed
          // to buildView.
          if (dhtmlClientService.canDoAction(op) == 0)
          {
            if (isMultiThreadAction(request, op))
            {
              view = startAction(dhtmlClientService, actionParam);
            }
            else
            {
              view = dhtmlClientService.dispatch(actionParam);
            }
          }
        }
      }
      WebActLogic.buildView(actionParam, view, getServletContext(), request,
          response);
    }
    catch (Throwable ex)
    {
      // A socket error, whether thrown directly or as the cause, ends the request without an error
      // page.
      if (ex instanceof SocketException 
              || ex.getCause() instanceof SocketException)
          return;
      // A JRException, thrown directly or wrapped in a JDException, gets code 327680. Anything
      // else gets 16711681. An existing WRException is passed on unchanged.
      int errCode = 16711681;
      if( ex instanceof JRException )
      {
          errCode = 327680;
      }
      else if( ex instanceof JDException
              && ex.getCause() instanceof JRException )
      {
          errCode = 327680;
      }
      
      WRException wrEx = (ex instanceof WRException) ? (WRException) ex
          : new WRException(errCode, ex);
      DHTMLUtil.sendToErrorpage(request, response, wrEx, true, false);
    }
  }

  /**
   * The thread is started and polled once straight away. A quick action can therefore return its
   * result in this same request.
   */
  private Hashtable startAction(DHTMLClientService dhtmlClientService,
      ActionParam actionParam) throws InterruptedException, JDException 
  {
    Action action = new Action(dhtmlClientService, actionParam);
    action.start();
    return fetchActionResult(action.getTaskId());
  }
  
  private boolean isMultiThreadAction(HttpServletRequest request, int op)
  {
    // Op 137 always runs synchronously. Other ops follow the user preference, where a missing
    // value or anything but "true" gives false.
    switch (op)
    {
      case 137:
      {
        return false;
      }
      default:
      {
        return Boolean.valueOf(DHTMLUtil.getPreferenceValue(request,
            "dhtml.is.multi.thread.do.action")).booleanValue();
      }
    }
  }

  /**
   * The action gets one 300 ms chance to finish. If it is still alive, a status view carrying the
   * task id is returned so a later op 148 request can poll again. An interrupted sleep is ignored.
   */
  private Hashtable fetchActionResult(String taskId) throws JDException 
  {
    Action action = (Action)Worker.getWorker(taskId);
    if (action.isAlive())
    {
      try
      {
        Thread.sleep(300);
      }
      catch (InterruptedException e)
      {
      }

      Hashtable view = new Hashtable();
      view.put("actiontaskid", taskId);
      view.put("targeturi",
          "actionjsp/get_asynchronous_action_status.jsp");

      return view;
    }
    else
    {
      Hashtable view = action.getResult();
      JDException exception = action.e;
      // The worker is removed before a stored exception is rethrown. A failed task therefore also
      // leaves the registry.
      Worker.removeWorker(taskId);
      if (exception != null)
        throw exception;
      return view;
    }
  }
  
  private Hashtable buildQueueFullView(Hashtable view)
  {
    view.put("targeturi", "actionjsp/open_queueFull.jsp");
    return view;
  }
  
  private Hashtable buildQueueConfirmView(Hashtable view)
  {
    // The current op is kept under oldop before the view is pointed at the confirm page.
    view.put("oldop", view.get("op"));
    view.put("targeturi", "actionjsp/open_queueConfirm.jsp");
    return view;
  }
  
  public void doPost(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException 
  {
    Object out = null;
    Hashtable view = null;
    try 
    {
      // A multipart post is handled only as a PDF digital ID check, with op -9999 set before the
      // view is built. Any other post is delegated to doGet, which handles its own errors.
      if (WebUtil.isMultiPart(request))
      {
        ActionParam params = WebActLogic.parseRequest(request);
        view = WebActLogic.checkPdfDigitalID(params, request);
        params.setActionOP(-9999);
        
        WebActLogic.buildView(params, view, getServletContext(), request,
          response);
      }
      else
      {
        doGet(request, response);
      }
    }
    catch (Throwable ex)
    {
      if (ex instanceof SocketException 
              || ex.getCause() instanceof SocketException)
          return;
      int errCode = 16711681;
      if( ex instanceof JRException )
      {
          errCode = 327680;
      }
      else if( ex instanceof JDException
              && ex.getCause() instanceof JRException )
      {
          errCode = 327680;
      }
      
      WRException wrEx = (ex instanceof WRException) ? (WRException) ex
          : new WRException(errCode, ex);
      DHTMLUtil.sendToErrorpage(request, response, wrEx, true, false);
    }
  }
  
  private boolean needsAdHoc(int op, ActionParam param) 
  {
    // OPS_ADHOC is indexed by op. A value of 1 always needs ad hoc, 2 defers to the parameters,
    // and any other value never does.
    switch (DHTMLConstant.OPS_ADHOC[op])
    {
      case 1:
      {
        return true;
      }
      case 2:
      {
        return needsAdHocForParams(op, param);
      }
      default:
        return false;
    }
  }
  
  private boolean needsAdHocForParams(int op, ActionParam param)
  {
    // For op 52, ad hoc is not needed when any of Invisible, isExpandData or AutoFit is present;
    // for example, a request with only AutoFit set returns false. Every other op that reaches here
    // returns true.
    switch(op)
    {
      case 52:
        return !(param.get("Invisible") != null || param.get("isExpandData") != null || param.get("AutoFit") != null);
    }
    return true;
  }
}
