/*
 * Declares RMI calls that produce finished viewer output. TOC nodes, exported reports, CSS and
 * business cube trees come back as byte arrays; the connect frame, report browser, header and
 * dataset trees come back as Strings. Most calls are keyed by user, report and session;
 * writeHeader takes none of these.
 */
package jet.server.intf.dhtml;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

import jet.JDException;

public abstract interface RemoteDHTMLWriter
  extends Remote
{
  /**
   * nodeId and level pick which part of the TOC tree to build.
   */
  public abstract byte[] buildTOC(String user, String report, String session, String target, String nodeId, String contextPath, String skinPath, int level)
    throws RemoteException;

  public abstract byte[] exportReport(String user, String report, String session)
    throws JDException, RemoteException;

  public abstract byte[] publishCss(String user, String report, String session)
    throws JDException, RemoteException;

  public abstract String getConnectFrame(String user)
    throws RemoteException;

  public abstract String getReportBrowser(String user, int width, int height, String report, String session, boolean visible, String target, String script)
    throws RemoteException;

  public abstract String writeHeader(String title, boolean includeScripts, String[] cssFiles, String[] jsFiles, String encoding)
    throws RemoteException;

  public abstract String writeDSTreeofComponent(String user, String report, String session, String componentName)
    throws RemoteException;

  public abstract String writeDSTreeofComponentByInstanceName(String user, String report, String session, String instanceName)
    throws RemoteException;

  public abstract byte[] writeBusinessCubeTree(String user, String report, String session, String cubeName, boolean displayName, String[] selectedNodes, String target)
    throws RemoteException;

  /**
   * Adds a raw Map of options to the three-key export form.
   */
  public abstract byte[] exportReport(String user, String report, String session, Map options)
    throws JDException, RemoteException;
}
