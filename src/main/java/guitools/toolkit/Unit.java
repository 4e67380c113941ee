package guitools.toolkit;

import java.awt.Dimension;

import jet.util.HeadlessHelper;

/**
 * The length unit of reports, UNITS_PER_INCH to the inch, and its conversion to inches and to
 * pixels (at a given resolution, or at the screen's); the paper sizes in this unit.
 */
public class Unit {
	/**
	 * 1440 to the inch is 20 to a point of 1/72 inch.
	 */
	public static final int UNITS_PER_INCH = 1440;

	/**
	 * Indexed together with PAPER_INCHES, so both must keep the same order and length.
	 */
	private static final String[] PAPER_NAMES = { "Letter", "Legal", "A3", "A4", "A5", "B4", "B5", "Executive", "Tabloid" };
	private static final double[][] PAPER_INCHES = { { 8.5, 11 }, { 8.5, 14 }, { 11.69, 16.54 }, { 8.27, 11.69 },
			{ 5.83, 8.27 }, { 9.84, 13.9 }, { 6.93, 9.84 }, { 7.25, 10.5 }, { 11, 17 } };

	public static int convertInchToUnit(double inch) {
		return (int) Math.round(inch * UNITS_PER_INCH);
	}

	public static double convertUnitToInch(int unit) {
		return (double) unit / UNITS_PER_INCH;
	}

	public static int convertPixelToUnit(int pixel, int resolution) {
		// Rounds to the nearest unit. For example, 96 pixels at 96 dpi give 1440 units.
		return (int) Math.round((double) pixel * UNITS_PER_INCH / resolution);
	}

	public static int convertPixelToUnit(int pixel) {
		return convertPixelToUnit(pixel, HeadlessHelper.getScreenResolution());
	}

	public static int convertUnitToPixel(int unit, int resolution) {
		// For example, 1440 units at 72 dpi give 72 pixels. A round trip may be off by one through
		// rounding.
		return (int) Math.round((double) unit * resolution / UNITS_PER_INCH);
	}

	public static int convertUnitToPixel(int unit) {
		return convertUnitToPixel(unit, HeadlessHelper.getScreenResolution());
	}

	public static int convertInchToPixel(double inch, int resolution) {
		return (int) Math.round(inch * resolution);
	}

	public static int convertInchToPixel(double inch) {
		return convertInchToPixel(inch, HeadlessHelper.getScreenResolution());
	}

	public static double convertPixelToInch(int pixel, int resolution) {
		return (double) pixel / resolution;
	}

	public static double convertPixelToInch(int pixel) {
		return convertPixelToInch(pixel, HeadlessHelper.getScreenResolution());
	}

	/** The paper names; a paper's index is its type. */
	public static String[] getPaperNames() {
		// A copy, so callers cannot change the names.
		return PAPER_NAMES.clone();
	}

	/** The size of a paper type in units, turned for orientation 1 (landscape); null for an unknown type. */
	public static Dimension getUnitPaperSize(int paperType, int orientation) {
		if (paperType < 0 || paperType >= PAPER_INCHES.length)
			return null;
		int w = convertInchToUnit(PAPER_INCHES[paperType][0]);
		int h = convertInchToUnit(PAPER_INCHES[paperType][1]);
		// Any orientation other than 1 is portrait. For example, A4 (type 3) is 8.27*1440 =
		// 11908.8, rounded to 11909, by 11.69*1440 = 16833.6, rounded to 16834.
		return orientation == 1 ? new Dimension(h, w) : new Dimension(w, h);
	}
}
