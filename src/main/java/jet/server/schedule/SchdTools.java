/*
 * Static helpers for the report scheduler, grouped around three concerns. The first is temp and
 * result files: cluster-prefixed names, prefix-based delete and copy, expiry cleanup, in-place
 * string replacement, and serialized directory creation. The second is reading and writing the
 * mail, fax, precision and other properties files kept under ReportEnv.binPath. The third is
 * turning launchable objects and Quartz triggers into flat task Properties and then into a
 * "<task>" script text. The config writers, setMailConfig and getIdBase all lock the SchdTools
 * class object, so they never run at the same time as each other.
 */
package jet.server.schedule;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.SecureRandom;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.ReportEnv;
import jet.cs.CSMail;
import jet.cs.CSUtil;
import jet.cs.PrefixFilenameFilter;
import jet.export.mail.mailconfig;
import jet.server.cluster.ClusterEnv;
import jet.server.jrc.quartz.JRBasicTrigger;
import jet.server.jrc.quartz.JRRepeatQuartzTrigger;
import jet.server.jrc.quartz.JRTimeQuartzTrigger;
import jet.server.jrc.quartz.JRTrigger;
import jet.server.log.ServiceLogger;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.server.schedule.jrtasks.JRTask;
import jet.server.schedule.jrtasks.PublishRptTask;
import jet.server.schedule.jrtasks.RunRptTaskRoot;
import jet.server.util.WebSecurityUtil;
import jet.util.AsciiProperties;
import jet.util.TempFile;
import jet.util.WildcardMatcher;

public class SchdTools {
	/**
	 * Shared generator used by getTempFilePrefix; one instance serves every caller.
	 */
	public static SecureRandom random = new SecureRandom();
	public static boolean dbg = true;
	/**
	 * Result life is read in seconds and stored in milliseconds, once at class load; for example,
	 * 3600 becomes 3,600,000. deleteExpiredFiles reads the current value again instead of relying
	 * on this one.
	 */
	public static long TIMEOUT = jet.server.ServerEnv.getResultLife() * 1000L;
	public static String TEMP_FILE_PREF = "T_";
	public static String TEMP_FILE_SUFF = ".temp";
	public static String TEMP_PATH = "temp";// temp folder
	public static String HTML_REF_PREFIX = "html_ref_prefix";
	
	public static int[] getExeTime(Hashtable task) {//return year, month, day, hour, minute, second
		return getTime(task, true);
	}
	
	public static int[] getExpireTime(Hashtable task) {//return year, month, day, hour, minute, second
		return getTime(task, false);
	}
	
	/**
	 * Each field is parsed with a fallback of 0, except the month. The month defaults to 1 and
	 * then has 1 subtracted, so it is zero-based as java.util.Calendar expects: "3" gives 2, and a
	 * missing month gives 0.
	 */
	public static int[] getTime(Hashtable task, boolean isExe) {//return year, month, day, hour, minute, second
		int[] time = new int[6];
		time[0] = CSUtil.parseInt((String)task.get(isExe ? "jrs.exe_year" : "jrs.exp_year"), 0);
		time[1] = CSUtil.parseInt((String)task.get(isExe ? "jrs.exe_month" : "jrs.exp_month"),1) - 1;
		time[2] = CSUtil.parseInt((String)task.get(isExe ? "jrs.exe_day" : "jrs.exp_day"), 0);
		time[3] = CSUtil.parseInt((String)task.get(isExe ? "jrs.exe_hour" : "jrs.exp_hour"), 0);
		time[4] = CSUtil.parseInt((String)task.get(isExe ? "jrs.exe_min" : "jrs.exp_min"), 0);
		time[5] = CSUtil.parseInt((String)task.get(isExe ? "jrs.exe_sec" : "jrs.exp_sec"), 0);
		
		return time;
	}

    /**
     * Returns only the generated name, or null when createTempFile failed and logged an
     * IOException.
     */
    public static String getTempFileName(String path, String pref, String suff) {
    	File f = createTempFile(path, pref, suff);
    	return f != null ? f.getName() : null;
    }
    
	//create one temp file
	public static File createTempFile(String path, String pref, String suff) {
		File t = null;
		// The path is validated before any use, and a trailing separator is ensured so the
		// directory and name join correctly.
		path = WebSecurityUtil.validateFilePathStr(path);
		if (!path.endsWith(CSUtil.fileSep))
			path += CSUtil.fileSep;
		
		if (pref == null){
			pref = "";
		}
		// The cluster member prefix is prepended unless it is already there. Outside a cluster the
		// prefix is "", startsWith("") is true, and pref stays as given; with a member ID "m1",
		// pref "T_" becomes "m1$T_".
		if (!pref.startsWith(getClusterMemberPrefix()))
			pref = getClusterMemberPrefix() + pref;
		
		TempFile tempFile = new TempFile(path, pref, "temp", true);
		try {
			File tf = new File(path);
			// mkdir creates only the last directory level, so the parent of path must already
			// exist.
			if (!tf.exists())
				tf.mkdir();

			// Whatever the TempFile call left on disk is removed, so the caller gets a File with a
			// fresh generated name that does not exist yet.
			t = tempFile.createTempFileWithExt(suff);
			if (t.exists())
				t.delete();
		} catch (IOException e) {
			ServiceLogger.logError(e);
		}
		return t;
	}
	
	public static void deleteFilesByPrefix(String path, String pref) {
		if (!path.endsWith(CSUtil.fileSep))
			path += CSUtil.fileSep;
		deleteFilesByPrefix(path + pref);
	}
	
	/**
	 * Treats the last path segment, minus its extension, as a name prefix and deletes every
	 * matching file in the parent directory. For example, "out/T_12.temp" removes every entry in
	 * "out" whose name starts with "T_12". Any exception is logged rather than thrown.
	 */
	public static void deleteFilesByPrefix(String fullPathPref) {
		try {
			int i;
			File f = null;
			String[] names = null;
			f = new File(new File(fullPathPref).getParent());
			if (f.exists() && f.isDirectory()) {
				names = f.list(new WildcardMatcher(CSUtil.getNameWithoutExt(new File(fullPathPref).getName()) + "*", false));
				for (i = 0; i < names.length; i++) {
					new File(f, names[i]).delete();
				}
			}
		} catch(Exception ex) {
			ServiceLogger.logError(ex);
		}
	}
	
	public static void deleteFile(String path, String name) {
		if (!path.endsWith(CSUtil.fileSep)) {
			path += CSUtil.fileSep;
		}

		deleteFile(path + name);
	}
	
	/**
	 * The path goes through normalizePath before deletion, so "/.." segments are stripped from it.
	 */
	public static void deleteFile(String path) {
		new File(normalizePath(path)).delete();
	}
	
	/**
	 * Sums file lengths recursively. A plain file returns its own length, and a directory returns
	 * the total of all files beneath it.
	 */
	public static long calcDiskSize(File file){
		if (!file.isDirectory()){
			return file.length();
		}
		long filesize = 0;
		File[] childFiles = file.listFiles();
		for (File f :childFiles){
			filesize += calcDiskSize(f);
		}
		return filesize;
	}
	
