/*
 * Keeps one report's translation data per locale in memory, loads each locale's content from the
 * NLS manager on first use, and mirrors every change into a cluster-wide map so other servers can
 * rebuild the same content. The constructor records the report path, version number and sub-report
 * version, then calls initLocales, which registers each locale the manager knows with a null
 * placeholder and subscribes to the cluster map. Readers go through getContent, which does the
 * lazy load. Writers create or load the content, edit one or more of its nine maps, persist it
 * through saveContent and then publish the locale's complete entry list to the cluster. Every
 * method that reads or edits a locale's maps holds the contentByLocale monitor, and the cluster
 * listener takes the same monitor before it rebuilds a locale.
 */
package jet.server.jrserver.nls;

import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jet.jetc.ReadFailureException;
import jet.server.api.cluster.ClusterException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpUtil;
import jet.server.api.nls.FontNLSEntry;
import jet.server.api.nls.FormatNLSEntry;
import jet.server.api.nls.NLSEntry;
import jet.server.api.nls.NLSType;
import jet.server.api.nls.ReportNLSLibrary;
import jet.server.api.nls.TextNLSEntry;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.cluster.blocks.MapFlags;
import jet.server.cluster.blocks.MapListenerAdapter;
import jet.server.intf.resource.NLSManager;
import jet.server.jrc.resource.nls.NLSContent;
import jet.server.jrc.resource.nls.NLSUtil;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.util.NLSResourceBundle;

/**
 * The nine maps inside an NLSContent are addressed by fixed slot: 0 labels, 1 formats, 2 fonts, 3
 * columns, 4 prompts, 5 TOC entries, 6 meta entries, 7 titles and 8 display texts. Every switch in
 * this class, the cluster listener and the key-reading methods depend on that order, so moving a
 * slot means changing all of them together.
 */
public class JRReportNLSLibrary implements ReportNLSLibrary {
    /**
     * 国际化管理器
     */
    private NLSManager nlsManager = null;

    /**
     * 持有的<code>Locale</code>与<code>NLSContent</code>的映射哈希表，
     * <li>如果包含某个<code>Locale</code>，则表示该国际化数据是可用的，否则为不可用；
     * <li>当在使用过程中对<code>NLSContent</code>进行某种修改时，
     * 必须保证该哈希表中有对应于该修改的正确记录</li>
     * <li>对此哈希表的操作必须在同步块中进行</li>
     */
    private Map contentByLocale = new HashMap();

    /**
     * 用于支持集群环境的<code>NLSEntry</code>列表集映射哈希表，以<code>Locale</code>作为键值；
     * <li>位于这个映射中的<code>NLSEntry</code>列表由集群中的其它服务器共享</li>
     */
    private ClusterMap entryMap = null;

    /**
     * 此国际化资源库所对应的报表的逻辑路径
     */
    private String reportPath;

    /**
     * 此国际化资源库所支持的报表版本号
     */
    private int versionNumber;

    /**
     * 此国际化资源库所对应的子报表版本号
     */
    private String subReportVersion;

    /**
     * 创建一个<code>JRReportNLSLibrary</code>
     * 
     * @param path {@link #reportPath}
     * @param version {@link #versionNumber}
     * @param subVer {@link #subReportVersion}
     */
    public JRReportNLSLibrary( String path, int version, String subVer )
    {
        this.reportPath = path;
        this.versionNumber = version;
        this.subReportVersion = subVer;
        // The manager must be assigned before initLocales runs, because initLocales asks it for
        // this report's locales straight away.
        this.nlsManager = UserDataToolkit.getNLSManager( );
        // Building an instance therefore has side effects: it queries the manager and attaches a
        // listener to the shared cluster map for this path and version.
        initLocales( );
    }

    /**
     * 判断给定的<code>Locale</code>是否为合法活动语言
     * <p>
     * 如果目前国际化库不含有某个Locale对应的国际化元素，但只要该对应的Locale属于国际化服务端所支持的Locale，则也是活动语言
     * 
     * @param locale 待判断的<code>Locale</code>
     */
    public boolean isLegalLocale( Locale locale )
    {
        // Checks the server-wide list of supported locales, not this report's data. A supported
        // locale with no entries yet still passes, and the writers below will then create empty
        // content for it on first use.
        return NLSUtil.getAvailableLocalesOfNLS( ).contains( locale );
    }

    /**
     * 根据给定的<code>Locale</code>获得报表的<code>NLSContent</code>
     * <p>
     * 如果内容尚未加载，则从国际化管理器中读取并共享到集群中
     * 
     * @param locale 给定的<code>Locale</code>
     * @return 对应的{@link jet.server.jrc.resource.nls.NLSContent}，如果对应的<code>NlsContent</code>不存在，则返回<code>null</code>
     */
    private NLSContent getContent( Locale locale )
    {
        // An unsupported locale returns null before the lock is taken, so it never gets a
        // placeholder and never causes a load attempt.
        if ( !isLegalLocale( locale ) )
            return null;

        synchronized ( contentByLocale )
        {
            // A missing key means the locale is not part of this library: it was never listed by
            // the manager or was dropped by afterRemove or removeNLSEntries. Only registered keys
            // are loaded lazily; unknown ones are not loaded on demand.
            if ( !contentByLocale.containsKey( locale ) )
                return null;

            // A non-null value is content that is already loaded. It is returned as is, so all
            // callers share one object, and the writers edit that object in place.
            NLSContent content = (NLSContent) contentByLocale.get( locale );
            if ( null != content )
                return content;

            try
            {
                // A null value is the placeholder set by initLocales. The first caller loads the
                // content while holding the lock, so concurrent callers block and then find the
                // loaded object rather than loading a second time.
                content = nlsManager.getAvailableCategoryContents( reportPath,
                        versionNumber,
                        locale,
                        subReportVersion );

                // The content must be stored before the cluster put. If the put triggers this
                // server's own afterPut listener, that listener then finds loaded content and
                // refills it from the entries, rather than building a second empty instance.
                contentByLocale.put( locale, content );

                // The loaded content is flattened into one list holding entries of every kind.
                // That is the form the listener in initLocales expects, and it rebuilds the whole
                // locale from it.
                List entryList = NLSUtil.nlsContentToNLSEntries( content );
                // 共享于集群中的其它服务器
                entryMap.put( locale, (ArrayList) entryList );
                return content;
            }
            catch ( UnknownResource e )
            {
                // On any of the three failures nothing is stored, so the key keeps its null
                // placeholder and the next call tries the load again.
                ServiceLogger.logError( e );
            }
            catch ( NoPrivilegeException e )
            {
                ServiceLogger.logError( e );
            }
            catch ( IOException e )
            {
                ServiceLogger.logError( e );
            }
            return null;
        }
    }

