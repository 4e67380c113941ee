/*
 * Exposes a VersionAmountLimitTable over RMI, forwarding the reads, updates, disabling and commit
 * of version amounts keyed by category, catalog and user to the wrapped table.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.api.VersionAmountLimitTable;
import jet.server.api.rmi.RemoteVersionAmountLimitTable;

public class JRRemoteVersionAmountLimitTable extends UnicastRemoteObject implements RemoteVersionAmountLimitTable {
    private VersionAmountLimitTable delegate = null;

    public JRRemoteVersionAmountLimitTable(VersionAmountLimitTable delegate) throws RemoteException {
        // The export port is the configured fixed RMI port parsed with 0 as second argument; 0
        // lets RMI pick a port.
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        this.delegate = delegate;
    }

    
    /**
     * Every method synchronizes on this wrapper, so calls through one instance run one at a time,
     * and a commit never interleaves with a concurrent set or disable.
     */
    public synchronized int getVersionAmount(String category, String catalog, String user) throws RemoteException, RptServerException {
        return delegate.getVersionAmount(category, catalog, user);
    }

    public synchronized void setVersionAmount(String category, String catalog, String user, int amount)
            throws RemoteException, RptServerException {
        delegate.setVersionAmount(category, catalog, user, amount);
    }

    public synchronized void disableVersionAmount(String category, String catalog, String user) throws RemoteException, RptServerException {
        delegate.disableVersionAmount(category, catalog, user);
    }

    public synchronized void commit() throws RemoteException, RptServerException  {
        delegate.commit();
    }
}
