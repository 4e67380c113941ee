package jet.server.jrc.misc;

public interface ServerMiscConfig{
    /**
     * 根据用户代理决定精度
     * 
     * @param userAgentHeader 
     * @return 1为低精度，2为高精度
     */
    public int getInteractiveReportPrecision(String userAgentHeader);
}