    /**
     * 初始化<code>Locale</code>
     */
    private void initLocales( )
    {
        Locale[] locales = null;
        try
        {
            // Only the list of locales is fetched here; their contents stay unloaded until
            // getContent first asks for each one.
            locales = nlsManager.getAvailableLocalesOfReport( reportPath,
                    versionNumber,
                    subReportVersion );
        }
        catch ( UnknownResource e )
        {
            ServiceLogger.logError( e );
        }
        catch ( NoPrivilegeException e )
        {
            ServiceLogger.logError( e );
        }

        // If the manager call failed, locales is still null and the library starts with no
        // registered locales. The writers can still add legal locales later.
        if ( null != locales )
        {
            for ( int i = 0; i < locales.length; i++ )
            {
                // 内容延迟加载，此处先置为null
                contentByLocale.put( locales[i], null );
            }
        }

        // The map name joins the report path and version number. For example, path /a.cls with
        // version 3 gives "@/a.cls:3", so every library built for that path and version uses the
        // same shared map. The sub-report version is not part of the name.
        try
        {
            // 得到集群服务中和当前版本报表对象对应的报表国际化资源库数据
            entryMap = MapFactory.getMapByName( MapAttr.makeMapName( MapAttr.REPORT_NLS_LIBRARY,
                    "@" + reportPath + ":" + versionNumber ) ); //$NON-NLS-1$ //$NON-NLS-2$
            // The listener keeps this server's contentByLocale in step with puts and removes on
            // the shared map. Those puts and removes come from the writers below, on this server
            // or on another one.
            entryMap.addListener( new MapListenerAdapter( ) {

                // value is the complete entry list for the locale, produced by
                // nlsContentToNLSEntries on the server that made the change. prev is only logged.
                public void afterPut( String key, int version,
                        Locale locale, ArrayList value,
                        ArrayList prev, MapFlags flags )
                {
                    ServiceLogger.logDebug( "JRReportNLSLibrary: listened reportNLSMap.afterPut: key is " //$NON-NLS-1$
                            + locale
                            + ", value is " //$NON-NLS-1$
                            + value
                            + ", prev is " + prev, //$NON-NLS-1$
                            6 );
                    // Takes the same monitor as readers and writers, so a rebuild never
                    // interleaves with a read of the maps or with a local edit.
                    synchronized ( contentByLocale )
                    {
                        NLSContent content = null;

                        // An unknown locale and an unloaded placeholder both get fresh empty
                        // content here. A locale first created on another server therefore becomes
                        // known on this one, and its content comes from the pushed list, not from
                        // the manager.
                        if ( !contentByLocale.containsKey( locale ) ||
                                null == ( content = (NLSContent) contentByLocale.get( locale ) ) )
                        {
                            // 如果国际化资源库树中没有该路由，则创建对应{@link NLSContent}
                            content = new NLSContent( locale );
                            // 创建一个内容为空的HashTable内容映射
                            Map[] nlsMap = new Map[9];
                            // One empty Hashtable per slot, nine in all, matching the slot layout
                            // used throughout this class.
                            for ( int i = 0; i < nlsMap.length; i++ )
                                nlsMap[i] = new Hashtable( );
                            content.setContent( nlsMap );
                            content.setReportPath( reportPath );
                            content.setVersionNumber( versionNumber );
                            content.setEncoding( "UTF-8" ); //$NON-NLS-1$
                        }

                        // The pushed list holds every entry of the locale, so the maps are cleared
                        // first.
                        Map[] nlsMap = content.getContent( );
                        for ( int i = 0; i < nlsMap.length; i++ )
                            nlsMap[i].clear( );
                        // 将List中的项添加到映射中
                        NLSUtil.nlsEntriesToNLSContent( value, content );

                        // Stored again so that a locale that was missing, or only a placeholder,
                        // now maps to the rebuilt content. For content that was already loaded
                        // this puts back the same object.
                        contentByLocale.put( locale, content );
                    }
                }

                // Drops the locale completely. After this, containsLocale is false and getContent
                // returns null until a later put makes the locale known again.
                public void afterRemove( String key, int version,
                        Locale locale, ArrayList value,
                        MapFlags flags )
                {
                    ServiceLogger.logDebug( "JRReportNLSLibrary: listened reportNLSMap.afterRemove: key is " //$NON-NLS-1$
                            + locale
                            + ", value is " //$NON-NLS-1$
                            + value, 6 );
                    synchronized ( contentByLocale )
                    {
                        if ( contentByLocale.containsKey( locale ) )
                            contentByLocale.remove( locale );
                    }
                }

                // The map calls these untyped overrides; they cast and forward. The casts make the
                // typed overload the more specific match, so the calls resolve to the typed
                // methods above and do not recurse.
                @Override
                public void afterRemove( String key, int version,
                        Object locale, Object value,
                        MapFlags flags )
                {
                    afterRemove( key, version, (Locale) locale, (ArrayList) value, flags );
                }

                @Override
                public void afterPut( String key, int version,
                        Object locale, Object value,
                        Object prev, MapFlags flags )
                {
                    // prev is cast as well, so it must be an ArrayList or null, the same as value.
                    afterPut( key, version, (Locale) locale, (ArrayList) value, (ArrayList) prev, flags );
                }
            } );
        }
        catch ( ClusterException e )
        {
            ServiceLogger.logError( e );
        }

    }

    public List getAvailableLocales( )
    {
        // Returns a new list with every key of contentByLocale, including locales whose content is
        // still a null placeholder. Listing therefore never triggers a load, and callers can
        // change the list without affecting the library.
        List locales = new LinkedList( );
        for ( Iterator itr = contentByLocale.keySet( ).iterator( ); itr.hasNext( ); )
        {
            Locale locale = (Locale) itr.next( );
            locales.add( locale );
        }
        return locales;
    }

    public boolean containsLocale( Locale locale )
    {
        // Narrower than isLegalLocale. A supported locale with no data is legal, but it is not
        // contained until a writer or a cluster put registers it.
        return getAvailableLocales( ).contains( locale );
    }

    private static String[] parseFontValue( String fontType )
    {
        // Callers use element 0 of the result as the face name and element 1 as an integer size in
        // stored units, which getPointSize converts to points.
        return NLSResourceBundle.parseFontValueTexts( fontType );
    }

    public List getNLSEntries( Locale locale )
    {
        // Flattens every slot of the locale into entry objects, taking the slots in the order 0,
        // 1, 2, then 3 to 8. An unsupported, unregistered or unloadable locale gives an empty
        // list, never null, and the first call for a locale may trigger the lazy load.
        List list = new LinkedList( );

        // getContent takes and releases the monitor itself, so the load finishes before this
        // method locks again to read the maps.
        NLSContent content = getContent( locale );
        if ( null == content )
            return list;

        // Locks contentByLocale, the same monitor as the writers in this class.
        synchronized ( contentByLocale )
        {
            Map[] nlsMap = content.getContent( );

            Map labels = nlsMap[0];
            for ( Iterator itr = labels.keySet( ).iterator( ); itr.hasNext( ); )
            {
                String name = (String) itr.next( );
                String value = (String) labels.get( name );
                // Within a slot the order follows Hashtable key iteration, which is not the
                // insertion order.
                list.add( new TextNLSEntry( NLSType.LABEL, name, value ) );
            }

            Map formats = nlsMap[1];
            for ( Iterator itr = formats.keySet( ).iterator( ); itr.hasNext( ); )
            {
                String pattern = (String) itr.next( );
                String value = (String) formats.get( pattern );
                list.add( new FormatNLSEntry( pattern, value ) );
            }

            Map fonts = nlsMap[2];
            for ( Iterator itr = fonts.keySet( ).iterator( ); itr.hasNext( ); )
            {
                String name = (String) itr.next( );
                String value = (String) fonts.get( name );

                // A font key holds the original face and size and its value holds the target face
                // and size. Both sizes are stored units that getPointSize turns into points.
                String[] font = parseFontValue( name );
                double point = NLSUtil.getPointSize( Integer.parseInt( font[1] ) );

                // The pattern "####" allows no fraction digits, so the point size is rounded to a
                // whole number before Integer.parseInt turns the string back into an int.
                // DecimalFormat rounds half-even by default, so 10.5 gives "10" and 11.5 gives
                // "12".
                DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance( );
                formatter.applyPattern( "####" ); //$NON-NLS-1$
                String pointsize = formatter.format( point );

                String[] font1 = parseFontValue( value );

                String pointsize1 = formatter.format( NLSUtil.getPointSize( Integer.parseInt( font1[1] ) ) );

                // Every FontNLSEntry built in this class gets false as its last argument.
                list.add( new FontNLSEntry( font[0],
                        Integer.parseInt( pointsize ),
                        font1[0],
                        Integer.parseInt( pointsize1 ),
                        false ) );
            }
            // 注意：如下类型的NLSType是包含在{@link NLSType#LABEL}类型中的
            Map columns = nlsMap[3];
            for ( Iterator itr = columns.keySet( ).iterator( ); itr.hasNext( ); )
            {
                String name = (String) itr.next( );
                String value = (String) columns.get( name );
                list.add( new TextNLSEntry( NLSType.COLUMN, name, value ) );
            }

            Map prompts = nlsMap[4];
            for ( Iterator itr = prompts.keySet( ).iterator( ); itr.hasNext( ); )
            {
                String name = (String) itr.next( );
                String value = (String) prompts.get( name );
                list.add( new TextNLSEntry( NLSType.PROMPT, name, value ) );
            }

            Map tocs = nlsMap[5];
            for ( Iterator itr = tocs.keySet( ).iterator( ); itr.hasNext( ); )
            {
                String name = (String) itr.next( );
                String value = (String) tocs.get( name );
                list.add( new TextNLSEntry( NLSType.TOC, name, value ) );
            }

            Map metas = nlsMap[6];
            for ( Iterator itr = metas.keySet( ).iterator( ); itr.hasNext( ); )
            {
                String name = (String) itr.next( );
                String value = (String) metas.get( name );
                list.add( new TextNLSEntry( NLSType.META, name, value ) );
            }

            Map titles = nlsMap[7];
            for ( Iterator itr = titles.keySet( ).iterator( ); itr.hasNext( ); )
            {
                String name = (String) itr.next( );
                String value = (String) titles.get( name );
                list.add( new TextNLSEntry( NLSType.TITLE, name, value ) );
            }

            Map displays = nlsMap[8];
            for ( Iterator itr = displays.keySet( ).iterator( ); itr.hasNext( ); )
            {
                String name = (String) itr.next( );
                String value = (String) displays.get( name );
                list.add( new TextNLSEntry( NLSType.DISP, name, value ) );
            }
        }

        return list;
    }

