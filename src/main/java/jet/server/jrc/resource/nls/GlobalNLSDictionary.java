/*
 * Answers font, format and text NLS lookups from the global entries of an NLSManager. Each lookup
 * starts at the requested locale and, on a miss, moves to the parent locale from
 * NLSUtil.getParentLocale, until an entry is found or there is no parent. A hit is returned tagged
 * with the locale where it was found. A miss returns an empty value tagged with the requested
 * locale.
 */
package jet.server.jrc.resource.nls;

import java.util.Locale;

import jet.server.api.nls.FontNLSEntry;
import jet.server.api.nls.FormatNLSEntry;
import jet.server.api.nls.TextNLSEntry;
import jet.server.intf.resource.NLSManager;
import jet.server.log.ServiceLogger;
import jet.util.nls.NLSDictionary;
import jet.util.nls.NLSFontValue;
import jet.util.nls.NLSFontValueImpl;
import jet.util.nls.NLSValue;
import jet.util.nls.NLSValueImpl;

public class GlobalNLSDictionary implements NLSDictionary {

	private NLSManager nlsManager;

	private GlobalNLSDictionary(NLSManager nlsManager) {
		this.nlsManager = nlsManager;
	}

	static GlobalNLSDictionary getInstance(NLSManager nlsManager) {
		return new GlobalNLSDictionary(nlsManager);
	}

	/**
	 * Get global font NLS value from resource manager. If the NLS not found in
	 * locale, it will search the NLS in its parent locale.
	 */
	public NLSFontValue getFont(Locale locale, String fontFace, double fsPoint) {
		FontNLSEntry nls = null;
		NLSFontValueImpl rt = null;
		Locale l = locale;
		// The point size is rounded to a whole number for the lookup, so 10.6 looks up size 11.
		int fsPt = (int) Math.round(fsPoint);

		ServiceLogger.logDebug("GlobalNLSDictionary:: getFont: " + "locale="
				+ locale + ", fontName=" + fontFace + ", fsPoint=" + fsPoint
				+ ", fsPt=" + fsPt, 6);

		do {
			nls = nlsManager.getGlobalNLS(l, fontFace, fsPt);

			if (nls == null) {
				// Within each locale, an entry for the exact size is tried first and then one
				// stored under size 0, before moving to the parent locale.
				nls = nlsManager.getGlobalNLS(l, fontFace, 0);
			}

			if (nls != null)
				break;

			Locale nl = NLSUtil.getParentLocale(l);
			l = nl;
			if (nl == null)
				break;
		} while (true);

		do {
			if (nls != null) {
				// An entry whose original size is 0 takes the requested rounded size instead.
				GlobalNLSRecord record = new GlobalNLSRecord(nls
						.getOrginalFace(), nls.getOrginalSize() == 0 ? fsPt : nls.getOrginalSize(), nls
						.getTargetFace(), nls.getTargetSize(), nls
						.isRelative());

				if (record != null) {

					// l is the locale where the entry was found, which may be a parent of the
					// requested one.
					rt = new NLSFontValueImpl(record.getTargetFontFace(),
							record.getAbsoluteTargetFontSize(), l);

					ServiceLogger.logDebug("GlobalNLSDictionary:: getFont: "
							+ "nls.getTargetFontFace()="
							+ record.getTargetFontFace()
							+ ", nls.getAbsoluteTargetFontSize()="
							+ record.getAbsoluteTargetFontSize(),
							6);
					break;
				}
			}

			// On a miss, l has already become null, so the fallback uses the requested locale,
			// with a null face and size -1.0.
			rt = new NLSFontValueImpl(null, -1.0, locale);

		} while (false);

		ServiceLogger.logDebug("GlobalNLSDictionary:: getFont: " + "rt=" + rt,
				6);
		return rt;
	}

	/**
	 * get global format value from resource manager.
	 */
	public NLSValue getFormat(Locale locale, String name) {
		FormatNLSEntry nls = null;
		NLSValueImpl rt = null;
		Locale l = locale;
		do {
			nls = nlsManager.getGlobalNLS(l, name);

			if (nls != null)
				break;

			Locale nl = NLSUtil.getParentLocale(l);
			l = nl;
			if (nl == null)
				break;
		} while (true);

		do {
			if (nls != null) {

				rt = new NLSValueImpl(nls.getValueFormat(), l);
				break;
			}

			rt = new NLSValueImpl(null, locale);

		} while (false);

		return rt;
	}

	/**
	 * get globle text value from resource manager.
	 */
	@Override
	public NLSValue getText(Locale locale, int nlsType, String lngtag) {
		TextNLSEntry nls = null;
		NLSValueImpl rt = null;
		Locale l = locale;

		// convert the text type from jet's to lc's.
		int type = nlsType;

		// Only the listed codes are remapped; for example 5 becomes 2 and 7 becomes 6, while any
		// other code, such as 2, passes through unchanged.
		switch (nlsType) {
		case 0:
			type = 0;
			break;
		case 1:
			type = 1;
			break;
		case 5:
			type = 2;
			break;
		case 6:
			type = 3;
			break;
		case 7:
			type = 6;
			break;
		case 9:
			type = 5;
			break;
		case 10:
			type = 7;
			break;
		default:
			break;
		}

		do {
			nls = nlsManager.getGlobalNLS(l, type, lngtag);

			if (nls != null)
				break;

			Locale nl = NLSUtil.getParentLocale(l);
			l = nl;
			if (nl == null)
				break;
		} while (true);

		do {
			if (nls != null) {

				rt = new NLSValueImpl(nls.getValueText(), l);
				break;
			}

			// On a miss the value is null and is tagged with the requested locale, because l is
			// null by this point.
			rt = new NLSValueImpl(null, locale);

		} while (false);

		return rt;
	}

	/**
	 * get isEmpty from resource manager.
	 */
	@Override
	public boolean isEmpty(Locale locale) {
		// True only when no locale along the parent chain has any global NLS entry.
		boolean has = false;
		Locale l = locale;

		do {
			has = nlsManager.hasGlobalNLS(l);
			if (has)
				break;

			Locale nl = NLSUtil.getParentLocale(l);
			l = nl;
			if (nl == null)
				break;
		} while (true);

		return !has;
	}
}
