/*
 * Hands out new archive folders under a version directory that is split into numbered subfolders,
 * and deletes, copies and maps paths inside that directory. A properties file, verFdInfo, in that
 * directory carries the folder count, the current folder, the per-folder limit and a sync flag
 * across restarts. The constructor takes its limits from ServerEnv and runs initialize, which
 * reuses the saved values only when the flag is true; quit writes them back with the flag set.
 * getArchivePath creates each archive in currentFolder and moves to the next subfolder, adding
 * expandStep more when needed, once a folder holds maxPerSubfolder entries.
 */
package jet.server.jrc.version;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOError;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;

public class VersionFolderManager {


    private final String HISTORY_FOLDER = "history";

    private String baseDir = null;
    /**
     * baseDir keeps the path as given, while versionDir is the same path always ending in one
     * separator; it is the prefix used by every built path and prefix test below.
     */
    private String versionDir = "";

    // 一个子目录下最多包含的文件个数
    private int maxPerSubfolder = 1000;
    // 当前文件要放入的子目录名称
    private String currentFolder = "1";
    // 主目录下最多包含的文件夹个数
    private int folderAmount = 100;
    // 目前主目录下已经包含的文件夹的个数
    private int folderCount = 0;
    // 自动扩展的大小
    private int expandStep = 20;

    /**
     * Holds the in-memory copy of verFdInfo. clearMem sets it to null, so clearMem must be the
     * last call on this object.
     */
    private Properties props = new Properties();
    /**
     * The flag is written as true only by quit and as false by initialize. A true value at start
     * therefore means the previous instance ended through quit.
     */
    private final String SYNC_FLAG_KEY = "sync_flag";
    private final String FOLDER_AMOUNT_KEY = "version_subfolder_amount";
    private final String CURRENT_FOLDER_KEY = "current_folder_number";
    private final String MAX_PER_FOLDER_KEY = "max_amount_per_subfolder";
    private final String PROPS_COMMENT = "version folder informations";

    private final String INFO_FILE_NAME = "verFdInfo";


    /**
     * Non-positive limits from ServerEnv fall back to 1000 entries per subfolder and 100
     * subfolders; initialize then brings the disk layout in line with them.
     */
    public VersionFolderManager(String vd) {
        baseDir = vd;

        if (!baseDir.endsWith(File.separator))
            versionDir = baseDir + File.separator;
        else
            versionDir = baseDir;

        maxPerSubfolder = ServerEnv.getMaxVersionAmountPerSubfolder();
        if (maxPerSubfolder <= 0)
            maxPerSubfolder = 1000;

        folderAmount = ServerEnv.getVersionFolderAmount();
        if (folderAmount <= 0)
            folderAmount = 100;

        initialize();
    }

    private synchronized void initialize() {

        File base = new File(versionDir);
        if (!base.exists())
            base.mkdir();

        loadInfo();

        // The saved folder count is trusted only after a run that ended through quit. Otherwise,
        // or when the saved count is missing or 0, the numeric folders are counted on disk.
        boolean need_sync = CSUtil.getBoolean(props.getProperty(SYNC_FLAG_KEY), false);

        folderCount = CSUtil.parseInt(props.getProperty(FOLDER_AMOUNT_KEY), 0);
        if (!need_sync || folderCount == 0)
            folderCount = countFolders();

        // A missing folder 1 is treated as a fresh directory, so folders 1..folderAmount are
        // created. Otherwise the count is grown or shrunk toward folderAmount. In both cases the
        // count is then reread from disk.
        if (!(new File(versionDir + File.separator + "1")).exists()) {
            for (int i = 1; i <= folderAmount; i++) {
                File tmp = new File(versionDir + File.separator + String.valueOf(i));
                if (!tmp.exists())
                    tmp.mkdir();
            }
            folderCount = countFolders();

        } else if (folderCount != folderAmount) {
            changeVersionFolderAmount(folderAmount);
            folderCount = countFolders();
        }

        String cfold = props.getProperty(CURRENT_FOLDER_KEY);
        int maf = CSUtil.parseInt(props.getProperty(MAX_PER_FOLDER_KEY), 0);

        // The saved current folder is reused only after a clean shutdown, when it is not 1 and the
        // per-folder limit is unchanged; in every other case the first folder with room is
        // searched for.
        if (!need_sync || cfold == null || cfold.equalsIgnoreCase("1")
                || maxPerSubfolder != maf)
            currentFolder = findAvailableFolder();
        else
            currentFolder = cfold;

        // The flag is stored as false at once, so a run that never reaches quit forces a full
        // recount on the next start.
        props.put(SYNC_FLAG_KEY, String.valueOf(false));
        props.put(FOLDER_AMOUNT_KEY, String.valueOf(folderCount));
        props.put(CURRENT_FOLDER_KEY, currentFolder);
        props.put(MAX_PER_FOLDER_KEY, String.valueOf(maxPerSubfolder));
        saveInfo();

    }


