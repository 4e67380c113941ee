/*
 * Manages named feature-flag profiles for one realm, each a Properties set, under three types:
 * dhtml, studio and dashboard. A per-realm config Properties maps each profile's hashed key to its
 * name. The profiles themselves are cached per type in a realm ClusterMap. Both are persisted
 * either as .properties files under basePath or, when clustering is on, as rows in the shared
 * PropsTable. The constructor must load the config before the profiles, because loading profiles
 * enumerates names from the config. Writes require an admin user and keep the cache, the store and
 * the config in step, while reads of a blank or Default name fall back to built-in defaults.
 */
package jet.server.jrserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.ReportEnv;
import jet.server.ServerEnv;
import jet.server.api.ProfileManager;
import jet.server.api.RptServerException;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.db.cfg.PropsTable;
import jet.server.db.core.GlobalDataService;
import jet.server.intf.security.SecurityService;
import jet.server.jrc.security.UserDataToolkit;

public class JRProfileManager implements ProfileManager{
        /**
         * Appended to the hex name hash to form a profile's storage key, which is also its file
         * name stem and its key in the config.
         */
        private static final String PROFILE_SUFFIX = "_profile";
        /**
         * Appended to the hex name hash to form the second config entry for each profile, the one
         * getAllProfileNames scans for.
         */
        private static final String NAME_SUFFIX = "_name";
        /**
         * File name stem, under basePath, of the realm's config file that lists the profiles.
         */
        private static final String PROFILE_CFG_NAME = "profile_cfg";
        /**
         * getProfile answers this name with the built-in default instead of a stored profile; it
         * is compared after trimming and is case-sensitive.
         */
        private static final String DEFAULT_PROFILE = "Default";

        private String realm;
        /**
         * Directory holding the realm's files: the constructor argument with the realm and a
         * separator appended, so the argument should itself end in a separator.
         */
        private String basePath;
        /**
         * Set only when clustering is enabled; every use below is guarded by the same ServerEnv
         * check.
         */
        private PropsTable propsTable;
        /**
         * Realm-scoped shared map holding the config under configKey(realm) and one Map of cached
         * profiles per type under profilesKey(type).
         */
        private ClusterMap profileMap;

        public JRProfileManager(String basePath, String realm) throws Exception{
            this.realm = realm;
            this.basePath = basePath + this.realm + File.separator;

            if(ServerEnv.isClusterEnabled())
            	this.propsTable = GlobalDataService.getInstance().getPropsTable();

            this.profileMap = MapFactory.getMapForRealm(realm, MapAttr.PROFILE_MANAGER);
            // Config first, because loadProfiles reads the profile names out of it through
            // getAllProfileNames.
            loadProfileConfig();
            // Outside cluster mode these three calls only check the map and return, and getProfile
            // then reads profiles lazily.
            loadProfiles("dhtml");
            loadProfiles("studio");
            loadProfiles("dashboard");
        }

        private void loadProfileConfig() throws Exception{
        	String configKey = configKey(realm);
            // An entry already in the shared map wins, so storage is read only by the first
            // manager that finds the realm's config missing.
            if (profileMap.containsKey(configKey))
                return;

            Properties p = new Properties();
            String cfg = basePath + PROFILE_CFG_NAME + ".properties";
            File f = new File(cfg);

            // In cluster mode a non-empty stored copy wins over the file; the file is read only to
            // seed an empty table and is then written to it.
            if(ServerEnv.isClusterEnabled()) {
            	Properties stored = this.propsTable.queryProp(configKey);
                if (stored != null && stored.size() > 0)
                    p = stored;
                else if (f.exists()) {
                    p.load(new FileInputStream(f));
                    this.propsTable.updateProp(configKey, p, true);
                }
            } else {
            	// Without a file the config stays empty, meaning the realm has no named profiles
            	// yet.
            	if (f.exists())
                    p.load(new FileInputStream(cfg));
            }

            // Stored even when empty, so later lookups of the config always find a Properties
            // object.
            profileMap.put(configKey, p);
        }

