/*
 * Stand-in for the report engine's class jet.universe.JetUJdbcSupportInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe;

import java.sql.Connection;

public class JetUJdbcSupportInfo extends JetUResourceEntity {
    public void fetchJDBCSupportInfo(Connection a0) {}
    public String getExtraKeywords() { return null; }
    public String getExtraNameChar() { return null; }
    public String getQuoteChar() { return null; }
}
