package jet.server.util;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.HashMap;
import java.util.Map;

import jet.server.log.ServiceLogger;

/**
 * 对于一些特殊的字符进行处理，其中过滤方式有处理两种，一种是剔除敏感的元素，一种是将敏感字符转完全
 * 
 * <br>
 * HTML 全置换方式有如下这些 <br>
 * & --> &amp; <br>
 * < --> &lt; <br>
 * > --> &gt; <br>
 * " --> &quot; <br>
 * ' --> &#x27; <br>
 * / --> &#x2F; <br>
 * <br>
 * HTMLAttribute 全置换方式有如下这些 <br>
 * " --> &#x22; <br>
 * ' --> &#x27; <br>
 * / --> &#x2F; <br>
 * & --> &#x26; <br>
 * < --> &#x3C; <br>
 * > --> &#x3E; <br>
 * <br>
 * JavaScript 全置换方式有如下这些 <br>
 * \ --> \x5C <br>
 * ' --> \x27 <br>
 * " --> \x22 <br>
 * < --> \x3C <br>
 * > --> \x3E <br>
 * \r --> \x0D <br>
 * \n --> \x0A <br>
 */
public class WebSecurityUtil {
    private static String[] HEADER_INJECTION_PATTERNS = { "\n", "\r",//$NON-NLS-1$ $NON-NLS-2$
            "%0a", "%0d",//$NON-NLS-1$ $NON-NLS-2$
            "%0A", "%0D" };//$NON-NLS-1$ $NON-NLS-2$

    private static DecimalFormat NUMBER_FORMAT = new DecimalFormat();

    private static final Map<Character, String> HTML_ESCAPES;
    private static final Map<Character, String> HTML_ATTRIBUTE_ESCAPES;
    private static final Map<Character, String> JS_ESCAPES;

    static {
        HTML_ESCAPES = new HashMap<Character, String>();
        HTML_ESCAPES.put('&', "&amp;");
        HTML_ESCAPES.put('<', "&lt;");
        HTML_ESCAPES.put('>', "&gt;");
        HTML_ESCAPES.put('"', "&quot;");
        HTML_ESCAPES.put('\'', "&#x27;");
        HTML_ESCAPES.put('/', "&#x2F;");

        String htmlAttrChars = "&<>\"\'/";//$NON-NLS-1$
        HTML_ATTRIBUTE_ESCAPES = new HashMap<Character, String>();
        for (char ch : htmlAttrChars.toCharArray()) {
            // Produces two hex digits per character, e.g. '<' becomes "&#x3C;".
            String escaped = String.format("&#x%02X;", (int) ch);//$NON-NLS-1$
            HTML_ATTRIBUTE_ESCAPES.put(ch, escaped);
        }

        String javaScriptChars = "\\\'\"<>\r\n";//$NON-NLS-1$
        JS_ESCAPES = new HashMap<Character, String>();
        for (char ch : javaScriptChars.toCharArray()) {
            // Produces "\x" plus two hex digits, e.g. a newline becomes "\x0A"; the backslash is
            // itself escaped so existing escapes cannot be smuggled through.
            String escaped = String.format("\\x%02X", (int) ch); //$NON-NLS-1$
            JS_ESCAPES.put(ch, escaped);
        }
    }

    /**
     * 替换一个字符串中指定的字符，如果原字符串为null或空白，则返回空字符串
     * 
     * @param in
     *            传入的元字符串
     * @param escapeStrs
     *            需要替换的字符Map，值是替换后的字符
     * @return 替换后的字符串
     */
    private static String escapeChars(String in, Map<Character, String> escapeStrs) {
        // Blank input, including all-whitespace text, returns "" rather than the original spaces.
        if (in == null || in.trim().length() == 0)
            return "";//$NON-NLS-1$

        StringBuilder sb = new StringBuilder();
        for (char ch : in.toCharArray()) {
            String escapeStr = escapeStrs.get(ch);
            if (escapeStr == null)
                sb.append(ch);
            else
                sb.append(escapeStr);
        }

        return sb.toString();
    }

    /**
     * Escapes the characters in a String using HTML entities. For example: <tt></tt> &
     * becomes &amp;
     * 
     * @param html
     *            the String to escape, may be null
     * @return a new escaped String, an empty String if null or blank input
     */
    public static String escapeHTML(String html) {
        return escapeChars(html, HTML_ESCAPES);
    }

    /**
     * <p>
     * Escapes the characters in a <code>String</code> using HTML entities.
     * </p>
     * 转义HTML中的特殊字符
     * <p>
     * For example: <tt></tt> & becomes
     * &amp;
     * </p>
     * 
     * @param input
     *            the <code>String</code> to escape, may be null
     * @param changeEmptyToNbsp
     *            如果转义结果是空字符串，则直接返回&nbsp;
     * @return a new escaped <code>String</code>, an empty String if null or
     *         blank input
     */
    public static String escapeHTML(String input, boolean changeEmptyToNbsp) {
        String ret = escapeHTML(input);

        if (changeEmptyToNbsp && ret.length() == 0)
            return "&nbsp;";//$NON-NLS-1$

        return ret;
    }

