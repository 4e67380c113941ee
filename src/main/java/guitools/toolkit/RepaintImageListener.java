package guitools.toolkit;

/**
 * Told by a board before and after it draws its image, so that a component can hold its own
 * drawing (a caret) meanwhile.
 */
public interface RepaintImageListener {
	void beforeDrawImage();

	/**
	 * Pairs with beforeDrawImage around one drawing of the image.
	 */
	void afterDrawImage();
}