    public List getTextNLSEntries( Locale locale )
    {
        // The same as getNLSEntries, limited to the seven text slots 0 and 3 to 8. Formats and
        // fonts are left out, and the result is empty when the locale has no content.
        List list = new LinkedList( );

        NLSContent content = getContent( locale );
        if ( null == content )
            return list;

        synchronized ( contentByLocale )
        {
            Map[] nlsMap = content.getContent( );

            Map labels = nlsMap[0];
            for ( Iterator itr = labels.keySet( ).iterator( ); itr.hasNext( ); )
            {
                String name = (String) itr.next( );
                String value = (String) labels.get( name );
                list.add( new TextNLSEntry( NLSType.LABEL, name, value ) );
            }

            // 注意：如下类型的NLSType是包含在{@link NLSType#LABEL}类型中的
            Map columns = nlsMap[3];
            for ( Iterator itr = columns.keySet( ).iterator( ); itr.hasNext( ); )
            {
                String name = (String) itr.next( );
                String value = (String) columns.get( name );
                list.add( new TextNLSEntry( NLSType.COLUMN, name, value ) );
            }

            Map prompts = nlsMap[4];
            for ( Iterator itr = prompts.keySet( ).iterator( ); itr.hasNext( ); )
            {
                String name = (String) itr.next( );
                String value = (String) prompts.get( name );
                list.add( new TextNLSEntry( NLSType.PROMPT, name, value ) );
            }

            Map tocs = nlsMap[5];
            for ( Iterator itr = tocs.keySet( ).iterator( ); itr.hasNext( ); )
            {
                String name = (String) itr.next( );
                String value = (String) tocs.get( name );
                list.add( new TextNLSEntry( NLSType.TOC, name, value ) );
            }

            Map metas = nlsMap[6];
            for ( Iterator itr = metas.keySet( ).iterator( ); itr.hasNext( ); )
            {
                String name = (String) itr.next( );
                String value = (String) metas.get( name );
                list.add( new TextNLSEntry( NLSType.META, name, value ) );
            }

            Map titles = nlsMap[7];
            for ( Iterator itr = titles.keySet( ).iterator( ); itr.hasNext( ); )
            {
                String name = (String) itr.next( );
                String value = (String) titles.get( name );
                list.add( new TextNLSEntry( NLSType.TITLE, name, value ) );
            }

            Map displays = nlsMap[8];
            for ( Iterator itr = displays.keySet( ).iterator( ); itr.hasNext( ); )
            {
                String name = (String) itr.next( );
                String value = (String) displays.get( name );
                list.add( new TextNLSEntry( NLSType.DISP, name, value ) );
            }
        }
        return list;
    }

    public List getFormatNLSEntries( Locale locale )
    {
        // Returns only slot 1, one FormatNLSEntry per stored pattern with its localized value. The
        // result is empty when the locale has no content.
        List list = new LinkedList( );

        NLSContent content = getContent( locale );
        if ( null == content )
            return list;

        synchronized ( contentByLocale )
        {
            Map[] nlsMap = content.getContent( );

            Map formats = nlsMap[1];
            for ( Iterator itr = formats.keySet( ).iterator( ); itr.hasNext( ); )
            {
                String pattern = (String) itr.next( );
                String value = (String) formats.get( pattern );
                list.add( new FormatNLSEntry( pattern, value ) );
            }
        }

        return list;
    }

    public List getFontNLSEntries( Locale locale )
    {
        // Applies the same conversion as the font part of getNLSEntries: each stored key and value
        // pair becomes one entry with both sizes rounded to whole points.
        List list = new LinkedList( );

        NLSContent content = getContent( locale );
        if ( null == content )
            return list;

        synchronized ( contentByLocale )
        {
            Map[] nlsMap = content.getContent( );

            Map fonts = nlsMap[2];
            for ( Iterator itr = fonts.keySet( ).iterator( ); itr.hasNext( ); )
            {
                String name = (String) itr.next( );
                String value = (String) fonts.get( name );

                String[] font = parseFontValue( name );
                double point = NLSUtil.getPointSize( Integer.parseInt( font[1] ) );

                // A fresh formatter is created for each font entry. With no fraction digits in the
                // pattern, every size is rounded half-even to an integer string.
                DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance( );
                formatter.applyPattern( "####" ); //$NON-NLS-1$
                String pointsize = formatter.format( point );

                String[] font1 = parseFontValue( value );

                String pointsize1 = formatter.format( NLSUtil.getPointSize( Integer.parseInt( font1[1] ) ) );

                list.add( new FontNLSEntry( font[0],
                        Integer.parseInt( pointsize ),
                        font1[0],
                        Integer.parseInt( pointsize1 ),
                        false ) );
            }
        }

        return list;
    }

    public TextNLSEntry getTextNLSEntry( Locale locale, NLSType type,
            String keyName )
    {
        // Returns null in three cases: the locale has no content, the type has no text slot (it
        // falls to default and map stays null), or the key is absent from that slot.
        NLSContent content = getContent( locale );
        if ( null == content )
            return null;

        synchronized ( contentByLocale )
        {
            Map nlsMap[] = content.getContent( );
            Map map = null;

            switch ( type )
            {
                case LABEL :
                    map = nlsMap[0];
                    break;
                case COLUMN :
                    map = nlsMap[3];
                    break;
                case PROMPT :
                    map = nlsMap[4];
                    break;
                case TOC :
                    map = nlsMap[5];
                    break;
                case META :
                    map = nlsMap[6];
                    break;
                case TITLE :
                    map = nlsMap[7];
                    break;
                case DISP :
                    map = nlsMap[8];
                    break;
                default :
                    break;
            }

            // containsKey decides whether an entry is built at all, so an absent key gives null
            // instead of an entry with a null value.
            if ( null == map || !map.containsKey( keyName ) )
                return null;

            String value = (String) map.get( keyName );
            // The returned entry is a new object, and changing it has no effect until it is passed
            // to one of the update methods.
            return new TextNLSEntry( type, keyName, value );
        }

    }

    public FormatNLSEntry getFormatNLSEntry( Locale locale, String pattern )
    {
        // Looks up one pattern in slot 1. It returns null when the locale has no content or the
        // pattern has no stored translation.
        NLSContent content = getContent( locale );
        if ( null == content )
            return null;

        synchronized ( contentByLocale )
        {
            Map[] nlsMap = content.getContent( );
            Map map = nlsMap[1];

            if ( null == map || !map.containsKey( pattern ) )
                return null;

            String value = (String) map.get( pattern );
            return new FormatNLSEntry( pattern, value );
        }
    }

    /**
     * The lookup key is built from originalSize converted with NLSUtil.getUnit, the same way the
     * write paths build it, so the caller gives the size in points.
     */
    public FontNLSEntry getFontNLSEntry( Locale locale, String originalFace,
            int originalSize )
    {
        NLSContent content = getContent( locale );
        if ( null == content )
            return null;

        synchronized ( contentByLocale )
        {
            Map[] nlsMap = content.getContent( );
            Map map = nlsMap[2];
            // For example, face F with size 10 gives the key "F," followed by getUnit(10). A
            // caller that passes a size which converts to a different unit value will not find the
            // stored mapping.
            String key = originalFace + ","
                    + String.valueOf( NLSUtil.getUnit( originalSize ) );

            if ( null == map || !map.containsKey( key ) )
                return null;

            String value = (String) map.get( key );

            DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance( );
            formatter.applyPattern( "####" ); //$NON-NLS-1$

            String[] font1 = parseFontValue( value );

            // Only the target size is decoded from the stored value and rounded. The original size
            // is returned exactly as the caller passed it, not read back from the key.
            String pointsize1 = formatter.format( NLSUtil.getPointSize( Integer.parseInt( font1[1] ) ) );

            FontNLSEntry entry = new FontNLSEntry( originalFace,
                    originalSize,
                    font1[0],
                    Integer.parseInt( pointsize1 ),
                    false );
            return entry;
        }
    }

    /**
     * 将给定的<code>NLSContent</code>持久地保存
     * 
     * @param content <code>NLSContent</code>
     */
    private void saveContent( NLSContent content )
    {
        try
        {
            // All three failures are logged and swallowed, so callers cannot tell whether the
            // write reached storage. They then go on to publish to the cluster from the in-memory
            // content, which already holds the change.
            nlsManager.saveReportNLS( content, subReportVersion );
        }
        catch ( UnknownResource e )
        {
            ServiceLogger.logError( e );
        }
        catch ( NoPrivilegeException e )
        {
            ServiceLogger.logError( e );
        }
        catch ( IOException e )
        {
            ServiceLogger.logError( e );
        }
    }