    /**
     * <p>
     * Escapes the characters in a <code>Object</code> using HTML entities.
     * </p>
     * 
     * <p>
     * For example: <tt></tt> & becomes
     * &amp;
     * </p>
     * 
     * @param input
     *            the <code>Object</code> to escape, may be null
     * @return a new escaped <code>String</code>, an empty String if null or
     *         blank input
     */
    public static String escapeHTML(Object input) {
        return escapeHTML(input == null ? null : input.toString());
    }

    /**
     * Escapes the characters in a String using HTML entities. 转义一个html attribute。
     * 
     * @param html
     *            the String to escape, may be null
     * @return a new escaped String, an empty String if null or blank input
     */
    public static String escapeHTMLAttribute(String html) {
        return escapeChars(html, HTML_ATTRIBUTE_ESCAPES);
    }

    /**
     * Escapes the characters in a Object using HTML entities. 转义一个html attribute。
     * 
     * @param html
     *            the object to escape, may be null
     * @return a new escaped String, an empty String if null or blank input
     */
    public static String escapeHTMLAttribute(Object html) {
        return escapeHTMLAttribute(html == null ? null : html.toString());
    }

    /**
     * Encodes input for use inside a JavaScript string literal, using \xHH
     * escapes.
     * 
     * @param in
     *            the text to encode for JavaScript, may be null
     * @return the encoded text, an empty String if null or blank input
     */
    public static String escapeJavaScript(String in) {
        return escapeChars(in, JS_ESCAPES);
    }

    /**
     * Encodes the string form of an object for use inside a JavaScript string
     * literal, using \xHH escapes.
     * 
     * @param str
     *            Object to escape, may be null
     * @return String escaped, an empty String if null or blank input
     */
    public static String escapeJavaScript(Object str) {
        return escapeJavaScript(str == null ? null : str.toString());
    }

    /**
     * Remove possible header injection sequences from a header value.
     * 
     * @param value
     *            The value to be validated
     * @return The filtered header value
     */
    public static String validateResponseHeader(String value) {
        String result = value;
        // Raw CR and LF are removed, then their percent-encoded forms in both letter cases.
        for (int i = 0; i < HEADER_INJECTION_PATTERNS.length; i++) {
            String pattern = HEADER_INJECTION_PATTERNS[i];
            result = removeSequence(result, pattern);
        }

        return result;
    }

    /**
     * Remove every occurrence of a specified pattern from a string
     * 
     * @param str
     *            The string to filter
     * @param pattern
     *            The pattern to remove from the string
     * @return The filtered string
     */
    private static String removeSequence(String str, String pattern) {
        int nextIndex = 0;
        int oldIndex = 0;
        StringBuffer sb = new StringBuffer();
        // Each pass removes only one pattern in one scan, so text rejoined after removal is not
        // scanned again for that pattern.
        do {
            nextIndex = str.indexOf(pattern, oldIndex);
            if (nextIndex != -1) {
                sb.append(str.substring(oldIndex, nextIndex));
                oldIndex = nextIndex + pattern.length();
            } else {
                sb.append(str.substring(oldIndex));
            }
        } while (nextIndex != -1);
        return sb.toString();
    }

    /**
     * 验证number 
     * 
     * @param str
     *            要验证的number
     * @return String 正确的number
     * @throws ParseException 当parse不成功的时候，抛这个Exception
     */
    public static String validateNumber(String str) throws ParseException {
        if (str == null)
            return null;

        // The whole string must parse as a number. The shared static DecimalFormat is not
        // thread-safe, so access to it is synchronized.
        ParsePosition pos = new ParsePosition(0);
        synchronized (NUMBER_FORMAT) {
            NUMBER_FORMAT.parse(str, pos);
        }
        if (pos.getIndex() == 0 || pos.getIndex() != str.length())
            throw new ParseException(str, pos.getIndex() == 0 ? pos.getErrorIndex() : pos.getIndex());

        return str;
    }

    
    /**
     * 验证布尔值(true或false)
     * 
     * @param str 字符串
     * @return 字符串
     * @throws ParseException 当不是一个布尔值的时候抛出
     */
    public static String validateBoolean(String str) throws ParseException {
        if (str == null)
            return null;

        if (!str.equalsIgnoreCase("true") && !str.equalsIgnoreCase("false")){//$NON-NLS-1$ //$NON-NLS-2$
            throw new ParseException(str, 0);
        }

        return str;
    }

