/*
 * Tracks the status of each server in the cluster in a table keyed by "host:port", and keeps the
 * admin server's address and remote monitor service in MonitorEnv current. start() fills the table
 * from the cluster membership, subscribes to cluster events on the admin server and launches a
 * ClusterMonitorThread that calls update() every interval. addServerStatus records start, close
 * and crash events, while update() polls each server, stops the monitor services of servers that
 * went down, and, when the admin is gone, promotes the first backup whose remote service says it
 * is the admin. getServerStatus reloads membership and prunes departed servers on a cache miss.
 */
package jet.server.monitor.jrmon.cluster;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.cluster.Member;
import jet.server.event.Selector;
import jet.server.event.SelectorImpl;
import jet.server.event.Subscriber;
import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.log.ServiceLogger;
import jet.server.monitor.api.MonitorServer;
import jet.server.monitor.api.ServerStatus;
import jet.server.monitor.event.EventSubscriber;
import jet.server.monitor.event.MonitorEventHandler;
import jet.server.monitor.jrmon.JRMonitorServer;
import jet.server.monitor.jrmon.MonitorEnv;
import jet.server.monitor.jrmon.intf.ClusterMonitor;

public class JRClusterMonitor implements ClusterMonitor
{
    /**
     * Property keys read from event properties in addServerStatus.
     */
    private final static String SERVER_NAME = "serverName";
    private final static String SERVER_ID = "serverID";
    private final static String SERVER_HOST = "serverHost";
    private final static String SERVER_PORT = "serverPort";
    private final static String SERVER_TYPE = "serverType";
    private final static String START_TIME = "startTime";
    private final static String CLOSE_TIME = "closeTime";
    private final static String CRASH_REASON = "crashReason";

    /**
     * Milliseconds between update() calls; ClusterMonitorThread reads it only when constructed in
     * start(), so set it before start() or restart(). Defaults to 0.
     */
    private int interval = 0;
    /**
     * Stored and returned only; nothing in this class reads it.
     */
    private int duration = 0;

    private ClusterMonitorThread monitorThread = null;
    //Hashtable (host:port, ServerStatus)
    private Hashtable serverStatuses = null;
    private MonitorServer server = null;
    /**
     * Static, so shared by all instances; set when update() finds the admin down, and cleared when
     * a backup takes over or when a later update() fetches the returned admin's service again.
     */
    private static boolean adminChanged = false;

    public JRClusterMonitor()
    {
        serverStatuses = new Hashtable();
    }

    public JRClusterMonitor(MonitorServer server)
    {
        this();
        this.server = server;
    }

    public JRClusterMonitor(MonitorServer server, int interval)
    {
        this(server);
        this.interval = interval;
    }

    public void resolveClusterServers()
    {
        // Each member gets a fresh entry, replacing any existing one with the same key; a
        // non-numeric port throws NumberFormatException and ends the scan with earlier members
        // already added.
        Member[] servers = server.getClusteredServers();
        String serverName = null;
        String host = null;
        int port = -1;
        int id = -1;

        for (int i = 0; i < servers.length; i++)
        {
            serverName = servers[i].getServerName();
            host = servers[i].getHost();
            port = Integer.parseInt(servers[i].getPort());
            id = servers[i].getID();
            ServerStatus status = new JRServerStatus(serverName, id, host,
                port, 1);

            if (server.isStarted(host, port) == true)
            {
                ( (JRServerStatus)status).setStatus(1);
                ( (JRServerStatus)status).setStartTime(System.currentTimeMillis());
            }

            // The "host:port" key must match the keys built in getServerStatus, addServerStatus
            // and removeStaleServers.
            serverStatuses.put(host + ":" + port, status);

        }
    }

    public Vector getAllServerStatus()
    {
        Vector vec = new Vector();
        // Copies under the table's lock so callers get a snapshot they can iterate while events
        // and update() change the table.
        synchronized (serverStatuses)
        {
            Enumeration e = serverStatuses.elements();
            while (e.hasMoreElements())
            {
                vec.addElement(e.nextElement());
            }
        }

        return vec;
    }