    /**
     * 对了指定语言的指定报表国际化资源使用新的数据替换
     * 
     * @param locale <code>Locale</code>
     * @param entryList 所有类型元素列表(全部替换)
     * @param isCover 是否覆盖已存在的键值
     */
    private void replaceEntries( Locale locale, List entryList,
            boolean isCover )
    {
        // An unsupported locale is ignored without any change, log entry or error.
        if ( !isLegalLocale( locale ) )
            return;

        // Creates content when the locale is missing. If the key exists with a null value (not yet
        // loaded), the getContent call below loads it.
        synchronized ( contentByLocale )
        {
            // 原来可以不存在该资源
            if ( !contentByLocale.containsKey( locale ) )
            {
                // 如果国际化资源库树中没有该路由，则创建对应{@link NLSContent}
                NLSContent content = new NLSContent( locale );
                content.setEncoding( "UTF-8" ); //$NON-NLS-1$
                content.setReportPath( reportPath );
                content.setResourcePath( reportPath );
                content.setVersionNumber( versionNumber );

                // 创建一个内容为空的HashTable内容映射
                Map[] nlsMap = new Map[]{new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( )
                };

                content.setContent( nlsMap );

                contentByLocale.put( locale, content );
            }

            // Each flag becomes true only when at least one entry of its kind is actually written.
            // Replacing with an empty list, or with a list whose entries are all skipped, marks
            // that kind as off.
            boolean enableLabel = false;
            boolean enableFormat = false;
            boolean enableFont = false;

            // getContent re-enters the monitor this thread already holds, since Java monitors are
            // reentrant. It returns the content created just above, the loaded content, or loads a
            // null placeholder from the manager.
            NLSContent content = getContent( locale );
            Map[] nlsMap = content.getContent( );

            // 清空所有内容
            nlsMap[0].clear( );
            nlsMap[1].clear( );
            nlsMap[2].clear( );
            nlsMap[3].clear( );
            nlsMap[4].clear( );
            nlsMap[5].clear( );
            nlsMap[6].clear( );
            nlsMap[7].clear( );
            nlsMap[8].clear( );

            // Entries are applied in list order. With isCover false the first occurrence of a key
            // wins; with true the last one does. For example, pattern p first mapped to A and then
            // to B ends as B with true and as A with false.
            for ( Iterator itr = entryList.iterator( ); itr.hasNext( ); )
            {
                Map map = null;
                NLSEntry entry = (NLSEntry) itr.next( );
                if ( entry instanceof TextNLSEntry )
                {
                    NLSType type = ( (TextNLSEntry) entry ).getType( );
                    String key = ( (TextNLSEntry) entry ).getKeyText( );
                    String value = ( (TextNLSEntry) entry ).getValueText( );

                    switch ( type )
                    {
                        case LABEL :
                            map = nlsMap[0];
                            break;
                        case COLUMN :
                            map = nlsMap[3];
                            break;
                        case PROMPT :
                            map = nlsMap[4];
                            break;
                        case TOC :
                            map = nlsMap[5];
                            break;
                        case META :
                            map = nlsMap[6];
                            break;
                        case TITLE :
                            map = nlsMap[7];
                            break;
                        case DISP :
                            map = nlsMap[8];
                            break;
                        default :
                            break;
                    }
                    // The maps were cleared above, so a key can only already be present because an
                    // earlier entry in this same list wrote it. isCover therefore settles only
                    // duplicates inside the list.
                    if ( map.containsKey( key ) && !isCover )
                        continue;
                    enableLabel = true; // 标识其中是否有化文本
                    map.put( key, value );
                }
                else if ( entry instanceof FormatNLSEntry )
                {
                    String key = ( (FormatNLSEntry) entry ).getKeyFormat( );
                    String value = ( (FormatNLSEntry) entry ).getValueFormat( );

                    map = nlsMap[1];
                    if ( map.containsKey( key ) && !isCover )
                        continue;
                    enableFormat = true; // 标识其中是否有化格式
                    map.put( key, value );
                }
                else
                // 字体
                {
                    // Both sizes go through getUnit before they become part of the key and value
                    // strings. The read paths decode that form with parseFontValue and
                    // getPointSize.
                    String orginalFace = ( (FontNLSEntry) entry ).getOrginalFace( );
                    long orginalSize = NLSUtil.getUnit( ( (FontNLSEntry) entry ).getOrginalSize( ) );
                    String targetFace = ( (FontNLSEntry) entry ).getTargetFace( );
                    long targetSize = NLSUtil.getUnit( ( (FontNLSEntry) entry ).getTargetSize( ) );
                    String key = NLSUtil.mergeFontContext( orginalFace,
                            String.valueOf( orginalSize ) );
                    String value = NLSUtil.mergeFontContext( targetFace,
                            String.valueOf( targetSize ) );

                    map = nlsMap[2];
                    if ( map.containsKey( key ) && !isCover )
                        continue;
                    enableFont = true; // 标识其中是否有化字体
                    map.put( key, value );
                }
            }

            // All three flags are written, so a kind that had entries before and has none in the
            // new list is now marked off.
            content.setEnableLabel( enableLabel );
            content.setEnableFormat( enableFormat );
            content.setEnableFont( enableFont );

            // 保存数据到持久存储中
            saveContent( content );

            // Publishes the complete entry list, not just the change, after saving. Listeners on
            // the shared map rebuild the locale from this list, so it must hold every kind.
            entryMap.put( locale, (ArrayList) NLSUtil.nlsContentToNLSEntries( content ) );
        }
    }

    /**
     * 对了指定语言的指定报表国际化资源中文本国际化资源使用新的数据替换
     * 
     * @param locale <code>Locale</code>
     * @param list 所有文本类型元素列表(全部替换)
     * @param isCover 是否覆盖已存在的键值
     */
    private void replaceTextEntries( Locale locale, List list, boolean isCover )
    {
        // Follows the same flow as replaceEntries, but only the seven text slots are cleared and
        // refilled. Format and font slots and their flags stay as they were.
        if ( !isLegalLocale( locale ) )
            return;

        synchronized ( contentByLocale )
        {
            // 原来可以不存在该资源
            if ( !contentByLocale.containsKey( locale ) )
            {
                // 如果国际化资源库树中没有该路由，则创建对应{@link NLSContent}
                NLSContent content = new NLSContent( locale );
                content.setEncoding( "UTF-8" ); //$NON-NLS-1$
                content.setReportPath( reportPath );
                content.setResourcePath( reportPath );
                content.setVersionNumber( versionNumber );

                // 创建一个内容为空的HashTable内容映射
                Map[] nlsMap = new Map[]{new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( )
                };

                content.setContent( nlsMap );

                contentByLocale.put( locale, content );
            }

            boolean enableLabel = false;
            // Re-enters the held monitor as in replaceEntries, returning the content just created
            // or loading a placeholder.
            NLSContent content = getContent( locale );
            Map[] nlsMap = content.getContent( );
            // 清空所有文本内容
            nlsMap[0].clear( );
            nlsMap[3].clear( );
            nlsMap[4].clear( );
            nlsMap[5].clear( );
            nlsMap[6].clear( );
            nlsMap[7].clear( );
            nlsMap[8].clear( );

            for ( Iterator itr = list.iterator( ); itr.hasNext( ); )
            {
                // Each element is cast to TextNLSEntry, so the list may hold only text entries.
                TextNLSEntry entry = (TextNLSEntry) itr.next( );
                NLSType type = entry.getType( );
                String key = entry.getKeyText( );
                String value = entry.getValueText( );

                Map map = null;
                switch ( type )
                {
                    case LABEL :
                        map = nlsMap[0];
                        break;
                    case COLUMN :
                        map = nlsMap[3];
                        break;
                    case PROMPT :
                        map = nlsMap[4];
                        break;
                    case TOC :
                        map = nlsMap[5];
                        break;
                    case META :
                        map = nlsMap[6];
                        break;
                    case TITLE :
                        map = nlsMap[7];
                        break;
                    case DISP :
                        map = nlsMap[8];
                        break;
                    default :
                        break;
                }
                // With the text slots already cleared, a key is present here only if an earlier
                // entry in the list used the same type and key.
                if ( map.containsKey( key ) && !isCover )
                    continue;
                enableLabel = true; // 标识其中是否有化文本
                map.put( key, value );
            }

            // Only enableLabel is recomputed. An empty list sets it to false and leaves
            // enableFormat and enableFont unchanged.
            content.setEnableLabel( enableLabel );

            // 保存数据到持久存储中
            saveContent( content );

            // The republished list still includes the untouched formats and fonts, so listeners
            // rebuild them unchanged.
            entryMap.put( locale, (ArrayList) NLSUtil.nlsContentToNLSEntries( content ) );
        }

    }

    /**
     * 对了指定语言的指定报表国际化资源中格式国际化资源使用新的数据替换
     * 
     * @param locale <code>Locale</code>
     * @param entryList 所有格式类型元素列表(全部替换)
     * @param isCover 是否覆盖已存在的键值
     */
    private void replaceFormatEntries( Locale locale, List entryList,
            boolean isCover )
    {
        // Clears and refills slot 1 only. Text and font slots keep their contents and flags.
        if ( !isLegalLocale( locale ) )
            return;

        synchronized ( contentByLocale )
        {
            // 原来可以不存在该资源
            if ( !contentByLocale.containsKey( locale ) )
            {
                // 如果国际化资源库树中没有该路由，则创建对应{@link NLSContent}
                NLSContent content = new NLSContent( locale );
                content.setEncoding( "UTF-8" ); //$NON-NLS-1$
                content.setReportPath( reportPath );
                content.setResourcePath( reportPath );
                content.setVersionNumber( versionNumber );

                // 创建一个内容为空的HashTable内容映射
                Map[] nlsMap = new Map[]{new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( )
                };

                content.setContent( nlsMap );

                contentByLocale.put( locale, content );
            }

            NLSContent content = getContent( locale );
            boolean enableFormat = false;
            Map[] nlsMap = content.getContent( );

            // 清空所有格式内容
            nlsMap[1].clear( );
            for ( Iterator itr = entryList.iterator( ); itr.hasNext( ); )
            {
                FormatNLSEntry entry = (FormatNLSEntry) itr.next( );
                String key = entry.getKeyFormat( );
                String value = entry.getValueFormat( );

                Map map = null;
                map = nlsMap[1];
                // isCover matters only for patterns repeated within entryList, because slot 1 was
                // just emptied.
                if ( map.containsKey( key ) && !isCover )
                    continue;
                enableFormat = true; // 标识其中是否有化格式
                map.put( key, value );
            }

            // With an empty list this sets enableFormat to false while the other kinds keep their
            // flags.
            content.setEnableFormat( enableFormat );

            // 保存数据到持久存储中
            saveContent( content );

            entryMap.put( locale, (ArrayList) NLSUtil.nlsContentToNLSEntries( content ) );
        }

    }

