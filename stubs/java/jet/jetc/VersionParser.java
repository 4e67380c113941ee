/*
 * Stand-in for the report engine's class jet.jetc.VersionParser, which is not in this tree.
 * Plain: a report file in the stand-in's plain form (a properties file, see jet.bean.JREngine)
 * names the version it was written with in its "version" line (major.minor); a file that names
 * none, or can't be read, is of this engine's version (jet.ReportEnv's); only the members the tree calls.
 */
package jet.jetc;

public class VersionParser {

    /** {major, minor} of the report file at path a0. */
    public int[] getVersionInfo(java.lang.Object a0) {
        java.util.Properties p = new java.util.Properties();
        if (a0 != null && new java.io.File(String.valueOf(a0)).isFile()) {
            try (java.io.Reader in = new java.io.InputStreamReader(new java.io.FileInputStream(String.valueOf(a0)), java.nio.charset.StandardCharsets.UTF_8)) {
                p.load(in);
            } catch (java.io.IOException e) {
                p.clear();
            }
        }
        return versionOf(p);
    }

    /** {major, minor} of a report file's lines. */
    public static int[] versionOf(java.util.Properties p) {
        String[] v = p.getProperty("version", jet.ReportEnv.major + "." + jet.ReportEnv.minor).trim().split("\\.");
        try {
            return new int[] { Integer.parseInt(v[0]), v.length > 1 ? Integer.parseInt(v[1]) : 0 };
        } catch (NumberFormatException e) {
            return new int[] { jet.ReportEnv.major, jet.ReportEnv.minor };
        }
    }
}
