/*
 * Creates and caches one JRInformationBus per user and keeps the shared container tables those
 * buses read and write, plus one global container. Each cache entry is an array holding the bus
 * and the two per-user tables it was given, so removals can be pushed into those tables. Security
 * events and PrincipalListener calls remove users and organizations. A background thread started
 * by the constructor expires every container every ten seconds until destroy is called.
 */
package jet.server.jrserver.ibus;

import com.mirevo.ibus.InformationBus;
import com.mirevo.ibus.InformationBusManager;
import com.mirevo.ibus.InformationContainer;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.server.event.EventHandler;
import jet.server.event.TopicEvent;
import jet.server.intf.security.ExSecurityData;
import jet.server.intf.security.PrincipalListener;
import jet.server.intf.security.SecurityService;
import jet.server.log.ServiceLogger;

public class JRInformationBusManagerImpl
    implements InformationBusManager, EventHandler, PrincipalListener
{

    /**
     * The global container is created before the expire thread starts, so if its creation throws,
     * construction fails and no thread is started.
     */
    public JRInformationBusManagerImpl(SecurityService ss, ExSecurityData securityData)
        throws Exception
    {
        userBusEntries = new Hashtable();
        orgContainers = new Hashtable();
        userContainers = new Hashtable();
        orgUserContainers = new Hashtable();
        securityService = ss;
        this.securityData = securityData;
        initGlobalContainer();
        expireThread = new IBusExpireThread();
        expireThread.start();
    }

    private void initGlobalContainer()
        throws Exception
    {
        globalContainer = new JRInformationContainer("#" + "Global");
    }

    /**
     * Runs under the manager lock. The loops walk clones of the tables because buses add to the
     * same tables while holding only their own lock.
     */
    private synchronized void expire()
    {
        ServiceLogger.logDebug("JRInformationBusManagerImpl::expire: begin...", 7);
        globalContainer.expire();
        Hashtable orgs = (Hashtable)orgContainers.clone();
        for(Iterator iter = orgs.keySet().iterator(); iter.hasNext();)
        {
            String org = (String)iter.next();
            ServiceLogger.logDebug("JRInformationBusManagerImpl::expire: org=" + org, 7);
            ((JRInformationContainer)((InformationContainer)orgs.get(org))).expire();
        }

        Hashtable users = (Hashtable)userContainers.clone();
        for(Iterator iter = users.keySet().iterator(); iter.hasNext();)
        {
            String user = (String)iter.next();
            ServiceLogger.logDebug("JRInformationBusManagerImpl::expire: user=" + user, 7);
            ((JRInformationContainer)((InformationContainer)users.get(user))).expire();
        }

        ServiceLogger.logDebug("JRInformationBusManagerImpl::expire: end.", 7);
    }

    /**
     * Removes a user container from the manager-wide tables. It also removes it from the user
     * tables of cached buses whose owner could see it: every admin, and organization admins of the
     * user's organization.
     */
    public synchronized void synchronizeRemoveUser(String userName)
    {
        ServiceLogger.logDebug("JRInformationBusManagerImpl::synchronizeRemoveUser: userName=" + userName, 5);
        if(!userContainers.containsKey(userName))
        {
            ServiceLogger.logDebug("JRInformationBusManagerImpl::synchronizeRemoveUser: There is no user of userName=" + userName + " in allUserIContainers, return.", 5);
            return;
        }
        String strArr[] = CSUtil.parsePrincipalDisplayName(userName);
        String org = strArr[0] != null ? strArr[0] : "";
        // The organization's inner table exists because every user container was filed under its
        // organization, parsed the same way, when it was created.
        userContainers.remove(userName);
        ((Hashtable)orgUserContainers.get(org)).remove(userName);
        // Each entry is an Object array of bus, organization table and user table; index 2 is the
        // user table.
        for(Iterator iter = userBusEntries.keySet().iterator(); iter.hasNext();)
        {
            String userID = (String)iter.next();
            String _org[] = CSUtil.parsePrincipalDisplayName(userID);
            String __org = _org[0] != null ? _org[0] : "";
            if(securityService.isAdminUser(userID))
                ((Hashtable)((Object[])userBusEntries.get(userID))[2]).remove(userName);
            else
            if(securityService.isOrganizationAdminUser(userID) && (org.equals(__org)))
                ((Hashtable)((Object[])userBusEntries.get(userID))[2]).remove(userName);
        }

    }

    private void removeOrganizationFromEvent(Properties paras)
    {
        String org = paras.getProperty("security_event_para_organization");
        synchronizeRemoveOrganization(org);
    }

    /**
     * Removes an organization container from the manager-wide table and from the organization
     * table, at index 1, of every cached admin bus.
     */
    public synchronized void synchronizeRemoveOrganization(String orgName)
    {
        ServiceLogger.logDebug("JRInformationBusManagerImpl::synchronizeRemoveOrganization: orgName=" + orgName, 5);
        if(!orgContainers.containsKey(orgName))
        {
            ServiceLogger.logDebug("JRInformationBusManagerImpl::synchronizeRemoveOrganization: There is no org of orgName=" + orgName + " in allOrgIContainers, return.");
            return;
        }
        orgContainers.remove(orgName);
        for(Iterator iter = userBusEntries.keySet().iterator(); iter.hasNext();)
        {
            String userID = (String)iter.next();
            String strArr[] = CSUtil.parsePrincipalDisplayName(userID);
            String org = strArr[0] != null ? strArr[0] : "";
            if(securityService.isAdminUser(userID))
                ((Hashtable)((Object[])userBusEntries.get(userID))[1]).remove(orgName);
        }

    }

    /**
     * Returns null for users unknown to the security data; otherwise it returns the cached bus or
     * builds one on first request. The tables handed to a new bus are snapshots: an admin gets all
     * current containers, and an organization admin gets their organization's container and all
     * its users' containers. Other users get their own organization's container and their own.
     * Containers created later are still reached through the bus's fallback to the shared tables.
     */
    public synchronized InformationBus getInformationBus(String userID)
    {
        ServiceLogger.logDebug("JRInformationBusManagerImpl::getInformationBus: userID=" + userID, 5);
        if(null == securityData.getUser(userID))
          {
            ServiceLogger.logDebug("JRInformationBusManagerImpl::getInformationBus: userID=" + userID + ", no the user in JReport server.", 5);
            return null;
          }
        if(userBusEntries.containsKey(userID))
            return (InformationBus)((Object[])userBusEntries.get(userID))[0];
        String strArr[] = CSUtil.parsePrincipalDisplayName(userID);
        String org = strArr[0] != null ? strArr[0] : "";
        Hashtable orgs = new Hashtable();
        Hashtable users = new Hashtable();
        JRInformationContainer _globalContainer = globalContainer;
        if(securityService.isAdminUser(userID))
        {
            orgs.putAll(orgContainers);
            users.putAll(userContainers);
        } else
        if(securityService.isOrganizationAdminUser(userID))
        {
            if(orgContainers.containsKey(org))
                orgs.put(org, orgContainers.get(org));
            if(orgUserContainers.containsKey(org))
                users.putAll((Map)orgUserContainers.get(org));
        } else
        {
            if(orgContainers.containsKey(org))
                orgs.put(org, orgContainers.get(org));
            if(userContainers.containsKey(userID))
                users.put(userID, userContainers.get(userID));
        }
        JRInformationBus bus = new JRInformationBus(securityService, securityData, orgContainers, userContainers, orgUserContainers, userID, _globalContainer, orgs, users);

        // The tables are stored alongside the bus so removals can reach them later.
        Object[] entries = {
            bus, orgs, users
        };
        userBusEntries.put(userID, entries);
        return bus;
    }

    /**
     * Event type 2 is routed to principal handling and type 8 to organization removal; other types
     * are ignored. The event data must be a Properties object.
     */
    public void process(TopicEvent event)
    {
        switch (event.getType())
        {
        case 2: 
            handlePrincipalEvent((Properties)event.getData());
            break;
        case 8: 
            removeOrganizationFromEvent((Properties)event.getData());
            break;
        default:
            break;
        }
    }

    /**
     * Events missing a principal name or type are ignored, a non-numeric type is logged and
     * ignored, and only type 1 leads to a user removal.
     */
    private void handlePrincipalEvent(Properties eventData)
    {
        String principalName = eventData.getProperty("security_event_para_principal");
        if(principalName == null){
            return;
        }
        String principalType = eventData.getProperty("security_event_para_principal_type");
        if(principalType == null)
        {
            return;
        }
        int type;
        try
        {
            type = Integer.parseInt(principalType);
        }
        catch(NumberFormatException e)
        {
            ServiceLogger.logError(e);
            return;
        }
        
        switch (type)
        {
        case 1: 
            synchronizeRemoveUser(principalName);
            break;
        default:
            break;
        }        
    }

    /**
     * Only sets the stop flag; the thread notices it after its current sleep, so it may take up to
     * ten seconds to exit.
     */
    public void destroy()
    {
        if(null != expireThread)
            expireThread.shutdown();
    }

    /**
     * Nothing to do here, because organization containers are created on first request through a
     * bus.
     */
    public void addOrganization(String orgName)
    {
    }

    public void removeOrganization(String orgName)
    {
        synchronizeRemoveOrganization(orgName);
    }

    /**
     * Only userType 1 removes anything, through the same path as a type 1 principal event.
     */
    public void removePrincipal(String userName, int userType)
    {
        switch (userType)
        {
        case 1:
            synchronizeRemoveUser(userName);
            break;
        default:
            break;
        }
    }

    private SecurityService securityService;
    private ExSecurityData securityData;
    private JRInformationContainer globalContainer;
    private Hashtable userBusEntries;
    private Hashtable orgContainers;
    private Hashtable userContainers;
    private Hashtable orgUserContainers;
    private IBusExpireThread expireThread;
    
    /**
     * Periodic expiry worker. The stopped flag is guarded by this thread object's monitor.
     */
    class IBusExpireThread extends Thread
    {

        void shutdown()
        {
            synchronized(this)
            {
                stopped = true;
            }
        }

        public void run()
        {
            for(boolean quit = false; !quit;)
            {
                // An exception during sleep, such as an interrupt, is logged and the loop
                // continues, so only the stop flag ends the thread.
                try
                {
                    sleep(10000L);
                }
                catch(Exception exception) {
                	ServiceLogger.logError(exception);
                }
                // The flag is read after sleeping, so a shutdown during the sleep prevents the
                // next expire pass.
                synchronized(this)
                {
                    quit = stopped;
                }
                if(!quit)
                {
                    expire();
                }
            }

            ServiceLogger.logDebug("InformationBusManager expire thread " + Thread.currentThread().getName() + " is shutting down.", 6);
        }

        private boolean stopped;

        /**
         * Joins the creating thread's group under a fixed name.
         */
        IBusExpireThread()
        {
            super(Thread.currentThread().getThreadGroup(), "IBusExpireThread");
            stopped = false;
        }
    }

}