        private void loadProfiles(String type) throws Exception{
            String typeKey = profilesKey(type);
            if (profileMap.containsKey(typeKey))
                return;

            String[] profiles = null;
            // Only cluster mode preloads; the Hashtable is filled completely before it is put, so
            // the shared map never holds a partial set for the type.
            if(ServerEnv.isClusterEnabled()) {
            	Map profilesMap = new Hashtable();
            	profiles = getAllProfileNames(type);
            	
                for (int i = 0; i < profiles.length; i++) {
                    Properties p = new Properties();
                    String key = profileKey(profiles[i], type);
                    String path = basePath + key + ".properties";
                    File f = new File(path);

                    // Table rows are keyed by realm_ plus the realm plus the profile key, the same
                    // scheme addProfile, getProfile, updateProfile and removeProfile use.
                    Properties stored = this.propsTable.queryProp("realm_" + realm + key);
                    
                    if (stored != null && stored.size() > 0)
                        p = stored;
                    else if (f.exists()) {
                        p.load(new FileInputStream(path));
                        this.propsTable.updateProp("realm_" + realm + key, p, true);
                    }
                    
                    // A profile listed in the config but found in neither the table nor a file is
                    // cached as an empty Properties.
                    profilesMap.put(key, p);
                }
                
                profileMap.put(typeKey, profilesMap);
            }
        }

        private boolean isAdminUser(String realm, String user) {
            SecurityService ss = UserDataToolkit.getSecurityService(realm);

            // Without a security service for the realm, only the literal user name admin is
            // treated as an administrator.
            if (ss == null)
                return "admin".equals(user) ? true : false;

            return ss.isAdminUser(user);
        }


        private static String profilesKey(String type) {
            return type + "_profiles";
        }

        /**
         * Returns the cached map for the type, creating and registering an empty HashMap when none
         * exists, the usual case outside cluster mode before the first add or get.
         */
        private Map getProfilesMap(String type) {
            String key = profilesKey(type);
            Map profilesMap = (Map) profileMap.get(key);
            if (profilesMap == null) {
                profilesMap = new HashMap();
                profileMap.put(key, profilesMap);
            }

            return profilesMap;
        }

        /**
         * Key is the hex of name.hashCode() plus _profile plus a type suffix. A null, blank or
         * dhtml type adds nothing, and any other type adds an underscore and the trimmed
         * lower-case type. Example: a name whose hashCode is 0x1f3a with type Studio gives
         * 1f3a_profile_studio, and a hashCode of -1 gives ffffffff. The name is not trimmed, and
         * names with equal hashCodes share one key.
         */
        private String profileKey(String name, String type) {
            String suffix = "";

            if (type != null && type.trim().length() != 0 && !"dhtml".equals(type.trim().toLowerCase()))
                suffix = "_" + type.toLowerCase().trim();

            return Integer.toHexString(name.hashCode()) + PROFILE_SUFFIX + suffix;
        }

        /**
         * Uses the same type-suffix rule as profileKey after _name, so dhtml gives _name and
         * dashboard gives _name_dashboard, which keeps the suffix match in getAllProfileNames from
         * mixing types.
         */
        private String nameSuffix(String type) {
            String suffix = "";

            if (type != null && type.trim().length() != 0 && !"dhtml".equals(type.trim().toLowerCase()))
                suffix = "_" + type.toLowerCase().trim();
            return NAME_SUFFIX + suffix;
        }

        private String profileNameKey(String name, String type) {
            // Second config key per profile; its value is the display name, and getAllProfileNames
            // collects these values.
            return Integer.toHexString(name.hashCode()) + nameSuffix(type);
        }
        
        private static String configKey(String realm) {
        	// Key of the realm's config both in profileMap and in the PropsTable.
        	return "profile_config_" + realm;
        }
        
        /**
         * Copies the stream into path in chunks of up to 512000 bytes, creating missing parent
         * directories first; an existing file is truncated and overwritten, and both streams are
         * closed afterwards.
         */
        private void writeStreamToFile(InputStream is, String path) throws IOException {
            File f = new File(path);

            if (!f.exists()) {
                f.getParentFile().mkdirs();
                f.createNewFile();
            }

            int bufLen = 512000;
            byte[] buf = new byte[bufLen];
            int bufOffset = 0;
            int len = 0;
            FileOutputStream fos = new FileOutputStream(path);

            while ((len = is.read(buf, bufOffset, bufLen)) != -1)
                fos.write(buf, 0, len);

            is.close();
            fos.close();
        }

