/*
 * Routes each request to the cluster member that currently looks least loaded. It asks every
 * member for a performance snapshot and wraps each one in a PerformanceLoad tagged with its
 * member. PerformanceSelector then chooses one load, and the request goes to that member's server.
 * Members whose query fails are left out. If clustering is off, or no member answers, the
 * bootstrap server handles the request.
 */
package jet.server.jrc.http;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import jet.server.api.SystemPerformanceInfo;
import jet.server.api.cluster.Member;
import jet.server.api.http.HttpRptServer;
import jet.server.log.ServiceLogger;

/**
 * This class did dispatching with server current load
 *
 */
class SystemPerformanceLoadDispatcher extends HttpRptServerDispatcher
{
    // system performance selector strategy
    private PerformanceSelector performanceSelector = new PerformanceSelector();

    /**
     * Constructor of SystemPerformanceLoadDispatcher
     */
    public SystemPerformanceLoadDispatcher( HttpRptServer bootstrapServer )
    {
        super( bootstrapServer );
    }
    
    /**
     * dispatching for each client HttpSession
     */
    protected HttpRptServer doDispatch( HttpServletRequest request )
    {
        if( isCluster )
        {
            // 1. start member refresh
            List members = super.getMembers();
            
            // 2. use perfomance info
            List performanceData = new ArrayList();
            for ( Iterator iterator = members.iterator(); iterator.hasNext(); )
            {
                Member member = (Member)iterator.next();
                
                try 
                {
                    // One performance query per member on every request; any exception is logged
                    // and that member is simply excluded from selection.
                    SystemPerformanceInfo info = super.getRptServerByMember( member ).getSystemPerformanceInfo();
                    PerformanceLoad performanceLoad = new PerformanceLoad( info );
                    performanceLoad.setMember( member );
                    performanceData.add( performanceLoad );
                } 
                catch( Exception e ) // skip incorrect items
                {
                    ServiceLogger.logError( e );
                }
            }
            
            if( !performanceData.isEmpty() )
            {
                // The list is non-empty here, so the selector returns a load rather than null.
                PerformanceLoad bestPerformance = performanceSelector.selectBestPerformance( performanceData );
                
                // The guard avoids building the full data string unless that log level is enabled.
                if( ServiceLogger.isLoggable( 4, 7 )) 
                    ServiceLogger.logDebug( "HttpRptServerDispatcher::dispatch: performanceData=" + performanceData, 7 );
                
                ServiceLogger.logDebug( "HttpRptServerDispatcher::dispatch : the best performance=" + bestPerformance, 6 );
                HttpRptServer server = super.getRptServerByMember( bestPerformance.getMember() );
                if( server != null )
                    return server;
            }
        }
        
        // Reached when clustering is off, no member answered, or no server was found for the
        // chosen member.
        return bootstrapServer;
    }
}
