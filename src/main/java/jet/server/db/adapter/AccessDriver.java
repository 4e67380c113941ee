/*
 * Exposes the JDBC-ODBC bridge driver under this package's own class name, adding nothing.
 */
package jet.server.db.adapter;

import sun.jdbc.odbc.JdbcOdbcDriver;

public class AccessDriver extends JdbcOdbcDriver {

}
