/*
 * Names of the elements and attributes in FontMaps.xml, with indentation showing how they nest.
 */
package jet.server.jrc.resource.nls.xml;

public class NLSFontMapConst {

	public final static String FONT_MAP_INFORMATION = "fontMap-information";
		/**
		 * A locale element holds a name, an encoding and any number of maps elements.
		 */
		public final static String LOCALE = "locale";
			public final static String NAME = "name";
			public final static String ENCODING = "encoding";
			public final static String MAPS = "maps";
				/**
				 * The size attribute of original-font may be "*", which NLSFontMapXMLReader reads
				 * as any size.
				 */
				public final static String ORIGINAL_FONT = "original-font";
					public final static String FONT_SIZE = "size";
					public final static String FONT_FACE = "face";
				public final static String TARGET_FONT = "target-font";
					public final static String FONT_IS_RELATIVE_SIZE  = "relative";

	/*FontMaps.xml*/
	public final static String XML_FILE_NAME = "FontMaps.xml";
}
