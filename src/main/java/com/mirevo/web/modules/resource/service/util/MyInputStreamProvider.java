package com.mirevo.web.modules.resource.service.util;

import com.mirevo.web.WRException;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.vfs.InputStreamProvider;

import java.io.IOException;
import java.io.InputStream;

import jet.server.intf.resource.AdhocResourceManager;
import jet.server.jrc.security.UserDataToolkit;

/**
 * The content of a file a user uploaded, read from the server's upload store when asked for;
 * destroy closes the stream handed out last.
 */
public class MyInputStreamProvider implements InputStreamProvider {

    private final String user;
    private final String folder;
    private final String file;
    private InputStream in;

    public MyInputStreamProvider(String user, String folder, String file) {
        this.user = user;
        this.folder = folder;
        this.file = file;
    }

    public InputStream getInputStream() throws WRException {
        AdhocResourceManager mgr = UserDataToolkit.getAdhocResourceManager(ServiceContext.getInstance().getJRRptServer());
        try {
            in = mgr.readFile(user, folder, file);
        } catch (Exception e) {
            // Any failure of the upload store, checked or not, comes out as a WRException.
            throw new WRException(262155, e);
        }
        return in;
    }

    public void destroy() {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // already closed or gone: nothing to release
            }
            in = null;
        }
    }
}