    /**
     * Saves the counters with the sync flag true, which lets the next initialize reuse folderCount
     * and currentFolder without scanning.
     */
    public synchronized void quit() {
        props.put(SYNC_FLAG_KEY, String.valueOf(true));
        props.put(FOLDER_AMOUNT_KEY, String.valueOf(folderCount));
        props.put(CURRENT_FOLDER_KEY, currentFolder);
        props.put(MAX_PER_FOLDER_KEY, String.valueOf(maxPerSubfolder));
        saveInfo();
    }

    private void loadInfo() {

        File infoFile = new File(versionDir + INFO_FILE_NAME);
        try {
            // An absent info file is created empty, because saveInfo writes only to an existing
            // file. Read errors are logged and leave props unchanged.
            if (!infoFile.exists())
                infoFile.createNewFile();

            FileInputStream fis = new FileInputStream(infoFile);
            props.load(fis);
            fis.close();
        } catch (IOException ioe) {
            ServiceLogger.logError(ioe);
        }

    }

    /**
     * Overwrites verFdInfo with all current properties; write errors are logged, not thrown.
     */
    private void saveInfo() {

        File infoFile = new File(versionDir + INFO_FILE_NAME);
        if (infoFile.exists()) {
            try {
                FileOutputStream fos = new FileOutputStream(infoFile);
                props.save(fos, PROPS_COMMENT);
                fos.close();
            } catch (FileNotFoundException fne) {
                ServiceLogger.logError(fne);
            } catch (IOException ioe) {
                ServiceLogger.logError(ioe);
            }
        }
    }

    /**
     * Scans folders 1..folderCount in order and returns the first one holding fewer than
     * maxPerSubfolder entries; missing folders are skipped.
     */
    private synchronized String findAvailableFolder() {

        int tmpFCount = folderCount;

        for (int i = 1; i <= folderCount; i++) {
            File folder = new File(versionDir + File.separator + String.valueOf(i));
            if (folder.exists() && folder.isDirectory()) {
                if (folder.list().length < maxPerSubfolder)
                    return String.valueOf(i);
            }
        }
        // If every folder is full, expandStep folders are added and the first new number is
        // returned. For example, 100 full folders lead to 101..120 being created and "101" being
        // returned.
        changeVersionFolderAmount(folderCount + expandStep);

        return String.valueOf(++tmpFCount);
    }

    /**
     * Growing creates any missing folders up to amount and sets folderCount to amount. Shrinking
     * deletes empty or missing folders from the top down and stops at the first non-empty one, yet
     * still counts it off. For example, count 10 and amount 7, with folder 10 empty and folder 9
     * not, delete folder 10 and end at 8.
     */
    public synchronized void changeVersionFolderAmount(int amount) {

        if (amount < folderCount) {
            // remove empty folders
            boolean can_delete = true;
            while (can_delete) {
                File tmpFile = new File(versionDir + File.separator + String.valueOf(folderCount));
                if (tmpFile.exists()) {
                    if (tmpFile.list().length == 0) {
                        tmpFile.delete();
                        can_delete = true;
                    } else
                        can_delete = false;
                } else
                    can_delete = true;
                folderCount--;

                if (folderCount <= amount)
                    can_delete = false;
            }

        } else if (amount > folderCount) {
            // add folders
            for (int i = folderCount + 1; i <= amount; i++) {
                File tmpFile = new File(versionDir + File.separator + String.valueOf(i));
                if (!tmpFile.exists())
                    tmpFile.mkdir();
            }
            folderCount = amount;
        }
    }

