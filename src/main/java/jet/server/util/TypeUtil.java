package jet.server.util;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A utility class for performing miscelaneous type conversions.
 */
public class TypeUtil 
{
    /**
    * Insert the ASCII characters for a given integer into a byte array.
    * Integer.MIN_VALUE (-2147483648) is not suported.  
    * @param num the number to convert to a character string.
    * @param bBuff a buffer for writing method output.
    * @param nBufferPos the buffer position in which to insert the characters.
    * @return the number of inserted characters.
    */
	public static int intGetBytes(int num, byte[] bBuff, int nBufferPos)
	{
		// Largest power of ten that fits in an int, so at most 10 digits are written.
		int n = 1000000000;
		int nFirstNonZero = 0;
		final int nBufferStart = nBufferPos;

		switch (num)
		{
			case 0:
				bBuff[nBufferPos] = DIGITS[0];
				return 1;
			// Negating MIN_VALUE overflows back to itself, so it is rejected.
			case Integer.MIN_VALUE:
				throw new IllegalArgumentException("cannot convert Integer.MIN_VALUE");
		}

		if (num < 0)
		{
			bBuff[nBufferPos++] = 45; // 45 is the code for the minus sign
			num = -num;
		}

		while (n > 0)
		{
			final int k = num / n;
			// Leading zeros are skipped; after the first nonzero digit, zeros are written. For
			// example, 105 writes '1', '0', '5'.
			if (k != 0 || 0 != nFirstNonZero)
			{
				nFirstNonZero = 1;
				bBuff[nBufferPos++] = DIGITS[k];
			}
			num = num % n;
			n = n / 10;
		}
		// The count includes the minus sign; bBuff must have room for up to 11 bytes.
		return nBufferPos - nBufferStart;
	}

    /**
    * A digit to ASCII character lookup table.
    */
	private static final byte[] DIGITS = { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57 };

	/**
	 * Polynomial hash with base 37 and seed 1; it wraps silently on overflow. Throws on null.
	 */
	public static int hashCode(String p_strKey)
	{
		int nHash = 1;

		final int n = p_strKey.length();

		for (int i = 0; i < n; ++i)
		{
			nHash = 37 * nHash + p_strKey.charAt(i);
		}
		return nHash;
	}

	/**
	 * wrap line by length of the source string and width.
	 * 
	 * @param s
	 *            the source string need be wrapped.
	 * @param width
	 *            the number of characters to wrap.
	 * 
	 * @return wrapped string array.
	 */
	public static String[] wordWrap(String s, int width)
	{
		int width0 = width;
		int wrapPos = 0;
		int prevPos = 0;
		int len = s.length();
		int slen = len;
		boolean bSpace = true;
		Vector strList = new Vector();

		int pos = s.indexOf("\n");
		// Breaks at a newline if one lies within width, otherwise at the last space within width,
		// otherwise hard-cuts width-1 characters. The break newline or space itself is skipped.
		while (slen > width || pos != -1)
		{
			wrapPos = pos;
			if (wrapPos == -1 || wrapPos < prevPos || wrapPos > prevPos + width0)
				wrapPos = s.lastIndexOf(" ", prevPos + width0);

			if (wrapPos == -1 || (wrapPos <= prevPos && wrapPos != pos))
			{
				wrapPos = prevPos + width0 - 1;
				bSpace = false;
				if (wrapPos > len)
					break;
			}

			String str = s.substring(prevPos, wrapPos);
			strList.addElement(str);

			if (bSpace)
				++wrapPos;
			prevPos = wrapPos;
			slen = len - prevPos;

			bSpace = true;
			pos = s.indexOf("\n", wrapPos);
		}
		// The remainder after the last break, which may be empty.
		strList.addElement(s.substring(wrapPos));

		String[] wrappedString = new String[strList.size()];
		strList.copyInto(wrappedString);
		return wrappedString;
	}

	/**
	 * return a string by a array of strings and the delimiter between two strings.
	 * 
	 * @param strs
	 *            a array of strings.
	 * @param delim
	 *            a string of the delimiter.
	 * 
	 * @return the converted string from a array of strings.
	 */
	public static String arrayToString(String[] strs, String delim)
	{
		StringBuffer buf = new StringBuffer(100);

		String mydelim = "";

		for (int i = 0; i < strs.length; ++i)
		{
			buf.append(mydelim);
			buf.append(strs[i]);
			mydelim = delim;
		}

		return buf.toString();
	}

