package jet.server.api.nls;

/**
 * All types of TextNLS
 */
public enum NLSType {
	/**
	 * Undefined NLS type
	 */
	UNDEFINED,
	/**
	 * NLS of label
	 */
	LABEL,
	/**
	 * column
	 */
	COLUMN,
	/**
	 * NLS of prompt
	 */
	PROMPT,
	/**
	 * for table-of-content's promt & prompt
	 */
	TOC,
	/**
	 * for meta string's promt & prompt
	 */
	META,
	/**
	 * for title promt & prompt
	 */
	TITLE,
	/**
	 * for display and parameter's name
	 */
	DISP
}
