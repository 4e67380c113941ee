/*
 * Static file helpers for the storage layer: copying through SchdTools, recursive deletion,
 * zipping a file or folder into a stream, unpacking a zip stream into a folder, listing folder
 * contents, and rotating a collection by a random distance. zipFile hands off to the recursive
 * zip, which builds each entry name from the path walked so far. unZipFile routes every entry name
 * through entryFile, so no written file lands outside the target folder. Both zip methods close
 * the stream they are given when they finish normally.
 */
package jet.server.storage.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import jet.server.schedule.SchdTools;

public class StorageUtil {

    /**
     * 复制文件
     *
     * @param src  源文件
     * @param dest 目标文件
     * @throws IOException
     */
    public static void copy(File src, File dest) throws IOException {
        SchdTools.copyFile2(src, dest, true);
    }

    /**
     * 递归删除文件或文件夹
     *
     * @param file 要删除的文件或文件夹
     * @throws IOException
     */
    public static void delete(File file) throws IOException {
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                //子文件使递归条件
                File[] files = file.listFiles();
                // Children go first because File.delete only removes a directory once it is empty;
                // the null check covers listFiles returning null, as it does on an I/O error.
                for (int i = 0; files != null && i < files.length; i++) {
                    delete(files[i]);
                }
            }
            // 基条件
            file.delete();
        }
    }

    /**
     * 压缩文件(夹)
     *
     * @param out  输出流
     * @param file 要被压缩的文件(夹)
     * @throws IOException
     */

    public static void zipFile(ZipOutputStream out, File file)
            throws IOException {
        if (file.exists()) {
            zip("", out, file);
        }
        // Closes out even when file does not exist, so the caller cannot add further entries
        // afterwards.
        out.close();
    }

    private static void zip(String base, ZipOutputStream out, File file) throws IOException {
        if (file.isDirectory()) {
            // Directory entries end with '/', which is what marks them as directories in a zip;
            // the path then prefixes each child, e.g. 'a/' followed by 'a/b.txt'.
            String path = base + file.getName() + "/";
            out.putNextEntry(new ZipEntry(path));
            File[] files = file.listFiles();
            for (File f : files)
                zip(path, out, f);
        } else {
            out.putNextEntry(new ZipEntry(base + file.getName()));
            byte[] buffer = new byte[1024];
            InputStream in = new BufferedInputStream(new FileInputStream(file));
            try {
                int length = 0;
                // Copies the file body into the entry just opened; the next putNextEntry closes
                // that entry.
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
            } finally {
                in.close();
            }
        }
    }

    /**
     * unzip to localPath
     *
     * @param in
     * @param localPath
     * @throws IOException
     */
    public static void unZipFile(ZipInputStream in, File localPath) throws IOException {
        ZipEntry entry;
        // An existing plain file at localPath is deleted so the folder can be created in its
        // place.
        if (!localPath.exists() || localPath.isDirectory()) {
            localPath.mkdirs();
        } else {
            localPath.delete();
            localPath.mkdirs();
        }
        while ((entry = in.getNextEntry()) != null) {
            if (entry.isDirectory()) {
                File newdir = entryFile(localPath, entry.getName());
                if (!newdir.exists() || newdir.isDirectory()) {
                    newdir.mkdirs();
                } else {
                    newdir.delete();
                    newdir.mkdirs();
                }
            } else {
                File entryName = entryFile(localPath, entry.getName());
                // A directory occupying the name of a file entry is removed recursively before the
                // file is written.
                if (entryName.exists() && entryName.isDirectory()) {
                    delete(entryName);
                }
                // Parent folders are created here because an archive may hold file entries without
                // separate entries for their folders.
                entryName.getParentFile().mkdirs();
                OutputStream out = new BufferedOutputStream(new FileOutputStream(entryName));
                try {
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    // Reading a ZipInputStream returns -1 at the end of the current entry, not the
                    // whole archive, so this loop copies exactly one entry.
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            }
        }
        in.close();
    }

    /**
     * 解析压缩条目的目标文件, 拒绝指向目标文件夹之外的条目
     */
    private static File entryFile(File localPath, String name) throws IOException {
        File file = new File(localPath, name);
        // Both paths are canonical, so '..' segments and symbolic links are resolved before
        // comparing; appending the separator stops a sibling such as '/out2' from passing as
        // inside '/out'.
        String basePath = localPath.getCanonicalPath();
        String path = file.getCanonicalPath();
        if (!path.equals(basePath) && !path.startsWith(basePath + File.separator)) {
            throw new IOException("Zip entry outside of target directory: " + name);
        }
        return file;
    }


    /**
     * 列举出文件夹下的所有文件
     */
    public static List listFile(final List list, final File dir,
                                final boolean recursive, final boolean includeDir) {

        final List ret = list == null ? new ArrayList() : list;

        // The filter is used only for its side effects: it adds matching entries to ret and
        // recurses into subfolders, and it always returns false, so the array listFiles returns is
        // empty and ignored. When includeDir is set, a folder is added before its contents.
        dir.listFiles(new FileFilter() {
            public boolean accept(File pathname) {
                if (includeDir || pathname.isFile()) {
                    ret.add(pathname);
                }
                if (pathname.isDirectory() && recursive) {
                    listFile(ret, pathname, recursive, includeDir);
                }
                return false;
            }
        });
        return ret;
    }

    /**
     * 按随机距离轮转排列
     *
     * @param c
     * @return
     */
    public static List randomList(Collection c) {
        if (c == null) {
            return null;
        }
        ArrayList shuffledList = new ArrayList(c);
        // Rotates rather than shuffles, so the cyclic order of the elements is kept.
        // Collections.rotate reduces a negative or oversized distance modulo the size and does
        // nothing on an empty list.
        Collections.rotate(shuffledList, new SecureRandom().nextInt());
        return shuffledList;
    }

}