	/**
	 * Copies the path character by character but drops every separator that is directly followed
	 * by "..", together with those two dots. For example, "a/../b" becomes "a/b". Single dots and
	 * ".." not preceded by a separator are kept.
	 */
	private static String normalizePath(String path) {
		StringBuffer buffer = new StringBuffer();
		for	(int i=0; i < path.length(); i++) {
			if (path.charAt(i) == File.separatorChar) {
				// skip a separator followed by ".."
				if ( i < path.length() - 2 && path.charAt(i + 1) == '.' && path.charAt(i + 2) == '.'){
					i += 2;
					continue;
				}
			}
			buffer.append(path.charAt(i));
		}
		return buffer.toString();
	}
	
	/**
	* delete the files in dir and the dir itself.
	* @param path path
	*/
	public static void deleteDir(String path) {
		// The directory is deleted only if deleteTempFiles emptied it. File.delete fails quietly
		// on a non-empty directory, so one with sub-folders remains.
		deleteTempFiles(path);
		new File(path).delete();
	}
	
	/**
	* delete the files in dir.
	* @param path path
	*/
	public static void deleteTempFiles(String path) {
		// Deletes only the direct entries of the directory. Sub-directories that are not empty
		// stay in place, since each deletion is a single File.delete.
		File dir = new File(path);
		
		if (dir.exists()) {
			String[] f = null;
			
			f = dir.list();
			String file = path;
			if (file.endsWith(CSUtil.fileSep))
				file = file.substring(0, file.length() - 1);
			
			// Walks the listing from the last entry to the first; each child path is rebuilt from
			// the path with any trailing separator removed.
			for (int i = f.length, n; i>0; i--) {
				n = i - 1;
				f[n].toLowerCase();
				deleteFile(file + CSUtil.fileSep + f[n]);
			}
		}
	}
	
	/**
	 * Depth-first removal. A file argument is deleted directly. For a directory, each child
	 * directory is emptied recursively before it is deleted itself, but the directory passed in is
	 * left in place, empty.
	 */
	public static void deleteTempFilesWithSubFolders(String path) {
		File dir = new File(path);
		
		if (dir.exists()) {
			if(dir.isFile()) dir.delete();
			else {
				String[] f = dir.list();
				String file = path;
				File tmpFile;
				if (file.endsWith(CSUtil.fileSep))
					file = file.substring(0, file.length() - 1);
				
				for (int i = f.length, n; i>0; i--) {
					n = i - 1;
					String tmpStr = file + CSUtil.fileSep + f[n];
					
					tmpFile = new File(tmpStr);
					if(tmpFile.exists() && tmpFile.isDirectory())
						deleteTempFilesWithSubFolders(tmpStr);
					
					deleteFile(tmpStr);
				}
			}
				
		}
	}

	/**
	 * By default, files with the ".class" extension are never removed as expired.
	 */
	public static Vector deleteExpiredFiles(String path) {
		return deleteExpiredFiles(path, new String[]{".class"});
	}
	
	public static Vector deleteExpiredFiles(String path, String[] ignoreTypes) {
		Vector vec = new Vector();
		
		if (path == null)
			return vec;
		
		File f = WebSecurityUtil.validateFilePath(path);
		
		if (f != null && f.exists()) {
			class ExpiredFileFilter implements FileFilter {
				HashSet ignoreType = null;
				/**
				 * Initialized from TIMEOUT, then recomputed in the constructor so that a result
				 * life changed after class load is used.
				 */
				long timeout = TIMEOUT;
				
				public ExpiredFileFilter(String[] types) {
					ignoreType = new HashSet();
					
					if (types != null) {
						for (int i = 0, j = types.length; i < j; i++)
							ignoreType.add(types[i]);
					}
					
					timeout = jet.server.ServerEnv.getResultLife() * 1000L;
				}
				
				public boolean accept(File f) {
					// A file qualifies only if it is a regular file, its extension from
					// CSUtil.getExtName is not in the ignore set, and it was last modified more
					// than the timeout before now. Directories are never touched.
					return f.isFile() && !ignoreType.contains(CSUtil.getExtName(f.getName())) && ((System.currentTimeMillis() - f.lastModified()) > timeout);
				}
			}
			
			File[] af = f.listFiles(new ExpiredFileFilter(ignoreTypes));
			
			if (af != null) {
				for (int i = 0, j = af.length; i < j; i++) {
					af[i].delete();				
					// The name is recorded after the delete call whether or not that delete
					// succeeded; the returned Vector holds bare names, not paths.
					vec.add(af[i].getName());
				}
				
				af = null;
			}
			
			f = null;
		}
		
		return vec;	
	}

	/**
	 * Returns an empty string for a null Throwable; otherwise returns the full printed stack
	 * trace.
	 */
	public static String getStackTraceString(Throwable t) {
		StringWriter sw = new StringWriter();
		
		if (t != null) {
			PrintWriter pw = new PrintWriter(sw);
			
			t.printStackTrace(pw);
		}
		
		return sw.toString();
	}
	
	//generate the temp file name preix for cluster member
	public static String getClusterMemberPrefix(){
		// In a cluster, temp names start with the member ID and "$" so members sharing a folder do
		// not collide; outside a cluster there is no prefix.
		if(ClusterEnv.isClusterEnabled()){
			return ClusterEnv.getMemberID() + "$";
		}
		return "";
	}
	
	//change all characters which could be a error file name character for windows to "_"
	public static String escapeFileName(String s){
		// Each of / ? * | < > : " \ ` ! & ( ) and ' is replaced by one underscore, so the length
		// is unchanged; null passes through.
		return s==null ? null : s.replaceAll("[/?*|<>:\"\\\\`!&()']", "_");
	}
	
	//generate the temp file prefix for download folder
	public static String getTempFilePrefix(){
		int i = random.nextInt();
		// Math.abs(Integer.MIN_VALUE) is still negative, so that value is moved up by one to keep
		// the number non-negative.
		if(i==Integer.MIN_VALUE) i++;
		return getClusterMemberPrefix() + String.valueOf(Math.abs(i));
	}
	
	/**
	 * Maps each Timestamp that getIdBase has issued to a counter object whose val field counts
	 * repeat calls in that same millisecond. It is cleared whenever calls are more than one second
	 * apart, so it holds at most about a second's worth of entries.
	 */
	public static Hashtable idTable = new Hashtable();
	static Date lastTime = new Date();
	
	/**
	 * Builds an ID from the cluster prefix and the current Timestamp text. The first call in a
	 * given millisecond gets no suffix, the second gets "-1", the third "-2", and so on. Being
	 * static synchronized, it shares the class lock with the config writers.
	 */
	public static synchronized String getIdBase(){
		Timestamp ts = new Timestamp(System.currentTimeMillis());
		// The reset looks only at the gap since the previous call. Steady calls less than a second
		// apart keep the table growing until a pause longer than one second.
		if ((ts.getTime() - lastTime.getTime()) > 1000){
			idTable.clear();
		}
		lastTime = ts;
		
		Int c = (Int)idTable.get(ts);
		if(c==null){
			idTable.put(ts, new Int(0));
		}
		else{
			c.val += 1;
		}
		
		StringBuffer buffer = new StringBuffer();
		// Timestamp.toString yields the yyyy-mm-dd hh:mm:ss.fffffffff form, so the ID contains
		// spaces and colons.
		buffer.append(getClusterMemberPrefix()).append(ts.toString()).append(c==null ? "" : "-"+c.val);
		return buffer.toString();
	}
	
