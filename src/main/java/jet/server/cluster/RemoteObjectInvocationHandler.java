/*
 * Dynamic proxy handler that forwards each call to the stub the locator returns for a fixed name,
 * looking it up on every call so a reset in the locator takes effect on the next call.
 */
package jet.server.cluster;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.Remote;

public class RemoteObjectInvocationHandler implements InvocationHandler {

  private String name;
  private ClusterRemoteObjectLocator locator;

  public RemoteObjectInvocationHandler(ClusterRemoteObjectLocator locator,
      String name) {
    this.name = name;
    this.locator = locator;
  }

  public Object invoke(Object obj, Method m, Object[] args) throws Throwable {
    Remote re = locator.getRemoteObjectInCluster(name);
    try {
      return m.invoke(re, args);
    } catch (InvocationTargetException ite) {
      throw ite.getTargetException();
    }
  }
}
