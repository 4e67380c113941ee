/*
 * Starts the report server environment when the web application starts and shuts the server down
 * when it stops, sharing the servlet context through the ServerEnvBuilder properties.
 */
package jet.server.servlets;

import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import jet.server.ServerEnvBuilder;
import jet.server.api.http.HttpUtil;
import jet.server.util.JRServerProperties;
import jet.server.util.webxml.WebXml;

public class JRServerContextListener implements ServletContextListener {

	public void contextInitialized(ServletContextEvent event) {
		ServletContext context = event.getServletContext();
		Properties props = ServerEnvBuilder.servEnv;

		// The context is put in the shared properties before prepare and build are called with
		// them.
		props.put("jreport.context", context);

		// JR Server properties parsing
		ServerEnvBuilder.prepare(props);
		WebXml.getInstance(context);
		JRServerProperties.getInstance(context);
		try {
			// A build failure is only printed, so the application still starts and the Derby step
			// below still runs.
			ServerEnvBuilder.build(props);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Make sure the Derby driver registered
		try {
			Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
		} catch (Throwable t) {
		}
	}

	public void contextDestroyed(ServletContextEvent event) {
		try {
			HttpUtil.shutdownServer();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
