package jet.server.schedule.jrtasks;

/**
 * The filenames of the pages of an html pipeline result.
 *
 */
public interface HtmlPipeFileNames {
    /**
     * Page -1 asks for the last page in the implementation.
     */
    String getFilename(int page);
    boolean canAutoRefresh();
    boolean isHtmlPipeLine();
    void setRefreshed(boolean isRefreshed);
}
