package jet.cs.api;

import java.io.Serializable;
import java.util.Vector;

/**
 * The outcome of one publishing target of a completed task: the target type, the report's display
 * name and the results (CompletedResultRecord) of its formats.
 */
public interface CompletedPublishRecord extends Serializable {
	public String getType();

	/**
	 * A raw Vector, so callers cast each element to CompletedResultRecord.
	 */
	public Vector getResults();

	public String getReportDisplayName();
}
