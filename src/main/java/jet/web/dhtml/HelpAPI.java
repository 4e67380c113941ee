/*
 * Contract for reading a named help resource as characters or bytes.
 */
package jet.web.dhtml;

import java.io.IOException;

public interface HelpAPI
{

    public char[] copyText(String strURI)
        throws IOException;

    byte[] copyOctet(String strURI)
        throws IOException;
}
