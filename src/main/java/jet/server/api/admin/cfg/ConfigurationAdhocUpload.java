package jet.server.api.admin.cfg;

/**
 * Interface to get/set properties about adhoc upload.
 *
 */
public interface ConfigurationAdhocUpload {
    
    /**
     * File-type keys for isUploadEnable and setUploadEnable. Each is a lower-case extension with
     * no leading dot, e.g. "png" rather than ".PNG". The $NON-NLS-1$ markers keep these keys out
     * of string externalization, since they are not labels.
     */
    public static final String IMG_TYPE_JPG = "jpg"; //$NON-NLS-1$
    public static final String IMG_TYPE_BMP = "bmp"; //$NON-NLS-1$
    public static final String IMG_TYPE_GIF = "gif"; //$NON-NLS-1$
    public static final String IMG_TYPE_TIF = "tif"; //$NON-NLS-1$
    public static final String IMG_TYPE_PNG = "png"; //$NON-NLS-1$
    /**
     * Return whether the given file type is enable for upload.
     * @param fileType Type of file to upload.
     * @return true if enable, otherwise, false.
     */
    public boolean isUploadEnable( String fileType );
    
    /**
     * Set whether given file type enable to upload.
     * @param fileType Type of file.
     * @param bEnable <code>true</code> if enable, otherwise, <code>false</code>.
     */
    public void setUploadEnable(String fileType, boolean bEnable );

    /**
     * Retrieve list of file types enabling to upload.
     * @return list of file types
     */
    public String[] getUploadEnableFileTypes();

    /**
     * Set maximum upload file size.
     * @param uSize maximum size of upload file.
     */
    public void setUploadUpperSize(int uSize);
    
    /**
     * Returns maximum upload file size.
     * @return maximum upload file size.
     */
    public int getUploadUpperSize();
    
}