    /**
     * Deletes each entry whose key is not among the given "host:port" strings; an empty array
     * empties the table.
     */
    private void removeStaleServers(String[] addresses)
    {
        synchronized (serverStatuses)
        {
            Enumeration ens = serverStatuses.keys();
            while (ens.hasMoreElements())
            {
                String addr = (String)ens.nextElement();

                /** all server that is not in the hosts and port list is deleted **/
                boolean toDel = true;
                for (int i = 0; i < addresses.length; i++)
                    if (addr.equals(addresses[i]))
                    {
                        toDel = false;
                        break;
                    }
                if (toDel)
                {
                    if (ServiceLogger.isLoggable( 4, 6 ))
                    	ServiceLogger.logDebug( 6660034, addr, 6 );
                    serverStatuses.remove(addr);
                }
            }
        }

    }

    public ServerStatus getServerStatus(String host, int port)
    {
        ServerStatus status = (ServerStatus)serverStatuses.get(host + ":" +
            port);
        // Cache miss: reload membership, add an entry for the requested server if it is still a
        // member, and drop entries for servers that have left. Returns null when no member
        // matches.
        if (status == null)
        {
            /** try again **/
            Member[] servers = server.getClusteredServers();
            String h = null;
            String p = null;
            int _p = -1;
            //resolve all servers' addresses, used to update serverStatuses.
            String[] addresses = new String[servers.length];
            for (int i = 0; i < servers.length; i++)
            {
                h = servers[i].getHost();
                p = servers[i].getPort();
                addresses[i] = h + ":" + p;

                try
                {
                    // A non-numeric port becomes -1, so it never matches the requested port, yet
                    // its address still counts as current when pruning.
                    _p = Integer.parseInt(p);
                }catch (NumberFormatException e)
                {
                    // ignore, don't print logs
                    _p = -1;
                }


                if (host.equals(h) && (port == _p))
                {
                    status = new JRServerStatus(servers[i].getServerName(),
                        servers[i].getID(), host, port,
                        1);
                    if (server.isStarting(host, port) == true)
                    {
                        ( (JRServerStatus)status).setStatus(1);
                        ( (JRServerStatus)status).setStartTime(System.
                            currentTimeMillis());
                    }
                    serverStatuses.put(host + ":" + port, status);
                }
            }
            // Runs on every miss, so each lookup of an unknown address also drops entries for
            // members no longer reported.
            removeStaleServers(addresses);
        }
        return status;
    }

    /**
     * Returns the first entry whose type equals Server_Type[1], or null; Hashtable order is
     * unspecified, so with several such entries any one of them may come back.
     */
    public ServerStatus getAdminServer()
    {
        ServerStatus sts = null;
        for (Enumeration e = serverStatuses.elements(); e.hasMoreElements(); )
        {
            sts = (ServerStatus)e.nextElement();
            if (sts != null &&
                sts.getType().equals(JRServerStatus.Server_Type[1]))
                break;
            else
                sts = null;
        }
        return sts;
    }

    public Vector getAllBackupServers()
    {
        Vector v = new Vector();
        ServerStatus sts = null;
        for (Enumeration e = serverStatuses.elements(); e.hasMoreElements(); )
        {
            sts = (ServerStatus)e.nextElement();
            /** get all backup server **/
            if (sts != null &&
                sts.getType().equals(JRServerStatus.Server_Type[2]))
                v.addElement(sts);
        }
        return v;
    }

    /**
     * Same scan as getAllBackupServers, matching Server_Type[3] instead.
     */
    public Vector getAllSlaveServers()
    {
        Vector v = new Vector();
        ServerStatus sts = null;
        for (Enumeration e = serverStatuses.elements(); e.hasMoreElements(); )
        {
            sts = (ServerStatus)e.nextElement();
            /** get all slave server **/
            if (sts != null &&
                sts.getType().equals(JRServerStatus.Server_Type[3]))
                v.addElement(sts);
        }
        return v;

    }

    public void setInterval(int interval)
    {
        this.interval = interval;
    }

    public int getInterval()
    {
        return this.interval;
    }

    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    public int getDuration()
    {
        return this.duration;
    }

    public void start()
    {
        // The thread is built first and reads interval now; the table is filled and events
        // subscribed before it starts, so its first update() sees the members.
        monitorThread = new ClusterMonitorThread(this);
        resolveClusterServers();
        // A type of -1 enables every event type on the ClusterService selector.
        createSubscribers("ClusterService", -1);

        monitorThread.start();
    }

    public void restart()
    {
        // Requires an earlier start(); the old thread stops only at its next loop check, so it may
        // run one last update() alongside the new thread.
        monitorThread.stopRun();
        start();
    }

    public void stop()
    {
        monitorThread.stopRun();
    }