	//get the int value of "key" from the hashtable
	public static int getIntValueOfKey(Hashtable ht, String key, int defaultValue){
		// A missing key or a value CSUtil.parseInt rejects both yield defaultValue; a rejected
		// value is also logged at level 3.
		int value = defaultValue;
		String svalue = (String)ht.get(key);
		if(svalue!=null){
			try{
				value = CSUtil.parseInt(svalue);
			}
			catch(Exception pe){
				ServiceLogger.logError(pe, 3);
			}
		}
		return value;
	}
	
	public static AsciiProperties saveMailConfig(Properties prop) throws Exception {
		// Opening the FileOutputStream truncates mailconfig.properties at once, before the new
		// content is ready. If AsciiProperties.create yields null, the file is filled from the
		// current static mailconfig fields with page limit -1 and split mode 0. The stream is not
		// closed if store throws.
		synchronized(SchdTools.class){
			File file = new File(ReportEnv.binPath + "mailconfig.properties");
			FileOutputStream fs = new FileOutputStream(file);
			AsciiProperties sp = AsciiProperties.create(prop);
			if(sp == null){
				sp = new AsciiProperties();
				if(mailconfig.SMTPServerIP!=null)
					sp.put("smtp.server", mailconfig.SMTPServerIP);
				if(mailconfig.MyMailAddress!=null)
					sp.put("mailbox", mailconfig.MyMailAddress);
				sp.put("smtp.server.port", String.valueOf(mailconfig.SMTPServerPort));
				sp.put("default.format", String.valueOf(mailconfig.defaultIndex));
				sp.put("compress.mail", String.valueOf(mailconfig.CompressMail));
				sp.put("Tag_MaxMailSize", String.valueOf(mailconfig.maxMailSize));
				sp.put("Tag_MaxMailPage", String.valueOf(-1));
				sp.put("Tag_SplitBy", String.valueOf(0));
			}
			sp.store(fs, null);
			fs.close();
			return sp;
		}
	}
	
	/**
	 * Copies the values from prop into the static mailconfig fields. A missing or unparsable port,
	 * format or compress flag keeps the current value.
	 */
	public static void setMailConfig(Properties prop) throws Exception {
		synchronized(SchdTools.class){
			if(prop != null){
				String smtpServer = prop.getProperty("smtp.server");
				if(smtpServer != null)
					mailconfig.SMTPServerIP = smtpServer;
			
				String mailAddr = prop.getProperty("mailbox");
				if(mailAddr != null)
					mailconfig.MyMailAddress = mailAddr;
			
				mailconfig.SMTPServerPort = CSUtil.parseInt(prop.getProperty("smtp.server.port"), mailconfig.SMTPServerPort);
				mailconfig.DefaultFormat = mailconfig.getTrueFormat(CSUtil.parseInt(prop.getProperty("default.format"), mailconfig.defaultIndex));
				mailconfig.CompressMail = CSUtil.getBoolean(prop.getProperty("compress.mail"), mailconfig.CompressMail);
			
				int mailSize = CSUtil.parseInt(prop.getProperty("Tag_MaxMailSize"), mailconfig.maxMailSize);
				int mailPage = CSUtil.parseInt(prop.getProperty("Tag_MaxMailPage"), -1);
				int splitBy = CSUtil.parseInt(prop.getProperty("Tag_SplitBy"), 0); 
				// The split mode picks a single active limit. With 0, the size limit is used and
				// the page limit is set to -1; with 1, the page limit is used and the size limit
				// is set to -1. Any other value leaves both unchanged.
				if (splitBy == 0){
					mailconfig.maxMailSize = mailSize;
					mailconfig.maxMailPage = -1;
				}
				else if(splitBy == 1){
					mailconfig.maxMailPage = mailPage;
					mailconfig.maxMailSize = -1;
				}
			}
		}
	}

	/**
	 * If the file does not exist, defaults are built from the current mailconfig fields, written
	 * to disk, and returned.
	 */
	public static Properties loadMailConfig() throws Exception {
		File file = new File(ReportEnv.binPath + "mailconfig.properties");
		Properties p = null;
		if(file.exists()){
			FileInputStream fs = new FileInputStream(file);
			p = new AsciiProperties();
			p.load(fs);
			fs.close();
		}
		else{
			p = saveMailConfig(null);
		}
		return p;
	}
	
	/**
	* copy src to target file
	* @param src source file name
	* @param target target file name
	*/
	public static String copyFile(File src, File target) {
		// Returns null on success and also when both File objects are equal, which avoids
		// truncating a file before reading it; on failure it returns the exception message after
		// logging it.
		if(src.equals(target)) return null; //copy same file
		
		FileInputStream fis = null;
		FileOutputStream fos = null;
		String msg = null;

		try {
			fis = new FileInputStream(src);
			fos = new FileOutputStream(target);
			byte[] buffer = new byte[128 * 1024];
			int count;

			// Copies in 128 KB chunks until read returns -1. The target is truncated on open, so a
			// failed copy leaves a partial file behind.
			while ((count = fis.read(buffer)) >= 0)
				fos.write(buffer, 0, count);

			fis.close();
			fos.close();
		} 
		catch(Throwable ex ) {
		    msg = ex.getMessage();
		    ServiceLogger.logError(ex);

			try {
				if (fis != null)
					fis.close();
			}
			catch (Throwable ex1) {
				ServiceLogger.logError(ex1);
			}
			
			try {
				if (fos != null)
					fos.close();
			}
			catch (Throwable ex1) {
				ServiceLogger.logError(ex1);
			}
		}
		
		return msg;
	}
	
	public static void copyFilesByPrefix(String pathFrom, String prefixFrom, String pathTo, String prefixTo) throws Exception{
		int i, j;
		String fn;
		File f;
		String[] flst;
		
		// pathTo is concatenated as given, so it must end with a separator. Each copied name is
		// prefixTo followed by whatever came after prefixFrom; for example, with prefixFrom "A1",
		// the file "A1.rst" becomes pathTo + prefixTo + ".rst".
		String pathTo2 = pathTo + prefixTo;
		int LL = prefixFrom.length();
		
		if(!pathFrom.endsWith(File.separator)) 
			pathFrom += File.separator;
		
		try{
			f = new File(pathFrom);
			// Two listings are made, one for names where the prefix is followed by "." and one
			// where it is followed by "_". Other names that merely start with prefixFrom are not
			// copied. Failed copies are logged by copyFile and do not stop the loop; only listing
			// errors are rethrown.
			flst = f.list(new PrefixFilenameFilter(prefixFrom + "."));
			j = flst.length;
			
			if (j > 0) {
				for (i = 0; i < j; i++) {
					fn = pathTo2 + flst[i].substring(LL);
					copyFile(new File(pathFrom + flst[i]), new File(fn));
				}
			}
			
			flst = f.list(new PrefixFilenameFilter(prefixFrom + "_"));
			j = flst.length;
			
			if (j > 0) {
				for (i = 0; i < j; i++) {
					fn = pathTo2 + flst[i].substring(LL);
					copyFile(new File(pathFrom + flst[i]), new File(fn));
				}
			}
		}
		catch (Exception pex){
			pex.printStackTrace();
			throw pex;
		}
	}	
	
