package jet.cs.api;

import java.io.Serializable;

/**
 * The outcome of one result of a completed task: its type, status and detail text.
 */
public interface CompletedResultRecord extends Serializable {
	public String getType();

	/**
	 * A numeric code; getDetail() holds the text that goes with it.
	 */
	public int getStatus();

	public String getDetail();
}
