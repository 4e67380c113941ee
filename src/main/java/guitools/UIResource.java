package guitools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.util.HashMap;
import java.util.Map;

/**
 * The named colors and fonts of the user interface, and the frame a component sits in.
 */
public class UIResource {
	private static final Map colors = new HashMap();
	static {
		colors.put("Text Color", Color.black);
		colors.put("Inactive Text", Color.gray);
		colors.put("Control Background", new Color(0xEEEEEE));
		colors.put("Control Foreground", Color.black);
	}

	/** The named color, black when the name is unknown. */
	public static Color getColor(String name) {
		Color c = (Color) colors.get(name);
		// Unknown names give black rather than null, so callers can use the result directly.
		return c == null ? Color.black : c;
	}

	public static Font getFont(String name) {
		// The name is ignored: every call gives a new plain 12-point Dialog font.
		return new Font(Font.DIALOG, Font.PLAIN, 12);
	}

	/** The frame that holds the component, or a new hidden one when it has none. */
	public static Frame getFrame(Component c) {
		for (; c != null; c = c.getParent())
			if (c instanceof Frame)
				return (Frame) c;
		// The new frame is never shown, and each call without a frame makes another one.
		return new Frame();
	}
}