	/**
	* copy src to target file
	* @param src
	* @param target
	* @param recurs
	* @throws IOException
	*/
	public static void copyFile2(File src, File target, boolean recurs) throws IOException {
		// Null arguments, a missing source, or a source equal to the target all return without
		// action.
		if (src == null || target == null || !src.exists() || src.equals(target)) {
			return;
		}
		
		// For a directory, the target folder tree is created and direct files are copied.
		// Sub-directories are copied only when recurs is true, each through a recursive call with
		// the same flag.
		if (src.isDirectory()) {
			target.mkdirs();
			File childFiles[] = src.listFiles();
			
			if (childFiles != null) {
				for (File f: childFiles) {
					if (f.isFile()) {
						copyFile(f, new File(target, f.getName()));
					}
					else if (recurs && f.isDirectory()) {
						copyFile2(f, new File(target, f.getName()), recurs);
					}
				}
			}
		} 
		else if (src.isFile()) {
			// the target's parent folder may not exist yet.
			target.getParentFile().mkdirs();
			copyFile(src, target);
		}
	}

	/**
	 * Writes the result to fileName + ".new", deletes the original and renames the new file into
	 * its place. A missing file is a no-op. Both reading and writing use the platform default
	 * charset, and errors are logged, not thrown.
	 */
	public static void replaceStringInFile(String fileName, String sStr, String tStr) {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		File newFile = null, oldFile = new File(fileName);
		
		if (!oldFile.exists())
			return;
		
		try {
			newFile = new File(fileName + ".new");
			fis = new FileInputStream(oldFile);
			fos = new FileOutputStream(newFile);
			
			InputStreamReader in = new InputStreamReader(fis);
			char[] by = new char[4096];
			StringBuffer sb = new StringBuffer("");
			String reserved = "";
			int nRead = 0, startPos = 0, sLen = sStr.length();
			boolean inQuest = false, keepOn = true;
			
			// Reads in 4096-character blocks and rewrites them. A match can straddle two blocks, so the
			// tail of each block that could begin sStr is held back in "reserved" and checked
			// against the start of the next block.
			while ((nRead = in.read(by)) > 0) {
				startPos = 0;
				sb.setLength(0);
				keepOn = true;
				
				String tmp = new String(by, 0, nRead);
				
				int reserLen = 0;
				// Suppose sStr is "abc" and the previous block ended with "xab". Then reserved is
				// now "c", the rest of sStr still needed.
				if (inQuest) {
					reserLen = reserved.length();
					// If the next block starts with "c", the match is completed: tStr is written
					// and the scan starts after the "c".
					if (tmp.startsWith(reserved)) {
						sb = sb.append(tStr);
						startPos = reserLen;
					} else
						sb = sb.append(sStr.substring(0, sLen - reserLen));
					inQuest = false;
				}
				
				while (keepOn) {
					int index = tmp.indexOf(sStr, startPos);
					if(index == -1){
						// With no further match, the last sLen characters, or fewer if startPos is
						// past that point, are set aside in reserved; everything before them is
						// written as is.
						int count = nRead - sLen;
						if (count > startPos){
							reserved = tmp.substring(count);
							sb = sb.append(tmp.substring(startPos, count));
						} else
							reserved = tmp.substring(startPos);
						boolean isAppended = false;
						reserLen = reserved.length();
						
						// Finds the longest suffix of reserved that equals a prefix of sStr. For
						// "xab" against "abc", i=3 fails and i=2 matches "ab", so "x" is written
						// and reserved becomes "c". A full-length match cannot occur, because
						// indexOf would have found it.
						for (int i = reserLen; i > 0; i--) {
							if (sStr.substring(0, i).equals(reserved.substring(reserLen - i))) {
								inQuest = true;
								sb = sb.append(reserved.substring(0, reserLen - i));
								isAppended = true;
								reserved = sStr.substring(i);
								break;
							}
						}
						
						// No suffix could start sStr, so the held-back tail is written unchanged.
						if (!isAppended)
							sb = sb.append(reserved);
						
						keepOn = false;
						continue;
					}
					
					sb = sb.append(tmp.substring(startPos, index)).append(tStr);
					startPos = index + sLen;
					// A match ending exactly at the block end leaves nothing held back, so no
					// partial check is needed.
					if (startPos == nRead)
						keepOn = false;
				}
				
				int L = sb.length();
				byte[] b2 = new byte[L];
				
				// getBytes encodes with the platform default charset, matching the
				// InputStreamReader above.
				fos.write(sb.toString().getBytes());
				Arrays.fill(by, (char)0);
			}

			// The file ended in the middle of a possible match, so the partial text held back is
			// written as ordinary content.
			if (inQuest)
				fos.write(sStr.substring(0, sLen - reserved.length()).getBytes());

			fis.close();
			fos.close();

			// The original is removed before the rename; neither result is checked.
			oldFile.delete();
			newFile.renameTo(oldFile);
		} 
		catch (Throwable ex) {
			ServiceLogger.logError(ex);
			
			try {
				if (fis != null)
					fis.close();
			}
			catch (Throwable t) {
				ServiceLogger.logError(t);
			}
			
			try {
				if (fos != null)
					fos.close();
			}
			catch (Throwable t) {
				ServiceLogger.logError(t);
			}
		}
	}
	
	public static Properties toProperties(TimeLaunchableObj lo){
		// The task table is cloned, a shallow Hashtable copy, so the entries added below do not
		// modify the launchable object's own task.
		Properties ps = (Properties)lo.getTask().clone();
		if (ps == null)
			return null;
		
		ps.put("jrs.task_id", lo.getTaskId());
		Properties p = null;
		
		//determine the launchable type
		if (lo instanceof RepeatLaunchableObj){
			RepeatLaunchableObj rlo = (RepeatLaunchableObj)lo;	 			
			p = rlo.toProperties(ps);
			rlo.getGC().getTimeZone().getID();
			p.put("jrs.next_exe_time", String.valueOf(rlo.getExeTime()));
			if(rlo.getLastExeTime()>0){
				p.put("jrs.last_exe_time",	String.valueOf(rlo.getLastExeTime()));
			}
			else{
				p.put("jrs.last_exe_time", "");
				p.put("jrs.last_exe_stat", "");
			}
		}
		else if (lo instanceof TriggerLaunchableObj){
			TriggerLaunchableObj tlo = (TriggerLaunchableObj)lo;
			p = tlo.toProperties(ps);
			p.put("jrs.next_exe_time", String.valueOf(tlo.getExeTime()));
			long lasttime = tlo.getLastExeTime();
			if(lasttime>0){
				p.put("jrs.last_exe_time", String.valueOf(lasttime));
			}
			else{
				p.put("jrs.last_exe_time", "");
				p.put("jrs.last_exe_stat", "");
			}
		}
		else{
			p = lo.toProperties(ps);
			p.put("jrs.next_exe_time", String.valueOf(lo.getExeTime()));
			p.put("jrs.last_exe_time", "");
			p.put("jrs.last_exe_stat", "");
		}
		
		// After the type-specific properties are merged, the display names of the report sheets
		// are derived from them and stored under jrs.report_names.
		String nameString = JRTUtil.parseSheetDisplayNames(p);
		p.put("jrs.report_names", nameString);
		
		return p;
	}
	
