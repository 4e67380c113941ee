package jet.server.jrrmisvr.lc;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.util.HashMap;

import jet.server.api.RptServerException;
import jet.server.api.rmi.lc.RemoteAliasMappingManager;

import org.junit.Test;

/** The client's alias mapping manager: a save that the remote server never got is not shown as done. */
public class AliasMappingManagerImplTest {

    @Test
    public void aSaveThatFailsOnTheWayToTheServerIsReportedToTheCaller() throws Exception {
        RemoteAliasMappingManager remote = (RemoteAliasMappingManager) Proxy.newProxyInstance(
                RemoteAliasMappingManager.class.getClassLoader(), new Class[] { RemoteAliasMappingManager.class },
                (p, m, a) -> { throw new RemoteException("connection refused"); });
        try {
            new AliasMappingManagerImpl(remote).saveAliasMappings(new HashMap(), "admin");
            fail("the save returned");
        } catch (RptServerException e) {
            assertTrue(e.getCause() instanceof RemoteException);
        }
    }
}
