/*
 * Streams a generated report file from a per-session temporary result directory to the HTTP
 * response, choosing the content type from the requested file name and parameters. The constructor
 * reads user, session, report set and report name from the params table and resolves the result
 * temp path once. flush then branches on the dynamicSrcName suffix, sets headers, and copies the
 * file through writeFile, except for dynamic CSS, which is generated by the session's DHTMLWriter.
 * A SocketException, direct or as the cause of an IOException, is swallowed; other failures become
 * JDException, and closing the stream is always attempted.
 */
package jet.web.dhtml;

import com.mirevo.web.client.ClientContext;
import com.mirevo.web.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JDException;
import jet.server.ServerEnv;
import jet.server.api.http.HttpUtil;

public class DHTMLSourceFile {
	private Hashtable params = null;
	private HttpServletRequest request = null;
	private HttpServletResponse response = null;
	private boolean isRmi = false;
	private DHTMLClientService clientService = null;
	private static String dhtmlJspPath = ServerEnv.homePath + "public_html" + File.separatorChar + "dhtmljsp";

	private String userName = null;
	private String sessionId = null;
	private String rptSetId = null;
	private String rptName = null;
	private String resultTempPath = null;

	public DHTMLSourceFile(HttpServletRequest pRequest, HttpServletResponse pResponse,
			DHTMLClientService pClientService, Hashtable pParams) throws IOException {
		request = pRequest;
		response = pResponse;
		params = pParams;
		clientService = pClientService;
		userName = (String) params.get("username");
		sessionId = (String) params.get("sessionid");
		rptSetId = (String) params.get("rptsetid");
		// The report name is unescaped before the temp path is resolved, so the path uses the
		// plain name.
		rptName = DHTMLUtil.unescape((String) params.get("rptname"));
		resultTempPath = pClientService.getResultTempPath(sessionId, rptSetId, rptName);
	}

	public void flush() throws IOException, JDException {
		OutputStream os = null;
		String dynamicSrcName = "";
		try {
			String u = (String) params.get("username");
			String s = (String) params.get("sessionid");
			// When only a session id is given, the user name is looked up from the client service
			// and written back into params.
			if ((u == null) && (s != null)) {
				u = ((clientService).getUserName(s));
				params.put("username", u);
			}

			if (params.get("isRMI") != null) {
				isRmi = ((Boolean) params.get("isRMI")).booleanValue();
			}

			// A missing dynamicSrcName throws NullPointerException at the suffix checks, which the
			// generic catch wraps in JDException.
			dynamicSrcName = (String) params.get("dynamicSrcName");

			if ((dynamicSrcName.endsWith(".html")) || (dynamicSrcName.endsWith(".htm"))) {
				response.setContentType("text/html;");
				os = (response.getOutputStream());
				writeFile(os);

			} else if (dynamicSrcName.endsWith(".css")) {
				Object isDynamic = params.get("isDynamic");
				// Only the exact string "true" selects generated CSS; any other value streams the
				// stored .css file.
				if ("true".equals(isDynamic)) {
					// These locals shadow the fields of the same names and are read from the
					// request rather than from params.
					String sessionId = DHTMLUtil.getSessionID(request);
					String rptSetId = DHTMLUtil.getRptSetId(request);
					String rptName = DHTMLUtil.getRptName(request);
					rptName = DHTMLUtil.unescape(rptName);
					response.setContentType("text/css");
					response.setHeader("Pragma", "No-cache");
					response.setHeader("Cache-Control", "no-cache");
					response.setDateHeader("Expires", 0);

					// If any of the three request values is missing, the stored file is streamed
					// instead of generating CSS.
					if (sessionId != null && rptSetId != null && rptName != null) {
						byte[] temp = ((clientService).getDHTMLWriter(sessionId, rptSetId)).publishCss(sessionId,
								rptSetId, rptName);
						// The whole CSS is held in memory, so its byte length is known and set as
						// Content-Length before writing.
						response.setContentLength(temp.length);
						os = (response.getOutputStream());
						os.write(temp);
					} else {
						os = (response.getOutputStream());
						writeTo(os);
					}

				} else {
					os = (response.getOutputStream());
					writeTo(os);
				}

			} else if (dynamicSrcName.endsWith(".js")) {
				response.setContentType("text/js");
				os = (response.getOutputStream());
				writeTo(os);
			} else {
				String opentype = (String) params.get("opentype");
				String downloadfilename = (String) params.get("download_filename");
				// With no opentype the value 9999 reaches the default case, which sends the file
				// as an octet-stream download.
				if (opentype == null)
					opentype = "9999";

				// set the output type according to the request parameters
				String mime = (String) params.get("jrd_mime");
				// jrd_mime=octet (any case) overrides opentype, which is then never parsed.
				if (mime != null && "octet".equalsIgnoreCase(mime)) {
					response.setContentType("application/octet-stream");
				} else {
					// A non-numeric opentype throws NumberFormatException, which the generic catch
					// turns into JDException.
					int order = Integer.parseInt(opentype);

					switch (order) {
					case 0:
						response.setContentType("text/html");
						break;

					case 1:
						response.setContentType("text/html");
						break;

					case 2:
						response.setContentType("application/pdf");
						break;

					case 3:
						response.setContentType("application/postscript");
						break;

					case 4:
						response.setContentType("application/rtf");
						break;

					case 5:
						response.setContentType("text/plain");
						break;

					case 6:
						if (dynamicSrcName.endsWith(".xlsx"))
							response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
						else
							response.setContentType("application/vnd.ms-excel");
						break;

					case 7:
						response.setContentType("text/xml");
						break;

					// Types 8, 9 and 10 leave the content type unset and only stream the file.
					case 8:
					case 9:
					case 10:
						break;

					default: {
						// The first character is dropped to form the fallback download name, e.g.
						// "/out.pdf" gives "out.pdf".
						String httpurl = dynamicSrcName.substring(1);

						if (downloadfilename == null) {
							downloadfilename = httpurl;
						}
						String targetfilename = downloadfilename;

						HttpUtil.handleFileNameByBrowserTypeForDownload(targetfilename, request, response);
						response.setContentType("application/octet-stream");
					}

					}
				}

				os = (response.getOutputStream());

				writeFile(os);
			}

		} catch (SocketException e) {
		} catch (IOException io) {
			// An IOException caused by a SocketException is ignored like a direct one; any other
			// is wrapped and rethrown.
			if (!(io.getCause() instanceof SocketException)) {
				throw new JDException(io);
			}

		} catch (Exception e) {
			throw new JDException(e);
		} finally {
			try {
				// os is still null if the failure came before a stream was opened; the resulting
				// exception is swallowed here.
				os.close();
			} catch (Exception e) {
			}

		}
	}

	private void writeTo(OutputStream os) throws IOException, JDException {
		writeFile(os);
	}

	private void writeFile(OutputStream os) throws IOException, JDException {
		String fileName = (String) params.get("dynamicSrcName");
		// Only the last path segment is kept: "a/b/report.html" gives "report.html"; with no slash
		// lastIndexOf is -1 and the whole name is used.
		String targetFile = fileName.substring(fileName.lastIndexOf('/') + 1);
		// The file is read through the session's web OS service, passing the response buffer size
		// to FileUtil.
		FileUtil.writeStream(os, new File(resultTempPath, targetFile).getPath(), (ClientContext.getInstance()
				.getWebOSService(sessionId)), response.getBufferSize());
	}
}
