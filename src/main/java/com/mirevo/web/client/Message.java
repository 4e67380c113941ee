package com.mirevo.web.client;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.mirevo.web.WRException;
import com.mirevo.web.util.json.JSONObject;

/**
 * The answer written to the web client: {"ok":true,"result":...} for a result, or
 * {"ok":false,"code":...,"message":...} for an error; an answer of the webos servlet also names
 * the process it ran in ("j$vm_pid"), by which the client comes back to it.
 */
public class Message {
	private final Object result;
	private final WRException error;
	private final Locale locale;
	/**
	 * Set only by the three-argument constructor. While it is null, "j$vm_pid" is left out of the
	 * answer.
	 */
	private String pid;

	public Message(Object result, Locale locale) {
		this.result = result;
		this.error = null;
		this.locale = locale;
	}

	public Message(Object result, Locale locale, String pid) {
		this(result, locale);
		this.pid = pid;
	}

	public Message(WRException error, Locale locale) {
		this.result = null;
		this.error = error;
		this.locale = locale;
	}

	public Locale getLocale() {
		return locale;
	}

	public String toString() {
		JSONObject json = new JSONObject();
		if (error == null) {
			json.put("ok", true);
			json.put("result", result);
			if (pid != null)
				json.put("j$vm_pid", pid);
		} else {
			json.put("ok", false);
			// The code and message come from the WRException. The result and pid are not written
			// for an error.
			json.put("code", error.getErrorCode());
			json.put("message", error.getMessage());
		}
		return json.toString();
	}

	public static void sendRedirect(HttpServletRequest req, HttpServletResponse resp, String url) throws IOException {
		// The servlet container's encodeRedirectURL may add the session id to the URL when cookies
		// are not in use. req is not read.
		resp.sendRedirect(resp.encodeRedirectURL(url));
	}

	/** writes the error as a message; its code */
	public static int writeErrorMessage(HttpServletRequest req, HttpServletResponse resp, WRException we, Locale locale) {
		// A failed write is only logged, and the error code is returned all the same.
		try {
			// utf-8 must match the JSON text written below.
			resp.setContentType("text/plain; charset=utf-8");
			PrintWriter out = resp.getWriter();
			out.write(new Message(we, locale).toString());
			out.flush();
		} catch (IOException e) {
			Logger.logE(new WRException(131073, e));
		}
		return we.getErrorCode();
	}
}