        /**
         * Adds a profile to the portal.
         *
         * Parameter:
         *  @param name name of the profile, must be unique within a realm
         *  @param p key/value pairs that define the profile
         */
        @Override
        public void addProfile(String name, Properties p, String user) throws RptServerException {
            // The overloads without a type delegate with dhtml, which profileKey maps to the key
            // without a suffix.
            addProfile("dhtml", name, p, user);
        }

        /**
         * Adds a profile to the portal.
         *
         * Parameter:
         *  @param name name of the profile, must be unique within a realm
         *  @param p key/value pairs that define the profile
         */
        @Override
        public void addProfile(String type, String name, Properties p, String user) throws RptServerException {
            if (!isAdminUser(realm, user))
                throw new RptServerException(600036);

            if (name == null || name.trim().length() == 0)
                throw new RptServerException(600037);

            // Duplicates are detected by key in the config rather than by comparing names.
            String key = profileKey(name, type);
            String cfgKey = configKey(realm);
            // The config was put by loadProfileConfig during construction, so it is present here.
            Properties cfg = (Properties)profileMap.get(cfgKey);
            if (cfg.containsKey(key))
                throw new RptServerException(600038, new Object[]{name}, null);

            try {
                // Two config entries per profile: the key maps to the name for existence checks,
                // and the name key maps to the name for listing.
                cfg.put(key, name);
                cfg.put(profileNameKey(name, type), name);
                // The caller's Properties is stamped with the name and the modification time, then
                // cached as the same object.
                p.put("jrs.profile", name);
                p.put("jrs.profile_last_modified", new Date().toString());
                Map profilesMap = getProfilesMap(type);
                profilesMap.put(key, p);
                // The profile is written before the config, so a failed profile write leaves the
                // persisted config without the new entries.
                if (!ServerEnv.isClusterEnabled()) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    p.store(bos, null);
                    byte[] bs = bos.toByteArray();
                    writeStreamToFile(new ByteArrayInputStream(bs), basePath + key + ".properties");
                } else
                    this.propsTable.updateProp("realm_" + realm + key, p, true);

                if (!ServerEnv.isClusterEnabled()) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    cfg.store(bos, null);
                    byte[] bs = bos.toByteArray();
                    writeStreamToFile(new ByteArrayInputStream(bs), basePath + PROFILE_CFG_NAME + ".properties");
                } else
                    this.propsTable.updateProp(cfgKey, cfg, true);
                
