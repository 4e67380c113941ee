package jet.convert;

/**
 * The value of a named property of a node.
 */
public interface PropInfo {
	/**
	 * The value may be of any type the property holds.
	 */
	Object getValue();
}
