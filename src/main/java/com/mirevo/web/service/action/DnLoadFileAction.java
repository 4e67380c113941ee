package com.mirevo.web.service.action;

import java.io.File;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.service.WebOSServiceImpl;
import com.mirevo.web.vfs.StreamFile;
import com.mirevo.web.vfs.VFile;

/**
 * A download: the virtual path "jrd_path" turned into the file the service opens, a host path, or
 * "stream://..." for a stream file.
 */
public class DnLoadFileAction extends AbstractAction0 {

	protected ActionResult _doAction(ActionParameter param) {
		String path = (String) param.getParameter("jrd_path");
		if (path == null)
			return new ActionResultImpl(new WRException(65538, "jrd_path"));
		VFile f = VFS.getRoot().getFile(path);
		// A stream file answers with its virtual path, which the service opens when the file is
		// sent.
		if (f instanceof StreamFile)
			return new ActionResultImpl(f.getPath());
		String real = WebOSServiceImpl.getInstance().getRealPath(path);
		// The host path must exist and be a regular file. A folder gives the same error as a
		// missing path.
		if (real == null || !new File(real).isFile())
			return new ActionResultImpl(new WRException(65538, path));
		return new ActionResultImpl(real);
	}
}
