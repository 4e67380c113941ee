package jet.server.db.version;

/**
 * 
 * Information record about a result file.
 * 
 */
public class ResultDetailRecord extends ResultDetailedInfo {

    /**
     * Resource id.
     */
    private int resourceId = -1;

    /**
     * Version number.
     */
    private int versionId = -1;

    /**
     * Constructor
     * 
     * @param resourceId Resource id.
     * 
     * @param versionId Version number.
     * 
     * @param versionName Version name.
     * 
     * @param resultFile Result file.
     * 
     * @param creator Creator.
     * 
     * @param createdTime Created time.
     * 
     * @param modifiedTime Last modified time.
     * 
     * @param diskSize Disk size.
     */
    public ResultDetailRecord(
            int resourceId,
            int versionId,
            String versionName,
            String resultFile,
            String creator,
            long createdTime,
            long modifiedTime,
            long diskSize) {

        // Both ids default to -1 until the constructor sets them.
        super(
                versionName,
                resultFile,
                creator,
                createdTime,
                modifiedTime,
                diskSize);

        // Resource and version id, together with the inherited file details, identify the result
        // file's row.
        this.resourceId = resourceId;
        this.versionId = versionId;
    }

    /**
     * Returns the resource id.
     * 
     * @return resource id.
     */
    public int getResourceId() {
        return resourceId;
    }

    /**
     * Returns the version number.
     * 
     * @return version number.
     */
    public int getVersionId() {
        return versionId;
    }

}
