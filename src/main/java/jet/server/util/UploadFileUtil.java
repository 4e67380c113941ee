/*
 * Parses a multipart/form-data request into the paths of its uploaded files plus a Properties of
 * its other named form fields, then records each path, unpacks archives into folders, or moves a
 * file into a skin or images folder. Each public entry point follows the same order: build the
 * parsed form with createMultiPartFormData, read the file paths and fields, act on the files, then
 * call cleanUp, which destroys the form and closes the request stream. Archive handling goes
 * through isArchiveName, stripArchiveExtension and ZipTools.unzip, and deletes the archive only
 * after it unpacks.
 */
package jet.server.util;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import jet.server.log.ServiceLogger;

/**
 * 所有的FileUpload 的操作<br>
 * 封装用户上传文件，解压一些压缩文件。
 */
public class UploadFileUtil {
	private static final String ZIP_EXT = ".zip";
	
	private static final String TAR_EXT = ".tar";
	
	private static final String JAR_EXT = ".jar";
	
	private static final String TGZ_EXT = ".tgz";
	
	private static final String TAR_GZ_EXT = ".tar.gz";
	
	private static final String TAR_ZIP_EXT = ".tar.zip";

	private static final String GZIP_EXT = ".gzip";

	private static final String GZ_EXT = ".gz";

	/**
	 * 得到上传的文件参数，如果参数设置deployFromFile 为true 则将压缩文件解压
	 * 
	 * @param request
	 * @param uploadDir
	 * @param deployFromFile
	 *            是否需要解压，如果上传的文件是一个zip 等压缩文件。
	 * @return Properties 包括 jrs.upload_file 与下面两个参数jrs.deploy_from_file
	 *         jrs.folder_with_contents
	 * @throws IOException
	 */
	public static Properties getUploadFileProperties(HttpServletRequest request,
			String uploadDir, boolean deployFromFile) throws IOException {
		// If the content type has no boundary, this empty Properties is returned as it is.
		Properties properties = new Properties();
		MultiPartFormData multiPartFormData = createMultiPartFormData(request, uploadDir);
		if (multiPartFormData != null) {
			Vector uploadedVector = getUploadedFilePaths(multiPartFormData);
			// Form fields are read first, so the jrs.* keys put below replace any form field with
			// the same name.
			properties = getOtherFormProperties(multiPartFormData);
			if (uploadedVector != null && uploadedVector.size() > 0) {
				for (int i = 0; i < uploadedVector.size(); i++) {
					String filePath = (String) uploadedVector.elementAt(i);
					// With several files, each successful extraction or upload overwrites the same
					// keys, so the last file wins. A non-archive file is not recorded when
					// extracting.
					if (deployFromFile) {
						String dirPath = extractArchive(filePath);
						if (dirPath != null) {
							properties.put("jrs.deploy_from_file", dirPath);
							properties.put("jrs.folder_with_contents", "true");
						}
					} else {
						properties.put("jrs.upload_file", filePath);
					}
				}
			}
			cleanUp(multiPartFormData, request);
		}
		return properties;
	}
	
	public static Properties uploadSkinFile(HttpServletRequest request,
			String uploadDir) throws IOException {
		Properties properties = new Properties();
		// The trailing separator is needed because uploadDir is joined to relativePath and
		// baseFolder by plain concatenation.
		if (uploadDir != null && !uploadDir.endsWith(File.separator)) {
			uploadDir += File.separator;
		}
		MultiPartFormData multiPartFormData = createMultiPartFormData(request, uploadDir);
		if (multiPartFormData != null) {
			Vector uploadedVector = getUploadedFilePaths(multiPartFormData);
			properties = getOtherFormProperties(multiPartFormData);
			String relativePath = null;
			String baseFolder = null;
			// skin_waitting_page takes precedence over skin_waitting_statue. For example, page
			// "a.html" gives the target skin/a.html under uploadDir.
			String skinWaittingPage = properties.getProperty("skin_waitting_page");
			if (skinWaittingPage != null) {
				baseFolder = "skin";
				relativePath = baseFolder + File.separator + skinWaittingPage;
			} else {
				String skinWaittingStatue = properties.getProperty("skin_waitting_statue");
				if (skinWaittingStatue != null) {
					baseFolder = "images";
					relativePath = baseFolder + File.separator + skinWaittingStatue;
				}
			}
			if (relativePath != null) {
				for (int i = 0; i < uploadedVector.size(); ++i) {
					String filePath = (String) uploadedVector.elementAt(i);
					File file = new File(filePath);
					if (file.exists()) {
						// The path is canonicalised and checked against the blacklist.
						// isInsideDirectory then rejects names that resolve outside the base
						// folder; for example, "../x" resolves to uploadDir/x, which is not under
						// uploadDir/skin/.
						File toFile = WebSecurityUtil.validateFilePath(uploadDir + relativePath);
						if (toFile == null || !isInsideDirectory(toFile, new File(uploadDir + baseFolder))) {
							continue;
						}
						// The existing target is removed first so renameTo can take its place.
						// Every uploaded file goes to the same target, so the last one remains.
						if (toFile.exists()) {
							toFile.delete();
						}
						file.renameTo(toFile);
					}
				}
			}
			
			cleanUp(multiPartFormData, request);
		}
		
		return properties;
	}

	/**
	 * Both sides are canonical, so ".." segments are resolved. The appended separator stops a
	 * sibling such as "/up/skin2" from matching "/up/skin".
	 */
	private static boolean isInsideDirectory(File file, File dir) throws IOException {
		String dirPath = dir.getCanonicalPath();
		if (!dirPath.endsWith(File.separator)) {
			dirPath += File.separator;
		}
		return file.getCanonicalPath().startsWith(dirPath);
	}

