/*
 * Splits one multipart part header into its disposition, field name, client file path, base name,
 * extension and content type, using fixed markers and character offsets. The part's bytes are
 * supplied separately through setContent. The constructor parses in dependency order, because the
 * base name comes from the path and the extension from the base name. save writes the bytes to a
 * path, creating missing parent directories, and returns 0 on success or -1 on any failure instead
 * of throwing.
 */
package jet.web.dhtml;

import java.io.File;
import java.io.FileOutputStream;

/**
 * An uploaded file parsed from a multipart part header, together with its
 * content, which can be saved to a given path.
 */
public class UploadFile {

	/**
	 * Each parser takes the text between the end of one marker and the start of the next, so the
	 * header must contain the markers in this order.
	 */
	private static final String CONTENT_DISPOSITION_PREFIX = "Content-Disposition: ";
	private static final String NAME_PREFIX = "name=\"";
	private static final String FILENAME_PREFIX = "filename=\"";
	private static final String CONTENT_TYPE_PREFIX = "Content-Type: ";

	private String contentDisposition;
	private String fieldName;
	private String fileFullPath;
	private String fileName;
	private String fileExtendName;
	private String contentType;
	private byte[] content;

	public UploadFile() {
	}

	public UploadFile(String searchString) {
		// An exception escaping a helper is swallowed here, leaving the fields after it null.
		try {
			//parse content disposition
			contentDisposition = parseContentDisposition(searchString);
			fieldName = parseFieldName(searchString);
			contentType = parseContentType(searchString);
			//parse file full path
			fileFullPath = parseFileFullPath(searchString);
			fileName = parseFileName(fileFullPath);

			//extract extension name
			fileExtendName = parseFileExtendName(fileName);
		} catch (Exception x) {
		}
	}

	// Content-Disposition: form-data; name="Filedata"; filename="xxx"
	// Content-Type: application/octet-stream
	private String parseContentDisposition(String searchString) {
		try{
			// Ending two characters before name=" drops the "; " separator, so the sample header
			// gives form-data.
			return searchString.substring(searchString.indexOf(CONTENT_DISPOSITION_PREFIX)+CONTENT_DISPOSITION_PREFIX.length(), searchString.indexOf(NAME_PREFIX)-2);
		}catch(Exception ex){
			return null;
		}
	}

	// Content-Disposition: form-data; name="Filedata"; filename="xxx"
	// Content-Type: application/octet-stream
	private String parseFieldName(String searchString) {
		try{
			// Subtracting 3 drops the closing quote and the "; " before filename=", so the sample
			// gives Filedata.
			return searchString.substring(searchString.indexOf(NAME_PREFIX)+NAME_PREFIX.length(), searchString.indexOf(FILENAME_PREFIX)-3);

		}catch(Exception ex){
			return null;
		}
	}

	// Content-Disposition: form-data; name="Filedata"; filename="xxx"
	// Content-Type: application/octet-stream
	private String parseFileFullPath(String searchString) {
		try{
			// Subtracting 3 drops the closing quote plus two line-break characters, so the header
			// lines must be separated by CRLF; the sample gives xxx.
			return searchString.substring(searchString.indexOf(FILENAME_PREFIX)+FILENAME_PREFIX.length(), searchString.indexOf(CONTENT_TYPE_PREFIX)-3);
		}catch(Exception ex){
			return null;
		}
	}

	// Content-Disposition: form-data; name="Filedata"; filename="xxx"
	// Content-Type: application/octet-stream
	private String parseContentType(String searchString) {
		try{
			// Takes everything from the end of the marker to the end of the string, so any
			// trailing text stays in the result.
			return searchString.substring(searchString.indexOf(CONTENT_TYPE_PREFIX)+CONTENT_TYPE_PREFIX.length());
		}catch(Exception ex){
			return null;
		}
	}

