package jet.server.util.nls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import jet.server.api.ServerEnv;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;

import org.junit.Test;

/**
 * The server messages of a standalone server as a page gets them for the language a request
 * names: read from the language's folder under the home's resources/server/languages, and from
 * no folder beside it.
 */
public class NlsClientResourceTest {

	private static Object stub(Class<?> type, Map<String, Object> answers) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(p, m, a) -> answers.containsKey(m.getName()) ? answers.get(m.getName())
						: m.getReturnType() == boolean.class ? Boolean.FALSE : null);
	}

	private static Object set(String name, Object value) throws Exception {
		Field f = HttpUtil.class.getDeclaredField(name);
		f.setAccessible(true);
		Object old = f.get(null);
		f.set(null, value);
		return old;
	}

	private static String message(String language) {
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("getParameter", language);
		request.put("getSession", stub(HttpSession.class, new HashMap<String, Object>()));
		return new NlsClientResource((HttpServletRequest) stub(HttpServletRequest.class, request))
				.getServerResourceFactory().getMessage("HTTP_ERROR_8");
	}

	@Test
	public void messagesComeFromTheLanguagesFolderOnly() throws Exception {
		File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
		File server = new File(home, "resources/server");
		new File(server, "languages/fr-ca/properties").mkdirs();
		Files.writeString(new File(server, "languages/fr-ca/properties/server.properties").toPath(), "HTTP_ERROR_8=Connexion\n");
		new File(server, "extra/properties").mkdirs();
		Files.writeString(new File(server, "extra/properties/server.properties").toPath(), "HTTP_ERROR_8=Extra\n");

		Map<String, Object> env = new HashMap<String, Object>();
		env.put("getHomePath", home.getPath() + File.separator);
		Map<String, Object> rpt = new HashMap<String, Object>();
		rpt.put("getServerEnv", stub(ServerEnv.class, env));
		Object oldServer = set("rptServer", stub(HttpRptServer.class, rpt));
		Object oldStandalone = set("standalone", Boolean.TRUE);
		try {
			assertEquals("Connexion", message("fr_CA"));
			assertNotEquals("Extra", message("../extra"));
		} finally {
			set("rptServer", oldServer);
			set("standalone", oldStandalone);
		}
	}
}
