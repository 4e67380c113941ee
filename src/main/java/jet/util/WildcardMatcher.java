package jet.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * A file name filter for patterns with '*' (any run of characters) and '?' (one character).
 * Several patterns may be joined by the path separator; a name matching one of them passes.
 * The type chooses what is listed: FILES (2), DIRECTORIES (4), or both.
 */
public class WildcardMatcher implements FilenameFilter {
	public static final int FILES = 2;
	public static final int DIRECTORIES = 4;
	public static final int ALL = FILES | DIRECTORIES;

	private final String pattern;
	private final boolean caseSensitive;
	private final int type;

	public WildcardMatcher(String pattern, boolean caseSensitive) {
		this(pattern, caseSensitive, ALL);
	}

	public WildcardMatcher(String pattern, boolean caseSensitive, int type) {
		this.pattern = pattern;
		this.caseSensitive = caseSensitive;
		this.type = type;
	}

	public boolean accept(File dir, String name) {
		boolean matched = false;
		// Every pattern is tried; a match on any one of them is enough.
		for (String p : pattern.split(File.pathSeparator))
			matched |= matchWildcard(name, p, caseSensitive);
		if (!matched)
			return false;
		if (type == ALL)
			return true;
		// The disk is consulted only when the type narrows the listing.
		boolean isDir = new File(dir, name).isDirectory();
		return isDir ? (type & DIRECTORIES) != 0 : (type & FILES) != 0;
	}

	public static boolean matchWildcard(String text, String pattern, boolean caseSensitive) {
		if (text == null || pattern == null)
			return false;
		if (!caseSensitive) {
			text = text.toLowerCase();
			pattern = pattern.toLowerCase();
		}
		// star is the pattern position of the last '*', and mark the text position that '*' has
		// consumed up to.
		int t = 0, p = 0, star = -1, mark = 0;
		while (t < text.length()) {
			if (p < pattern.length() && (pattern.charAt(p) == '?' || pattern.charAt(p) == text.charAt(t))) {
				t++;
				p++;
			} else if (p < pattern.length() && pattern.charAt(p) == '*') {
				star = p++;
				mark = t;
			} else if (star != -1) {
				// Backtrack by letting the last '*' take one more character. "a*c" on "abbc" moves
				// mark 1, 2, 3 until 'c' meets 'c'.
				p = star + 1;
				t = ++mark;
			} else {
				return false;
			}
		}
		// Trailing stars match an empty rest, so "ab*" accepts "ab".
		while (p < pattern.length() && pattern.charAt(p) == '*')
			p++;
		return p == pattern.length();
	}
}