	/**
	 * Tries the platform separator, then '/', then '\\', so a client path such as C:\docs\a.txt
	 * still reduces to a.txt on a Unix server. A path containing none of them is returned whole,
	 * and null input returns null.
	 */
	private String parseFileName(String fileFullPath) {
		try{
			String tempString = fileFullPath;
			int tempIndex = 0;

			// extract file name from fullpath name to support all platform.
			tempIndex = fileFullPath.lastIndexOf(File.separator);
			if (tempIndex != -1) {
				tempString = fileFullPath.substring(tempIndex + 1);
			} else {
				tempIndex = fileFullPath.lastIndexOf('/');
				if (tempIndex != -1) {
					tempString = fileFullPath.substring(tempIndex + 1);
				} else {
					tempIndex = fileFullPath.lastIndexOf("\\");
					if (tempIndex != -1) {
						tempString = fileFullPath.substring(tempIndex + 1);
					}
				}
			}

			return tempString;
		}catch(Exception ex){
			return null;
		}
	}

	/**
	 * Cuts at the last dot: report.tar.gz gives gz, a name ending in a dot gives the empty string,
	 * and a name without a dot, or a null name, gives null.
	 */
	private String parseFileExtendName(String fileName) {
		try{
			int index = 0;

			index = fileName.lastIndexOf('.');
			if (index < 0)
				return null;
			return fileName.substring(index + 1);
		}catch(Exception ex){
			return null;
		}
	}

	//save uploaded file to specified path
	public int save(String filePath) {
		try {
			// Always overwrites rather than appends; the -1 from save(String, boolean) is passed
			// straight on.
			if(this.save(filePath, false)==-1){
				return -1;
			}
		} catch (Exception x) {
			return -1;
		}
		return 0;
	}

	// filePath the target path to store this uploaded file
	// append true : append to exist file
	// false overwrite exist file.
	public int save(String filePath, boolean append) {
		FileOutputStream fileOutputStream = null;
		int i = 0;

		try {
			//auto create not exist directory
			if(filePath.indexOf(File.separator)>=0){
				i = filePath.indexOf(File.separator);
				while(i>=0){
					String tempPath = filePath.substring(0, i);
					java.io.File f = new java.io.File(tempPath);
					if(!f.exists()){
						f.mkdir();
					}
					if(!f.isDirectory()){
					}
					i = filePath.indexOf(File.separator, i+1);
				}
				
			}
			
			// A null content array throws here and is reported as -1.
			fileOutputStream = new FileOutputStream(filePath, append);
			fileOutputStream.write(this.content, 0, this.content.length);
			fileOutputStream.flush();
			return 0;
		} catch (Exception x) {
			return -1;
		} finally {
			// A return inside finally replaces the try block's result, so a failed close turns a
			// completed write into -1.
			try {
				if(fileOutputStream != null)
					fileOutputStream.close();
			} catch (Exception x) {
				return -1;
			}
		}
		
	}

	public boolean isImageFile() {
		String ext = getFileExtendName();
		// Matching ignores case, so photo.JPG counts as an image; a file without an extension does
		// not.
		if (ext != null
				&& (ext.equalsIgnoreCase("JPG") || ext.equalsIgnoreCase("JPEG")
						|| ext.equalsIgnoreCase("PNG")
						|| ext.equalsIgnoreCase("GIF")
						|| ext.equalsIgnoreCase("BMP") || ext
						.equalsIgnoreCase("TIF")))
			return true;
		else
			return false;
	}

	public String getContentDisposition() {
		return contentDisposition;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getContentType() {
		return contentType;
	}

	public String getFileFullPath() {
		return fileFullPath;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileExtendName() {
		return fileExtendName;
	}
	
	/**
	 * Keeps the caller's array itself, so later changes to that array change the bytes that get
	 * saved.
	 */
	public void setContent(byte[] pContent){
		this.content = pContent;
	}
	
	/**
	 * Copies length bytes starting at offset into a new array. If the copy fails after allocation,
	 * content holds a zero-filled array of that length; a negative length leaves content
	 * unchanged.
	 */
	public void setContent(byte[] pContent, int offset, int length){
		try{
			this.content = new byte[length];
			System.arraycopy(pContent, offset, this.content, 0, length);
		}catch(Exception ex){
			
		}
	}

	public byte[] getContent() {
		return this.content;
	}
	
	/**
	 * Content must be set first, otherwise this throws NullPointerException.
	 */
	public int getContentLength(){
		return this.content.length;
	}
	
}
