package jet.util;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;

/**
 * The font names offered to reports. A name that starts with '*' names a TrueType font by its
 * family; its style may be part of the name ("*Arial Bold").
 */
public class FontSets {
	private static String[] allFonts;

	public static synchronized String[] getAllFonts() {
		if (allFonts == null) {
			String[] names;
			try {
				names = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
			} catch (Throwable t) {
				names = new String[] { Font.DIALOG, Font.DIALOG_INPUT, Font.MONOSPACED, Font.SANS_SERIF, Font.SERIF };
			}
			names = names.clone();
			Arrays.sort(names);
			allFonts = names;
		}
		return allFonts;
	}

	/** Forgets the font list so that the next getAllFonts() reads it again (after fonts were added). */
	public static synchronized void reGetAllFonts() {
		allFonts = null;
	}

	public static Font getFont(String name, int style, int size) {
		if (name != null && name.startsWith("*")) {
			style |= getTrueTypeFontStyle(name);
			name = stripStyle(name.substring(1));
		}
		return new Font(name, style, size);
	}

	/** The style a user gets for a TrueType font name asked with the given style. */
	public static int getTrueFontStyleForUser(String name, int style) {
		return style | getTrueTypeFontStyle(name);
	}

	/** The style that a TrueType font name carries in itself. */
	public static int getTrueTypeFontStyle(String name) {
		int style = Font.PLAIN;
		if (name == null)
			return style;
		String n = name.toLowerCase();
		if (n.indexOf(" bold") >= 0)
			style |= Font.BOLD;
		if (n.indexOf(" italic") >= 0)
			style |= Font.ITALIC;
		return style;
	}

	private static String stripStyle(String name) {
		String n = name;
		for (String s : new String[] { " Bold", " Italic" }) {
			int i = n.indexOf(s);
			if (i > 0)
				n = n.substring(0, i) + n.substring(i + s.length());
		}
		return n;
	}
}
