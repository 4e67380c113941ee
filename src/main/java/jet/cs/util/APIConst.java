package jet.cs.util;

/**
 * Names of the task kinds that API callers put in "jrs.task_class".
 */
public class APIConst
{
	/** display name under which the publishing task registers */
	public static final String P_TASK_PUBLISH = "jrs.task_publish";
	/** task that saves its result to a report */
	public static final String TASK_TO_RPT_DISPLAY_NAME = "jrs.task_to_rpt";
	/** task that publishes an analysis */
	public static final String TASK_PUBLISH_ANALYSIS_DISPLAY_NAME = "jrs.task_publish_analysis";
}
