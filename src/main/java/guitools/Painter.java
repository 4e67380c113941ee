package guitools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

/**
 * Lays out and draws multi-line text: lines break at '\n' and, when wider than the width given,
 * between words; interval is the extra space in pixels between lines. Alignment 0 is left, 1
 * centre, 2 right.
 */
public class Painter implements PainterConstants {

	/** The size the text takes at the given font when no line is wider than maxWidth. */
	public static Dimension layoutText(Object parser, String text, int interval, int maxWidth, Font font) {
		FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
		List lines = lines(text, maxWidth, fm);
		int w = 0;
		for (int i = 0; i < lines.size(); i++)
			w = Math.max(w, fm.stringWidth((String) lines.get(i)));
		// The interval goes only between lines. For example, 3 lines of height 15 with interval 2
		// give 3*15 + 2*2 = 49.
		int h = lines.size() * fm.getHeight() + Math.max(0, lines.size() - 1) * interval;
		return new Dimension(w, h);
	}

	public static void drawText(Graphics g, Rectangle bounds, int interval, String text, Font font, Color color,
			boolean enabled, boolean shadow, boolean underline, int alignment) {
		if (text == null)
			return;
		g.setFont(font);
		FontMetrics fm = g.getFontMetrics(font);
		List lines = lines(text, bounds.width, fm);
		// y is a baseline, so the first line's baseline sits one ascent below the top.
		int y = bounds.y + fm.getAscent();
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.get(i);
			int w = fm.stringWidth(line);
			// Centring halves the spare width, rounding down. A line wider than the bounds gets a
			// negative offset when centred or right-aligned.
			int x = bounds.x + (alignment == 1 ? (bounds.width - w) / 2 : alignment == 2 ? bounds.width - w : 0);
			// Disabled text gets a white shadow even when shadow is false.
			if (shadow || !enabled) {
				g.setColor(enabled ? Color.gray : Color.white);
				g.drawString(line, x + DEFAULT_SHADOW_WIDTH, y + DEFAULT_SHADOW_WIDTH);
			}
			g.setColor(enabled ? color : Color.gray);
			g.drawString(line, x, y);
			// The underline is one pixel below the baseline and as wide as the line.
			if (underline)
				g.drawLine(x, y + 1, x + w, y + 1);
			y += fm.getHeight() + interval;
		}
	}

	/** Text pasted into a text component: line ends made '\n', tabs made spaces. */
	public static String adjustString(String s) {
		if (s == null)
			return "";
		return s.replace("\r\n", "\n").replace('\r', '\n').replace('\t', ' ');
	}

	private static List lines(String text, int maxWidth, FontMetrics fm) {
		List out = new ArrayList();
		// The limit -1 keeps trailing empty strings, so "a\n" gives two lines, the second empty.
		String[] paras = (text == null ? "" : text).split("\n", -1);
		for (int p = 0; p < paras.length; p++) {
			String rest = paras[p];
			// A single character wider than maxWidth stays alone on its line, so the loop always
			// ends.
			while (fm.stringWidth(rest) > maxWidth && rest.length() > 1) {
				int cut = rest.length() - 1;
				// cut never drops below 1, so each pass takes at least one character off the rest.
				while (cut > 1 && fm.stringWidth(rest.substring(0, cut)) > maxWidth)
					cut--;
				int space = rest.lastIndexOf(' ', cut);
				// Breaks at the last space at or before cut. A space at index 0 is not used, and
				// trim removes the space from the next line.
				if (space > 0)
					cut = space;
				out.add(rest.substring(0, cut));
				rest = rest.substring(cut).trim();
			}
			out.add(rest);
		}
		return out;
	}
}
