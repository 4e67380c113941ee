/*
 * Declares file storage per adhoc name: each file is addressed by adhoc name, folder and file
 * name, and can be saved from a stream, read, deleted, copied to a target path or listed. Uploads
 * are removed by ID.
 */
package jet.server.intf.resource;

import java.io.InputStream;

public interface AdhocResourceManager {
    void saveFile(String adhocName, String folderName, String fileName, InputStream is) throws Exception;
    InputStream readFile(String adhocName, String folderName, String fileName) throws Exception;
    void delete(String adhocName, String folderName, String fileName) throws Exception;
    void copyTo(String adhocName, String folderName, String fileName, String targetPath) throws Exception;
    String[] listFiles(String adhocName, String folderName) throws Exception;
    void removeUpload(String adhocName, String uploadID);
 }
