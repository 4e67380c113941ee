/*
 * Parses the synchronization result file produced by LDAPSynResultXMLWriter back into a
 * SynchronizationResultImpl, using SAX driven by a small state machine. Each SAX callback is
 * forwarded to the current State, and the State it returns becomes the next one. The root state
 * accepts the wrapper element; each of the four entry element names adds its name attribute to the
 * matching list and moves to the state for that kind. An unknown element or an unexpected end tag
 * throws SAXException and aborts the parse. ReaderFile resets the result and state, so one reader
 * can parse files one after another, but calls must not overlap.
 */
package jet.server.jrc.security.ldap;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jet.server.api.admin.cfg.SynchronizationResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LDAPSynResultXMLReader extends DefaultHandler {
	
	/**
	 * Filled by the states during a parse and replaced by each ReaderFile call.
	 */
	private SynchronizationResultImpl result;
	/**
	 * Element and attribute names shared with LDAPSynResultXMLWriter, which builds its output from
	 * these same constants.
	 */
	public static String SYNINFORMATION = "LDAP-synchronization-information";
	public static String REMOVEDUSERS = "removed-Users";
	public static String REMOVEDROLES = "remove-Roles";
	public static String MODIFIEDUSERS = "modified-Users";
	public static String MODIFIEDROLES = "modified-Roles";
	public static String NAME = "name";

    /**
     * Created once per reader and reused; as inner classes they write into this reader's result.
     */
    protected final State rootTag = new RootTag();
    protected final State removedUserTag = new RemovedUserTag();
    protected final State modifiedUserTag = new ModifiedUserTag();
    protected final State removedRoleTag = new RemovedRoleTag();
    protected final State modifiedRoleTag = new ModifiedRoleTag();
	protected State state = rootTag;
	
	/**
	 * Load and parse LDAPSynResult.xml file,save data into SynchronizationResult object.
	 * @param fileName Full name of a file.
	 * @return the object of SynchronizationResult 
	 * @throws SAXException
	 * @throws IOException 
	 * @throws ParserConfigurationException 
	 */
	public SynchronizationResult ReaderFile(String fileName) throws IOException, SAXException, ParserConfigurationException{
		result = new SynchronizationResultImpl();
		// Resetting the state matters after a failed parse, which can leave the machine in an
		// entry state.
		state = rootTag;
		SAXParserFactory saxf = SAXParserFactory.newInstance();
		// the result file never carries a DOCTYPE, so refuse one to keep external entities out
		saxf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		SAXParser sax = saxf.newSAXParser();
		File file = new File(fileName);
        sax.parse(file, this);
        return result;
	}
	
	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		// The current state both handles the tag and picks the next state.
		state = state.startElement(qName, atts);
	}
	
	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException{
		state = state.endElement(qName);
    }

	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Text content is ignored, since no state overrides the default characters handler.
		state = state.characters(ch, start, length);
	}
	
    interface State {
        State startElement(String qName,Attributes atts) throws SAXException;
        State endElement(String qName) throws SAXException;
        State characters(char[] ch, int start, int length) throws SAXException;
    }
    
    class StateImpl implements State {
        @Override
        public State startElement(String qName,Attributes atts) throws SAXException {
            return this;
        }
        @Override
        public State endElement(String qName) throws SAXException {
            return this;
        }
        @Override
        public State characters(char[] ch, int start, int length)
        throws SAXException {
            return this;
        }
        /**
         * Records the name attribute (null when absent) and stays put when the element matches the
         * current kind, otherwise switches to that kind's state. From rootTag, a removed-Users
         * element adds its name and moves to removedUserTag; a later modified-Users element moves
         * on to modifiedUserTag.
         */
        protected State _startElement(String qName,Attributes atts, String beginTagName) throws SAXException{
    		if(qName.equals(REMOVEDUSERS)){
  				String name = atts.getValue(NAME);
  				result.addRemovedUser(name);
    			if(beginTagName.equals(REMOVEDUSERS))
    				return this;
    			else
    				return removedUserTag;
    		}else if(qName.equals(MODIFIEDUSERS)){
    			String name = atts.getValue(NAME);
    			result.addModifiedUser(name);
    			if(beginTagName.equals(MODIFIEDUSERS))
    				return this;
    			else
    				return modifiedUserTag;
    		}else if(qName.equals(REMOVEDROLES)){
    			String name = atts.getValue(NAME);
    			result.addRemovedRole(name);
    			if(beginTagName.equals(REMOVEDROLES))
    				return this;
    			else
    				return removedRoleTag;
    		}else if(qName.equals(MODIFIEDROLES)){
    			String name = atts.getValue(NAME);
    			result.addModifiedRole(name);
    			if(beginTagName.equals(MODIFIEDROLES))
    				return this;
    			else
    				return modifiedRoleTag;
    		}else{
    			throw new SAXException("Exception at begin tag "+beginTagName);
    		}
    	}
    	protected State _endElement(String qName,String endTagName) throws SAXException{
    		// The end tag must match the current kind or be the wrapper element, compared
    		// case-insensitively; in removedUserTag, closing removed-Users passes, while closing
    		// modified-Users throws.
    		if(!qName.equalsIgnoreCase(endTagName) && !qName.equalsIgnoreCase(SYNINFORMATION)){
    			throw new SAXException("Exception at end tag "+endTagName);
    		}
    		return this;
    	}
    }
    
    class RootTag extends StateImpl {
    	@Override
    	public State startElement(String qName,Attributes atts) throws SAXException{
    		// The wrapper element keeps the root state; any other element is handled as an entry.
    		if(qName.equals(SYNINFORMATION)){
    			return this;
    		}else
    			return _startElement(qName,atts,SYNINFORMATION);
    	}
    	@Override
    	public State endElement(String qName) throws SAXException {
    		return _endElement(qName,SYNINFORMATION);
    	}
    }
    
    class RemovedUserTag extends StateImpl {
    	@Override
    	public State startElement(String qName,Attributes atts) throws SAXException{
    		return _startElement(qName, atts,REMOVEDUSERS);
    	}
    	@Override
    	public State endElement(String qName) throws SAXException {
    		return _endElement(qName,REMOVEDUSERS);
    	}
    }
    
    class ModifiedUserTag extends StateImpl {
    	@Override
    	public State startElement(String qName,Attributes atts) throws SAXException{
    		return _startElement(qName, atts, MODIFIEDUSERS);
    	}
    	@Override
    	public State endElement(String qName) throws SAXException {
    		return _endElement(qName,MODIFIEDUSERS);
    	}
    }
    
    class RemovedRoleTag extends StateImpl {
    	@Override
    	public State startElement(String qName,Attributes atts) throws SAXException{
    		return _startElement(qName, atts, REMOVEDROLES);
    	}
    	@Override
    	public State endElement(String qName) throws SAXException {
    		return _endElement(qName,REMOVEDROLES);
    	}
    }
    
    class ModifiedRoleTag extends StateImpl {
    	@Override
    	public State startElement(String qName,Attributes atts) throws SAXException{
    		return _startElement(qName, atts, MODIFIEDROLES);
    	}
    	@Override
    	public State endElement(String qName) throws SAXException {
    		return _endElement(qName,MODIFIEDROLES);
    	}
    }
    
}
