/*
 * Sends each request to the next cluster member in rotation. The rotation is rebuilt whenever the
 * member list changes, and the new rotation keeps the previous position. If no member is
 * available, the bootstrap server is used.
 */
package jet.server.jrc.http;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import jet.server.api.cluster.Member;
import jet.server.api.http.HttpRptServer;
import jet.server.log.ServiceLogger;

/**
 * This class did dispatching with roundrobing algorithm.
 */
class RoundRobinDispatcher extends HttpRptServerDispatcher
{
    private RoundList roundList = new RoundList( new Member[0], null );

    public RoundRobinDispatcher( HttpRptServer bootstrapServer )
    {
        super( bootstrapServer );
    }

    private boolean refreshMembers()
    {
        List newList = getMembers();
        // If membership is unchanged the current rotation and its position are kept.
        if( newList.equals( roundList.getList() ) )
            return false;
        
        // try start from local server
        boolean firstStart = roundList.getList().isEmpty();
        // The new rotation resumes at the old next index; on the very first fill it is rebuilt
        // once more using the position found for the local member id, with an unfound position
        // starting at 0.
        roundList = new RoundList( newList, roundList );
        if( firstStart )
            roundList = new RoundList( roundList.getList(), roundList.getList().indexOf( localMemberId ) );
        return true;
    }
    
    protected HttpRptServer doDispatch( HttpServletRequest request )
    {
        if( isCluster )
        {
            refreshMembers();
            Member member = (Member)roundList.next();
            // A null member (empty rotation) leaves server null, so the bootstrap server is
            // returned.
            HttpRptServer server = member == null ? null : getRptServerByMember( member ); 
            
            ServiceLogger.logDebug( "HttpRptServerDispatcher::dispatch to: server=" + server + ", member=" + member, 5 );
            if( server != null )
                return server;
        }
        
        return bootstrapServer;
    }
}