                String profilesKey = profilesKey(type);
                // Both changed objects are put back into the shared map rather than relying on the
                // in-place changes alone.
                profileMap.put(cfgKey, cfg); 
                profileMap.put(profilesKey, profilesMap);
            } catch (Exception ex) {
                // Any storage failure, including IOException, surfaces as an RptServerException
                // wrapping the cause.
                throw new RptServerException(ex);
            }
        }

        /**
         * Returns all the profiles names within a realm managed by the given portal manager.
         *
         * Return:
         *  @return array of String
         */
        @Override
        public String[] getAllProfileNames() {
            return getAllProfileNames("dhtml");
        }

        /**
         * Returns all the profiles names with the given type within a realm managed by the given portal manager.
         *
         * Return:
         *  @return array of String
         */
        @Override
        public String[] getAllProfileNames(String type) {
            Vector vec = new Vector();
            Properties cfg = (Properties)profileMap.get(configKey(realm));
            // Order follows the Hashtable enumeration of the config, so names come back unsorted,
            // and an empty config gives an empty array.
            Enumeration keys = cfg.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                // Each added profile contributes exactly one config key ending with this suffix,
                // so each of its names is collected once.
                if (key.endsWith(nameSuffix(type)))
                    vec.add((String) cfg.get(key));
            }

            String[] s = new String[vec.size()];
            for (int i = vec.size() - 1; i >= 0; i--)
                s[i] =  ""+vec.get(i);

            return s;
        }

        /**
         * Returns the profile with the given name within a realm.
         *
         * Return:
         *  @return the specified properties
         */
        @Override
        public Properties getProfile(String name) {
            return getProfile("dhtml", name);
        }

        /**
         * Returns the profile with the given name and the given type within a realm.
         *
         * Return:
         *  @return the specified properties
         */
        @Override
        public Properties getProfile(String type, String name) {
            // no profile name or the default name gets the default profile
            if (name == null || name.trim().length() == 0 || DEFAULT_PROFILE.equals(name.trim()))
                return getDefaultProfile(type);

            String key = profileKey(name, type);
            String cfgKey = configKey(realm);
            Properties cfg = (Properties)profileMap.get(cfgKey);

            // A name absent from the config gives null even if a file or table row for it exists.
            if (!cfg.containsKey(key))
                return null;

            String profilesKey = profilesKey(type);
            Map profilesMap = getProfilesMap(type);
            Properties p = (Properties)profilesMap.get(key);
            // On a cache miss the profile is read from the table or from its file and then cached;
            // any read failure returns null and caches nothing.
            if (p == null) {
                p = new Properties();
                try {
                    if(ServerEnv.isClusterEnabled()) {
                    	p = this.propsTable.queryProp("realm_" + realm + key);
                    } else {
                    	p.load(new FileInputStream(basePath + key + ".properties"));
                    }
                } catch (Exception ex) {
                    return null;
                }
                profilesMap.put(key, p);
                // The map is put back so the shared map holds the newly cached entry.
                profileMap.put(profilesKey, profilesMap); 
            }

            return p;
        }

        /**
         * Removes a profile from the portal.
         *
         * Parameter:
         *  @param name name of the profile
         */
        @Override
        public void removeProfile(String name, String user) throws RptServerException {
            removeProfile("dhtml", name, user);
        }

        /**
         * Removes a profile of the given type from the portal.
         *
         * Parameter:
         *  @param name name of the profile
         */
        @Override
        public void removeProfile(String type, String name, String user) throws RptServerException {
            if (!isAdminUser(realm, user))
                throw new RptServerException(600036);

            try {
                // The name is not validated: a null name fails in hashCode and is wrapped as
                // RptServerException, and an unknown name removes nothing but still rewrites the
                // config.
                String key = profileKey(name, type);
                Map profilesMap = getProfilesMap(type);
                profilesMap.remove(key);

                if (!ServerEnv.isClusterEnabled()) {
                    String path = basePath + key + ".properties";
                    File f = new File(path);
                    // A missing file is ignored.
                    if (f.exists())
                        f.delete();
                } else
                    this.propsTable.deleteProp("realm_" + realm + key);
                
                String cfgKey = configKey(realm);
                Properties cfg = (Properties)profileMap.get(cfgKey);
                // Both config entries are removed, so the name also drops out of
                // getAllProfileNames.
                cfg.remove(key);
                cfg.remove(profileNameKey(name, type));

                if (!ServerEnv.isClusterEnabled()) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    cfg.store(bos, null);
                    byte[] bs = bos.toByteArray();
                    writeStreamToFile(new ByteArrayInputStream(bs), basePath + PROFILE_CFG_NAME + ".properties");
                } else
                    this.propsTable.updateProp(cfgKey, cfg, true);
                
                String profilesKey = profilesKey(type);
                profileMap.put(cfgKey, cfg); 
                profileMap.put(profilesKey, profilesMap);
            } catch (Exception ex) {
                throw new RptServerException(ex);
            }
        }

        /**
         * Updates a profile in the portal. If the profile does not exist then an
         * exception is thrown.
         *
         * Parameter:
         *  @param name name of the profile, must not be null
         *  @param p key/value pairs that define the profile
         */
        @Override
        public void updateProfile(String name, Properties p, String user) throws RptServerException {
            updateProfile("dhtml", name, p, user);
        }

        /**
         * Updates a profile of the given type in the portal.
         * If the profile does not exist then an exception is thrown.
         *
         * Parameter:
         *  @param name name of the profile, must not be null
         *  @param p key/value pairs that define the profile
         */
        @Override
        public void updateProfile(String type, String name, Properties p, String user) throws RptServerException {
            if (!isAdminUser(realm, user))
                throw new RptServerException(600036);

            if (name == null || name.trim().length() == 0)
                throw new RptServerException(600037);

            // jrs.profile is forced to equal the name argument, so the stored name agrees with the
            // key the profile is saved under.
            String profileName = p.getProperty("jrs.profile");
            if (profileName == null || profileName.trim().length() == 0 || !profileName.equals(name))
                p.put("jrs.profile", name);

            String key = profileKey(name, type);
            String cfgKey = configKey(realm);
            Properties cfg = (Properties)profileMap.get(cfgKey);
            // The profile must already exist; the config itself is not rewritten because neither
            // the key nor the name changes.
            if (!cfg.containsKey(key))
                throw new RptServerException(600038, new Object[]{name}, null);

            try {
                p.put("jrs.profile_last_modified", new Date().toString());
                // Persisting happens before caching, so a failed write leaves the cache holding
                // the previous Properties, although the caller's object already carries the new
                // timestamp.
                if (!ServerEnv.isClusterEnabled()) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    p.store(bos, null);
                    byte[] bs = bos.toByteArray();
                    writeStreamToFile(new ByteArrayInputStream(bs), basePath + key + ".properties");
                } else
                    this.propsTable.updateProp("realm_" + realm + key, p, true);

                Map profilesMap = getProfilesMap(type);
                profilesMap.put(key, p);
                String profilesKey = profilesKey(type);
                profileMap.put(profilesKey, profilesMap);
            } catch (Exception ex) {
                throw new RptServerException(ex);
            }
        }

        /**
         * Returns the default profile.
         *
         * Return:
         *  @return the specified properties
         */
        @Override
        public Properties getDefaultProfile() {
            return getDefaultProfile("dhtml");
        }

        @Override
        public Properties getDefaultProfile(String type) {
            // Type matching here is exact and case-sensitive, unlike profileKey, so null, Studio
            // or any other value gets the dhtml defaults with the viewer and change flags on and
            // the ad hoc flags taken from ReportEnv.isWebAdHoc().
            if ("studio".equals(type))
                return getDefaultStudioProfile();
            else if ("dashboard".equals(type))
                return getDefaultDashboardProfile();
            else
                return getDefaultProfile(true, ReportEnv.isWebAdHoc(), true);
        }

        /**
         * Builds a new dhtml flag set on each call from three switches: isViewer drives the bars,
         * menus and popups, isWebAdHoc the ad hoc editing features, and isViewerChanged save,
         * print, navigation and similar actions.
         */
        public static Properties getDefaultProfile(boolean isViewer, boolean isWebAdHoc, boolean isViewerChanged) {
            Properties p = new Properties();
            p.put("dhtml.userbar", String.valueOf(isViewer));
            p.put("dhtml.reportsetbar", String.valueOf(isViewer));
            p.put("dhtml.toolbar", String.valueOf(isViewer));
            p.put("dhtml.toc", String.valueOf(isViewer));
            p.put("dhtml.menu", String.valueOf(isViewer));
            p.put("dhtml.popup", String.valueOf(isViewer));

            //ContextMenu
            p.put("dhtml.contextmenu.displayname", "true");
            // Context menu entries ignore all three switches and are always true.
            p.put("dhtml.contextmenu.filter", "true");
            p.put("dhtml.contextmenu.sort", "true");
            p.put("dhtml.contextmenu.goto", "true");
            p.put("dhtml.contextmenu.drill", "true");
            p.put("dhtml.contextmenu.show_or_hide", "true");
            p.put("dhtml.contextmenu.rotate", "true");
            p.put("dhtml.contextmenu.reset", "true");
            p.put("dhtml.contextmenu.refresh", "true");
            p.put("dhtml.contextmenu.search", "true");
            p.put("dhtml.contextmenu.charttype", "true");
            p.put("dhtml.contextmenu.tochart", "true");
            p.put("dhtml.contextmenu.tocrosstab", "true");
            p.put("dhtml.contextmenu.linkreport", "true");
            p.put("dhtml.contextmenu.detailreport", "true");
            p.put("dhtml.contextmenu.delete", "true");
            p.put("dhtml.contextmenu.bcFilter", "true");
            p.put("dhtml.contextmenu.properties", "true");
            p.put("dhtml.contextmenu.expand", "true");
            p.put("dhtml.contextmenu.style", "true");

            p.put("dhtml.dso", String.valueOf(isWebAdHoc));
            p.put("dhtml.toolbox", String.valueOf(isWebAdHoc));
            p.put("dhtml.adhoc", String.valueOf(isWebAdHoc));
            p.put("dhtml.tochart", String.valueOf(isWebAdHoc));
            p.put("dhtml.tocrosstab", String.valueOf(isWebAdHoc));
            p.put("dhtml.rotatecrosstab", String.valueOf(isWebAdHoc));
            p.put("dhtml.split", String.valueOf(isWebAdHoc));
            p.put("dhtml.merge", String.valueOf(isWebAdHoc));
            p.put("dhtml.create", String.valueOf(isWebAdHoc));
            p.put("dhtml.preview", String.valueOf(isWebAdHoc));
            p.put("dhtml.charttype", String.valueOf(isWebAdHoc));
            p.put("dhtml.bcfilter", String.valueOf(isWebAdHoc));
            p.put("dhtml.drill", String.valueOf(isWebAdHoc));
            p.put("dhtml.grid", String.valueOf(isWebAdHoc));
            p.put("dhtml.pivot", String.valueOf(isWebAdHoc));
            p.put("dhtml.insert_or_remove", String.valueOf(isWebAdHoc));
            p.put("dhtml.create_reportset", String.valueOf(isWebAdHoc));
            p.put("dhtml.create_report", String.valueOf(isWebAdHoc));
            p.put("dhtml.resize", String.valueOf(isWebAdHoc));
            p.put("dhtml.move", String.valueOf(isWebAdHoc));

            p.put("dhtml.save", String.valueOf(isViewerChanged));
            p.put("dhtml.saveas", String.valueOf(isViewerChanged));
            p.put("dhtml.filter", String.valueOf(isViewerChanged));
            p.put("dhtml.sort", String.valueOf(isViewerChanged));
            p.put("dhtml.saveresult", String.valueOf(isViewerChanged));
            p.put("dhtml.print", String.valueOf(isViewerChanged));
            p.put("dhtml.search", String.valueOf(isViewerChanged));
            p.put("dhtml.style", String.valueOf(isViewerChanged));
            p.put("dhtml.zoom", String.valueOf(isViewerChanged));
            p.put("dhtml.skin", String.valueOf(isViewerChanged));
            p.put("dhtml.refresh", String.valueOf(isViewerChanged));
            p.put("dhtml.reset", String.valueOf(isViewerChanged));
            p.put("dhtml.unredo", String.valueOf(isViewerChanged));
            p.put("dhtml.nav", String.valueOf(isViewerChanged));
            p.put("dhtml.pagesetup", String.valueOf(isViewerChanged));
            p.put("dhtml.group", String.valueOf(isViewerChanged));
            p.put("dhtml.help", String.valueOf(isViewerChanged));
            p.put("dhtml.open", String.valueOf(isViewerChanged));
            p.put("dhtml.goto", String.valueOf(isViewerChanged));
            p.put("dhtml.recordnumber", String.valueOf(isViewerChanged));

            return p;
        }

        /**
         * editMode and viewMode each hold a JSON object of flags as a string; viewMode carries a
         * subset of the keys in editMode, all set to true.
         */
        public static Properties getDefaultDashboardProfile() {
            Properties p = new Properties();
        	p.put("editMode", "{\"Resources\":true,\"New\":true,\"Open\":true,\"Save\":true,\"Saveas\":true,\"Refresh\":true,\"EntParamValue\":true," + 
        		            "\"Export\":true,\"Print\":true,\"ClearFilter\":true,\"ServerHome\":true,\"TitleBar\":true,\"ShareParam\":true,\"DSHHeader\":true,\"Help\":true,\"Exit\":true,\"AutoArrange\":true}");
        	p.put("viewMode", "{\"Refresh\":true,\"EntParamValue\":true,\"Export\":true,\"Print\":true,\"ClearFilter\":true,\"ServerHome\":true,\"TitleBar\":true,\"ShareParam\":true,\"DSHHeader\":true,\"Help\":true,\"Exit\":true}");
        	
        	return p;
        }

        /**
         * Studio has no built-in settings, so an empty Properties is returned, a new one on each
         * call.
         */
        public static Properties getDefaultStudioProfile() {
            return new Properties();
        }
    }
