package jet.server.api.nls;

import java.awt.Font;
import java.util.List;
import java.util.Map;

/**
 * This interface provides method to gets NLS entries' key and font object, such as TextNLSDEntry, FormatNLSEntry and FontNLSEntry etc.
 */
public interface CatalogNLSLibrary extends NLSLibrary {

	/**
	 * get text NLS entries' keys.
	 * @return a map of text NLS keys by type.
	 */
	Map<NLSType, List<String>> getTextKeys();

	/**
	 * get NLS entries' key.
	 * @return NLS entries' key.
	 */
	List<String> getFormatKeys();

	/**
	 * get NLS entries' key, through font object.
	 * @return NLS entries' key.
	 */
	List<Font> getFontKeys();
}