	/**
	 * return an array of strings by a string and the delimiters in the string.
	 * 
	 * @param str
	 *            a string, and all trim the substring and store the substring to the string
	 *            array.
	 * @param delim
	 *            a string of the delimiter, if it is null, use " ".
	 * 
	 * @return the converted string from a array of strings.
	 */
	public static String[] stringToArray(String str, String delim)
	{
		if (str == null)
		{
			return null;
		}

		if (delim == null)
		{
			delim = " ";
		}

		StringTokenizer st = new StringTokenizer(str, delim);
		// Consecutive delimiters yield no empty tokens. An empty input gives an empty array.
		String[] strs = new String[st.countTokens()];
		int i = 0;
		while (st.hasMoreTokens())
		{
			strs[i++] = st.nextToken().trim();
		}

		return strs;
	}

	/**
	 * turn a float  number into a string, which only contains the specific digits after 
	 * the period point(.).
	 * <p>
	 * e.g. <CODE>truncateFloat(0.056789f, 2)</CODE> will return "0.06"
	 * @param fa
	 *            float number needs to be converted.
	 * @param digits
	 *            the number of digits after the period point(.).
	 * 
	 * @return the converted string for the float number.
	 */
	public static String truncateFloat(float fa, int digits)
	{
		double factor = Math.pow(10, digits);
		// This rounds rather than truncates: 0.056789f with 2 digits gives 0.06. Float.toString
		// may print exponent form for very large or small values.
		long trunc_a = Math.round(fa * factor);
		double rv = trunc_a / factor;
		String number = Float.toString((float) rv);

		return number;
	}

	/**
	 * turn a float  number into a string, which have the comma in the number for financial format.
	 * 
	 * @param fa
	 *            float number needs to be converted.
	 * 
	 * @return the converted string with comma for the float number.
	 */
	public static String addCommas(float fa)
	{
		String truncString = truncateFloat(fa, 0);
		return addCommas(truncString);
	}

	/**
	 * turn a numberic format string into a string, which have the comma in the number for financial format.
	 * 
	 * @param number
	 *            String needs to be converted.
	 * 
	 * @return the converted string with comma for the float number.
	 */
	public static String addCommas(String number)
	{
		int dotLoc = number.lastIndexOf(".");
		String stringDecimal = "";
		String stringWhole = "";
		if (dotLoc >= 0)
		{
			stringDecimal = number.substring(dotLoc);
			stringWhole = number.substring(0, dotLoc);
		}
		else
		{
			stringWhole = number;
		}
		// keep a leading minus sign out of the digit grouping
		String stringSign = "";
		if (stringWhole.startsWith("-"))
		{
			stringSign = "-";
			stringWhole = stringWhole.substring(1);
		}
		StringBuffer stringWithCommas = new StringBuffer(stringSign);
		int len = stringWhole.length();

		if (len > 3)
		{
			// The first group has len % 3 digits. For 1234567 that is "1", then ",234", ",567".
			// When len is a multiple of 3, the length check stops a leading comma.
			int i = len % 3;
			// adds the first set without a comma.
			stringWithCommas.append(stringWhole.substring(0, i));
			// then proceed adding the remaining sets adding a comma first
			// followed by the next set.
			while (i < len)
			{
				if (stringWithCommas.length() > stringSign.length())
				{
					stringWithCommas.append(",");
				}
				stringWithCommas.append(stringWhole.substring(i, i + 3));
				i += 3;

			}
		}
		else
		{
			stringWithCommas.append(stringWhole);
		}

		stringWithCommas.append(stringDecimal);

		return stringWithCommas.toString();
	}

	/**
	 * Return true if first class <code>sub</code> is subclass of another
	 * class or same class as <code>sup</code>; return false otherwise.
	 * 
	 * @param sub
	 *            the sub class which is to be checked.
	 * @param sup
	 *            the super class or same class which is looked for.
	 * 
	 * @return true if the sub class is subclass of another class or the same
	 *         class; return false otherwise.
	 */
	public static boolean isSubclassOf(Class sub, Class sup)
	{
		// Compares only the superclass chain; interfaces are not considered. A null sub throws
		// unless sup is also null.
		if (sub == sup)
			return true;

		Class parent = sub.getSuperclass();
		while (parent != null)
		{
			if (parent == sup)
				return true;
			else
				parent = parent.getSuperclass();
		}

		return false;
	}
}