	/**
	 * Copies the trigger's task, adds its ID and last-success flag, and then lets the trigger
	 * subtype add its own keys. A trigger that is neither a repeat nor a time Quartz trigger
	 * returns just the copied task with those two additions.
	 */
	public static Properties toProperties(JRTrigger trigger) {
		Properties ps = (Properties)trigger.getTask().clone();
		if (ps == null)
			return null;
		
		ps.put("jrs.task_id", trigger.getTaskID());
		ps.put("jrs.is_successful", String.valueOf(trigger.getLastSuccessful()));
		Properties p = ps;
		
		if (trigger instanceof JRRepeatQuartzTrigger) {
			JRRepeatQuartzTrigger rtrigger = (JRRepeatQuartzTrigger)trigger;
			p = rtrigger.toProperties(ps);
			Date d = rtrigger.getNextFireTime();
			if(null != d)
				p.put("jrs.next_exe_time", String.valueOf(d.getTime()));
			else
				p.put("jrs.next_exe_time", "");
			p.put("jrs.last_exe_time",	String.valueOf(rtrigger.getLastExeTime()));
		} 
		else if (trigger instanceof JRTimeQuartzTrigger) {
			JRTimeQuartzTrigger ttrigger = (JRTimeQuartzTrigger)trigger;
			p = ttrigger.toProperties(ps);
			// For non-basic time triggers, the next run is shown only when one exists and falls
			// before the cutoff; otherwise it is "".
			if(!(trigger instanceof JRBasicTrigger)){
				Date d = ttrigger.getNextFireTime();
				// The deprecated Date constructor counts years from 1900 and months from 0, so
				// this is 31 December 2299, 23:59:59 in the default time zone.
				Date dMax = new Date(399, 11, 31, 23, 59, 59);
				if(null != d && d.before(dMax))
					p.put("jrs.next_exe_time", String.valueOf(d.getTime()));
				else
					p.put("jrs.next_exe_time", "");
			}
			
			// A basic trigger always reports launch type 0 and its last run time.
			if (trigger instanceof JRBasicTrigger){
				JRBasicTrigger b_trigger = (JRBasicTrigger) trigger;
				p.put("jrs.launch_type", String.valueOf(0));
				p.put("jrs.last_exe_time", String.valueOf(b_trigger.getLastExeTime()));

			} 
			else{
				Date d = ttrigger.getPreviousFireTime();
				// Other time triggers report a last run time only if a previous fire time exists
				// and is after the epoch; otherwise both last time and status are cleared.
				if(null != d && d.getTime() > 0L){
					p.put("jrs.last_exe_time", String.valueOf(ttrigger.getLastExeTime()));
				}
				else{
					p.put("jrs.last_exe_time", "");
					p.put("jrs.last_exe_stat", "");
				}
			}
		}
		
		String nameString = JRTUtil.parseSheetDisplayNames(p);
		p.put("jrs.report_names", nameString);
		
		return p;
	}
	
	/**
	* remove unused properties for persisting.
	*
	* @param prop
	*/
	public static void removeUnusedTaskProps(Properties prop){
		if(prop == null) return;
		
		prop.remove("Submit_Btn");
		prop.remove("jrs.cmd");
		
		// Both flags default to false when missing or unparsable.
		boolean hasNonBursting = CSUtil.getBoolean((String)prop.get("jrs.has_nonbursting_result"), false);
		boolean doBursting = CSUtil.getBoolean(prop.getProperty("jrs.is_bursting_task"), false);

		// Hashtable key enumerations are not fail-fast, so removing keys while enumerating does
		// not throw.
		Enumeration ekeys = prop.keys();
		String key;
		while (ekeys.hasMoreElements()) {
			key = (String) ekeys.nextElement();
			// Keys with the "jrs.nonbursting$" prefix are kept only when the task is a bursting
			// task and also has a non-bursting result; otherwise all of them are dropped.
			if (key.startsWith("jrs.nonbursting$")
				&& (!doBursting || !hasNonBursting)) {
				prop.remove(key);
			}
		}

		if(CSMail.parseMails((String)prop.get("jrs.notification_emails")) == null) //drop the entry when it holds no valid address
			prop.remove("jrs.notification_emails");

		// FTP settings are always stripped at the top level, and also under the "jrs.nonbursting$"
		// prefix when a non-bursting result exists.
		removeFtpProps(prop, "");
		
		if(hasNonBursting)
			removeFtpProps(prop, "jrs.nonbursting$");
	}
	
