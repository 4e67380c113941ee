/*
 * Loads one locale's properties file on first use and formats its messages with MessageFormat.
 * Subclasses supply the file name and a way to find the factory for another language. The
 * constructor turns a tag such as "zh_CN" into a Locale and a folder name. getMessage and
 * getHashMapMessage call init first, so the file is read once per factory. setLanguagePath clears
 * the loaded flag so the next lookup reads again from the new base folder. The getDefault methods
 * fall back to a language-only or English factory when a lookup comes back empty.
 */
package jet.server.util.nls;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import jet.server.util.ClassUtils;

public abstract class PropertyMessageResourcesFactory {

    /**
     * Shared fallback locale: used by the getDefault methods and by ServerResourcesFactory when no
     * language is given.
     */
    protected static Locale defalutLocale = Locale.ENGLISH;

	// 消息资源
    protected Map messages = new HashMap();

	// 数组消息资源
    protected Map messagesArray = new HashMap(); // keys carrying an index, like "xxx[0]"

    /**
     * Optional base folder; when blank, the built-in relative folder is read from the classpath,
     * otherwise the folder is read from the file system.
     */
    protected String languagePath;

    /**
     * Guards init; setLanguagePath resets it so the file is read again on the next lookup.
     */
    protected boolean inited = false;
    protected Locale locale;
    /**
     * Lower-case, hyphenated folder name derived from the tag, e.g. "zh_CN" becomes "zh-cn".
     */
    protected String localeDir;

    protected PropertyMessageResourcesFactory(String lang) {
        String[] s = lang.split("_");
        // Underscore parts pick the Locale form: "en_US_x" gives three parts, "en_US" two, and
        // "en" one; four or more parts fall through to the one-argument form using only the first
        // part.
        locale = s.length == 3 ? new Locale(s[0], s[1], s[2]) : s.length == 2 ? new Locale(s[0], s[1]) : new Locale(s[0]);
        localeDir = lang.toLowerCase().replace('_', '-');
    }

    /**
     * 初始化
     */
    protected synchronized void init() {
        // The method is synchronized, so concurrent first lookups load the file only once.
        if (inited) {
            return;
        }

        String dir = "resources" + File.separator + "server"
            + File.separator + "languages" + File.separator;
        if (languagePath != null && languagePath.trim().length() > 0) {
            dir = languagePath;
            // A separator is added only when the custom path lacks a trailing '/' or '\'.
            if (!dir.endsWith("/") && !dir.endsWith("\\")) {
                dir += File.separator;
            }
        }

        // Example: base "/opt/lang", tag "zh_CN" and file "server.properties" give
        // "/opt/lang/zh-cn/properties/server.properties", with the platform separator.
        dir += localeDir.toLowerCase() + File.separator
            + "properties" + File.separator;

        // Classpath loading is chosen exactly when no custom languagePath is set.
        Properties prop = loadResources(dir + getFileName(),
            (languagePath == null || languagePath.trim().length() == 0));
        // A null result from a failed load leaves the maps as they are, but inited is still set
        // below, so the load is not retried until setLanguagePath changes the path.
        if (prop != null) {
            Iterator it = prop.keySet().iterator();
            String key = "";
            String value = "";

            // Matches any key with a '[' followed later by a ']', e.g. "menu[Open]".
            String regex = ".*\\[.*\\].*"; // matching string like "xxx.properties[0]"

            while (it.hasNext()) {
                key = "";
                value = "";
                key = (String) it.next();
                value = prop.getProperty(key);

                // Every key goes into messages, so array-style keys can also be read one by one
                // through getMessage.
                messages.put(key, value);

                if (key.matches(regex)) {
                    messagesArray.put(key, value);
                }
            }
        }

        inited = true;
    }