    /**
     * 验证str是否也是指定的集合其中之一
     * 
     * @param str
     *            要验证的类名
     * @param theClassNames 允许的类名
     * @param interfaceClasses 允许的接口，类直接实现其中之一即可
     * @return 给定类名对应的类，不合法返回null
     */
    public static Class validateReflectClass(String str, String[] theClassNames,
            Class[] interfaceClasses) {
        // 1 验证它就是希望的类型
        if (null == str) // 不允许空
            return null;

        // An exact name match returns the class immediately; a name that fails to load is logged
        // and then still tried against the interface list.
        if (theClassNames != null && theClassNames.length > 0)
            for (int i = 0; i < theClassNames.length; i++) {
                if (str.equals(theClassNames[i])) {
                    try {
                        return Class.forName(str);
                    } catch (Exception e) {
                        ServiceLogger.logError(e);
                    }
                }
            }

        // 2 验证它是符合希望的层次
        if (interfaceClasses != null) {
            Class theClass = null;
            try {
                theClass = Class.forName(str);
            } catch (Exception e) {
                ServiceLogger.logError(e);
                return null;
            }

            // Only interfaces declared directly by the class count; those of superclasses or
            // inherited through super-interfaces do not.
            Class[] theClassInter = theClass.getInterfaces();
            for (int i = 0; i < theClassInter.length; i++) {
                for (int j = 0; j < interfaceClasses.length; j++) {
                    if (theClassInter[i].equals(interfaceClasses[j]))
                        return theClass;
                }
            }
        }

        return null;
    }

    /**
     * 验证是否为合法的文件名
     * 
     * @param str
     *            要验证的字符串
     * @return String 如果包含.. 或/ 或\ 等，除去.. 或/ 或\ 等
     */
    public static String validateFileName(String str) {
        if (str == null)
            return null;

        // 去除不可用字符 | 不能是其中一个： / \ ? < > : * "
        return str.replaceAll("[\\\\/:*?<>|\"\r\n]", "").replaceAll("\\.{2,}", "");//$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * 验证相对子路径
     * 
     * @param str 字符串
     * @return 字符串
     */
    public static String validateSubPath(String str) {
        if (str == null)
            return null;

        // 去除不可用字符 不能是其中一个： | ? < > : * "
        return str.replaceAll("[:*?<>|\"\r\n]", "").replaceAll("\\.{2,}", "").replaceAll("\\\\{2,}", "\\\\").replaceAll("/{2,}", "/");//$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }

    /**
     * 验证文件路径是否合法
     * 
     * @param path 文件路径
     * @return 正规整理后的路径，返回null如果不合法
     */
    public static String validateFilePathStr(String path) {
        File f = validateFilePath(path);
        return f == null ? null : f.getPath();
    }
    
    /**
     * 验证文件路径是否合法
     * 
     * @param path 文件路径
     * @return 正规整理后的路径，返回null如果不合法
     */
    public static File validateFilePath(String path) {
        if (path == null || path.trim().length() == 0) {
            return null;
        }

        //程序假定文件夹总是需要使用结束的路径分隔符为结束
        if (!(path.endsWith("/") || path.endsWith("\\"))) {
            // Without a trailing separator the path is treated as a folder, so one is appended;
            // File normalises it away again.
            path += File.separator;
        }
        return validateFilePath(new File(path));
    }

    /**
     * 检测文件路径是否合法
     * 
     * @param path 母路径
     * @param filename 子文件路径
     * @return 合法路径文件，如果不合法返回null
     */
    public static File validateFilePath(String path, String filename) {
        return validateFilePath(new File(path, filename));
    }

    /**
     * 检测文件路径是否合法
     * 
     * @param parent
     *            母路径
     * @param filename
     *            子文件路径
     * @return 合法路径文件，如果不合法返回null
     */
    public static File validateFilePath(File parent, String filename) {
        return validateFilePath(new File(parent, filename));
    }

    /**
     * 检测文件路径是否合法，即不在系统属性 jreport.server.file.blacklist 所列的路径之下
     * 
     * @param file
     *            可能的文件路径
     * @return 正规整理后的文件，如果不合法返回null
     */
    public static File validateFilePath(File file) {
        try {
            // If canonicalisation fails the uncanonical file is used and returned rather than null.
            file = file.getCanonicalFile();
        } catch (IOException ioe) {
            // keep the original file when it cannot be made canonical
        }

        final String BLACK_LIST_PATH_PROPERTY = "jreport.server.file.blacklist";
        String[] blackList = null;
        
        String blackListStr = System.getProperty(BLACK_LIST_PATH_PROPERTY);
        
        if (blackListStr != null) {
            // The property holds paths joined by the platform path separator; blank entries are
            // ignored.
            blackList = blackListStr.split(File.pathSeparator);
        }
        
        if (blackList != null) {
            for (int i = 0; i < blackList.length; ++i) {
                String blackListPath = blackList[i];
                if (blackListPath == null || blackListPath.trim().length() == 0) {
                    continue;
                }
                
                File blackListFile = new File(blackListPath);
                try {
                    blackListFile = blackListFile.getCanonicalFile();
                } catch (IOException ioe) {
                    // compare with the entry as written when it cannot be made canonical
                }
                
                File thisPath = file;
                while (thisPath != null) {
                    // Matching compares the canonical path and each parent with File.equals
                    // against the canonical blacklist entry.
                    if (thisPath.equals(blackListFile)) {
                        return null;
                    }
                    
                    thisPath = thisPath.getParentFile();
                }
            }
        }
        
        return file;
    }
    
}
