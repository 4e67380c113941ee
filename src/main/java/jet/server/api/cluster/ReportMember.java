package jet.server.api.cluster;

/**
 * A cluster member that runs reports: its pending reports and its concurrency limit.
 */
public interface ReportMember extends Member {

    /**
     * Read together with getMaxConcurrentReports, this tells how loaded the member is.
     */
    int getPenddingReports();

    int getMaxConcurrentReports();
}
