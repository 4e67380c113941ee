/*
 * Stand-in for the report engine's class jet.export.mail.mailconfig, which is not in this tree:
 * the mail settings the server reads and sets (bin/mailconfig.properties through SchdTools).
 */
package jet.export.mail;

public class mailconfig {
    /** formats offered for mail, by index */
    public static String[] mailformat = {"rst", "html", "pdf", "text", "excel", "ps", "rtf", "xml"};
    public static int defaultIndex = 0;
    public static int DefaultFormat = 0;
    public static String SMTPServerIP = null;
    public static int SMTPServerPort = 25;
    public static String MyMailAddress = null;
    public static boolean CompressMail = false;
    public static int maxMailSize = -1;
    public static int maxMailPage = -1;

    /**
     * @return the format index, or the default index when it names no format
     */
    public static int getTrueFormat(int index) {
        return index >= 0 && index < mailformat.length ? index : defaultIndex;
    }
}
