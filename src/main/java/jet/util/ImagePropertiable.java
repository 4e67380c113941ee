package jet.util;

/**
 * A property whose value is an image reference, read as a string.
 */
public interface ImagePropertiable extends Propertiable {
	/**
	 * The same value as getObject, read as a string.
	 */
	String get();
}