    /**
     * Counts directories in versionDir whose names parse as integers, ignoring gaps. Folders 1, 2
     * and 5 give 3, and a file such as verFdInfo is not counted.
     */
    private synchronized int countFolders() {

        int tmpFCount = 0;
        String[] fileList = (new File(versionDir)).list();
        Vector folders = new Vector();

        for (int i = 0; i < fileList.length; i++) {
            File tmpFile = new File(versionDir + File.separator + fileList[i]);
            if (tmpFile.isDirectory()) {
                Integer tmps = null;
                boolean flag = false;
                try {
                    tmps = Integer.valueOf(fileList[i]);
                    flag = true;
                } catch (Exception ne) {
                    flag = false;
                }

                if (flag)
                    folders.addElement(tmps);
            }
        }
        return folders.size();
    }

    public synchronized String getArchivePath(String resourceName) {

        File folder = null;

        // The name is the cluster prefix, the escaped resource name and the current milliseconds
        // without their first four digits. For example, a 13-digit time keeps its last nine
        // digits.
        String result = versionDir + currentFolder + File.separator
                + SchdTools.getClusterMemberPrefix()
                + SchdTools.escapeFileName(resourceName) + String.valueOf(System.currentTimeMillis()).substring(4);
        folder = new File(result);

        // mkdirs also creates a missing numbered subfolder. After each creation the current folder
        // is checked and advanced if it is now full.
        if (folder.mkdirs()) {
            advanceFolderIfFull();
            return result;
        } else if (folder.exists()) {
            // An existing folder means the same name was already used, so the method calls itself
            // until the time value differs. Any other mkdirs failure becomes an IOError about disk
            // space.
            return getArchivePath(resourceName);
        } else
            throw new IOError(new IOException("There is not enough space on the disk"));
    }


    /**
     * Uses the same naming directly under subFolder. Because it uses mkdir, the parent must
     * already exist, or the IOError is thrown; currentFolder is never advanced here.
     */
    public synchronized String getArchivePath(String subFolder, String resourceName) {
        File folder = null;

        String result = subFolder + File.separator + SchdTools.getClusterMemberPrefix()
                + SchdTools.escapeFileName(resourceName) + String.valueOf(System.currentTimeMillis()).substring(4);
        folder = new File(result);

        if (folder.mkdir()) {
            return result;
        } else if (folder.exists()) {
            return getArchivePath(subFolder, resourceName);
        } else
            throw new IOError(new IOException("There is not enough space on the disk"));
    }

    private synchronized void advanceFolderIfFull() {
        int cur = Integer.valueOf(currentFolder).intValue();
        File folder = new File(versionDir + File.separator + currentFolder);

        if (folder.exists() && folder.isDirectory()) {
            // The else belongs to the inner if, so it runs only when the current folder is full
            // and is already the highest number. Then expandStep folders are added, the next
            // number is taken, and the count is reread from disk.
            if (folder.list().length >= maxPerSubfolder)
                if (cur < folderCount)
                    currentFolder = String.valueOf(Integer.valueOf(currentFolder).intValue() + 1);
                else {
                    changeVersionFolderAmount(folderCount + expandStep);
                    currentFolder = String.valueOf(cur + 1);
                    folderCount = countFolders();
                }
        }
    }

