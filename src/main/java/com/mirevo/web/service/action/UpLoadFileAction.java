package com.mirevo.web.service.action;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.util.json.JSONArray;

import jet.server.intf.resource.AdhocResourceManager;
import jet.server.jrc.security.UserDataToolkit;

/**
 * An upload: the multipart body the request sent ("jrd_upload", its content type "jrd_ctype"),
 * each file part saved under its file name in the user's upload folder of the ad hoc resources,
 * which then show in the user's virtual "upload" directory. Answers the names saved as "files".
 */
public class UpLoadFileAction extends AbstractAction0 {

	protected ActionResult _doAction(ActionParameter param) {
		byte[] body = (byte[]) param.getParameter("jrd_upload");
		String ctype = (String) param.getParameter("jrd_ctype");
		int b = ctype == null ? -1 : ctype.indexOf("boundary=");
		if (body == null || b < 0)
			return new ActionResultImpl(new WRException(65538, "jrd_upload"));
		// "boundary=" is 9 characters. Everything up to the next ';' is the boundary: for
		// 'multipart/form-data; boundary="ab"; x=1' it is "ab" once the quotes are stripped.
		String boundary = ctype.substring(b + 9).split(";")[0].trim();
		if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1)
			boundary = boundary.substring(1, boundary.length() - 1);

		String userID = actionEnv.getUserInfo().getUserID();
		AdhocResourceManager mgr = UserDataToolkit.getAdhocResourceManager(ctx.getJRRptServer());
		List names = new ArrayList();
		// one char per byte, so string positions are byte positions
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delim = "--" + boundary;
		int pos = text.indexOf(delim);
		while (pos >= 0) {
			int start = pos + delim.length();
			// "--" right after a delimiter marks the closing delimiter, which ends the parts.
			if (text.startsWith("--", start))
				break;
			int headEnd = text.indexOf("\r\n\r\n", start);
			// The CRLF before the next delimiter belongs to that delimiter, not to the content.
			// The part's bytes therefore run from after the blank line up to it.
			int next = text.indexOf("\r\n" + delim, start);
			// A truncated body stops the loop. Files already saved stay saved and are listed.
			if (headEnd < 0 || next < 0)
				break;
			String fileName = fileName(text.substring(start, headEnd));
			// Parts without a file name are plain form fields and are skipped.
			if (fileName != null && fileName.length() > 0) {
				try {
					mgr.saveFile(userID, "", fileName, new ByteArrayInputStream(body, headEnd + 4, next - headEnd - 4));
				} catch (Exception e) {
					// A failed save ends the request. Earlier files of the same body remain
					// stored.
					return new ActionResultImpl(new WRException(65538, e, fileName));
				}
				names.add(fileName);
			}
			// The +2 skips the CRLF, so pos lands on the next delimiter.
			pos = next + 2;
		}
		// This runs after all saves, so the virtual "upload" directory shows every new file.
		ResourceKit.updateUploadResources(userID);
		ResultObjectImpl ro = new ResultObjectImpl();
		ro.put("files", new JSONArray(names));
		return new ActionResultImpl(ro);
	}

	/** the part's file name (its last path segment) from its headers, null for a plain field */
	private static String fileName(String headers) {
		int f = headers.indexOf("filename=\"");
		if (f < 0)
			return null;
		String name = headers.substring(f + 10, headers.indexOf('"', f + 10));
		// The header's raw bytes are read again as UTF-8, so non-ASCII names survive the
		// single-byte decoding.
		name = new String(name.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		// Only the last segment after '/' or '\' is kept, so a full client path such as
		// "C:\a\b.txt" saves as "b.txt".
		return name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
	}
}
