/*
 * Stand-in for the report engine's exception jet.datasource.JRUserDataSourceException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.datasource;

public class JRUserDataSourceException extends RuntimeException {
    public JRUserDataSourceException() {
    }

    public JRUserDataSourceException(String a0) {
        super(a0);
    }
}
