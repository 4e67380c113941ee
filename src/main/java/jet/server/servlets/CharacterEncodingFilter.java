/*
 * Servlet filter that sets the request character encoding and an HTML content type with that
 * charset before passing the request on, unless the request path ends with one of the configured
 * excluded names. init reads both settings once, and doFilter uses them on every request.
 */
package jet.server.servlets;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class CharacterEncodingFilter implements Filter {

	protected String encoding = null;

	private String excludedFilesParam;
	private String[] excludedFiles;

	public void init(FilterConfig config) throws ServletException
	{
		this.encoding = config.getInitParameter("encoding");

		if (this.encoding == null)
		{
			this.encoding = "UTF-8";
		}
		this.excludedFilesParam = config.getInitParameter("excludedFiles");
		if (null != this.excludedFilesParam)
		{
			// Entries are split on commas and not trimmed, so "a.js, b.css" yields " b.css" with a
			// leading space.
			this.excludedFiles = this.excludedFilesParam.split(",");
		}
		else
		{
			this.excludedFiles = new String[0];
		}
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException
	{
		boolean skipSetEncoding = false;
		HttpServletRequest httpr = (HttpServletRequest) request;

		for (int i = 0; i < this.excludedFiles.length; i++)
		{
			String path = httpr.getPathInfo();
			String servletpath = httpr.getServletPath();

			// Path info is checked first, then the servlet path; with "a.js" excluded,
			// "/scripts/a.js" matches either way and the request passes through unchanged.
			if (null != path && path.endsWith(this.excludedFiles[i]))
			{
				skipSetEncoding = true;
				break;
			}
			else if (servletpath.endsWith(this.excludedFiles[i]))
			{
				skipSetEncoding = true;
				break;
			}
		}
		if(!skipSetEncoding){
			request.setCharacterEncoding(this.encoding);
			response.setContentType("text/html;charset=" + this.encoding);
		}
		
		chain.doFilter(request, response);
	}

	public void destroy()
	{
		this.encoding = null;
	}
}