    /**
     * Delete the version archive folder according the resultpath
     *
     * @param homeDir
     * @param resultPath
     */
    public void delVersionArchiveFolder(String homeDir, String resultPath) {
        // A null homeDir means the version directory itself. Both paths are normalized so that
        // joining them gives exactly one separator.
        if (homeDir == null)
            homeDir = versionDir;

        if ((resultPath != null)
                && (resultPath.length() != 0)) {

            String baseHome = null;
            String resPath = null;

            if (!homeDir.endsWith(File.separator))
                baseHome = homeDir + File.separator;
            else
                baseHome = homeDir;

            // For example, home /d/h and result /a/b/r.rst give /d/h/a/b/r.rst and versionDir +
            // a/b/r.rst. The first is deleted only when the home differs from versionDir, ignoring
            // case. For each, delVersionArchive removes the folder a/b.
            if (resultPath.startsWith(File.separator))
                resPath = resultPath.substring(1);
            else
                resPath = resultPath;

        /*1. Get the root home folder, if full path name, parse it,
               if not, the folder name is got from server environment
        */
            if (!baseHome.equalsIgnoreCase(versionDir))
                delVersionArchive(baseHome + resPath);

        /*2. Get all delete path according to resultpath, the path
               delete includes the root path, history resouce path,and
           all folder path under the history resource path.
        */
            delVersionArchive(versionDir + resPath);
        }

    }

    /**
     * Delete all result path under resourepath
     *
     * @param resourcePath
     */
    public void delVersionArchive(String resourcePath) {

        // This deletes the whole folder containing the given path, not the path alone. A relative
        // path is first put under versionDir and then cut at its last separator; for example,
        // a/b/r.rst removes versionDir + a/b with everything in it. Nothing is deleted when the
        // last separator is absent or at index 0.
        String parentDirPath = resourcePath;

        if ((parentDirPath != null) && (parentDirPath.length() != 0)) {

            if (!parentDirPath.startsWith(versionDir)) {
                if (parentDirPath.startsWith(File.separator))
                    parentDirPath = versionDir + parentDirPath.substring(1);
                else
                    parentDirPath = versionDir + parentDirPath;
            }

            if (parentDirPath.lastIndexOf(File.separator) > 0)
                parentDirPath = parentDirPath.substring(0, parentDirPath.lastIndexOf(File.separator));
            else
                return;

            deleteRecursively(parentDirPath);
        }
    }

    /**
     * Implementation delete all resource include all resource in resource folder.
     *
     * @param dirPath
     */
    private void deleteRecursively(String dirPath) {

        // Works depth-first: files are deleted, subfolders are emptied by recursion, then the
        // folder itself is deleted. Delete results are not checked, so a folder that could not be
        // emptied stays.
        File tmpFile = new File(dirPath);
        if (tmpFile.exists()) {
            if (tmpFile.isDirectory()) {
                // delete all files
                File list[] = tmpFile.listFiles();
                for (int i = 0; i < list.length; i++) {
                    if (!list[i].isDirectory())
                        list[i].delete();
                    else
                        deleteRecursively(dirPath + File.separator + list[i].getName());
                }
            }
            // delete self
            tmpFile.delete();
        }
    }

    public String getArchiveRstByRealPath(String dirPath, String reportName) {

        // Maps an archived file to a result path. It drops the versionDir prefix and the
        // extension, then cuts the last name at its last underscore, with a leading report name
        // kept out of that search. For example, 12/ab/My_Report_a_1.rst with report My_Report
        // gives 12/ab/My_Report_a, while My_Report_1 stays whole because the only underscore left
        // is at position 0. Other_1 gives Other.
        int versionLen = getVersionDir().length();

        if (dirPath.startsWith(getVersionDir()))
            dirPath = dirPath.substring(versionLen);

        int index = dirPath.lastIndexOf(".");
        if (index > 0)
            dirPath = dirPath.substring(0, index);

        index = dirPath.lastIndexOf(File.separator);
        String resultPath = "";
        if (index < 0) {
            resultPath = dirPath;
        } else {
            if (index + 1 <= dirPath.length())
                resultPath = dirPath.substring(index + 1);
            dirPath = dirPath.substring(0, index);
        }

        if (resultPath.length() > 0) {
            index = resultPath.indexOf(reportName);
            if (index == 0)
                resultPath = resultPath.substring(reportName.length());

            int underscore = resultPath.lastIndexOf("_");
            if (underscore > 0)
                resultPath = resultPath.substring(0, underscore);

            if (index == 0)
                resultPath = reportName + resultPath;
        }
        dirPath = dirPath + File.separator + resultPath;

        return dirPath;
    }