    public void addServerStatus(int eventId, Properties props)
    {
        ServerStatus status = null;
        // Table key from the event's host and port, in the same "host:port" form as the other
        // keys.
        String serverName = props.getProperty(SERVER_HOST) + ":" +
            props.getProperty(SERVER_PORT);
        switch (eventId)
        {
            case 0:
                String host = props.getProperty(SERVER_HOST);
                // A missing or non-numeric port, type or id property throws NumberFormatException
                // out of this method before the table changes.
                int port = Integer.parseInt(props.getProperty(SERVER_PORT));
                // The type is the event's server type plus one, then adjusted: the admin address
                // always gets 1, and any other server that arrives as 1 becomes 2. Example: type
                // "0" from a non-admin host gives 1, then 2; type "2" gives 3.
                int type = Integer.parseInt(props.getProperty(SERVER_TYPE)) + 1;
                if (MonitorEnv.isAdminServer(host, port))
                    type = 1;
                else if( type == 1)
                    type = 2;
                int id = Integer.parseInt(props.getProperty(SERVER_ID));

                // A known server is updated in place and keeps its old start time; only a new
                // entry takes START_TIME from the event.
                status = (ServerStatus)serverStatuses.get(serverName);
                if (status != null)
                {
                    ( (JRServerStatus)status).setStatus(1);
                    ( (JRServerStatus)status).setType(type);
                    ( (JRServerStatus)status).setClosedTime( -1); //reset if exists
                }
                else
                {
                    status = new JRServerStatus(props.getProperty(SERVER_NAME),
                                                id, host, port, type);
                    ( (JRServerStatus)status).setStartTime(Long.parseLong(props.
                        getProperty(START_TIME)));
                    ( (JRServerStatus)status).setStatus(1);
                    serverStatuses.put(serverName, status);
                }
                break;

            case 1:
                // Close and crash events for a server that is not in the table are ignored.
                status = (ServerStatus)serverStatuses.get(serverName);
                if (status == null)
                    break;
                ( (JRServerStatus)status).
                    setClosedTime(Long.parseLong(props.getProperty(CLOSE_TIME)));

                break;

            // Like case 1, but also stores the crash reason from the event.
            case 2:
                status = (ServerStatus)serverStatuses.get(serverName);
                if (status == null)
                    break;
                ( (JRServerStatus)status).
                    setClosedTime(Long.parseLong(props.getProperty(CLOSE_TIME)));
                ( (JRServerStatus)status).setReason(props.
                    getProperty(CRASH_REASON));
                break;

            default:
                // Unknown event ids change nothing and are only logged.
                if (ServiceLogger.isLoggable(3, 6))
                {
                    ServiceLogger.logEvent(6660035,
                                           String.valueOf(eventId),
                                           6);
                }
        }
    }