	/**
	 * Removes the fixed list of FTP and FTPS keys, each with pre prepended; callers pass "" or
	 * "jrs.nonbursting$".
	 */
	private static void removeFtpProps(Properties prop, String pre){
		//ftp props
		prop.remove(pre+"jrs.ftpRst");
		prop.remove(pre+"jrs.ftpHtml");
		prop.remove(pre+"jrs.ftpPdf");
		prop.remove(pre+"jrs.ftpExl");
		prop.remove(pre+"jrs.ftpTxt");
		prop.remove(pre+"jrs.ftpRtf");
		prop.remove(pre+"jrs.ftpXml");
		prop.remove(pre+"jrs.ftpPs");
		
		//ftp props
		prop.remove(pre+"jrs.ftpRstPcs");
		prop.remove(pre+"jrs.ftpHtmPcs");
		prop.remove(pre+"jrs.ftpPdfPcs");
		prop.remove(pre+"jrs.ftpExlPcs");
		prop.remove(pre+"jrs.ftpTxtPcs");
		prop.remove(pre+"jrs.ftpRtfPcs");
		prop.remove(pre+"jrs.ftpXmlPcs");
		prop.remove(pre+"jrs.ftpPsPcs");
		
		//ftp connection props
		prop.remove(pre+"jrs.ftpHost");
		prop.remove(pre+"jrs.ftpPort");
		prop.remove(pre+"jrs.ftpUn");
		prop.remove(pre+"jrs.ftpPsd");
		prop.remove(pre+"jrs.ftpAcct");
		prop.remove(pre+"jrs.ftpLbl");
		prop.remove(pre+"jrs.ftpProt");
		prop.remove(pre+"jrs.ftpHdlCls");

		//ftp location
		prop.remove(pre+"jrs.ftpLoc");
		
		//other props
		prop.remove(pre+"jrs.ftpRstFn");
		prop.remove(pre+"jrs.ftpZipRst");
		prop.remove(pre+"jrs.ftpHtmlFn");
		prop.remove(pre+"jrs.ftpHtmNoM");
		prop.remove(pre+"jrs.ftpHtmMF");
		prop.remove(pre+"jrs.ftpHtmEC");
		prop.remove(pre+"jrs.ftpHtmHL");
		prop.remove(pre+"jrs.ftpHtmPN");
		prop.remove(pre+"jrs.ftpHtmRFS");
		prop.remove(pre+"jrs.ftpHtmDD");
		prop.remove(pre+"jrs.ftpHtmUSO");
		prop.remove(pre+"jrs.ftpHtmUHT");
		prop.remove(pre+"jrs.ftpHtmUS");
		prop.remove(pre+"jrs.ftpHtmICA");
		prop.remove(pre+"jrs.ftpHtmFC");
		prop.remove(pre+"jrs.ftpHtmRsl");
		prop.remove(pre+"jrs.ftpHtmWB");
		prop.remove(pre+"jrs.ftpHtmTO");
		prop.remove(pre+"jrs.ftpIsDht");
		prop.remove(pre+"jrs.ftpPdfFn");
		prop.remove(pre+"jrs.ftpPdfNoM");
		prop.remove(pre+"jrs.ftpPdfIsC");
		prop.remove(pre+"jrs.ftpPdfCIm");
		prop.remove(pre+"jrs.ftpPdfPM");
		prop.remove(pre+"jrs.ftpPdfToc");
		prop.remove(pre+"jrs.ftpPdfDD");
		prop.remove(pre+"jrs.ftpPdfEcr");
		prop.remove(pre+"jrs.ftpPdfCmp");
		prop.remove(pre+"jrs.ftpPdfPwd");
		prop.remove(pre+"jrs.ftpPdfPmP");
		prop.remove(pre+"jrs.ftpPdfPrt");
		prop.remove(pre+"jrs.ftpPdfChg");
		prop.remove(pre+"jrs.ftpPdfECp");
		prop.remove(pre+"jrs.ftpPdfEAc");
		prop.remove(pre+"jrs.ftpPdfSgn");
		prop.remove(pre+"jrs.ftpPdfSM");
		prop.remove(pre+"jrs.ftpPdfDP");
		prop.remove(pre+"jrs.ftpPdfPsw");
		prop.remove(pre+"jrs.ftpPdfDR");
		prop.remove(pre+"jrs.ftpPdfEdt");
		prop.remove(pre+"jrs.ftpPdfLoc");
		prop.remove(pre+"jrs.ftpPdfCnt");
		prop.remove(pre+"jrs.ftpPdfGTp");
		prop.remove(pre+"jrs.ftpExlFn");
		prop.remove(pre+"jrs.ftpExlWW");
		prop.remove(pre+"jrs.ftpExl2k");	
		prop.remove(pre+"jrs.ftpExlLyt");
		prop.remove(pre+"jrs.ftpExlHS");
		prop.remove(pre+"jrs.ftpExlAdv");
		prop.remove(pre+"jrs.ftpExlPrH");
		prop.remove(pre+"jrs.ftpExlPrF");
		prop.remove(pre+"jrs.ftpExlPGL");
		prop.remove(pre+"jrs.ftpTxtFn");
		prop.remove(pre+"jrs.ftpTxtNrm");
		prop.remove(pre+"jrs.ftpTxtQM");
		prop.remove(pre+"jrs.ftpTxtIDl");
		prop.remove(pre+"jrs.ftpTxtDlm");
		prop.remove(pre+"jrs.ftpTxtTab");
		prop.remove(pre+"jrs.ftpTxtCsv");
		prop.remove(pre+"jrs.ftpTxtCmp");
		prop.remove(pre+"jrs.ftpTxtChW");
		prop.remove(pre+"jrs.ftpTxtChH");
		prop.remove(pre+"jrs.ftpTxtHF");
		prop.remove(pre+"jrs.ftpTxtWin");
		prop.remove(pre+"jrs.ftpTxtRpt");
		prop.remove(pre+"jrs.ftpTxtRes");
		prop.remove(pre+"jrs.ftpRtfFn");
		prop.remove(pre+"jrs.ftpRtfBE");
		prop.remove(pre+"jrs.ftpRtfNoM");
		prop.remove(pre+"jrs.ftpXmlFn");
		prop.remove(pre+"jrs.ftpXmlIOD");
		prop.remove(pre+"jrs.ftpXmlXsd");
		prop.remove(pre+"jrs.ftpPsFn");
		prop.remove(pre+"jrs.ftpPsNoM");
		prop.remove(pre+"jrs.ftp_end");
		
		//FTPS PROPS
		prop.remove(pre+"jrs.ftpsConType");
		prop.remove(pre+"jrs.ftpsTransMode");
		prop.remove(pre+"jrs.ftpsSecProt");
		prop.remove(pre+"jrs.ftpsEnNoSec");
		prop.remove(pre+"jrs.ftpsKSType");
		prop.remove(pre+"jrs.ftpsKSFile");
		prop.remove(pre+"jrs.ftpsKSPsd");
		prop.remove(pre+"jrs.ftpsKMAlg");	
		prop.remove(pre+"jrs.ftpsTSType");
		prop.remove(pre+"jrs.ftpsTSFile");
		prop.remove(pre+"jrs.ftpsTSPsd");
		prop.remove(pre+"jrs.ftpsTMAlg");		
	}
	
	/**
	 * Strips every key that describes when and how a task is launched, including the AM/PM and
	 * weekday flags, leaving the report and delivery settings.
	 */
	public static void removeScheduleProps(Properties prop){
		if(prop==null) return;

		prop.remove("jrs.launch_type");
		prop.remove("jrs.exe_year");
		prop.remove("jrs.exe_month");
		prop.remove("jrs.exe_day");
		prop.remove("jrs.exe_hour");
		prop.remove("jrs.exe_min");
		prop.remove("jrs.exe_sec");
		prop.remove("jrs.timezone");
		prop.remove("jrs.is_enabled");
		prop.remove("jrs.ileie");
		prop.remove("jrs.exe_date");
		prop.remove("jrs.at_min");
		prop.remove("jrs.cease_year");
		prop.remove("jrs.cease_month");
		prop.remove("jrs.cease_day");
		prop.remove("jrs.cease_hour");
		prop.remove("jrs.cease_min");
		prop.remove("jrs.day");
		prop.remove("jrs.days_id");
		prop.remove("jrs.hour");
		prop.remove("jrs.hours");
		prop.remove("jrs.hour2");
		prop.remove("jrs.is_after");
		prop.remove("jrs.is_before");
		prop.remove("jrs.is_between");
		prop.remove("jrs.is_day");
		prop.remove("jrs.is_hourly");
		prop.remove("jrs.is_minutely");
		prop.remove("jrs.is_pm");
		prop.remove("jrs.is_pm2");
		prop.remove("jrs.is_weekday");
		prop.remove("jrs.minutes");
		prop.remove("jrs.min");
		prop.remove("jrs.min2");
		prop.remove("jrs.month");
		prop.remove("jrs.week");
		prop.remove("jrs.weekday");
		prop.remove("jrs.weekdays");
		prop.remove("jrs.after_day");
		prop.remove("jrs.after_hour");
		prop.remove("jrs.after_minute");
		prop.remove("jrs.before_day");
		prop.remove("jrs.before_hour");
		prop.remove("jrs.before_minute");
		prop.remove("jrs.after_apm");
		prop.remove("jrs.before_apm");
		prop.remove("jrs.once_apm");
		prop.remove("jrs.upd_apm");
		prop.remove("jrs.btw_apm1");
		prop.remove("jrs.btw_apm2");
		prop.remove("jrs.sch_days");
		prop.remove("jrs.sch_weeks");	
		prop.remove("jrs.sch_months1");
		prop.remove("jrs.sch_months2");
		prop.remove("jrs.which_week");
		prop.remove("jrs.which_weekday");
		prop.remove("jrs.btw_h1");
		prop.remove("jrs.btw_m1");
		prop.remove("jrs.wkd0");
		prop.remove("jrs.wkd1");
		prop.remove("jrs.wkd2");
		prop.remove("jrs.wkd3");
		prop.remove("jrs.wkd4");
		prop.remove("jrs.wkd5");
		prop.remove("jrs.wkd6");
	}
	