    /**
     * Returns the path relative to versionDir when it starts with versionDir, otherwise the path
     * unchanged.
     */
    public String getFileWithoutHistDir(String filePath) {
        String tmpFile = filePath;
        int versionLen = getVersionDir().length();
        if (tmpFile.startsWith(getVersionDir()))
            return tmpFile.substring(versionLen);

        return tmpFile;
    }

    public String getVersionDir() {
        return versionDir;
    }

    /**
     * Copies the entries of fromFolder whose names contain filter, where an empty filter matches
     * all, into toFolder. Matching subfolders are created in the target and copied by recursion,
     * and the filter is tested again at every level. Zero-length files are skipped and not
     * created.
     */
    public static void copyAllFilesWithFilter(String fromFolder, String toFolder, String filter) throws IOException {

        File tmpFile = new File(fromFolder);
        if (tmpFile.isDirectory()) {
            File list[] = tmpFile.listFiles();
            for (int i = 0; i < list.length; i++) {
                if (list[i].getName().indexOf(filter) >= 0) {
                    if (!list[i].isDirectory()) {
                        if (list[i].length() > 0) {
                            FileInputStream fis = new FileInputStream(list[i].toString());
                            FileOutputStream fos = new FileOutputStream(toFolder
                                    + File.separator + list[i].getName());
                            byte[] buf = new byte[fis.available()];
                            fis.read(buf);
                            fos.write(buf);
                            fis.close();
                            fos.close();
                        }
                    } else {
                        String tmpFolder = toFolder + File.separator + list[i].getName();
                        File tmpDir = new File(tmpFolder);
                        if (!tmpDir.exists())
                            tmpDir.mkdir();
                        copyAllFilesWithFilter(list[i].getPath(), tmpFolder, filter);
                    }

                }
            }
        }
    }

    /**
     * Mirrors a source inside versionDir under targetPath, keeping its part after versionDir. For
     * example, versionDir /v/ and source /v/3/rpt give targetPath/3/rpt. Everything is then copied
     * with an empty filter, and IOExceptions are logged, not thrown.
     */
    public void copyFilesToUserSpecifyPath(String sourcePath, String targetPath) {
        String sPath = null;
        String filterName = "";
        String tPath = null;

        if (sourcePath.indexOf(versionDir) >= 0)
            filterName = sourcePath.substring(versionDir.length());

        if (!targetPath.endsWith(File.separator))
            sPath = targetPath + File.separator;
        else
            sPath = targetPath;

        if (filterName.charAt(0) == File.separator.charAt(0))
            tPath = targetPath + filterName.substring(1);
        else
            tPath = sPath + filterName;

        try {
            File target = new File(tPath);
            if (!target.exists())
                target.mkdirs();

            copyAllFilesWithFilter(sourcePath, tPath, "");
        } catch (IOException ioe) {
            ServiceLogger.logError(ioe);
        }
    }

    /**
     * Returns false for a missing path. A non-empty folder is deleted only when recursive is true;
     * otherwise false is returned and nothing is removed. With recursion the result is that of the
     * top-level delete, and the results for children are ignored.
     */
    public synchronized boolean deleteArchivePath(String archivePath, boolean recursive) {

        File tmpArch = new File(archivePath);

        if (tmpArch.exists()) {
            if (tmpArch.isDirectory()) {
                File list[] = tmpArch.listFiles();
                if (list.length > 0) {
                    if (!recursive)
                        return false;
                    else {
                        for (int i = 0; i < list.length; i++) {
                            deleteArchivePath(list[i].getPath(), true);
                        }
                    }
                }
            }
            return tmpArch.delete();
        } else
            return false;
    }

    /**
     * Saves the state through quit and then drops the properties, so quit or initialize must not
     * be called afterwards.
     */
    public void clearMem() {
        quit();
        props = null;
    }

}
