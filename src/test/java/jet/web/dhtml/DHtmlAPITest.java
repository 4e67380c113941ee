package jet.web.dhtml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;

import jet.server.api.http.HttpUtil;
import jet.server.intf.dhtml.RemoteDHTMLToolkit;
import jet.server.jrrmisvr.dhtml.JRDHTMLToolkit;
import jet.server.jrserver.rmi.dhtml.JRRemoteDHTMLToolkit;

import org.junit.Test;

/**
 * The DHTML API that the report server hands out: the session of a runtime id (a logged-in
 * user's process id, report set id and report name) is made for its user on the first check, is
 * known to later checks, and is gone once expired. Its toolkit, taken over RMI, writes into the
 * caller's buffer as the local one does.
 */
public class DHtmlAPITest {

    @Test
    public void sessionIsMadeOnCheckAndGoneOnExpiry() throws Exception {
        WebDoubles web = new WebDoubles();
        DHTMLlet servlet = new DHTMLlet();
        servlet.init(web.config);
        // a request of the user makes the process that the DHTML session lives in
        web.params.put("op", "13");
        servlet.service(web.req, web.res);
        String pid = (String) web.attrs.get("j$vm_pid");
        SimpleDHtmlAPI api = HttpUtil.getHttpRptServer().getSimpleDHtmlService();

        assertFalse(api.checkUser(pid + "-set1-Sheet1"));
        assertEquals(1, api.checkUser(pid + "-set1-Sheet1", "admin"));
        assertTrue(api.checkUser(pid + "-set2-Sales-2020"));
        assertEquals("admin", DHTMLServiceFactory.getDHTMLClientService(pid).getUserName(pid));
        api.expire(pid);
        assertFalse(api.checkUser(pid + "-set1-Sheet1"));
    }

    @Test
    public void toolbarButtonOverRMIFillsTheCallersBuffer() throws Exception {
        DHTMLToolkitImpl local = new DHTMLToolkitImpl(null);
        JRRemoteDHTMLToolkit served = new JRRemoteDHTMLToolkit(local);
        try {
            DHTMLToolkit client = new JRDHTMLToolkit((RemoteDHTMLToolkit) RemoteObject.toStub(served));
            StringBuffer expected = new StringBuffer("<div>");
            StringBuffer buffer = new StringBuffer("<div>");
            local.toolbarButton("tb", "skin", 16, 1, 3, "on.gif", "off.gif", true, "go", "a", null, null, null, null, expected);
            client.toolbarButton("tb", "skin", 16, 1, 3, "on.gif", "off.gif", true, "go", "a", null, null, null, null, buffer);
            assertEquals(expected.toString(), buffer.toString());
        } finally {
            UnicastRemoteObject.unexportObject(served, true);
        }
    }

    @Test
    public void indentOverRMIFillsTheCallersBuffer() throws Exception {
        JRRemoteDHTMLToolkit served = new JRRemoteDHTMLToolkit(new DHTMLToolkitImpl(null));
        try {
            StringBuffer buffer = new StringBuffer("x");
            new JRDHTMLToolkit((RemoteDHTMLToolkit) RemoteObject.toStub(served)).indent(buffer, "  ", 2);
            assertEquals("x    ", buffer.toString());
        } finally {
            UnicastRemoteObject.unexportObject(served, true);
        }
    }
}
