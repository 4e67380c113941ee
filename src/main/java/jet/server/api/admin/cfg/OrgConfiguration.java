package jet.server.api.admin.cfg;

import java.util.List;

/**
 * 提供对响应对象配置信息的全部操作
 *
 */
public interface OrgConfiguration {

    /**
     * Key names passed to setProperty. The values are stored as strings, so a numeric or boolean
     * setting is given as its text form.
     */
    public static final String KEY_CONCURRENT_USERS_MAXNUM = "Concurrent_Users";

    public static final String KEY_CONCURRENT_REPORTS_MAXNUM = "Concurrent_Reports";

    /**
     * Key names for the disk and memory limits read back through getMaxDiskSpace and
     * getMaxMemorySpace. The Java constant names and the stored strings differ in spelling, so
     * match the string, not the constant name, when editing stored configuration.
     */
    public static final String KEY_DISK_MAXSPACE = "Maximum_Disk_Size";

    public static final String KEY_MEMERY_MAXSPACE = "Maximum_Memory_Size";

    /**
     * Catalog, report and image caches each have an enable key and a size key. Setting only the
     * size key does not by itself turn the cache on.
     */
    public static final String KEY_CACHE_CATALOGS_ENABLED = "Enable_cache_catalogs";

    public static final String KEY_CACHE_CATALOGS_MAXSPACE = "Maximum_cache_catalog_size";

    public static final String KEY_CACHE_REPORTS_ENABLED = "Enable_cache_reports";

    public static final String KEY_CACHE_REPORTS_MAXSPACE = "Maximum_cache_report_size";

    public static final String KEY_CACHE_IMAGES_ENABLED = "Enable_cache_images";

    public static final String KEY_CACHE_IMAGES_MAXSPACE = "Maximum_cache_image_size";

    /**
     * Report data and cube limits have no enable key, only a maximum.
     */
    public static final String KEY_REPORT_DATA_MAXSPACE = "Maximum_report_data_size";

    public static final String KEY_CUBE_MAXSPACE = "Maximum_cube_size";

    public static final String KEY_COMPRESS_SWAP_FILES = "Compress_Swap_Files";

    /**
     * These two keys are separate from KEY_CACHE_CATALOGS_MAXSPACE and KEY_CACHE_REPORTS_MAXSPACE.
     * The strings differ in both style and wording, so they are distinct entries and must not be
     * treated as one setting.
     */
    public static final String KEY_CACHE_CATALOGS_MAXSIZE = "cache.catalogs.maxsize";

    public static final String KEY_CACHE_REPORTS_MAXSIZE = "cache.reports.maxsize";


    /**
     * 设置配置属性值
     *
     * @param key String
     * @param val String
     */
    void setProperty(String key, String val);

    /**
     * 获取允许的最大并发用户数
     *
     * @return int
     */
    int getMaxConcurrentUsers();

    /**
     * 获取现有的并发用户数(service侧)
     *
     * @return int
     */
    int getCurConcurrentUsers();

    /**
     * 获取允许的最大并发报表数
     *
     * @return int
     */
    int getMaxConcurrentReports();

    /**
     * 获取现有的并发报表数
     *
     * @return int
     */
    int getCurConcurrentReports();

    /**
     * 获取允许的最大磁盘空间
     *
     * @return int
     */
    int getMaxDiskSpace();

    /**
     * 获取现有的磁盘净空间
     *
     * @return int
     */
    int getCurDiskSpace();

    /**
     * 获取允许的最大内存空间
     *
     * @return int
     */
    int getMaxMemorySpace();

    /**
     * 获取现有的内存净空间
     *
     * @return int
     */
    int getCurMemorySpace();

    /**
     * 是否允许对dictionary执行cache操作
     *
     * @return boolean
     */
    boolean isEnabledCacheCatalogs();

    /**
     * 获取允许缓存的dictionaries最大空间
     *
     * @return int
     */
    int getMaxCacheCatalogsSize();

    /**
     * 是否允许对报表执行cache操作
     *
     * @return boolean
     */
    boolean isEnabledCacheReports();

    /**
     * 获取允许缓存的报表最大空间
     *
     * @return int
     */
    int getMaxCacheReportsSpace();

    /**
     * 是否允许对图片执行cache操作
     *
     * @return boolean
     */
    boolean isEnabledCacheImages();

    /**
     * 获取允许缓存的图片最大空间
     *
     * @return int
     */
    int getMaxCacheImagesSpace();

    /**
     * 获取允许缓存的报表数据最大空间
     *
     * @return int
     */
    int getMaxReportDataSpace();

    /**
     * 获取允许缓存的CUBE数据最大空间
     *
     * @return int
     */
    int getMaxCubeSpace();

    /**
     * 是否对交换文件执行压缩
     *
     * @return boolean
     */
    boolean isCompressSwapFiles();

    /**
     * 获取预加载dictionary的所有名称
     *
     * @return List
     */
    List<String> getPreloadCatalogsName();

    /**
     * 设置要预加载dictionaries的名称
     *
     * @param names List
     */
    void setPreloadCatalogsName(List<String> names);

    /**
     * 获取预加载报表的所有名称
     *
     * @return List
     */
    List<String> getPreloadReportsName();

    /**
     * 设置要预加载报表的所有名称
     *
     * @param names List
     */
    void setPreloadReportsName(List<String> names);

    /**
     * 获取Dictionaries缓存的最大值
     *
     * @return int
     */
    int getMaxCachedCatalogSize();

    /**
     * 获取所有Dictionaries缓存
     *
     * @return List
     */
    List<String> getCachedCatalogs();

    /**
     * 设置Dictionary缓存
     *
     * @param catalogName String
     * @param userName    String
     * @param enabledCache boolean
     */
    void setCachedCatalog(String catalogName, String userName, boolean enabledCache);

    /**
     * 获取报表缓存的最大值
     *
     * @return int
     */
    int getMaxCachedReportSize();

    /**
     * 获取所有报表缓存
     *
     * @return List
     */
    List<String> getCachedReports();

    /**
     * 设置报表缓存
     *
     * @param reportPath String
     * @param userId String
     * @param enabledCache boolean
     */
    void setCachedReport(String reportPath, String userId, boolean enabledCache);
}
