package jet.server.api.nls;

import java.io.Serializable;

/**
 * Common base class for all other NLS entry classes, such as TextNLSEntry, FormatNLSEntry, FontNLSEntry.
 */
public abstract class NLSEntry implements Serializable {
}
