package jet.util;

import java.awt.Color;

/**
 * Colors written as "#RRGGBB".
 */
public class ColorToolKit {
	public static String colorToRgb(Color color) {
		return String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
	}

	/** The color of "#RRGGBB" (or "RRGGBB"); null for null, empty or unreadable text. */
	public static Color stringToColor(String s) {
		if (s == null)
			return null;
		s = s.trim();
		if (s.startsWith("#"))
			s = s.substring(1);
		try {
			return new Color(Integer.parseInt(s, 16));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
