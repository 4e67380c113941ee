/*
 * Maps int format codes to precisions. A global switch and a switch for each format mark precision
 * as customized.
 */
package jet.server.api.admin.cfg;

/**
 * Interface to get/set properties about precision mapping.
 *
 */
public interface ConfigurationPrecisionMapping {

    public int getPrecision( int format );
    
    public void setPrecision( int format , int precision );
    
    /**
     * Global switch, read back by isPrecisionCustomized. The per-format switches use
     * enableFormatCustomizedPrecision instead.
     */
    public void enableCustomizedPrecision( boolean enable);
    
    public boolean isPrecisionCustomized();
    
    public void enableFormatCustomizedPrecision( int format, boolean enable);
    
    public boolean isFormatPrecisionCustomized( int format );
    
    public int getCustomizedPrecision( int format );
}
