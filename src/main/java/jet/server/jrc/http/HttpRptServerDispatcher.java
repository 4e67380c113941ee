/*
 * Chooses which report server should handle an HTTP request and keeps a map from string ids to the
 * servers bound to them. The public dispatch method hands the choice to a subclass's doDispatch
 * and logs the result. Member lookups turn the local cluster member into the bootstrap server and
 * any other member into a remote wrapper reached by host and port. getBindedRptServer checks the
 * binding map first. On a miss in cluster mode it reads a member id from an "@<n>" suffix and
 * caches the server it finds. Outside cluster mode a miss falls back to the bootstrap server.
 */
package jet.server.jrc.http;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.Member;
import jet.server.api.http.HttpRptServer;
import jet.server.api.rmi.RemoteReportServerToolkit;
import jet.server.log.ServiceLogger;

/**
 * This class manage dispatching on cluster.
 */
public abstract class HttpRptServerDispatcher 
{
    /**
     * The factory always builds the load-based dispatcher; the round-robin subclass is not
     * reachable through it.
     */
    public static HttpRptServerDispatcher createDispatcher( HttpRptServer bootstrapServer )
    {
        return new SystemPerformanceLoadDispatcher( bootstrapServer );
    }
    
    protected final HttpRptServer bootstrapServer;
    protected final boolean isCluster;
    /**
     * Stays -1 when clustering is disabled; getRptServerByMember compares member IDs against it to
     * spot the local member.
     */
    protected int localMemberId = -1;

    protected HttpRptServerDispatcher ( HttpRptServer bootstrapServer )
    {
        this.bootstrapServer = bootstrapServer;
        // The cluster flag is read once here, so later changes to the server's cluster setting are
        // not seen by this dispatcher.
        isCluster = bootstrapServer.isClusterEnable();
        if( isCluster )
            localMemberId = bootstrapServer.getClusterService().getLocalMember().getID();
        
        ServiceLogger.logDebug( 4650088, new Object[] { Boolean.valueOf( isCluster ), this }, 4 );
    }
    
    public void  destroy()
    {
        // Only the id bindings are dropped; the bootstrap server and member state are left as they
        // are.
        boundServers.clear();
        ServiceLogger.logDebug( 4650089, new Object[] { this }, 4 );
    }

    protected HttpRptServer getRptServerByMember( Member member )
    {
        // The local member is served by the bootstrap server itself rather than through a remote
        // wrapper.
        if( member.getID() == localMemberId )
            return bootstrapServer;
        else
            return RemoteReportServerToolkit.getRemoteWrappedRptServer( member.getHost(), member.getPort() );
    }
    
    protected List getMembers()
    {
        if( isCluster )
        {
            try
            {
                // The result is a fixed-size view over the member array; outside cluster mode, or
                // when the cluster service throws, callers get an empty list and the subclasses
                // then fall back to the bootstrap server.
                List result = Arrays.asList( bootstrapServer.getClusterService().getAllMembers() );
                ServiceLogger.logDebug( 5650090, result, 5 );
                return result;
            }
            catch( ClusterException ex )
            {
                ServiceLogger.logError( ex );             
            }
        }
        return Collections.emptyList();
    }
    
    public HttpRptServer dispatch( HttpServletRequest request )
    {
        HttpRptServer server = doDispatch( request );
        // The session id is used only in the debug log entry, with an empty string when there is
        // no session.
        final String callId = request.getSession() == null ? "" : request.getSession().getId();
        ServiceLogger.logDebug( 6650091, new Object[] { server, callId, request}, 6 );
        
        return server;
    }
    
    protected abstract HttpRptServer doDispatch( HttpServletRequest request );
    
    private final Map boundServers = new HashMap();
    
    public boolean bindRptServer( HttpRptServer rptServer, final String id )
    {
        ServiceLogger.logDebug( 6650092, new Object[] { id, rptServer }, 6 );

        // put always replaces the old binding. The method returns true for a new id or a different
        // server, and false only when the very same instance was already bound.
        HttpRptServer prev = (HttpRptServer)boundServers.put( id, rptServer );
        if( prev == null )
            return true;
        else if( rptServer == prev )
        {
            ServiceLogger.logDebug( 4650093, new Object[] { rptServer, id }, 4 );
            return false;
        }
        else
        {
            ServiceLogger.logDebug( 4650094, new Object[] { rptServer, id, prev }, 4 );
            return true;
        }
    }
    
    public HttpRptServer getBindedRptServer( String id )
    {
        HttpRptServer server = (HttpRptServer)boundServers.get( id );
        // Lookup order is the map first, then in cluster mode the member named by the id suffix,
        // otherwise the bootstrap server.
        if( server == null && isCluster )
        {
            final List members = getMembers();
            ServiceLogger.logDebug( 4650095, id, 4 );

            // the member id is encoded as the "@<id>" suffix
            Matcher m = Pattern.compile( ".*@(-?\\d+)$" ).matcher( id );
            if( m.matches() )
            {
                final int memberId = Integer.parseInt( m.group( 1 ) );
                for( Iterator it = members.iterator(); it.hasNext(); )
                {
                    Member member = (Member)it.next();
                    if( member.getID() == memberId )
                    {
                        server = getRptServerByMember( member );
                        // Caching the resolved server under the id lets the next lookup hit the
                        // map without scanning members again.
                        bindRptServer( server, id );
                        break;
                    }
                }
            }
            
            // In cluster mode an unresolved id returns null rather than the bootstrap server.
            if( server == null )
                ServiceLogger.logError( "HttpRptServerDispatcher:: Binded RptServer not found for id " + id + ", members=" + members );
        }
        else if( server == null )
        {
            // The fallback is not stored in the map, so each later miss takes this path again.
            server = bootstrapServer;
            ServiceLogger.logDebug( "HttpRptServerDispatcher:: Binded RptServer not found, use default bootstrapServer for id " + id );
        }
        
        ServiceLogger.logDebug( 6650096, new Object[] { id, server }, 7 );
        return server;
    }
    
    public boolean unbindRptServer( String id )
    {
        HttpRptServer server = (HttpRptServer)boundServers.remove( id );
        ServiceLogger.logDebug( 6650097, new Object[] { id, server }, 6 );
        // True only if a binding existed for the id.
        return server != null;
    }
}
