/*
 * Converts one member's performance snapshot into integer percentages (0..100) for CPU load and
 * memory use, plus a thread count, so PerformanceSelector can rank members. The constructor
 * computes the values. When the snapshot reports no system load, adjustCpu later fills the CPU
 * figure with an estimate scaled from a reference load. The member is attached afterwards with
 * setMember so the selected load can be mapped back to a server.
 */
package jet.server.jrc.http;

import jet.server.api.SystemPerformanceInfo;
import jet.server.api.cluster.Member;

/**
 * This class represents the load for one RptServerMember
 *
 */
class PerformanceLoad
{
    private Member member;
    private SystemPerformanceInfo performanceInfo;
    /**
     * -1 means no CPU figure yet; adjustCpu replaces it only while it is still -1.
     */
    private int systemLoadAverage = -1;
    private int memoryUsage;
    private int threadCount;
    private boolean systemLoadUknown;
    
    public PerformanceLoad( SystemPerformanceInfo performanceInfo )
    {
        this.performanceInfo = performanceInfo;
        // A negative load average means it is unavailable. Otherwise percent(x, 1) gives 100*x
        // clamped, e.g. 0.37 becomes 37 and 1.5 becomes 100.
        if( performanceInfo.getSystemLoadAverage() < 0 )
            systemLoadUknown = true;
        else
            systemLoadAverage = percent( performanceInfo.getSystemLoadAverage(), 1 );
        
        threadCount = performanceInfo.getThreadCount();
        // At least 1, so the count can act as the divisor in adjustCpu's percent call.
        threadCount = threadCount < 1 ? 1 : threadCount;
        
        // A zero maximum is replaced by 1 to avoid dividing by zero; used 512 of max 1024 gives
        // 50.
        memoryUsage = percent( performanceInfo.getUsedMemory(), performanceInfo.getMaxMemory() == 0 ? 1L : performanceInfo.getMaxMemory() );
    }
    
    private int percent( Number a, Number b )
    {
        // The cast truncates and the result is clamped to 0..100.
        return Math.min( 100, Math.max(0, (int)(100.0*a.doubleValue()/b.doubleValue())));
    }
    
    /**
     * If no CPU data avaliable - estimate CPU performance percentage due threadCount.
     * 
     * @param mostUsedPerformanceLoad when called first time just set the mostUsedPerformanceLoad = this
     */
    public void adjustCpu( PerformanceLoad mostUsedPerformanceLoad )
    {
        // Estimate example: this load has 20 threads and the reference has 40 threads and CPU 50,
        // so percent gives 50 and 50*50/100 gives 25. The reference itself is set to 50 when
        // called with itself.
        if( systemLoadAverage == -1 )
        {
            if( mostUsedPerformanceLoad == this )
                systemLoadAverage = 50;
            else
                systemLoadAverage = percent( getThreadCount(), mostUsedPerformanceLoad.getThreadCount() ) * mostUsedPerformanceLoad.systemLoadAverage / 100;
        }
    }
    
    public void setMember( Member member )
    {
        this.member = member;
    }

    public Member getMember()
    {
        return member;
    }

    public int getCpuUsage()
    {
        return systemLoadAverage;
    }
    
    public int getMemoryUsage()
    {
        return memoryUsage;
    }

    public int getThreadCount()
    {
        return threadCount;
    }
    
    public String toString()
    {
        // A trailing '*' after the CPU value marks it as estimated rather than reported.
        return getClass().getSimpleName() + ": mbr=" + (member == null ? "" : Integer.valueOf( member.getID() ) ) + ", cpu=" + systemLoadAverage  + (systemLoadUknown?"*":"") + ", memory=" + memoryUsage + ", performanceInfo=" + performanceInfo; 
    }
}
