package jet.server.api.admin.cfg;

import java.util.Vector;

/**
 * Preload and I/O settings. Catalog and report names are passed as raw Vectors. The class-file
 * preload flags are separate methods, so the name lists can be set while class preloading is off.
 */
public interface ConfigurationPerformance {

    /**
     * to enable the font preload
     * @param enable
     */
    public void setEnablePreloadFont(boolean enable);
    
    /**
     * to check whether to preload the font
     */
    public boolean getEnablePreloadFont();
    
    /**
     * to set the names of catalogs need to be preloaded
     */
    public void setPreloadCatalogsName(Vector preloadCatalogsName);
    
    /**
     * to get the names of the catalogs which are going to be preloaded
     */
    public Vector getPreloadCatalogsName();
    
    /**
     * to set the names of reports to preload
     */
    public void setPreloadReportsName(Vector preloadReportsName);
    
    /**
     * to get the name the reports which are going to be preloaded
     */
    public Vector getPreloadReportsName();
    
    /**
     * to set whether preload catalog class files
     */
    public void setPreloadCatalogClass(boolean preloadCatalogClass);
    
    /**
     * to get whether preload catalog class files.
     */
    public boolean getPreloadCatalogClass();
    
    /**
     * to set whether preload the report class file
     */
    public void setPreloadReportClass(boolean preloadReportClass);
    
    /**
     * to get whether preload the report class file
     */
    public boolean getPreloadReportClass();

    /**
     * to set whether preload java engine class files
     */
    public void setPreloadEngineClass(boolean preloadEngineClass);
    
    /**
     * to get whether preload java engine class files
     */
    public boolean getPreloadEngineClass();
    
    /**
     * to set whether preload dso class files
     */
    public void setPreloadDsoClass(boolean preloadDsoClass);
    
    /**
     * to get whether preload dso class files
     */
    public boolean getPreloadDsoClass();
    
    /**
     * to set whether use I/O compression.
     */
    public void setCompressIO(boolean compress);
    
    /**
     * to get whether use I/O compression.
     */
    public boolean getCompressIO();

    /**
     * This interface declares loading only; it has no save method.
     */
    public void loadProperties();
}