    /**
     * 从指定名称中读取资源
     * @param name
     * @param fromClasspath 为true时从类路径读取，否则从文件读取
     * @return 存储语言和翻译消息的对象Map
     */
    protected static Properties loadResources(String name, boolean fromClasspath) {
        // Any Throwable while opening or loading gives null. A classpath resource that does not
        // exist gives a null stream and so an empty Properties rather than null.
        Properties prop = new Properties();
        InputStream in = null;
        try {
            // Classpath names have backslashes turned into '/', because classloader resource names
            // use forward slashes.
            if (!fromClasspath) {
                File f = new File(name);
                in = new FileInputStream(f);
            } else {
                in = ClassUtils.getDefaultClassLoader().
                    getResourceAsStream(name.replace('\\', '/'));
            }
            if (in != null) {
                prop.load(in);
            }
        } catch (Throwable e) {
            prop = null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                // A failure while closing also turns the result into null, even after a successful
                // load.
                prop = null;
            }
        }
        return prop;
    }

    public String getMessage(String key) {
        // Uses an empty argument array, so the message is only unescaped and not filled in.
        return getMessage(key, new Object[0]);
    }

    /**
     * 根据传入的语言创建对应消息资源处理类，需要子类实现
     * @param lang
     * @return 消息资源处理类
     */
    protected abstract PropertyMessageResourcesFactory findFactory(String lang);

    /**
     * 从已加载好的资源中读取内容
     * @param key
     * @param args
     * @return 翻译后的字符串
     */
    public String getMessage(String key, Object[] args) {
        // 如果已经初始化的，自动忽略
        this.init();

        // A missing key becomes "", which formats to "". ServerResourcesFactory treats that empty
        // result as the signal to try its fallbacks.
        String msg = (String) messages.get(key);
        if (msg == null) {
            msg = "";
        }

        // The pattern is escaped first so that stray quotes and non-numeric braces come out as
        // literal text instead of MessageFormat syntax.
        MessageFormat mf = new MessageFormat(escape(msg));
        mf.setLocale(locale);
        msg = mf.format(args);

        return msg;
    }

    /**
     * 根据locale获取默认资源内容
     * @param key
     * @param args
     * @return
     */
    protected String getDefaultMessage(String key, Object[] args) {
        // Fallback chain: a locale with a country (e.g. zh_CN) asks the factory for its bare
        // language ("zh"). A locale without a country asks the English factory, unless it already
        // is English. An empty outcome becomes "???key???".
        String retval = null;
        if (locale.getCountry() != null
            && locale.getCountry().trim().length() > 0) {
            PropertyMessageResourcesFactory f = findFactory(locale.getLanguage());
            // The fallback factory is pointed at the same base folder so that it reads from the
            // same tree.
            f.setLanguagePath(languagePath);
            retval = f.getMessage(key, args);
        } else {
            if (!locale.equals(defalutLocale)) {
                PropertyMessageResourcesFactory f = findFactory(defalutLocale.toString());
                f.setLanguagePath(languagePath);
                retval = f.getMessage(key, args);
            }
        }
        if (retval == null || retval.trim().length() == 0) {
            retval = "???" + key + "???";
        }

        return retval;
    }

    /**
     * 返回字符串组，相当于 d[index]
     * @param key
     * @return 按顺序存储key数组信息的HashMap
     */
    public HashMap<String, String> getHashMapMessage(String key) {
        // Same as the two-argument form with no format arguments.
        return getHashMapMessage(key, new Object[0]);
    }

    /**
     * Collects every array-style key that contains key as a substring, so "menu" also matches
     * "submenu[x]". Each value is formatted. The text between the first '[' and the last ']'
     * becomes the result key, e.g. "menu[File&&Open]" gives "File Open". When two keys share the
     * same inner text, the later one in hash iteration order wins.
     */
    public HashMap<String, String> getHashMapMessage(String key, Object[] args) {
        // 如果已经初始化的，自动忽略
        this.init();

        // get something like xxx[0], a key by string array index "key"
        HashMap<String, String> retval = new HashMap<String, String>();

        String searchKey = "";
        String _key = "";
        String msg = "";
        int head = 0;
        int tail = 0;
        Iterator it = null;

        try {
            it = messagesArray.keySet().iterator(); // 替换同样的数组名如 xxx[0] xxx[1]到后面的也包含进去
            while (it.hasNext()) {
                searchKey = "";
                _key = "";
                msg = "";
                searchKey = (String) it.next();


                // This is a plain substring test, not a prefix or exact name match.
                if (searchKey.indexOf(key) >= 0) { // relace something like xxx[0], xxx[1]
                    msg = (String) messagesArray.get(searchKey);

                    if (msg == null) {
                        msg = "";
                    }

                    MessageFormat mf = new MessageFormat(escape(msg));
                    mf.setLocale(locale);
                    msg = mf.format(args);

                    int p = searchKey.indexOf("[");
                    tail = searchKey.lastIndexOf("]");

                    // If ']' comes before '[', substring throws. The empty catch below then
                    // returns whatever was collected so far.
                    _key = searchKey.substring(p+1, tail);
                    _key = _key.replaceAll("&&", " ").trim(); // "&&" in the key stands for a space

                    retval.put(_key, msg);
                }
            }
        }
        catch(Exception ex) {
        }

        return retval;                            
    }

    /**
     * 根据locale获取默认资源组内容
     * @param key
     * @param args
     * @return
     */
    protected HashMap<String, String> getDefaultHashMapMessage(String key, Object[] args) {
        // Same chain as getDefaultMessage. When nothing is found, the result holds a single entry
        // mapping key to "???key???".
        HashMap<String, String> retval = null;
        if (locale.getCountry() != null
            && locale.getCountry().trim().length() > 0) {
            PropertyMessageResourcesFactory f = findFactory(locale.getLanguage());
            f.setLanguagePath(languagePath);
            retval = f.getHashMapMessage(key, args);
        } else {
            if (!locale.equals(defalutLocale)) {
                PropertyMessageResourcesFactory f = findFactory(defalutLocale.toString());
                f.setLanguagePath(languagePath);
                retval = f.getHashMapMessage(key, args);
            }
        }
        if (retval == null || retval.size() == 0) {
            retval = new HashMap<String, String>();
            retval.put(key, "???" + key + "???");
        }

        return retval;

    }

    /**
     * Name of the properties file inside each locale's "properties" folder.
     */
    protected abstract String getFileName();

    /**
     * Doubles each single quote and wraps '{' in quotes unless the text up to the next '}' parses
     * as an integer. Example: "by '{0}' at {name}" becomes "by ''{0}'' at '{'name}". Only bare
     * index placeholders stay active: "{0,number}" and "{}" are quoted as literals. A '{' with no
     * later '}' is copied unchanged.
     */
    protected static String escape(String str) {
        /*
         * The original parameter string of Message Format's pattern which may use
         * some Single-Quoted String,eg,Updated by '{0}' at '{1}'. so should
         * convert all Single-Quoted String to Properly Quoted String first
         */
        if (str != null && (str.indexOf('\'') >= 0 || str.indexOf('{') >= 0)) {
            int len = str.length();
            StringBuffer sb = new StringBuffer(len);
            boolean skip = false;
            for (int i = 0; i < len; ++i) {
                char ch = str.charAt(i);
                if (ch == '\'') {
                    sb.append('\'');
                } else if (ch == '{') {
                    int index = str.indexOf("}", i);
                    if (index > i) {
                        String s = str.substring(i + 1, index);
                        try {
                            Integer.parseInt(s);
                        } catch (NumberFormatException e) {
                            sb.append('\'').append(ch).append('\'');
                            skip = true;
                        }
                    }
                }
                if (!skip) {
                    sb.append(ch);
                }
                skip = false;
            }
            return sb.toString();
        }
        return str;
    }

    public String getLanguagePath() {
        return this.languagePath;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLanguagePath(String languagePath) {
        // Setting the same path again, including null over null, keeps the loaded data and skips a
        // reload.
        if (languagePath != null && languagePath.equals(this.languagePath)) {
            return;
        }

        if (languagePath == null && this.languagePath == null) {
            return;
        }

        this.languagePath = languagePath;
        this.inited = false;
    }
}