    /**
     * 对了指定语言的指定报表国际化资源中字体国际化资源使用新的数据替换
     * 
     * @param locale <code>Locale</code>
     * @param entryList 所有字体类型元素列表(全部替换)
     * @param isCover 是否覆盖已存在的键值
     */
    private void replaceFontEntries( Locale locale, List entryList,
            boolean isCover )
    {
        // Clears and refills slot 2 only. Text and format slots keep their contents and flags.
        if ( !isLegalLocale( locale ) )
            return;

        synchronized ( contentByLocale )
        {
            // 原来可以不存在该资源
            if ( !contentByLocale.containsKey( locale ) )
            {
                // 如果国际化资源库树中没有该路由，则创建对应{@link NLSContent}
                NLSContent content = new NLSContent( locale );
                content.setEncoding( "UTF-8" ); //$NON-NLS-1$
                content.setReportPath( reportPath );
                content.setResourcePath( reportPath );
                content.setVersionNumber( versionNumber );

                // 创建一个内容为空的HashTable内容映射
                Map[] nlsMap = new Map[]{new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( )
                };

                content.setContent( nlsMap );

                contentByLocale.put( locale, content );
            }

            NLSContent content = getContent( locale );
            boolean enableFont = false;
            Map[] nlsMap = content.getContent( );

            // 清空所有字体内容
            nlsMap[2].clear( );
            for ( Iterator itr = entryList.iterator( ); itr.hasNext( ); )
            {
                FontNLSEntry entry = (FontNLSEntry) itr.next( );
                // 字体
                String orginalFace = entry.getOrginalFace( );
                // For example, an entry mapping face A size 10 to face B size 12 becomes the key
                // mergeFontContext("A", getUnit(10)) with the value mergeFontContext("B",
                // getUnit(12)). Two entries with the same original face and size share one key
                // even if their targets differ.
                long orginalSize = NLSUtil.getUnit( entry.getOrginalSize( ) );

                String targetFace = entry.getTargetFace( );
                long targetSize = NLSUtil.getUnit( entry.getTargetSize( ) );

                String key = NLSUtil.mergeFontContext( orginalFace,
                        String.valueOf( orginalSize ) );
                String value = NLSUtil.mergeFontContext( targetFace,
                        String.valueOf( targetSize ) );

                Map map = null;
                map = nlsMap[2];
                if ( map.containsKey( key ) && !isCover )
                    continue;
                enableFont = true; // 标识其中是否有化字体
                map.put( key, value );
            }

            // With an empty list this sets enableFont to false.
            content.setEnableFont( enableFont );

            // 保存数据到持久存储中
            saveContent( content );
            entryMap.put( locale, (ArrayList) NLSUtil.nlsContentToNLSEntries( content ) );
        }

    }

    public void updateNLSEntries( Locale locale, List entries )
    {
        // Copies each entry into a new object of the same kind, so later changes by the caller to
        // its own entries do not reach the stored content or the cluster.
        List newEntries = new ArrayList( );
        for ( Iterator itr = entries.iterator( ); itr.hasNext( ); )
        {
            NLSEntry entry = (NLSEntry) itr.next( );
            if ( entry instanceof TextNLSEntry )
            {
                newEntries.add( new TextNLSEntry( ( (TextNLSEntry) entry ).getType( ),
                        ( (TextNLSEntry) entry ).getKeyText( ),
                        ( (TextNLSEntry) entry ).getValueText( ) ) );
            }
            else if ( entry instanceof FormatNLSEntry )
            {
                newEntries.add( new FormatNLSEntry( ( (FormatNLSEntry) entry ).getKeyFormat( ),
                        ( (FormatNLSEntry) entry ).getValueFormat( ) ) );
            }
            else
            {
                // Anything that is neither a text nor a format entry is cast to FontNLSEntry, so
                // the list may hold only these three kinds.
                newEntries.add( new FontNLSEntry( ( (FontNLSEntry) entry ).getOrginalFace( ),
                        ( (FontNLSEntry) entry ).getOrginalSize( ),
                        ( (FontNLSEntry) entry ).getTargetFace( ),
                        ( (FontNLSEntry) entry ).getTargetSize( ),
                        false ) );
            }
        }
        // replaceEntries empties all nine slots, so a list holding only some kinds wipes the other
        // kinds. isCover is true, so for a key listed twice the later entry wins.
        replaceEntries( locale, newEntries, true );
    }

    public void updateTextNLSEntries( Locale locale, List entries )
    {
        // Copies the text entries, then replaces only the text slots. Formats and fonts stay
        // untouched.
        List newEntries = new ArrayList( );
        for ( Iterator itr = entries.iterator( ); itr.hasNext( ); )
        {
            TextNLSEntry entry = (TextNLSEntry) itr.next( );
            newEntries.add( new TextNLSEntry( entry.getType( ),
                    entry.getKeyText( ),
                    entry.getValueText( ) ) );
        }
        replaceTextEntries( locale, newEntries, true );
    }

    public void updateFormatNLSEntries( Locale locale, List entries )
    {
        // Copies the format entries, then replaces only slot 1. The last entry wins for a repeated
        // pattern.
        List newEntries = new ArrayList( );
        for ( Iterator itr = entries.iterator( ); itr.hasNext( ); )
        {
            FormatNLSEntry entry = (FormatNLSEntry) itr.next( );
            newEntries.add( new FormatNLSEntry( entry.getKeyFormat( ),
                    entry.getValueFormat( ) ) );
        }
        replaceFormatEntries( locale, newEntries, true );
    }

    public void updateFontNLSEntries( Locale locale, List entries )
    {
        // Copies the font entries, then replaces only slot 2. The last entry wins for a repeated
        // original face and size.
        List newEntries = new ArrayList( );
        for ( Iterator itr = entries.iterator( ); itr.hasNext( ); )
        {
            FontNLSEntry entry = (FontNLSEntry) itr.next( );
            newEntries.add( new FontNLSEntry( entry.getOrginalFace( ),
                    entry.getOrginalSize( ),
                    entry.getTargetFace( ),
                    entry.getTargetSize( ),
                    false ) );
        }
        replaceFontEntries( locale, newEntries, true );
    }

    public void updateNLSEntry( Locale locale, NLSEntry entry )
    {
        // Dispatches on the runtime type. Each target edits one key without clearing anything
        // else, and anything not text or format is treated as a font entry.
        if ( entry instanceof TextNLSEntry )
            updateTextNLSEntry( locale, (TextNLSEntry) entry );
        else if ( entry instanceof FormatNLSEntry )
            updateFormatNLSEntry( locale, (FormatNLSEntry) entry );
        else
            updateFontNLSEntry( locale, (FontNLSEntry) entry );
    }

    /**
     * Adds or overwrites a single text key without clearing anything else, then persists and
     * publishes the locale's entries to the cluster again.
     */
    public void updateTextNLSEntry( Locale locale, TextNLSEntry entry )
    {
        if ( !isLegalLocale( locale ) )
            return;

        synchronized ( contentByLocale )
        {
            // 原来可以不存在该资源
            if ( !contentByLocale.containsKey( locale ) )
            {
                // 如果国际化资源库树中没有该路由，则创建对应{@link NLSContent}
                NLSContent content = new NLSContent( locale );
                content.setEncoding( "UTF-8" ); //$NON-NLS-1$
                content.setReportPath( reportPath );
                content.setResourcePath( reportPath );
                content.setVersionNumber( versionNumber );

                // 创建一个内容为空的HashTable内容映射
                Map[] nlsMap = new Map[]{new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( )
                };

                content.setContent( nlsMap );

                contentByLocale.put( locale, content );
            }

            // Re-enters the held monitor and returns the content created above, the already loaded
            // content, or a placeholder loaded from the manager.
            NLSContent content = getContent( locale );
            Map[] nlsMap = content.getContent( );

            NLSType type = entry.getType( );
            String key = entry.getKeyText( );
            String value = entry.getValueText( );

            Map map = null;
            switch ( type )
            {
                case LABEL :
                    map = nlsMap[0];
                    break;
                case COLUMN :
                    map = nlsMap[3];
                    break;
                case PROMPT :
                    map = nlsMap[4];
                    break;
                case TOC :
                    map = nlsMap[5];
                    break;
                case META :
                    map = nlsMap[6];
                    break;
                case TITLE :
                    map = nlsMap[7];
                    break;
                case DISP :
                    map = nlsMap[8];
                    break;
                default :
                    break;
            }

            // put overwrites any value already stored for the key in that slot, so calling this
            // twice with the same type and key keeps only the second value.
            map.put( key, value );

            // The flag is set even if the locale had no text entries before. Only the replace
            // methods can turn it off again.
            content.setEnableLabel( true );

            saveContent( content );
            // The whole locale is republished for a single key change, so listeners rebuild every
            // slot from the list.
            entryMap.put( locale, (ArrayList) NLSUtil.nlsContentToNLSEntries( content ) );
        }
    }

