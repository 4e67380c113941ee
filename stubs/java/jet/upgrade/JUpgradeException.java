/*
 * Stand-in for the report engine's class jet.upgrade.JUpgradeException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.upgrade;

public class JUpgradeException extends jet.JSRuntimeException {

    public JUpgradeException() {
        super();
    }

    public JUpgradeException(int id) {
        super(id);
    }

    public JUpgradeException(int id, Object[] args) {
        super(id, args);
    }

    public JUpgradeException(int id, Throwable cause) {
        super(id, cause);
    }

    public JUpgradeException(int id, Object[] args, Throwable cause) {
        super(id, args, cause);
    }

    public JUpgradeException(String message) {
        super(message);
    }

    public JUpgradeException(String message, Throwable cause) {
        super(message, cause);
    }

    public JUpgradeException(Throwable cause) {
        super(cause);
    }
}