	private static MultiPartFormData createMultiPartFormData(
			HttpServletRequest request, String uploadDir) throws IOException {
		MultiPartFormData mPartFormData = null;
		// The content type must be non-null and contain multipart/form-data. Otherwise
		// getContentType or substring throws.
		String contentType = request.getContentType();
		contentType = contentType.substring(contentType
				.indexOf("multipart/form-data"));
		int bpos = contentType.indexOf("boundary=");
		if (bpos >= 0) {
			bpos += "boundary=".length();
			// The boundary is everything after "boundary=". For example, "multipart/form-data;
			// boundary=abc" gives "abc".
			String boundary = contentType.substring(bpos);
			ServletInputStream inStream = request.getInputStream();
			// The directory is created, and given a trailing separator, before the stream is
			// parsed into it.
			uploadDir = prepareDirectory(uploadDir);
			mPartFormData = new MultiPartFormData(inStream, uploadDir, boundary);
		}
		return mPartFormData;
	}

	/**
	 * 取得上传的文件
	 * 
	 * @param request
	 * @param uploadDir
	 * @throws IOException
	 */
	public static Properties getUploadFileProperties(HttpServletRequest request,
			String uploadDir) throws IOException {
		return getUploadFileProperties(request, uploadDir, true);
	}

	private static String prepareDirectory(String uploadDir) {
		File dir = new File(uploadDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		if (!uploadDir.endsWith(File.separator))
			uploadDir += File.separator;
		return uploadDir;
	}

	private static Vector getUploadedFilePaths(MultiPartFormData multiPartFormData) {
		Vector uploadedVector = multiPartFormData.getUploadedFiles();
		Vector uploadedPathVector = new Vector();
		if (uploadedVector != null)
			for (int i = 0; i < uploadedVector.size(); i++) {
				String fileName = ((FormData) uploadedVector.elementAt(i))
						.getFilename();
				uploadedPathVector.add(fileName);
			}
		return uploadedPathVector;
	}

	private static Properties getOtherFormProperties(MultiPartFormData multiPartFormData) {
		Properties properties = new Properties();
		Vector vector = multiPartFormData.getOtherFormData();
		if (vector != null)
			for (int i = 0; i < vector.size(); i++) {
				FormData formData = ((FormData) vector.elementAt(i));
				// Fields with a null or empty name, or with null content, are dropped.
				if (formData.getName() != null && formData.getName().length() > 0&& formData.getContent()!=null) {
					properties.put(formData.getName(), formData.getContent());
				}
			}
		return properties;
	}


	private static String extractArchive(String uploadPath) {
		String dirPath = uploadPath;
		// A non-archive path returns null and leaves the uploaded file in place.
		if (isArchiveName(dirPath)) {
			dirPath = stripArchiveExtension(dirPath);

			// mkdir creates only the last folder; its parent is the folder that already holds the
			// archive.
			new File(dirPath).mkdir();
			try {
				// When unpacking fails, the error is logged, null is returned and the archive is
				// not deleted.
				ZipTools.unzip(uploadPath, dirPath + File.separator, true);
			} catch (Exception e) {
				ServiceLogger.logError(e);
				return null;
			}
		} else {
			return null;
		}

		deleteFileIfExists(uploadPath);
		return dirPath;
	}

	/**
	 * A name ending in .tar.zip also ends in .zip, and .tar.gz also ends in .gz. The explicit
	 * checks still cover them.
	 */
	private static boolean isArchiveName(String path) {
		if (path.endsWith(ZIP_EXT)) {
			return true;
		}
		
		if (path.endsWith(TAR_EXT)) {
			return true;
		}
		
		if (path.endsWith(JAR_EXT)) {
			return true;
		}
		
		if (path.endsWith(TGZ_EXT)) {
			return true;
		}
		
		if (path.endsWith(TAR_GZ_EXT)) {
			return true;
		}
		
		if (path.endsWith(TAR_ZIP_EXT)) {
			return true;
		}
		
		if (path.endsWith(GZIP_EXT) || path.endsWith(GZ_EXT)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * The longer suffixes are tested before the suffixes they end with. The fallback cuts four
	 * characters, which fits .zip, .tar, .jar and .tgz alike. For example, "r.tar.gz" becomes "r"
	 * and "r.tgz" becomes "r".
	 */
	private static String stripArchiveExtension(String path) {
		String dirPath = path;
		
		if (path.endsWith(TAR_GZ_EXT)) {
			dirPath = dirPath.substring(0, dirPath.length() - TAR_GZ_EXT.length());
		} else if (path.endsWith(TAR_ZIP_EXT)) {
			dirPath = dirPath.substring(0, dirPath.length() - TAR_ZIP_EXT.length());
		} else if (path.endsWith(GZIP_EXT)) {
			dirPath = dirPath.substring(0, dirPath.length() - GZIP_EXT.length());
		} else if (path.endsWith(GZ_EXT)) {
			dirPath = dirPath.substring(0, dirPath.length() - GZ_EXT.length());
		} else {
			dirPath = dirPath.substring(0, dirPath.length() - ZIP_EXT.length());
		}
		
		return dirPath;
	}

	private static void deleteFileIfExists(String uploadPath) {
		File uploadPathFile = new File(uploadPath);
		if (uploadPathFile.exists()) {
			uploadPathFile.delete();
		}
	}
	
	/**
	 * The parsed form is destroyed before the request stream is closed.
	 */
	private static void cleanUp(MultiPartFormData multiPartFormData, HttpServletRequest request) throws IOException {
		multiPartFormData.destroy();
		request.getInputStream().close();
	}
}