    public void updateFormatNLSEntry( Locale locale, FormatNLSEntry entry )
    {
        // Adds or overwrites one pattern in slot 1, marks formats as enabled, persists the content
        // and republishes it. Other slots are not cleared.
        if ( !isLegalLocale( locale ) )
            return;

        synchronized ( contentByLocale )
        {
            // 原来可以不存在该资源
            if ( !contentByLocale.containsKey( locale ) )
            {
                // 如果国际化资源库树中没有该路由，则创建对应{@link NLSContent}
                NLSContent content = new NLSContent( locale );
                content.setEncoding( "UTF-8" ); //$NON-NLS-1$
                content.setReportPath( reportPath );
                content.setResourcePath( reportPath );
                content.setVersionNumber( versionNumber );

                // 创建一个内容为空的HashTable内容映射
                Map[] nlsMap = new Map[]{new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( )
                };

                content.setContent( nlsMap );

                contentByLocale.put( locale, content );
            }

            NLSContent content = getContent( locale );
            Map[] nlsMap = content.getContent( );

            String key = entry.getKeyFormat( );
            String value = entry.getValueFormat( );

            Map map = null;
            map = nlsMap[1];

            // An existing translation for the same pattern is replaced.
            map.put( key, value );

            content.setEnableFormat( true );

            saveContent( content );
            entryMap.put( locale, (ArrayList) NLSUtil.nlsContentToNLSEntries( content ) );
        }
    }

    public void updateFontNLSEntry( Locale locale, FontNLSEntry entry )
    {
        // Adds or overwrites one font mapping in slot 2, marks fonts as enabled, persists the
        // content and republishes it.
        if ( !isLegalLocale( locale ) )
            return;

        synchronized ( contentByLocale )
        {
            // 原来可以不存在该资源
            if ( !contentByLocale.containsKey( locale ) )
            {
                // 如果国际化资源库树中没有该路由，则创建对应{@link NLSContent}
                NLSContent content = new NLSContent( locale );
                content.setEncoding( "UTF-8" ); //$NON-NLS-1$
                content.setReportPath( reportPath );
                content.setResourcePath( reportPath );
                content.setVersionNumber( versionNumber );

                // 创建一个内容为空的HashTable内容映射
                Map[] nlsMap = new Map[]{new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( ),
                    new Hashtable( )
                };

                content.setContent( nlsMap );

                contentByLocale.put( locale, content );
            }

            NLSContent content = getContent( locale );
            Map[] nlsMap = content.getContent( );

            // 字体
            String orginalFace = entry.getOrginalFace( );
            long orginalSize = NLSUtil.getUnit( entry.getOrginalSize( ) );
            String targetFace = entry.getTargetFace( );
            long targetSize = NLSUtil.getUnit( entry.getTargetSize( ) );
            // The key depends only on the original face and size, so an existing mapping for the
            // same original is replaced by the new target.
            String key = NLSUtil.mergeFontContext( orginalFace,
                    String.valueOf( orginalSize ) );
            String value = NLSUtil.mergeFontContext( targetFace,
                    String.valueOf( targetSize ) );

            Map map = null;
            map = nlsMap[2];
            map.put( key, value );

            content.setEnableFont( true );

            saveContent( content );
            entryMap.put( locale, (ArrayList) NLSUtil.nlsContentToNLSEntries( content ) );
        }
    }

    public boolean removeNLSEntries( Locale locale )
    {
        // Deletes the locale's stored resources through the manager, then drops the locale from
        // memory and from the cluster. It returns false when the locale is not registered, its
        // content cannot be loaded, or the manager call fails.
        synchronized ( contentByLocale )
        {
            if ( contentByLocale.containsKey( locale ) )
            {
                // An unloaded placeholder is loaded first, because the manager removal needs the
                // content object.
                NLSContent content = getContent( locale );
                if ( null != content )
                {
                    try
                    {
                        // 删除国际化资源库中对应当前Locale的国际化资源
                        nlsManager.removeReportNLS( content, subReportVersion );
                        // The locale is dropped from memory and the cluster only after the manager
                        // removal succeeds. If it throws, the locale stays in both.
                        contentByLocale.remove( locale );
                        // Removing the key from the shared map lets listeners drop the locale
                        // through afterRemove.
                        entryMap.remove( locale );
                        return true;
                    }
                    catch ( UnknownResource e )
                    {
                        ServiceLogger.logError( e );
                    }
                    catch ( NoPrivilegeException e )
                    {
                        ServiceLogger.logError( e );
                    }
                    catch ( IOException e )
                    {
                        ServiceLogger.logError( e );
                    }
                }
            }
            return false;
        }
    }

    public boolean removeNLSEntries( Locale locale, List sels )
    {
        // Removes each listed entry by kind and key; values in the given entries are not compared.
        // It saves and republishes only when at least one key was actually removed, and returns
        // that result.
        synchronized ( contentByLocale )
        {
            boolean removed = false;
            // An unsupported or unregistered locale, or one whose load fails, returns false with
            // nothing changed.
            NLSContent content = getContent( locale );
            if ( null == content )
                return removed;

            Map[] nlsMap = content.getContent( );
            Map map = null;

            for ( Iterator itr = sels.iterator( ); itr.hasNext( ); )
            {
                NLSEntry entry = (NLSEntry) itr.next( );
                if ( entry instanceof TextNLSEntry )
                {
                    NLSType type = ( (TextNLSEntry) entry ).getType( );
                    String key = ( (TextNLSEntry) entry ).getKeyText( );

                    switch ( type )
                    {
                        case LABEL :
                            map = nlsMap[0];
                            break;
                        case COLUMN :
                            map = nlsMap[3];
                            break;
                        case PROMPT :
                            map = nlsMap[4];
                            break;
                        case TOC :
                            map = nlsMap[5];
                            break;
                        case META :
                            map = nlsMap[6];
                            break;
                        case TITLE :
                            map = nlsMap[7];
                            break;
                        case DISP :
                            map = nlsMap[8];
                            break;
                        default :
                            break;
                    }

                    // A key that is not stored is skipped silently and does not count as a
                    // removal.
                    if ( map.containsKey( key ) )
                    {
                        map.remove( key );
                        removed = true;
                    }
                }
                else if ( entry instanceof FormatNLSEntry )
                {
                    String key = ( (FormatNLSEntry) entry ).getKeyFormat( );

                    map = nlsMap[1];

                    if ( map.containsKey( key ) )
                    {
                        map.remove( key );
                        removed = true;
                    }
                }
                else
                // 字体
                {
                    // Only the original face and size form the key, so the target part of the
                    // entry does not affect which mapping is removed.
                    String orginalFace = ( (FontNLSEntry) entry ).getOrginalFace( );
                    long orginalSize = NLSUtil.getUnit( ( (FontNLSEntry) entry ).getOrginalSize( ) );
                    String targetFace = ( (FontNLSEntry) entry ).getTargetFace( );
                    long targetSize = NLSUtil.getUnit( ( (FontNLSEntry) entry ).getTargetSize( ) );
                    String key = NLSUtil.mergeFontContext( orginalFace,
                            String.valueOf( orginalSize ) );
                    String value = NLSUtil.mergeFontContext( targetFace,
                            String.valueOf( targetSize ) );

                    map = nlsMap[2];

                    if ( map.containsKey( key ) )
                    {
                        map.remove( key );
                        removed = true;
                    }
                }
            }

            // When nothing matched, storage and the cluster are left alone, so a call that removes
            // nothing does no persistence work.
            if ( removed )
            {
                saveContent( content );
                entryMap.put( locale, (ArrayList) NLSUtil.nlsContentToNLSEntries( content ) );
            }
            return removed;
        }
    }

