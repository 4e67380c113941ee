package jet.util;

/**
 * Codes of the character encodings that column values are converted between.
 */
public class Converter {
	/** No known encoding: values are not converted. */
	public static final int UNKNOWN = -1;
}