    /**
     * update the   serverStatus
     */
    public void update()
    {
        JRServerStatus status = null;
        for (Enumeration e = serverStatuses.elements(); e.hasMoreElements(); )
        {
            status = (JRServerStatus)e.nextElement();
            if (status == null)
            {
                continue;
            }
            // A starting server is marked started once, with a fresh start time and a cleared
            // close time; its monitor service is fetched and the cluster subscription refreshed on
            // every cycle it is seen starting.
            if (server.isStarting(status.getHost(), status.getPort()) == true)
            {
                if (status.isStarted() != true)
                {
                    status.setStatus(1);
                    status.setStartTime(System.currentTimeMillis() );
                    status.setClosedTime( -1); //reset if exists
                }

                /** make get the monitor service from the specified host:port **/
                server.getMonitorService(status.getHost(), status.getPort());

                /** subscribe event from the server to keep latest **/
                createSubscribers("ClusterService", -1);
            }
            else if (status.isStarted() == true &&
                     server.isStarted(status.getHost(), status.getPort()) !=
                     true)
            {
                /** close the server**/
                status.setStatus(5);
                // Records when the drop was seen, then stops the server's monitor service and
                // evicts its cached remote service; both casts require server to be a
                // JRMonitorServer.
                status.setClosedTime(System.
                                     currentTimeMillis());

                /** close the associated monitor service **/
                ( (JRMonitorServer)server).stopMonitorService(status.getHost(),
                    status.getPort());

                /** delete from remote monitor service cache **/
                ( (JRMonitorServer)server).deleteRemoteMonitorService(status.
                    getHost(), status.getPort());
            }
        }
        /** find out the admin host/port and status **/
        if (!server.isStarting(MonitorEnv.getAdminHost(), MonitorEnv.getAdminPort() ) )
        {
            // The admin is not starting: clear the cached admin service and flag the change before
            // looking for a replacement.
            MonitorEnv.setAdminRemoteMonService(null);
            adminChanged = true;

            RemoteMonitorService service = null;
            // Looked up before any promotion, so this is the old admin entry.
            ServerStatus adminStatus = getAdminServer();
            if( adminStatus != null && adminStatus.isStarted() )
            {
                /** update the crashed adminServer status **/
                ( (JRServerStatus)adminStatus).setStatus(6);
                ( (JRServerStatus)adminStatus).setClosedTime(System.
                    currentTimeMillis());
                ( (JRServerStatus)adminStatus).
                    setReason("Admin Server crashed!");
            }

            /** find out the first alive backup server into Adminhost/Port */
            /** firstly remove old admin server monitor service from cache**/
            ( (JRMonitorServer)server).deleteRemoteMonitorService(MonitorEnv.getAdminHost(),
                MonitorEnv.getAdminPort());

            // Tries backups in table order and stops at the first whose remote service answers
            // isAdminServer true; if none does, adminChanged stays true and the search repeats on
            // the next update().
            Vector allBackups = getAllBackupServers();
            int size = allBackups.size();
            for (int i = 0; i < size; i++)
            {
                ServerStatus sts = (ServerStatus)allBackups.elementAt(i);
                try
                {
                    service = ( (JRMonitorServer)server).
                        getRemoteMonitorService(sts.getHost(), sts.getPort());
                }
                catch (Exception e)
                {
                    //server is not bound, ignore
                }
                try
                {
                    if (service != null && service.isAdminServer())
                    {
                        adminChanged = false;
                        if (adminStatus != null)
                            ( (JRServerStatus)adminStatus).setType(2);
                        // Promotion: the backup's address and service go into MonitorEnv, it takes
                        // type 1, and the old admin entry is set to 2.
                        MonitorEnv.setAdminHost(sts.getHost());
                        MonitorEnv.setAdminPort(sts.getPort() );
                        MonitorEnv.setAdminRemoteMonService(service);
                        ( (JRServerStatus)sts).setType(1);
                        break;
                    }
                }catch (RemoteException e)
                {
                    // A backup whose remote call fails is logged, and the next one is tried.
                    if (ServiceLogger.isLoggable( 2, 3 ))
                        ServiceLogger.logError( 3660037, new Object[]{sts.getHost(), String.valueOf(sts.getPort()), e.getMessage()}, 3 );
                }
            }
        }else if (adminChanged)
        {
            // admin server is existed, replace admin remote monitor service cache
            try
            {
                // The admin is up after a change: fetch its remote service again, since
                // MonitorEnv's copy was cleared when it went down; a failure is logged and the
                // flag is still cleared.
                MonitorEnv.setAdminRemoteMonService(
                ( (JRMonitorServer)server) .getRemoteMonitorService( MonitorEnv.getAdminHost(), MonitorEnv.getAdminPort() ) );
            }
            catch (Exception e)
            {
                ServiceLogger.logError( e );
            }
            adminChanged = false;
        }

    }

    public boolean isStarted()
    {
        // Always reports true, whatever state the monitor thread is in.
        return true;
    }

    public void createSubscribers(String selectorName, int type)
    {
    	// One subscriber per admin address and selector name is cached in EventSubscriber, so once
    	// the admin moves, the next call creates a subscriber on the new admin.
    	String name = MonitorEnv.getAdminHost() + ":" + MonitorEnv.getAdminPort() + "_" + selectorName;
    	Subscriber subscriber = EventSubscriber.getEventSubscriber().getSubscriber( name );
    	if( subscriber == null)
    	{
            subscriber= EventSubscriber.getEventSubscriber().getEventService().createSubscriber(MonitorEnv.getAdminHost(), MonitorEnv.getAdminPort(), new MonitorEventHandler(this));
            EventSubscriber.getEventSubscriber().addSubscriber(name,subscriber);
    	}
        // A negative type enables every event type; otherwise only the given type is enabled.
        Selector selector = new SelectorImpl(selectorName, 3);
        if( type >= 0 )
        	selector.enable(type);
        else
    	    selector.enableAll();
        subscriber.addSelector(selector);
        try
        {
    	   // Failures here are logged, and the selector stays added to the subscriber.
    	   subscriber.activate();
           subscriber.update();
        }catch(Exception e)
        {
            ServiceLogger.logError(e);
        }
    }
}