    public boolean removeTextNLSEntries( Locale locale, List entries )
    {
        // Text-only form of the selective removal: each entry's type picks its slot, and its key
        // is removed if present.
        synchronized ( contentByLocale )
        {
            boolean removed = false;
            NLSContent content = getContent( locale );
            if ( null == content )
                return removed;

            Map[] nlsMap = content.getContent( );
            Map map = null;

            for ( Iterator itr = entries.iterator( ); itr.hasNext( ); )
            {
                TextNLSEntry entry = (TextNLSEntry) itr.next( );
                NLSType type = entry.getType( );
                String key = entry.getKeyText( );

                switch ( type )
                {
                    case LABEL :
                        map = nlsMap[0];
                        break;
                    case COLUMN :
                        map = nlsMap[3];
                        break;
                    case PROMPT :
                        map = nlsMap[4];
                        break;
                    case TOC :
                        map = nlsMap[5];
                        break;
                    case META :
                        map = nlsMap[6];
                        break;
                    case TITLE :
                        map = nlsMap[7];
                        break;
                    case DISP :
                        map = nlsMap[8];
                        break;
                    default :
                        break;
                }

                if ( map.containsKey( key ) )
                {
                    map.remove( key );
                    removed = true;
                }

            }
            // Saves and republishes only after at least one key was removed.
            if ( removed )
            {
                saveContent( content );
                entryMap.put( locale, (ArrayList) NLSUtil.nlsContentToNLSEntries( content ) );
            }
            return removed;
        }

    }

    public boolean removeFormatNLSEntries( Locale locale, List entries )
    {
        // Removes the listed patterns from slot 1 and reports whether any was present.
        synchronized ( contentByLocale )
        {
            boolean removed = false;
            NLSContent content = getContent( locale );
            if ( null == content )
                return removed;

            Map[] nlsMap = content.getContent( );
            Map map = null;

            for ( Iterator itr = entries.iterator( ); itr.hasNext( ); )
            {
                FormatNLSEntry entry = (FormatNLSEntry) itr.next( );
                String key = entry.getKeyFormat( );

                map = nlsMap[1];
                if ( map.containsKey( key ) )
                {
                    map.remove( key );
                    removed = true;
                }
            }

            if ( removed )
            {
                saveContent( content );
                entryMap.put( locale, (ArrayList) NLSUtil.nlsContentToNLSEntries( content ) );
            }
            return removed;
        }
    }

    public boolean removeFontNLSEntries( Locale locale, List entries )
    {
        // Removes the listed font mappings from slot 2, matching on original face and size, and
        // reports whether any was present.
        synchronized ( contentByLocale )
        {
            boolean removed = false;
            NLSContent content = getContent( locale );
            if ( null == content )
                return removed;

            Map[] nlsMap = content.getContent( );
            Map map = null;

            for ( Iterator itr = entries.iterator( ); itr.hasNext( ); )
            {
                FontNLSEntry entry = (FontNLSEntry) itr.next( );
                String orginalFace = entry.getOrginalFace( );
                long orginalSize = NLSUtil.getUnit( entry.getOrginalSize( ) );
                String targetFace = entry.getTargetFace( );
                long targetSize = NLSUtil.getUnit( entry.getTargetSize( ) );
                String key = NLSUtil.mergeFontContext( orginalFace,
                        String.valueOf( orginalSize ) );
                String value = NLSUtil.mergeFontContext( targetFace,
                        String.valueOf( targetSize ) );

                map = nlsMap[2];

                if ( map.containsKey( key ) )
                {
                    map.remove( key );
                    removed = true;
                }
            }
            if ( removed )
            {
                saveContent( content );
                entryMap.put( locale, (ArrayList) NLSUtil.nlsContentToNLSEntries( content ) );
            }
            return removed;
        }
    }

    public boolean removeNLSEntry( Locale locale, NLSEntry entry )
    {
        // Dispatches on the runtime type and returns the single-entry removal's result. Anything
        // not text or format is cast to FontNLSEntry.
        if ( entry instanceof TextNLSEntry )
            return removeTextNLSEntry( locale, (TextNLSEntry) entry );
        else if ( entry instanceof FormatNLSEntry )
            return removeFormatNLSEntry( locale, (FormatNLSEntry) entry );
        else
            return removeFontNLSEntry( locale, (FontNLSEntry) entry );
    }

    public boolean removeTextNLSEntry( Locale locale, TextNLSEntry entry )
    {
        // Removes one text key from the slot chosen by its type, then persists and republishes
        // only if the key was there.
        synchronized ( contentByLocale )
        {
            boolean removed = false;

            NLSContent content = getContent( locale );
            if ( null == content )
                return removed;

            Map[] nlsMap = content.getContent( );
            Map map = null;

            NLSType type = entry.getType( );
            String key = entry.getKeyText( );

            switch ( type )
            {
                case LABEL :
                    map = nlsMap[0];
                    break;
                case COLUMN :
                    map = nlsMap[3];
                    break;
                case PROMPT :
                    map = nlsMap[4];
                    break;
                case TOC :
                    map = nlsMap[5];
                    break;
                case META :
                    map = nlsMap[6];
                    break;
                case TITLE :
                    map = nlsMap[7];
                    break;
                case DISP :
                    map = nlsMap[8];
                    break;
                default :
                    break;
            }
            if ( map.containsKey( key ) )
            {
                map.remove( key );
                removed = true;
            }

            if ( removed )
            {
                saveContent( content );
                entryMap.put( locale, (ArrayList) NLSUtil.nlsContentToNLSEntries( content ) );
            }
            return removed;
        }
    }

    public boolean removeFormatNLSEntry( Locale locale, FormatNLSEntry entry )
    {
        // Removes one pattern from slot 1, then persists and republishes only if it was there.
        synchronized ( contentByLocale )
        {
            boolean removed = false;

            NLSContent content = getContent( locale );
            if ( null == content )
                return removed;

            Map[] nlsMap = content.getContent( );

            String key = entry.getKeyFormat( );
            Map map = nlsMap[1];
            if ( map.containsKey( key ) )
            {
                map.remove( key );
                removed = true;
            }

            if ( removed )
            {
                saveContent( content );
                entryMap.put( locale, (ArrayList) NLSUtil.nlsContentToNLSEntries( content ) );
            }
            return removed;
        }
    }

    public boolean removeFontNLSEntry( Locale locale, FontNLSEntry entry )
    {
        // Removes one font mapping, then persists and republishes only if it was there.
        synchronized ( contentByLocale )
        {
            boolean removed = false;

            NLSContent content = getContent( locale );
            if ( null == content )
                return removed;

            Map[] nlsMap = content.getContent( );

            // The key is built from the original face and getUnit of the original size, the same
            // form the writers store, so the entry's target face and size are ignored.
            String key = NLSUtil.mergeFontContext( entry.getOrginalFace( ),
                    String.valueOf( NLSUtil.getUnit( entry.getOrginalSize( ) ) ) );
            Map map = nlsMap[2];
            if ( map.containsKey( key ) )
            {
                map.remove( key );
                removed = true;
            }

            if ( removed )
            {
                saveContent( content );
                entryMap.put( locale, (ArrayList) NLSUtil.nlsContentToNLSEntries( content ) );
            }
            return removed;
        }
    }

    public Map getTextKeys( String reportName, int version )
    {
        // Reads the key sets from the manager's contents for the report given by reportName and
        // version, together with this library's path, version number and sub-report version. It
        // does not read from contentByLocale, so it shows the keys available for translation
        // rather than the stored translations.
        Map textKeys = new Hashtable( );
        Map[] maps = null;
        try
        {
            maps = nlsManager.getAvailableContentsFromReport( reportPath,
                    versionNumber,
                    reportName,
                    version,
                    null,
                    subReportVersion );
        }
        catch ( UnknownResource e )
        {
            ServiceLogger.logError( e );
        }
        catch ( NoPrivilegeException e )
        {
            ServiceLogger.logError( e );
        }
        catch ( ReadFailureException e )
        {
            ServiceLogger.logError( e );
        }

        // On any caught failure maps stays null and the result is an empty map. A null slot is
        // skipped, so its type is simply absent from the result.
        if ( null != maps )
        {
            Map map = maps[0];
            if ( null != map )
            {
                // Each list is built fresh from the slot's key set, so callers may change it
                // freely. The result maps each NLSType to its list of key names.
                List values = new ArrayList( );
                for ( Iterator itr = map.keySet( ).iterator( ); itr.hasNext( ); )
                    values.add( itr.next( ) );
                textKeys.put( NLSType.LABEL, values );
            }

            map = maps[3];
            if ( null != map )
            {
                List values = new ArrayList( );
                for ( Iterator itr = map.keySet( ).iterator( ); itr.hasNext( ); )
                    values.add( itr.next( ) );
                textKeys.put( NLSType.COLUMN, values );
            }

            map = maps[4];
            if ( null != map )
            {
                List values = new ArrayList( );
                for ( Iterator itr = map.keySet( ).iterator( ); itr.hasNext( ); )
                    values.add( itr.next( ) );
                textKeys.put( NLSType.PROMPT, values );
            }

            map = maps[5];
            if ( null != map )
            {
                List values = new ArrayList( );
                for ( Iterator itr = map.keySet( ).iterator( ); itr.hasNext( ); )
                    values.add( itr.next( ) );
                textKeys.put( NLSType.TOC, values );
            }

            map = maps[6];
            if ( null != map )
            {
                List values = new ArrayList( );
                for ( Iterator itr = map.keySet( ).iterator( ); itr.hasNext( ); )
                    values.add( itr.next( ) );
                textKeys.put( NLSType.META, values );
            }

            map = maps[7];
            if ( null != map )
            {
                List values = new ArrayList( );
                for ( Iterator itr = map.keySet( ).iterator( ); itr.hasNext( ); )
                    values.add( itr.next( ) );
                textKeys.put( NLSType.TITLE, values );
            }

            map = maps[8];
            if ( null != map )
            {
                List values = new ArrayList( );
                for ( Iterator itr = map.keySet( ).iterator( ); itr.hasNext( ); )
                    values.add( itr.next( ) );
                textKeys.put( NLSType.DISP, values );
            }
        }
        return textKeys;
    }

