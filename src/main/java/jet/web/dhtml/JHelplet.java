/*
 * HttpServlet subclass that overrides nothing, so requests get HttpServlet's default responses.
 */
package jet.web.dhtml;

import javax.servlet.http.HttpServlet;

public class JHelplet extends HttpServlet
{

    public JHelplet()
    {
    }
}
