/*
 * Picks the member load with the most headroom by applying two criteria in order, CPU first and
 * memory second. Each criterion both sorts loads from highest usage to lowest and flags loads at
 * or above a threshold. selectBestPerformance first fills in missing CPU estimates against the
 * busiest load. It then lowers the threshold from 100 to 0 in steps of 10, removing flagged loads
 * criterion by criterion, busiest first. The loop stops as soon as a single load remains.
 */
package jet.server.jrc.http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * The main performance strategy class
 * 
 */
class PerformanceSelector
{
    interface Filter
    {
        /**
         * Returning true means the object should be removed at this threshold.
         */
        boolean filter( Object object, int threshold );
    }
    
    interface ComparatorAndFilter extends Comparator, Filter
    {
    }
    
    /**
     * Wraps one criterion and falls through to the next comparator on ties, so equal CPU values
     * are ordered by memory.
     */
    static class CascadingComparatorAndFilter implements ComparatorAndFilter
    {
        private ComparatorAndFilter filter;
        private Comparator nextComparator;
        
        CascadingComparatorAndFilter( ComparatorAndFilter filter )
        {
            this.filter = filter;
        }
        
        void setNextComparator( Comparator nextComparator )
        {
            this.nextComparator = nextComparator;
        }
        
        public int compare( Object o1, Object o2 )
        {
            int result = filter.compare( o1, o2 );
            if( result == 0 && nextComparator != null )
                result = nextComparator.compare( o1, o2 );
            
            return result;
        }
        
        public boolean filter( Object object, int threshold )
        {
            return filter.filter( object, threshold );
        }
    }

    private List filters = new ArrayList();
    
    public PerformanceSelector()
    {
        // The CPU criterion compares pl2 to pl1, giving descending order, e.g. CPU 80 sorts before
        // CPU 30.
        filters.add( new CascadingComparatorAndFilter( new ComparatorAndFilter(){
            public int compare( PerformanceLoad pl1, PerformanceLoad pl2 )
            {
                return new Integer( pl2.getCpuUsage() ).compareTo( Integer.valueOf( pl1.getCpuUsage() ) );
            }

            public boolean filter( PerformanceLoad pl, int threshold )
            {
               return pl.getCpuUsage() >= threshold;
            }

            public int compare( Object o1, Object o2 )
            {
                return compare( (PerformanceLoad)o1, (PerformanceLoad)o2 );
            }

            public boolean filter( Object object, int threshold )
            {
                return filter( (PerformanceLoad)object, threshold );
            }
        }));
        
        // The memory criterion follows the same pattern: descending by memory use, removing loads
        // at or above the threshold.
        filters.add( new CascadingComparatorAndFilter( new ComparatorAndFilter()    
        {
            public int compare( PerformanceLoad pl1, PerformanceLoad pl2 )
            {
                return new Integer( pl2.getMemoryUsage() ).compareTo( Integer.valueOf( pl1.getMemoryUsage() ) );
            }
            
            public boolean filter( PerformanceLoad pl, int threshold )
            {
               return pl.getMemoryUsage() >= threshold;
            }

            public int compare( Object o1, Object o2 )
            {
                return compare( (PerformanceLoad)o1, (PerformanceLoad)o2 );
            }

            public boolean filter( Object object, int threshold )
            {
                return filter( (PerformanceLoad)object, threshold );
            }
        }));
        
        // Each criterion is chained to the next one; the last has no next comparator.
        for( int index = 0;index < filters.size() - 1; index++)
        {
            CascadingComparatorAndFilter current = (CascadingComparatorAndFilter)filters.get( index );
            current.setNextComparator( (Comparator)filters.get( index + 1 ) );
        }
    }

    /** 
     * select best performance from list by simultaneously check all parameters
     */
    public PerformanceLoad selectBestPerformance( List performanceDataList )
    {
        // An empty list gives null, and a single load is returned without adjustCpu, so its CPU
        // can still read -1.
        if( performanceDataList.isEmpty() )
            return null;
        
        if( performanceDataList.size() == 1)
            return (PerformanceLoad)performanceDataList.get( 0 );
        
        // Working on a copy keeps removals away from the caller's list.
        List members = new ArrayList( performanceDataList );
        // The reference must get its own CPU set first (50 when unknown), because every other
        // estimate is scaled against its value.
        PerformanceLoad bestPerformance = pickInitialBest( members );
        bestPerformance.adjustCpu( bestPerformance );
        for( Iterator it = members.iterator(); it.hasNext(); )
        {
            PerformanceLoad performance = (PerformanceLoad)it.next();
            performance.adjustCpu( bestPerformance );
        }
        
        List filteredPerformanceLists = new ArrayList();
        for( Iterator it = filters.iterator(); it.hasNext(); )
        {
            CascadingComparatorAndFilter f = (CascadingComparatorAndFilter)it.next();
            List list = new ArrayList( members );
            // Sorting busiest first means removals hit the heaviest loads before the lighter ones,
            // so the survivor is among the least loaded.
            Collections.sort( list, f );
            filteredPerformanceLists.add( list );
        }
        
        // Example with two loads (CPU 90 with memory 20, and CPU 40 with memory 70): at 100
        // nothing is removed, and at 90 the CPU filter removes the first load, so the second is
        // returned.
        for( int threshold = 100; threshold >= 0; threshold -= 10 )
        {
            if( members.size() == 1 )
                return (PerformanceLoad)members.get( 0 );
            
            for( int filterIndex = 0; filterIndex < filters.size(); filterIndex++ )
            {
                if( members.size() == 1 )
                    return (PerformanceLoad)members.get( 0 );

                Filter filter = (Filter)filters.get( filterIndex );
                List list = (List)filteredPerformanceLists.get( filterIndex );
                for( Iterator it = list.iterator(); it.hasNext(); )
                {
                    // The size check before each removal guarantees at least one load is always
                    // left.
                    if( members.size() == 1 )
                        return (PerformanceLoad)members.get( 0 );
                    PerformanceLoad performance = (PerformanceLoad)it.next();
                    if( filter.filter( performance, threshold ) )
                        members.remove( performance );
                }

                // Removed loads are dropped from every sorted list, so later criteria and
                // thresholds see only the survivors; the list being iterated is a copy, not
                // members.
                for( Iterator it = filteredPerformanceLists.iterator(); it.hasNext(); )
                {
                    ((List)it.next()).retainAll( members );
                }
            }
        }
        return (PerformanceLoad)members.get( 0 );
    }

    /**
     * Caluclate best performance item from list:
     * 1. if cpu data is avaliable - use cpu data availiable,
     * 2. if no cpu data avaliable - use threadCount
     */
    private static PerformanceLoad pickInitialBest( List members )
    {
        // If any load reports CPU, the highest CPU wins. While the current pick has CPU -1, a load
        // with more threads replaces it.
        PerformanceLoad bestPerformance = (PerformanceLoad)members.get( 0 );
        for( Iterator it = members.iterator(); it.hasNext(); )
        {
            PerformanceLoad load = (PerformanceLoad)it.next();
            if( bestPerformance.getCpuUsage() < load.getCpuUsage() )
            {
                bestPerformance = load;
            }
            else if( bestPerformance.getCpuUsage() == -1 )
            {
                if( bestPerformance.getThreadCount() < load.getThreadCount() )
                    bestPerformance = load;
            }
        }
        return bestPerformance;
    }
}
