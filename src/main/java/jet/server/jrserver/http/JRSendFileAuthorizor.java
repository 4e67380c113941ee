/*
 * Decides whether a requested file may be sent by matching its normalized path against a set of
 * allowed locations. Blank paths and .java or .jsp files are refused first. Next, files under the
 * temp, history and help directories, realm XML files under the share or local realm directory,
 * and four named jars under lib are allowed. Everything else is refused, and most checks also try
 * a copy of the path with its separators swapped.
 */
package jet.server.jrserver.http;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

import jet.cs.CSUtil;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.SendFileAuthorizor;
import jet.server.log.ServiceLogger;

public class JRSendFileAuthorizor
    implements SendFileAuthorizor, jet.server.api.SendFileAuthorizor
{

    public JRSendFileAuthorizor()
    {
    }

    public boolean isAuthorized(String realmName, String filePath, HttpRptServer server)
    {
        if(filePath == null || filePath.trim().length() == 0)
            return false;
        String path = normalizePath(filePath);
        // Normalization can leave only whitespace, for example " /." becomes a single space, so
        // blankness is checked again.
        if(path.trim().length() == 0)
            return false;
        // the same path written with the other separator style
        String altPath;
        if(path.indexOf('\\') >= 0)
            altPath = path.replace('\\', '/');
        else
            altPath = path.replace('/', '\\');
        // This rejection comes before every allow rule, so such a file is refused even when it
        // sits inside the temp or help directory.
        if(path.endsWith(".java") || path.endsWith(".jsp"))
        {
            ServiceLogger.logDebug(6630063, new Object[] {
                path, realmName
            }, 6);
            return false;
        }
        // A path ending in this fixed certificate file name is allowed from any directory.
        if(path.endsWith("mirevo.cer"))
            return true;
        String tempDir = normalizePath(server.getResourceManager().getTempDir());
        String histDir = normalizePath(server.getResourceManager().getHistDir());
        if(tempDir != null && (containsDir(path, tempDir) || containsDir(altPath, tempDir)))
        {
            ServiceLogger.logDebug(6630064, new Object[] {
                path, realmName
            }, 6);
            return true;
        }
        if(histDir != null && (containsDir(path, histDir) || containsDir(altPath, histDir)))
        {
            ServiceLogger.logDebug(6630064, new Object[] {
                path, realmName
            }, 6);
            return true;
        }
        String shareRealmDir = normalizePath(server.getAdminService().getConfigService().getConfigurationCluster().getShareRealmDirectory());
        // Unlike the temp, history and help rules, the realm and lib rules use a plain substring
        // match with no boundary check, and this rule tests only the unswapped path.
        if(shareRealmDir != null && path.indexOf(shareRealmDir) != -1 && (path.endsWith(realmName + ".xml") || path.endsWith(CSUtil.replWithEsc(realmName) + ".xml")))
        {
            if(ServiceLogger.isLoggable(4, 6))
                ServiceLogger.logDebug(6630064, new Object[] {
                    path, realmName
                }, 6);
            return true;
        }
        String realmDir = normalizePath(server.getResourceManager().getRealmDir());
        if(realmDir != null && (path.indexOf(realmDir) != -1 || altPath.indexOf(realmDir) != -1) && (path.endsWith(realmName + ".xml") || path.endsWith(CSUtil.replWithEsc(realmName) + ".xml")))
        {
            ServiceLogger.logDebug(6630064, new Object[] {
                path, realmName
            }, 6);
            return true;
        }
        String libDir = normalizePath(server.getServerEnv().getHomePath() + "lib");
        if(libDir != null && (path.indexOf(libDir) != -1 || altPath.indexOf(libDir) != -1) && (path.endsWith("viewer12.jar") || path.endsWith("log4j-1.2.8.jar") || path.endsWith("udo12.jar") || path.endsWith("itext.jar")))
        {
            ServiceLogger.logDebug(6630064, new Object[] {
                path, realmName
            }, 6);
            return true;
        }
        String helpDir = normalizePath(server.getServerEnv().getHomePath() + "help");
        if(helpDir != null && (containsDir(path, helpDir) || containsDir(altPath, helpDir)))
        {
            ServiceLogger.logDebug(6630064, new Object[] {
                path, realmName
            }, 6);
            return true;
        } else
        {
            ServiceLogger.logDebug(6630065, new Object[] {
                path, realmName
            }, 6);
            return false;
        }
    }

    /**
     * Returns true if dir occurs in p and ends on a boundary: the end of p, a following separator,
     * or a separator at the end of dir itself. Every occurrence is tried, so dir "/tmp" fails at
     * index 0 of "/tmpx/tmp/a" but matches at index 5.
     */
    private static boolean containsDir(String p, String dir)
    {
        for(int i = p.indexOf(dir); i != -1; i = p.indexOf(dir, i + 1))
        {
            int end = i + dir.length();
            if(end == p.length() || dir.endsWith("/") || dir.endsWith("\\") || p.charAt(end) == '/' || p.charAt(end) == '\\')
                return true;
        }
        return false;
    }

    /**
     * Drops . segments and resolves .. against the previous segment. It keeps the leading
     * separators as written and keeps a trailing separator, then rejoins with a backslash if the
     * input has any, otherwise with a slash. For example, "/a/./b/../c/" becomes "/a/c/" and
     * "C:\x/../y" becomes "C:\y"; null stays null.
     */
    private static String normalizePath(String p)
    {
        if(p == null)
            return null;
        char sep = p.indexOf('\\') >= 0 ? '\\' : '/';
        int start = 0;
        while(start < p.length() && (p.charAt(start) == '/' || p.charAt(start) == '\\'))
            start++;
        char last = p.length() > 0 ? p.charAt(p.length() - 1) : ' ';
        // An input made only of separators, such as "//", has no segments and no trailing flag, so
        // it comes back unchanged.
        boolean trailing = p.length() > start && (last == '/' || last == '\\');
        LinkedList segs = new LinkedList();
        for(StringTokenizer st = new StringTokenizer(p.substring(start), "/\\"); st.hasMoreTokens();)
        {
            String t = st.nextToken();
            if(".".equals(t))
                continue;
            // A .. with nothing to pop, or one that follows another kept .., is itself kept, so
            // "a/../../b" yields "../b".
            if("..".equals(t) && !segs.isEmpty() && !"..".equals(segs.getLast()))
                segs.removeLast();
            else
                segs.addLast(t);
        }
        StringBuffer sb = new StringBuffer(p.substring(0, start));
        for(Iterator it = segs.iterator(); it.hasNext();)
        {
            sb.append((String)it.next());
            if(it.hasNext() || trailing)
                sb.append(sep);
        }
        return sb.toString();
    }
}
