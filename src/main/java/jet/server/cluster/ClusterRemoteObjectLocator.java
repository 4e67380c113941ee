/*
 * Resolves RMI stubs by name from one shared memory node chosen through MemberService, and caches
 * them. The first lookup picks the default shared node, later lookups of the same name reuse the
 * cached stub, and viewAccepted drops the node and cache when membership changes make them stale.
 * One instance is held statically: initInstance creates it once and clearInstance empties and
 * discards it.
 */
package jet.server.cluster;

import java.net.MalformedURLException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashMap;

import jet.cs.CSUtil;
import jet.server.cluster.core.JRView;
import jet.server.cluster.core.MemberListenerAdapter;
import jet.server.cluster.core.MemberService;
import jet.server.jrc.JRMember;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;

public class ClusterRemoteObjectLocator extends MemberListenerAdapter {

  private static ClusterRemoteObjectLocator instance = null;

  public static ClusterRemoteObjectLocator getInstance() {
    return instance;
  }

  public static void initInstance(MemberService memberService) {
    if (instance == null) {
      instance = new ClusterRemoteObjectLocator(memberService);
    }
  }

  public static void clearInstance() {
    // Requires a prior initInstance, since instance is dereferenced directly.
    instance.clear();
    instance = null;
  }

  private HashMap remoteObjects = null;
  private MemberService memberService;
  private ClusteredServerChangeListener listener;
  private JRMember sharedNode;

  private ClusterRemoteObjectLocator(MemberService memberService) {
    this.remoteObjects = new HashMap();
    this.memberService = memberService;
  }

  public Remote getRemoteObjectInCluster(String name) throws MalformedURLException, RemoteException, NotBoundException {
    // A cached stub is returned without contacting the node.
    Remote remoteObject = (Remote) remoteObjects.get(name);
    if (remoteObject != null) {
      return remoteObject;
    }

    // The shared node is chosen lazily and kept until viewAccepted or clear resets it.
    if (sharedNode == null) {
      sharedNode = memberService.getDefaultShareMemoryNode();
      ServiceLogger.logDebug("ClusterRemoteObjectLocator: bindedSharedNode=" + sharedNode);
    }

    remoteObject = RemoteObjectFactory.getRemoteObject(sharedNode.getHost(),
        CSUtil.parseInt(sharedNode.getPort()), name);
    // The stub is cached only after the lookup returns, so a thrown lookup leaves the map
    // unchanged.
    remoteObjects.put(name, remoteObject);

    return remoteObject;
  }

  private void clear() {
    this.sharedNode = null;
    this.remoteObjects.clear();
    // After clear the map is null, so this object cannot serve lookups again; clearInstance also
    // drops the static reference.
    this.remoteObjects = null;
  }

  public void addListener(ClusteredServerChangeListener listener) {
    this.listener = listener;
  }

  public void viewAccepted(JRView view) {
    // With no node bound yet there is nothing to invalidate.
    if (sharedNode == null) {
      return;
    }

    // When this server is itself a shared memory node, the listener rebuilds and the locator
    // forgets its node and stubs.
    if (memberService.isShareMemoryNode()) {
      // addListener must have been called before a view arrives here, as listener is used
      // directly.
      listener.rebuildShareMemoryNode();
      this.sharedNode = null;
      remoteObjects.clear();
    } else {
      // Otherwise the bound node is kept only if it is still in the current shared memory node
      // list, compared with equals.
      JRMember[] shareMemoryNodes = memberService.getShareMemoryNodes();
      boolean isShareMemoryNode = false;
      for (JRMember e : shareMemoryNodes) {
        if (e.equals(sharedNode)) {
          isShareMemoryNode = true;
          break;
        }
      }
      if (!isShareMemoryNode) {
        this.sharedNode = null;
        remoteObjects.clear();
      }
    }
  }
}
