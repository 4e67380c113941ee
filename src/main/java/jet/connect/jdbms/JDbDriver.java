/*
 * Holds a URL string and reports version 0.1 through its two getters.
 */
package jet.connect.jdbms;

public class JDbDriver
{
    private String url;
    private static final int MAJOR_VERSION = 0;
    private static final int MINOR_VERSION = 1;

    public JDbDriver(String url)
    {
        this.url = url;
    }

    public int getMajorVersion()
    {
        return MAJOR_VERSION;
    }

    public int getMinorVersion()
    {
        return MINOR_VERSION;
    }
}