	/**
	 * The order matters: getCronAtExpression in mode 1 reads only the first eight keys, which are
	 * launch type, time zone and the six execution-time fields.
	 */
	private static final String[] SCHEDULE_KEYS = new String[]{
		"jrs.launch_type",
		"jrs.timezone",		
		"jrs.exe_year",
		"jrs.exe_month",
		"jrs.exe_day",
		"jrs.exe_hour",
		"jrs.exe_min",
		"jrs.exe_sec",
		"jrs.cease_year",
		"jrs.cease_month",
		"jrs.cease_day",
		"jrs.cease_hour",
		"jrs.cease_min",
		"jrs.cease_sec",
		"jrs.is_after",
		"jrs.is_before",
		"jrs.is_between",
		"jrs.hour",
		"jrs.min",
		"jrs.is_pm",
		"jrs.hour2",
		"jrs.min2",
		"jrs.is_pm2",
		"jrs.is_hourly",
		"jrs.hours",
		"jrs.at_min",
		"jrs.is_minutely",
		"jrs.minutes",
		"jrs.days_id",
		"jrs.is_weekday",
		"jrs.week",
		"jrs.weekdays",
		"jrs.is_day",
		"jrs.month",
		"jrs.day",
		"jrs.weekday"
	};
	
	//mode = 1, exclude cease info; 0, include cease info
	public static String getCronAtExpression(Properties obj, int mode){
		// Emits "key=value\r\n" for each listed key with a non-blank value, in SCHEDULE_KEYS
		// order. A null obj gives null; if no key has a value, the result is "".
		if(obj == null) return null;
		
		StringBuffer buf = new StringBuffer();
		int Len = SCHEDULE_KEYS.length;
		// Any mode other than 1 includes all keys, including cease, interval and day-selection
		// settings.
		if(1 == mode)
			Len = 8;
		
		for(int i=0; i<Len; i++){
			String key = SCHEDULE_KEYS[i];
			String obj_t = obj.getProperty(key);
			if(obj_t!=null && obj_t.trim().length()>0){
				buf.append(key).append("=").append(obj_t).append("\r\n");
			}
		}
		
		return buf.toString();
	}

	
	public static Properties saveFaxConfig(Properties prop) throws Exception{
		synchronized(SchdTools.class){
			File file = new File(ReportEnv.binPath + "faxconfig.properties");
			FileOutputStream fs = new FileOutputStream(file);

			// The caller's Properties object is filled in place, so defaults added here are also
			// visible to the caller; null starts from an empty set.
			Properties sp = prop;
			if (sp == null){
				sp = new Properties();
			}
			// Each missing key gets a default. For example, max_retries is "3", time_out is "59",
			// and via_fax_server is "false"; the numeric modes default to "0" and text fields to
			// "".
			if((String)sp.get("dialing")==null){
				sp.put("dialing", "0");
			}
			if((String)sp.get("flow_command")==null){
				sp.put("flow_command", "0");
			}
			if((String)sp.get("flow_control")==null){
				sp.put("flow_control", "0");
			}
			if((String)sp.get("max_retries")==null){
				sp.put("max_retries", "3");
			}
			if((String)sp.get("modem_class")==null){
				sp.put("modem_class", "0");
			}
			if((String)sp.get("time_out")==null){
				sp.put("time_out", "59");
			}
			if((String)sp.get("init_string")==null){
				sp.put("init_string", "");
			}
			if((String)sp.get("port")==null){
				sp.put("port", "");
			}
			if((String)sp.get("via_fax_server")==null){
				sp.put("via_fax_server", "false");
			}
			if((String)sp.get("server_ip")==null){
				sp.put("server_ip", "");
			}
			if((String)sp.get("server_port")==null){
				sp.put("server_port", "");
			}
			if((String)sp.get("user_id")==null){
				sp.put("user_id", "");
			}
			if((String)sp.get("password")==null){
				sp.put("password", "");
			}
			if((String)sp.get("user_name")==null){
				sp.put("user_name", "");
			}
			if((String)sp.get("special_parameters")==null){
				sp.put("special_parameters", "");
			}
			sp.store(fs, null);
			fs.close();
			return sp;
		}
	}	
	
	/**
	 * If the file does not exist, a default fax config is created, written, and returned.
	 */
	public static Properties loadFaxConfig() throws Exception{
		File file = new File(ReportEnv.binPath + "faxconfig.properties");
		Properties p = null;
		if(file.exists()){
			FileInputStream fs = new FileInputStream(file);
			p = new Properties();
			p.load(fs);
			fs.close();
		}
		else{
			p = saveFaxConfig(null);
		}
		return p;
	}
	
	//load bin/precisionconfig.properties
	public static Properties loadPrecisionConfig(Properties prop){
		// Loads the file into the supplied Properties, so entries already in prop are kept unless
		// the file overrides them. A missing file leaves prop unchanged, and I/O errors are
		// logged.
		try{
			File file = new File(ReportEnv.binPath + "precisionconfig.properties");
			if(file.exists()){
				FileInputStream fs = new FileInputStream(file);
				prop.load(fs);
				fs.close();
			}
		}
		catch(Exception e){
			ServiceLogger.logError(e);
		}
		return prop;
	}
	
	//save precision config into bin/precisionconfig.properties
	public static synchronized void savePrecisionConfig(Properties prop) throws Exception{
		// static synchronized, so it shares the class lock with the other config writers.
		File file = new File(ReportEnv.binPath + "precisionconfig.properties");
		FileOutputStream fs = new FileOutputStream(file);
		prop.store(fs, "The precision mapping(format=precisionLevel)");
		fs.close();
	}
	
	/**
	 * Returns an empty Properties when the file is missing, never null.
	 */
	public static Properties loadBinProperties(String fileName) throws Exception {
		Properties p = new Properties();
		File file = new File(ReportEnv.binPath + fileName);
		if(file.exists()){
			FileInputStream fs = new FileInputStream(file);
			p.load(fs);
			fs.close();
		}
		return p;
	}
	
	/**
	 * Reference count of threads currently working on one path. It is changed only while the
	 * mkdirsMonitors lock is held, so it needs no lock of its own.
	 */
	private static class IntMonitor{
		int v = 0;
		IntMonitor(){}
		
		void increase(){
			v ++;
		}
		
		void decrease(){
			v --;
		}
		
