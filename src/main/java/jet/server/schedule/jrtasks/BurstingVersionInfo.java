package jet.server.schedule.jrtasks;

import jet.server.schedule.JRResultFiles;

/**
 * Holds the version information of a bursting task: the user, the result directory,
 * the result file prefix, the result files and the default result name.<br>
 * <br>
 * This is a data-bean class with no actual functionality.
 */
class BurstingVersionInfo
{

    /**
     * The result directory; it may differ from the directory part of resultPath, since both are
     * passed in separately.
     */
    private String dir;

    // the name of the user who runs this task.
    private String user;

    // the prefix of the result file name.
    private String prefix;

    /**
     * The result files produced for this version, kept as passed in and not copied.
     */
    private JRResultFiles resultFiles;

    // the path to the result file.
    private String resultPath;

    // the default result file name.
    private String defaultResultName;

    /**
     * The parameter order differs from the field order: resultPath comes second and dir third, so
     * callers must not swap them.
     */
    BurstingVersionInfo(String user, String resultPath, String dir, String prefix, JRResultFiles resultFiles, String defaultResultName)
    {
        super();
        this.user = user;
        this.dir = dir;
        this.prefix = prefix;
        this.resultFiles = resultFiles;
        this.resultPath = resultPath;
        this.defaultResultName = defaultResultName;
    }

    public String getResultPath()
    {
        return resultPath;
    }

    String getUser()
    {
        return user;
    }

    String getPrefix()
    {
        return prefix;
    }

    JRResultFiles getResultFiles()
    {
        return resultFiles;
    }

    public String getDefaultResultName()
    {
        return defaultResultName;
    }

    public String getDir()
    {
        return dir;
    }


}
