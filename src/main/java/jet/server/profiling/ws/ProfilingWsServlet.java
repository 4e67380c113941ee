package jet.server.profiling.ws;

import javax.servlet.ServletException;

import jet.server.profiling.ws.impl.JReportServerProfilingWsImpl;
import jet.server.profiling.ws.service.JReportServerProfilingWs;

import org.codehaus.xfire.XFire;
import org.codehaus.xfire.service.Service;
import org.codehaus.xfire.service.binding.ObjectServiceFactory;
import org.codehaus.xfire.service.invoker.BeanInvoker;
import org.codehaus.xfire.transport.http.XFireServlet;

/**
 * Serves the profiling web service (SOAP, by XFire) at the servlet's path: on start it registers
 * the service of JReportServerProfilingWs, answered by one JReportServerProfilingWsImpl.
 */
public class ProfilingWsServlet extends XFireServlet {
	private static final long serialVersionUID = 1L;

	public void init() throws ServletException {
		// super.init() must run first so getXFire() returns the servlet's XFire before the service
		// is registered.
		super.init();
		XFire xfire = getXFire();
		Service service = new ObjectServiceFactory(xfire.getTransportManager()).create(JReportServerProfilingWs.class);
		// One implementation object answers every call, so any state it holds is shared by all
		// requests.
		service.setInvoker(new BeanInvoker(new JReportServerProfilingWsImpl()));
		xfire.getServiceRegistry().register(service);
	}
}
