package guitools;

/**
 * Painter implements this to use the constant unqualified.
 */
public interface PainterConstants {
	/** The offset in pixels of the shadow drawn under text. */
	int DEFAULT_SHADOW_WIDTH = 1;
}
