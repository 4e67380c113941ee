/*
 * Configures a set of loggers, each chosen by an integer index. load reads the settings from the
 * configuration file, the per-index setters change them, and update writes them back and returns
 * whether that worked. The string-array getters supply the lists of type, prompt, output type and
 * level choices.
 */
package jet.server.api.admin.cfg;

import jet.server.api.admin.cfg.logger.ConfigLogger;

public interface ConfigurationLog {

    /**
     * to get the loggers
     */
    public ConfigLogger[] getLoggers();

    /** 
     * load the settings from the configuration file
     */
    public void load();
    
    /**
     * update the settings of ConfigLog to the configuration file
     */
    public boolean update();
    
    /**
     * Every per-logger method, from here through getPort, takes the logger index as its first
     * argument.
     */
    public String getDescription(int index);
    
    public void setLogLevel(int index, int level);
    
    public int getLogLevel(int index);
    
    public void setLogToType(int index, int type);
    
    public int getLogToType(int index);
    
    public void setLogToFilename(int index, String filename);
    
    public String getLogToFilename(int index);
    
    public void setRolloverSize(int index, int size);
    
    public int getRolloverSize(int index);
    
    public void setBufferSize(int index, int size);
    
    public int getBufferSize(int index);
    
    public void setFlushTime(int index, int time);
    
    public int getFlushTime(int index);
    
    public void setHost(int index, String host);
    
    /**
     * Unlike setHost and setPort, the getHost and getPort getters also take a host string, while
     * the index still selects the logger.
     */
    public String getHost(int index, String host);
    
    public void setPort(int index, int port);
    
    public int getPort(int index, String host);
    
    public String[] getTypeList();

    public String[] getTypePromptList();
    
    public String[] getOutTypeList();
    
    public String[] getLogLevelList();

    public void loadProperties();
}
