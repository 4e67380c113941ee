package jet.web.dhtml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/**
 * A DHTML request through the servlet as the standalone server runs it: the login makes the
 * user's process, the request is parsed into its op, and the view the op names is forwarded to.
 */
public class DHTMLletTest {

    @Test
    public void adHocOpIsAnsweredByTheAlertView() throws Exception {
        WebDoubles web = new WebDoubles();
        DHTMLlet servlet = new DHTMLlet();
        servlet.init(web.config);
        web.params.put("op", "13");
        servlet.service(web.req, web.res);
        // drill is an ad hoc op: with the licence's web ad hoc switch off it is answered by the alert view
        assertEquals("/dhtmljsp/actionjsp/alert.jsp", web.forwarded.get("uri"));
        assertNotNull(web.attrs.get("alertMsgId"));
        assertNotNull("the login made a process", web.attrs.get("j$vm_pid"));
    }
}