		boolean isZero(){
			return v==0;
		}
	}
	
	/**
	 * Maps a path string to its IntMonitor. mkdirs uses the monitor as the lock for that path, so
	 * concurrent callers for the same directory run one at a time, while different paths proceed
	 * in parallel.
	 */
	private static Hashtable mkdirsMonitors = new Hashtable();
	public static boolean mkdirs(String path) throws IOException{
		// Fast path: an existing path returns true without any locking.
		if(new File(path).exists()) return true;
		
		IntMonitor m = null;
		// The monitor is registered and counted under the table lock before it is used as a lock,
		// so a concurrent caller cannot remove it in between.
		synchronized(mkdirsMonitors){
			if(!mkdirsMonitors.containsKey(path)){
				m = new IntMonitor();
			}
			else{
				m = (IntMonitor)mkdirsMonitors.get(path);
			}

			m.increase();
			mkdirsMonitors.put(path, m);
		}
		
		boolean t = true;
		// The existence check is repeated under the path lock, so a second waiting thread sees the
		// directory already made and returns true.
		synchronized(m){
			File f = new File(path);
			if(!f.exists()){
				File p = f.getParentFile();
				// Parents are created first by recursion, each with its own per-path lock; only
				// the final mkdir result is returned.
				if(!p.exists()){
					SchdTools.mkdirs(p.getAbsolutePath());
				}
				
				t = f.mkdir();
			}
		}
		
		// The last thread using a path removes its monitor, so the table holds only paths
		// currently being created.
		synchronized(mkdirsMonitors){
			m.decrease();
			if (m.isZero()){
				mkdirsMonitors.remove(path);
			}
		}
		return t;
	}
	
	/**
	 * static synchronized, so writes to bin property files are serialized with the other config
	 * writers.
	 */
	public static synchronized void saveBinProperties(Properties prop, String fileName) throws Exception{
		File file = new File(ReportEnv.binPath + fileName);
		FileOutputStream fs = new FileOutputStream(file);
		prop.store(fs, null);
		fs.close();
	}
	
	/**
	 * Produces a text form of the task. Run-time and bookkeeping keys such as times, addresses,
	 * user ID and version are removed first, so only the task definition appears. It is wrapped in
	 * "<task>" and "</task>", with sections in a fixed order: task, launch, report, publish, then
	 * the remaining entries.
	 */
	public static String getSortedScript(TimeLaunchableObj obj_lo){
		Properties prop = toProperties(obj_lo);
		if (prop == null)
			prop = new Properties();

		prop.remove("jrs.wait_run_time");
		prop.remove("jrs.remote_addr");
		prop.remove("jrs.request_url");
		prop.remove("jrs.param_file");
		prop.remove("jrs.uid");
		prop.remove("jrs.submit_time");
		prop.remove("jrs.next_exe_time");
		prop.remove("jrs.last_exe_stat");
		prop.remove("jrs.last_exe_time");
		prop.remove("jrs.is_successful");
		prop.remove("jrs.path");
		prop.remove("jrs.version_number");
		prop.remove("jrs.ext_qrybl_id");
		
		StringBuffer str = new StringBuffer();
		str.append(CSUtil.LINE).append("<task>").append(CSUtil.LINE).append(CSUtil.LINE);
		// The launch section depends on the type: repeat launchables use the repeat filter, and
		// all others use the time-launchable filter.
		str.append(JRTask.filterTaskScript(prop, true)).append(CSUtil.LINE);
		if (obj_lo instanceof RepeatLaunchableObj) {
			str.append(RepeatLaunchableObj.filterRepeatLaunchableScriptItems(prop, true)).append(CSUtil.LINE);
		} else{
			str.append(TimeLaunchableObj.filterTimeLaunchableScriptItems(prop, true)).append(CSUtil.LINE);
		}
		str.append(RunRptTaskRoot.filterReportScript(prop, true)).append(CSUtil.LINE);
		str.append(PublishRptTask.filterPublishScript(prop, true)).append(CSUtil.LINE);

		// Entries still in prop after the filter calls are appended as key=value lines in
		// Hashtable enumeration order; non-String values are skipped, and keys are cast to String.
		Enumeration ekeys = prop.keys();
		Object key;
		while (ekeys.hasMoreElements()) {
			key = ekeys.nextElement();
			
			Object o_value = prop.get(key);
			if (o_value == null || (!(o_value instanceof String)))
				continue;
			
			String value = (String)o_value;
			str.append((String) key).append("=").append(value).append(CSUtil.LINE);
		}
		
		str.append("</task>");
		return str.toString();		
	}
	
	/**
	 * Same layout as the launchable version, built from toProperties(JRTrigger), with a launch
	 * section chosen by trigger type.
	 */
	public static String getSortedScript(JRTrigger tg) {
		Properties prop = toProperties(tg);
		if (prop == null) {
			prop = new Properties();
		}

		prop.remove("jrs.wait_run_time");
		prop.remove("jrs.remote_addr");
		prop.remove("jrs.request_url");
		prop.remove("jrs.param_file");
		prop.remove("jrs.uid");
		prop.remove("jrs.submit_time");
		prop.remove("jrs.next_exe_time");
		prop.remove("jrs.last_exe_stat");
		prop.remove("jrs.last_exe_time");
		prop.remove("jrs.is_successful");
		prop.remove("jrs.path");
		prop.remove("jrs.version_number");
		prop.remove("jrs.ext_qrybl_id");

		StringBuffer str = new StringBuffer();
		str.append(CSUtil.LINE).append("<task>").append(CSUtil.LINE).append(CSUtil.LINE);
		// In the task section, "<" and ">" are rewritten as "&jlt;" and "&jgt;". The launch,
		// report and publish sections are appended as their filters return them.
		str.append(JRTask.filterTaskScript(prop, true).replaceAll("<", "&jlt;").replaceAll(">", "&jgt;")).append(CSUtil.LINE);
		// Time Quartz triggers use their own filter; every other trigger type is treated as a
		// repeat Quartz trigger here.
		if (tg instanceof JRTimeQuartzTrigger) {
			str.append(JRTimeQuartzTrigger.filterTimeQuartzTriggerScriptItems(prop, true)).append(CSUtil.LINE);
		} else {
			str.append(JRRepeatQuartzTrigger.filterRepeatQuartzTriggerScriptItems(prop, true)).append(CSUtil.LINE);
		}
		str.append(RunRptTaskRoot.filterReportScript(prop, true)).append(CSUtil.LINE);
		str.append(PublishRptTask.filterPublishScript(prop, true)).append(CSUtil.LINE);

		Enumeration ekeys = prop.keys();
		Object key;
		while (ekeys.hasMoreElements()) {
			key = ekeys.nextElement();

			Object o_value = prop.get(key);
			if (o_value == null || (!(o_value instanceof String))) {
				continue;
			}

			// Remaining values get the same angle-bracket rewriting as the task section; keys are
			// written unchanged.
			String value = ((String) o_value).replaceAll("<", "&jlt;").replaceAll(">", "&jgt;");
			str.append((String) key).append("=").append(value).append(CSUtil.LINE);
		}

		str.append("</task>");
		return str.toString();
	}
}
