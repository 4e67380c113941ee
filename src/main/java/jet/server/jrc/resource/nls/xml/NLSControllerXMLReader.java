/*
 * Parses an nls-controller XML document with SAX and records whether label, format and font are
 * enabled. Each Reader method first resets all three flags to false and then parses. Every SAX
 * event is passed to the current State object, which returns the state for the next event. A flag
 * becomes true only on an element whose isEnable attribute is exactly "true", and nothing sets it
 * back to false within a parse, so repeated elements can only turn a flag on. Element names
 * outside the known set raise SAXException, and isEnable* report the flags once parsing is done.
 */
package jet.server.jrc.resource.nls.xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NLSControllerXMLReader extends DefaultHandler{
	/**
	 * Each flag stays false unless the parse meets its element with isEnable="true".
	 */
	private boolean labelEnabled = false;
	private boolean formatEnabled = false;
	private boolean fontEnabled = false;
	
    /**
     * The four states are created once per reader; as inner-class instances they set this reader's
     * flags directly.
     */
    protected final State rootTag = new RootTag();
    protected final State labelTag = new LabelTag();
    protected final State formatTag = new FormatTag();
    protected final State fontTag = new FontTag();
	
    /**
     * Not reset by the Reader methods; a complete parse comes back to rootTag because closing
     * nls-controller from any state returns rootTag.
     */
    protected State state = rootTag;
	
	/**
	 * The flags are reset before the existence check, so a missing file leaves all three false and
	 * throws nothing.
	 */
	public void ReaderFile( String filePath) throws IOException, SAXException, ParserConfigurationException{
		labelEnabled = false;
		formatEnabled = false;
		fontEnabled = false;
		
        SAXParserFactory spf = SAXParserFactory.newInstance();
        disableExternalEntities(spf);
        SAXParser parser = spf.newSAXParser();
		if(!new File(filePath).exists())
			return;
		parser.parse(new File(filePath), this);	
	}
	
	/**
	 * Same as ReaderFile but reads from a stream the caller supplies.
	 */
	public void ReaderInputStream( InputStream inputStream ) throws IOException, SAXException, ParserConfigurationException{
		labelEnabled = false;
		formatEnabled = false;
		fontEnabled = false;
		
        SAXParserFactory spf = SAXParserFactory.newInstance();
        disableExternalEntities(spf);
        SAXParser parser = spf.newSAXParser();
		parser.parse(inputStream, this);	
	}
	
	// keep the parser from resolving external entities and DTDs
	private static void disableExternalEntities( SAXParserFactory spf ) throws SAXException, ParserConfigurationException{
		// A parser that does not recognise one of these features makes setFeature throw, and the
		// Reader methods pass that exception on before anything is parsed.
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	}
	
	public boolean isEnableLabel(){
		return labelEnabled;
	}
	
	public boolean isEnableFormat(){
		return formatEnabled;
	}
	
	public boolean isEnableFont(){
		return fontEnabled;
	}
	
    /**
     * Matching uses the qualified name as written in the document, so a namespace prefix on an
     * element makes it unknown.
     */
    @Override
    public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException {
    	state = state.startElement(qName, attributes);
    }

    public void endElement(final String uri, final String localName, final String qName) throws SAXException {
    	state = state.endElement(qName);
    }
    
    /**
     * Every state returns itself here, so text content never changes the flags.
     */
    public void characters(final char[] chars, final int start, final int length) throws SAXException {
    	state = state.characters(chars, start, length);
    }
    
	/**
	 * Each callback returns the state that handles the next SAX event.
	 */
	interface State {
        State startElement(String qName, Attributes attributes) throws SAXException;
        State endElement(String qName) throws SAXException;
        State characters(char[] chars, int start, int length) throws SAXException;
    }
	
	/**
	 * Default for every event: ignore it and keep the current state.
	 */
	class StateImpl implements State {
		public State startElement(String qName, Attributes attributes) throws SAXException {
			return this;
		}

		public State endElement(String qName) throws SAXException {
			return this;
		}

		public State characters(char[] chars, int start, int length) throws SAXException {
			return this;
		}
	}

	/**
	 * Handles events before any child element: nls-controller keeps this state, and each of the
	 * three child names sets its flag when enabled and moves to that child's state.
	 */
	class RootTag extends StateImpl {
		public State startElement(String qName, Attributes attributes) throws SAXException {
			if (qName.equals(NLSControllerConst.NLS_CONTROLLER)) {
                return this;
            } else if (qName.equals(NLSControllerConst.NLS_LABEL)) {
				String isEnable = attributes.getValue(NLSControllerConst.NLS_IS_ENABLE);
				if( ( isEnable != null ) && (isEnable.equals( "true" ) ) ){
					labelEnabled = true;
				}
				
				return labelTag;
			} else if (qName.equals(NLSControllerConst.NLS_FORMAT)) {
				String isEnable = attributes.getValue(NLSControllerConst.NLS_IS_ENABLE);
				if( ( isEnable != null ) && (isEnable.equals( "true" ) ) ){
					formatEnabled = true;
				}
				
				return formatTag;
			} else if (qName.equals(NLSControllerConst.NLS_FONT)) {
				String isEnable = attributes.getValue(NLSControllerConst.NLS_IS_ENABLE);
				if( ( isEnable != null ) && (isEnable.equals( "true" ) ) ){
					fontEnabled = true;
				}
				
				return fontTag;
			} else {
                throw new SAXException("Exception at begin tag " + NLSControllerConst.NLS_CONTROLLER);
            }
		}
		
		public State endElement(String qName) throws SAXException {
			// End tags are compared ignoring case, while start tags need an exact match.
			if (qName.equalsIgnoreCase(NLSControllerConst.NLS_CONTROLLER)) {
				return this;
			} else {
				throw new SAXException("Exception at end tag " + NLSControllerConst.NLS_CONTROLLER );
			}
		}
	}
	
	/**
	 * State after a label element; self-closing children give a start and an end event in turn, so
	 * this state stays active until the next child or the closing nls-controller.
	 */
	class LabelTag extends StateImpl {
		public State startElement(String qName, Attributes attributes) throws SAXException {
			// A child name opens the matching state from here too, since siblings follow one
			// another without passing back through rootTag; nls-controller itself is rejected
			// here.
			if (qName.equals(NLSControllerConst.NLS_LABEL)) {
				String isEnable = attributes.getValue(NLSControllerConst.NLS_IS_ENABLE);
				if( ( isEnable != null ) && (isEnable.equals( "true" ) ) ){
					labelEnabled = true;
				}
				
				return labelTag;
			} else if (qName.equals(NLSControllerConst.NLS_FORMAT)) {
				String isEnable = attributes.getValue(NLSControllerConst.NLS_IS_ENABLE);
				if( ( isEnable != null ) && (isEnable.equals( "true" ) ) ){
					formatEnabled = true;
				}
				
				return formatTag;
			} else if (qName.equals(NLSControllerConst.NLS_FONT)) {
				String isEnable = attributes.getValue(NLSControllerConst.NLS_IS_ENABLE);
				if( ( isEnable != null ) && (isEnable.equals( "true" ) ) ){
					fontEnabled = true;
				}
				
				return fontTag;
			} else {
                throw new SAXException("Exception at begin tag " + NLSControllerConst.NLS_LABEL);
            }
		}
		
		/**
		 * Closing any of the three child elements selects that child's state, and closing
		 * nls-controller returns to rootTag.
		 */
		public State endElement(String qName) throws SAXException {
			if (qName.equalsIgnoreCase(NLSControllerConst.NLS_LABEL)) {
				return labelTag;
			} else if (qName.equalsIgnoreCase(NLSControllerConst.NLS_FORMAT)) {
				return formatTag;
			} else if (qName.equalsIgnoreCase(NLSControllerConst.NLS_FONT)) {
				return fontTag;
			} else if (qName.equalsIgnoreCase(NLSControllerConst.NLS_CONTROLLER)) {
				return rootTag;
			} else {
				throw new SAXException("Exception at end tag " + NLSControllerConst.NLS_LABEL );
			}
		}
	}
	
	/**
	 * State after a format element, with the same rules as LabelTag; only the exception text
	 * differs.
	 */
	class FormatTag extends StateImpl {
		public State startElement(String qName, Attributes attributes) throws SAXException {
			if (qName.equals(NLSControllerConst.NLS_LABEL)) {
				String isEnable = attributes.getValue(NLSControllerConst.NLS_IS_ENABLE);
				if( ( isEnable != null ) && (isEnable.equals( "true" ) ) ){
					labelEnabled = true;
				}
				
				return labelTag;
			} else if (qName.equals(NLSControllerConst.NLS_FORMAT)) {
				String isEnable = attributes.getValue(NLSControllerConst.NLS_IS_ENABLE);
				if( ( isEnable != null ) && (isEnable.equals( "true" ) ) ){
					formatEnabled = true;
				}
				
				return formatTag;
			} else if (qName.equals(NLSControllerConst.NLS_FONT)) {
				String isEnable = attributes.getValue(NLSControllerConst.NLS_IS_ENABLE);
				if( ( isEnable != null ) && (isEnable.equals( "true" ) ) ){
					fontEnabled = true;
				}
				
				return fontTag;
			} else {
                throw new SAXException("Exception at begin tag " + NLSControllerConst.NLS_FORMAT);
            }
		}
		
		public State endElement(String qName) throws SAXException {
			if (qName.equalsIgnoreCase(NLSControllerConst.NLS_LABEL)) {
				return labelTag;
			} else if (qName.equalsIgnoreCase(NLSControllerConst.NLS_FORMAT)) {
				return formatTag;
			} else if (qName.equalsIgnoreCase(NLSControllerConst.NLS_FONT)) {
				return fontTag;
			} else if (qName.equalsIgnoreCase(NLSControllerConst.NLS_CONTROLLER)) {
				return rootTag;
			} else {
				throw new SAXException("Exception at end tag " + NLSControllerConst.NLS_FORMAT );
			}
		}
	}
	
	/**
	 * State after a font element, with the same rules as LabelTag; only the exception text
	 * differs.
	 */
	class FontTag extends StateImpl {
		public State startElement(String qName, Attributes attributes) throws SAXException {
			if (qName.equals(NLSControllerConst.NLS_LABEL)) {
				String isEnable = attributes.getValue(NLSControllerConst.NLS_IS_ENABLE);
				if( ( isEnable != null ) && (isEnable.equals( "true" ) ) ){
					labelEnabled = true;
				}
				
				return labelTag;
			} else if (qName.equals(NLSControllerConst.NLS_FORMAT)) {
				String isEnable = attributes.getValue(NLSControllerConst.NLS_IS_ENABLE);
				if( ( isEnable != null ) && (isEnable.equals( "true" ) ) ){
					formatEnabled = true;
				}
				
				return formatTag;
			} else if (qName.equals(NLSControllerConst.NLS_FONT)) {
				String isEnable = attributes.getValue(NLSControllerConst.NLS_IS_ENABLE);
				if( ( isEnable != null ) && (isEnable.equals( "true" ) ) ){
					fontEnabled = true;
				}
				
				return fontTag;
			} else {
                throw new SAXException("Exception at begin tag " + NLSControllerConst.NLS_FONT);
            }
		}
		
		public State endElement(String qName) throws SAXException {
			if (qName.equalsIgnoreCase(NLSControllerConst.NLS_LABEL)) {
				return labelTag;
			} else if (qName.equalsIgnoreCase(NLSControllerConst.NLS_FORMAT)) {
				return formatTag;
			} else if (qName.equalsIgnoreCase(NLSControllerConst.NLS_FONT)) {
				return fontTag;
			} else if (qName.equalsIgnoreCase(NLSControllerConst.NLS_CONTROLLER)) {
				return rootTag;
			} else {
				throw new SAXException("Exception at end tag " + NLSControllerConst.NLS_FONT );
			}
		}
	}
}
