/*
 * Keeps a static map from realm name to a DBBasicGetter, and hands out each realm's
 * SecurityDBBasic through it. init registers the default getter for every realm that Realm
 * reports. Lookups return null for a realm with no getter, so init or addOriginalDBGetter must run
 * before the providers use a realm. clearMem asks each getter to clear itself and then empties the
 * map.
 */
package jet.server.jrc.security.custom.db;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import jet.server.jrc.security.Realm;

/**
 * 此类配合SecurityDBBasic, 在得到Realm名时, 提供安全相关数据表的操作的获得.
 * <br>
 * SecurityDBEnv是一个特殊的类, 无需实例化, 直接使用静态方法.
 * <br>
 * 通过为每个Realm提供一个SecurityDBBasic. 从而可以使用JRDataService中的数据表.
 * <br>
 * 如果需要Realm外部的数据表, 则直接使用SecurityDBEnv提供的方法, 注册自己的
DBBasicGetter.
 *
 */
public class SecurityDBEnv {
    /**
     * Keyed by realm name; registering a realm again replaces its earlier getter.
     */
    private static Hashtable realmGetters = new Hashtable();
    public static boolean isBuiltinAPI = true;

    public static void init() {
	Iterator<String> it = Realm.getRealmNames();
	while (it.hasNext()) {
	    String realm = it.next();
	    addOriginalDBGetter(realm);
	}
    }

    /**
     * The parameter is a realm name; this creates that realm's root ACL if it is missing, and
     * throws NullPointerException when no getter is registered for it.
     */
    public static void loadDefaultAcl(String real){
    	SecurityDBEnv.getSecurityDBBasic(real).initSystemBuildAcl();
    }

    /**
     * 在需要根据Realm得到SecurityDBBasic的地方调用此方法实现.
     *
     */
    public static SecurityDBBasic getSecurityDBBasic(String realmName) {
	DBBasicGetter mg = (DBBasicGetter) realmGetters.get(realmName);
	// A registered getter may itself return null, and callers such as the providers' getDBBasic
	// treat that the same as an unknown realm.
	return mg == null ? null : mg.get();
    }

    public static void addOriginalDBGetter(String realm) {
	realmGetters.put(realm, new DBBasicGetterImpl1(realm));
    }

    static void addDBGetter(String realm, DBBasicGetter getter) {
	realmGetters.put(realm, getter);
    }

    /**
     * Each getter is cleared before the map is emptied, so later lookups return null until getters
     * are registered again.
     */
    public static void clearMem() {
	Enumeration<DBBasicGetter> els = realmGetters.elements();
	DBBasicGetter getter;
	while (els.hasMoreElements()) {
	    getter = els.nextElement();
	    getter.clear();
	}
	realmGetters.clear();
    }

    /**
     * return the String[2] array, index = 0: adminUserName, = 1: adminPWD
     */
    public static String[] getBuiltinAdminUserPwd(String realmName){
	return getSecurityDBBasic(realmName).getBuiltinAdminUserPwd();
    }


}