    public List getFormatKeys( String reportName, int version )
    {
        // Returns the keys of slot 1 from the manager's contents as a flat list. The list is empty
        // on failure or when the slot is null.
        List formatKeys = new ArrayList( );
        Map[] maps = null;
        try
        {
            maps = nlsManager.getAvailableContentsFromReport( reportPath,
                    versionNumber,
                    reportName,
                    version,
                    null,
                    subReportVersion );
        }
        catch ( UnknownResource e )
        {
            ServiceLogger.logError( e );
        }
        catch ( NoPrivilegeException e )
        {
            ServiceLogger.logError( e );
        }
        catch ( ReadFailureException e )
        {
            ServiceLogger.logError( e );
        }

        if ( null != maps )
        {
            Map map = maps[1];
            if ( null != map )
            {
                for ( Iterator itr = map.keySet( ).iterator( ); itr.hasNext( ); )
                    formatKeys.add( itr.next( ) );
            }
        }
        return formatKeys;
    }

    public List getFontKeys( String reportName, int version )
    {
        // Turns each font key from slot 2 of the manager's contents into a plain-style
        // java.awt.Font that carries the face and a whole point size.
        List fontKeys = new ArrayList( );
        Map[] maps = null;
        try
        {
            maps = nlsManager.getAvailableContentsFromReport( reportPath,
                    versionNumber,
                    reportName,
                    version,
                    null,
                    subReportVersion );
        }
        catch ( UnknownResource e )
        {
            ServiceLogger.logError( e );
        }
        catch ( NoPrivilegeException e )
        {
            ServiceLogger.logError( e );
        }
        catch ( ReadFailureException e )
        {
            ServiceLogger.logError( e );
        }

        if ( null != maps )
        {
            Map map = maps[2];
            if ( null != map )
            {
                for ( Iterator itr = map.keySet( ).iterator( ); itr.hasNext( ); )
                {
                    String key = (String) itr.next( );
                    // Keys are split on commas: element 0 is the face and element 1 is the size in
                    // stored units.
                    String[] keys = key.split( "," ); //$NON-NLS-1$
                    String name = keys[0];
                    int size = Integer.parseInt( keys[1] );
                    // Integer arithmetic truncates. 720 gives 51840/5760 = 9, and 700 gives
                    // 50400/5760 = 8, because the 0.75 is dropped rather than rounded as the
                    // DecimalFormat paths do.
                    int fontSize = size * 72 / 5760;
                    Font font = new Font( name, Font.PLAIN, fontSize );
                    fontKeys.add( font );
                }
            }
        }
        return fontKeys;
    }

    public Map getParameterNamesMap( String reportPath, int version )
    {
        // The parameter reportPath shadows the field, so the catalog lookup uses the caller's path
        // and version together with this library's subReportVersion.
        try
        {
            String realPath = HttpUtil.getHttpRptServer( )
                    .getResourceManager( )
                    .getCatalogVersion( subReportVersion,
                            reportPath,
                            version )
                    .getRealPath( );
            return nlsManager.getParameterNamesMap( realPath );
        }
        catch ( UnknownResource e )
        {
            ServiceLogger.logError( e );
        }
        catch ( NoPrivilegeException e )
        {
            ServiceLogger.logError( e );
        }
        // Returns null when either caught failure occurs, unlike the key methods, which return
        // empty collections.
        return null;
    }

    public Map getSubReportNLSLibraries( )
    {
        // Builds one new library for each sub-report path the manager returns. Every construction
        // lists that sub-report's locales and attaches a listener to its own cluster map. The
        // result maps each file name to its library and is empty on failure.
        Map libraries = new HashMap( );
        try
        {
            // 获取下级子报表列表，包括直接子报表和间接子报表
            String[] subReports = nlsManager.getAllSubReportsFromMainReportRealPath( reportPath,
                    versionNumber,
                    subReportVersion );
            if ( null != subReports )
            {
                // The loop variable shadows the field reportPath, so each sub-report's own path is
                // used below.
                for ( String reportPath : subReports )
                {
                    // Every sub-report library uses the fixed NLS_SUB_REPORT_VERSION_NUMBER and
                    // takes this library's subReportVersion.
                    JRReportNLSLibrary library = new JRReportNLSLibrary( reportPath,
                            NLSUtil.NLS_SUB_REPORT_VERSION_NUMBER,
                            subReportVersion );
                    String subReportName = null;
                    // 从路径中解析出文件名称
                    int index = reportPath.lastIndexOf( File.separator );
                    subReportName = ( -1 == index ? reportPath : reportPath.substring( index + 1 ) );
                    libraries.put( subReportName, library );
                }
            }
        }
        catch ( UnknownResource e )
        {
            ServiceLogger.logError( e );
        }
        catch ( NoPrivilegeException e )
        {
            ServiceLogger.logError( e );
        }
        return libraries;
    }

    public Map getOriginalTextKeys( String reportName, int version )
    {
        // Works like getTextKeys, but each NLSType maps to a HashMap of key to value copied from
        // the manager's contents, so callers also get the original text for each key.
        Map textKeys = new Hashtable( );
        Map[] maps = null;
        try
        {
            maps = nlsManager.getAvailableContentsFromReport( reportPath,
                    versionNumber,
                    reportName,
                    version,
                    null,
                    subReportVersion );
        }
        catch ( UnknownResource e )
        {
            ServiceLogger.logError( e );
        }
        catch ( NoPrivilegeException e )
        {
            ServiceLogger.logError( e );
        }
        catch ( ReadFailureException e )
        {
            ServiceLogger.logError( e );
        }

        if ( null != maps )
        {
            Map map = maps[0];
            if ( null != map )
            {
                Map values = new HashMap( );
                for ( Iterator itr = map.keySet( ).iterator( ); itr.hasNext( ); )
                {
                    String key = (String) itr.next( );
                    // Values are copied one by one into a new HashMap, so changes by the caller do
                    // not reach the manager's maps.
                    values.put( key, (String) map.get( key ) );
                }
                textKeys.put( NLSType.LABEL, values );
            }
            map = maps[3];
            if ( null != map )
            {
                Map values = new HashMap( );
                for ( Iterator itr = map.keySet( ).iterator( ); itr.hasNext( ); )
                {
                    String key = (String) itr.next( );
                    values.put( key, (String) map.get( key ) );
                }
                textKeys.put( NLSType.COLUMN, values );
            }

            map = maps[4];
            if ( null != map )
            {
                Map values = new HashMap( );
                for ( Iterator itr = map.keySet( ).iterator( ); itr.hasNext( ); )
                {
                    String key = (String) itr.next( );
                    values.put( key, (String) map.get( key ) );
                }
                textKeys.put( NLSType.PROMPT, values );
            }

            map = maps[5];
            if ( null != map )
            {
                Map values = new HashMap( );
                for ( Iterator itr = map.keySet( ).iterator( ); itr.hasNext( ); )
                {
                    String key = (String) itr.next( );
                    values.put( key, (String) map.get( key ) );
                }
                textKeys.put( NLSType.TOC, values );
            }

            map = maps[6];
            if ( null != map )
            {
                Map values = new HashMap( );
                for ( Iterator itr = map.keySet( ).iterator( ); itr.hasNext( ); )
                {
                    String key = (String) itr.next( );
                    values.put( key, (String) map.get( key ) );
                }
                textKeys.put( NLSType.META, values );
            }

            map = maps[7];
            if ( null != map )
            {
                Map values = new HashMap( );
                for ( Iterator itr = map.keySet( ).iterator( ); itr.hasNext( ); )
                {
                    String key = (String) itr.next( );
                    values.put( key, (String) map.get( key ) );
                }
                textKeys.put( NLSType.TITLE, values );
            }

            map = maps[8];
            if ( null != map )
            {
                Map values = new HashMap( );
                for ( Iterator itr = map.keySet( ).iterator( ); itr.hasNext( ); )
                {
                    String key = (String) itr.next( );
                    values.put( key, (String) map.get( key ) );
                }
                textKeys.put( NLSType.DISP, values );
            }
        }
        return textKeys;
    }
}
