/*
 * Serves profiling counter values and counter types over a web service, and answers only callers
 * whose HTTP session carries a login flag. The constructor subscribes this object to TaskContext
 * events and then seeds ProfilingCounterUtil with the profiling service's counter values. After
 * that, process merges each event's task data into the same util and accumulates again. A caller
 * must call checkLogin first in the same session. Otherwise getCounter and getCounterType return
 * null and put a message in the shared error bean that getLastError returns.
 */
package jet.server.profiling.ws.impl;

import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import jet.server.ServerEnv;
import jet.server.event.EventHandler;
import jet.server.event.Selector;
import jet.server.event.SelectorImpl;
import jet.server.event.Subscriber;
import jet.server.event.TopicEvent;
import jet.server.event.subscriber.SubscribeService;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.server.profiling.ProfilingServiceImpl;
import jet.server.profiling.util.ProfilingCounterUtil;
import jet.server.profiling.ws.service.ErrorInfoBean;
import jet.server.profiling.ws.service.JReportServerProfilingWs;

import org.codehaus.xfire.transport.http.XFireServletController;

public class JReportServerProfilingWsImpl
	implements JReportServerProfilingWs, EventHandler
{
	/**
	 * Assigned as a side effect of loadProfilingCounterValues, which the constructor calls.
	 */
	ProfilingServiceImpl profilingService;

	private Properties profilingCounterValues;

	ProfilingCounterUtil profilingCounterUtil;

	String errorMsg = null;

	/**
	 * One bean serves the whole instance, so getLastError returns the latest message written by
	 * any caller, and it returns this same object each time.
	 */
	ErrorInfoBean errorBean;
	
	public JReportServerProfilingWsImpl()
	{
		Subscriber sub = SubscribeService.newInstance().createSubscriber(this);
		Selector selector = new SelectorImpl("TaskContext", 8);
		selector.enableAll();
		sub.addSelector(selector);
		try
		{
			// If activating or updating the subscriber throws, the failure is only logged and
			// construction continues, so the counters are still loaded.
			sub.activate();
			sub.update();
			ServiceLogger.logEvent(6660002, 6);
		}
		catch (Exception e)
		{
			ServiceLogger.logEvent(6660003, 6);
		}
		profilingCounterUtil = new ProfilingCounterUtil(loadProfilingCounterValues());
		profilingCounterUtil.accumulateProfilingCounterValues();
		errorBean = new ErrorInfoBean();
	}
	
	public String getCounter(String arg0)
	{
		HttpServletRequest request = XFireServletController.getRequest();
		String isLogon = (String) request.getSession().getAttribute(
				"JREntServerLogin");
		// Only the text true, in any letter case, counts as logged in, and a missing attribute
		// means not logged in.
		if (isLogon != null && isLogon.equalsIgnoreCase("true"))
		{
			return profilingCounterUtil.getCounter(arg0).toString();
		}
		else
		{
			errorMsg = "Not login, pls login in first";
			errorBean.setErrorMessage(errorMsg);
			return null;
		}
	}
	
	public String getCounterType(String counterID)
	{
		HttpServletRequest request = XFireServletController.getRequest();
		String isLogon = (String) request.getSession().getAttribute(
				"JREntServerLogin");
		if (isLogon != null && isLogon.equalsIgnoreCase("true"))
		{
			return ProfilingCounterUtil.getCounterType(counterID);
		}
		else
		{
			errorMsg = "Not login, pls login in first";
			errorBean.setErrorMessage(errorMsg);
			return null;
		}
	}
	
	public void checkLogin(String userName, String passwd)
	{
		
		HttpServletRequest request = XFireServletController.getRequest();
		boolean isLogin = UserDataToolkit.getSecurityService(ServerEnv
				.getActiveRealm()).isValidUser(userName, passwd);
		// The flag is stored only in this client's HTTP session. A failed attempt leaves any
		// earlier successful login in place.
		if (isLogin) 
		{
			request.getSession().setAttribute("JREntServerLogin",
					"true");
		}
		else
		{
			errorMsg = userName + "is not valid user";
			errorBean.setErrorMessage(errorMsg);
		}
	}
	
	public ErrorInfoBean getLastError() 
	{
		return this.errorBean;
	}

	private Properties loadProfilingCounterValues()
	{
		profilingService = ProfilingServiceImpl.newInstance();
		profilingCounterValues = profilingService.getProfilingCounterValue();
		return this.profilingCounterValues;
	}

	public void process(TopicEvent e)
	{
		if (("TaskContext".equals(e.getTopic())))
		{
			// The event data must be a Hashtable, or the cast throws ClassCastException.
			Hashtable taskPropertyValue = (Hashtable) e.getData();
			Properties originalValue = (Properties) this.profilingCounterUtil
					.getCounterProperties().clone();
			profilingCounterUtil.updateProfilingProp(taskPropertyValue);
			// Accumulation runs again after each update, so the values served reflect the merged
			// task data.
			profilingCounterUtil.accumulateProfilingCounterValues();
		}
	}
}
