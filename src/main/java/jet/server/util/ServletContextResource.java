package jet.server.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.servlet.ServletContext;

/**
 * A resource of a web application, by its path in the servlet context (e.g.
 * "/WEB-INF/jrserver.properties").
 */
public class ServletContextResource implements Resource {
	private final ServletContext servletContext;

	private final String path;

	public ServletContextResource(ServletContext servletContext, String path) {
		this.servletContext = servletContext;
		// ServletContext lookups need a leading /, e.g. WEB-INF/x becomes /WEB-INF/x.
		this.path = path.startsWith("/") ? path : "/" + path;
	}

	public InputStream getInputStream() throws IOException {
		InputStream in = servletContext.getResourceAsStream(path);
		// A missing resource gives null here; it is turned into FileNotFoundException.
		if (in == null)
			throw new FileNotFoundException("Could not open " + getDescription());
		return in;
	}

	public boolean exists() {
		try {
			return servletContext.getResource(path) != null;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean isOpen() {
		return false;
	}

	public URL getURL() throws IOException {
		URL url = servletContext.getResource(path);
		if (url == null)
			throw new FileNotFoundException(getDescription() + " cannot be resolved to URL");
		return url;
	}

	public File getFile() throws IOException {
		String realPath = servletContext.getRealPath(path);
		// getRealPath is null when the container can't map the path to a file, e.g. an application
		// run from an unexpanded WAR.
		if (realPath == null)
			throw new FileNotFoundException(getDescription() + " cannot be resolved to a file");
		return new File(realPath);
	}

	/** A resource at a path relative to this one's folder. */
	public Resource createRelative(String relativePath) throws IOException {
		// Resolved against the folder, e.g. /WEB-INF/a.properties with b.xml gives /WEB-INF/b.xml.
		return new ServletContextResource(servletContext, path.substring(0, path.lastIndexOf('/') + 1) + relativePath);
	}

	public String getFilename() {
		// A path ending in / gives "".
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public String getDescription() {
		return "ServletContext resource [" + path + "]";
	}
}
