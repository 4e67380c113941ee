/*
 * Holds miscellaneous server settings behind ServerMiscConfig, reached through a lazily created
 * static instance. initLoad reads interactiveReportPrecisionMapping.xml from ReportEnv.binPath, or
 * writes the default rules there when the file is absent. getInteractiveReportPrecision then scans
 * those rules in order against a User-Agent header and returns 1 for low or 2 for high precision.
 */
package jet.server.jrc.misc;

import java.io.File;
import java.util.regex.Pattern;

import jet.ReportEnv;
import jet.server.log.ServiceLogger;
import jet.server.rmi.rpc.util.RemotableObjectUtil;

/** 
 * 杂项配置
 * 
 */
public final class JRServerMiscConfig extends RemotableObjectUtil implements ServerMiscConfig {
   
    private static ServerMiscConfig miscConfig;

    public static ServerMiscConfig getInstance(){
        // The instance is created on the first call and reused afterwards.
        if (miscConfig==null)init();
        return miscConfig;
    }
    public static void init(){
        miscConfig=(ServerMiscConfig) new JRServerMiscConfig().proxyIfRemote();
    }
    
    private JRServerMiscConfig(){
    }

    @Override
    protected void initLoad() {
        ServiceLogger.logDebug("JRServerMiscConfig initLoad."); 
        //开机时加载配置文件
        interactiveReportPrecisionMapping=new InteractiveReportPrecisionMapping();
        try{
            File f = new File(ReportEnv.binPath,"interactiveReportPrecisionMapping.xml");
            if (f.exists()){
                interactiveReportPrecisionMapping=InteractiveReportPrecisionMapping.load(f);
                ServiceLogger.logDebug("JRServerMiscConfig load interactiveReportPrecisionMapping: "+interactiveReportPrecisionMapping);
            }else{
                // saveDefault fills the list before writing, so the defaults stay in memory even
                // if writing the file fails.
                interactiveReportPrecisionMapping.saveDefault(f);
                ServiceLogger.logDebug("JRServerMiscConfig save default interactiveReportPrecisionMapping: "+interactiveReportPrecisionMapping);
            }
        }catch(Exception e){
            ServiceLogger.logError(e);
        }
    }
    
    
    private InteractiveReportPrecisionMapping interactiveReportPrecisionMapping;
    @Override
    public int getInteractiveReportPrecision(String userAgentHeader) {
        //我们根据用户的浏览器决定浏览器精度
         //用户Agent
        int  ret=1; // 1为低精度，2为高精度
        // First match wins. With the default rules, a header containing "X11; Linux x86_64 ...
        // Chrome/120" matches "Linux.* Chrome/" and gives 2, while one with "MSIE 8.0" falls
        // through to ".*" and gives 1.
        for (InteractiveReportPrecisionMapping.PrecisionMapping mapping:interactiveReportPrecisionMapping.getMappings()){
            Pattern pattern = null;
            try{
                pattern= mapping.getPattern();
            }catch(Exception e){
                // A rule whose pattern fails to compile is logged and skipped, and the scan
                // continues with the next rule.
                ServiceLogger.logError(e,3);
            }//编译
            // find() looks for the pattern anywhere in the header, not across the whole string. If
            // no rule matches, including when the list is empty, ret stays 1.
            if (pattern!=null && pattern.matcher(userAgentHeader).find()){
                ret = mapping.isHighPrecision()?2:1;
                break;
            }
        }
        ServiceLogger.logDebug("JRServerMiscConfig getInteractiveReportPrecision: highPrecision="+(ret==2)+", "+userAgentHeader,6);
        return ret;
    }

}
