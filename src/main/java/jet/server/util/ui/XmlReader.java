/*
 * Reads an XML file in the root/node layout with SAX and flattens it into the public tree vector.
 * Each element becomes one five-entry vector of id, nodename, nodetype, permissions and level, in
 * document order. The handler forwards each SAX event to the current State, which records what it
 * needs and returns the state for the next event. Parsing starts in RootTag and moves to NodeTag
 * at the first node element; nesting is not kept, so depth survives only through the level
 * attribute. A caller constructs the reader with a file path, calls ReaderFile, then reads tree.
 */
package jet.server.util.ui;

import java.io.File;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlReader extends DefaultHandler
{
		/**
		 * Declared before rootTag and nodeTag, so it is already set when they are created and both
		 * states add to this same vector.
		 */
		public Vector tree= new Vector();
		protected final State rootTag = new RootTag(tree);
		protected final State nodeTag =  new NodeTag();
		protected State state = rootTag;
		String node = "node";
		String root = "root";
		String url = "";
		String id = "";
		String nodename = "";
		String nodetype = "";
		String permssions = "";
		String level = "";
		
		/**
		 * Any parse or configuration failure is printed and swallowed. Entries read before the
		 * error stay in tree, and the caller sees no exception.
		 */
		public void ReaderFile()	{
		    SAXParserFactory factory = SAXParserFactory.newInstance();

		    SAXParser saxParser = null;
			try {
				// no external entities or DTDs are resolved
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				saxParser = factory.newSAXParser();
				// The path is opened as a java.io.File, so a relative url resolves against the
				// working directory.
				saxParser.parse( new File( url ), this );
			} catch( Exception e) {
			    e.printStackTrace();
			}

		}

		public XmlReader(String xurl)
		{
			this.url = xurl;
		}
		public void startElement(String uri, String localName, String qname,
		    Attributes attributes) throws SAXException
		{
		    // The returned state replaces the current one; this is how the handler moves from
		    // RootTag to NodeTag.
		    state = state.startElement( qname, attributes );
		} 

		public void endElement( final String uri, final String localName,
		    final String qname) throws SAXException
		{
		    state = state.endElement( qname );
		}

		public void characters( final char[] chars, 
				final int startIdx, final int endIdx) throws SAXException
		{
		    // Text content never changes state, since neither concrete state overrides characters.
		    state = state.characters( chars, startIdx, endIdx );
		}
		/**
		 * Base state that ignores every event and keeps itself current; RootTag and NodeTag
		 * override only the element handlers.
		 */
		class StateImpl implements State
		{
		    public StateImpl() { }

		    public void setTree(Vector tree){}
		    public State startElement(final String qname, 
		    		final Attributes attributes) throws SAXException
		    {
			return this;
		    }

		    public State endElement( final String qname ) throws SAXException
		    {
			return this;
		    }

		    public State characters( final char[] chars, 
		    		final int startIdx, final int endIdx ) throws SAXException
		    {
			return this;
		    }
		}
		
		class RootTag extends StateImpl implements State
		{
			Vector tree = null;
			public RootTag()
			{
			    super();
			}
			public RootTag(Vector tree)
			{
			    super();
			    this.tree = tree;
			}
			public void setTree(Vector tree)
			{
				this.tree = tree;
			}
			
			/**
			 * Tag names are matched case-insensitively against the qualified name. Missing
			 * attributes come back from Attributes.getValue as null and are stored as null
			 * entries.
			 */
			public State startElement(final String qname, 
					final Attributes attributes) throws SAXException
			{
				if( qname.equalsIgnoreCase(root))
				{
						Vector node = new Vector();
						node.add(attributes.getValue("id"));
						node.add(attributes.getValue("nodename"));
						node.add(attributes.getValue("nodetype"));
						node.add(attributes.getValue("permissions"));
						node.add(attributes.getValue("level"));
						tree.add(node);
						setTree(tree);
					return this;
				}
				else if( qname.equalsIgnoreCase( node ))
				{
					Vector node = new Vector();
					node.add(attributes.getValue("id"));
					node.add(attributes.getValue("nodename"));
					node.add(attributes.getValue("nodetype"));
					node.add(attributes.getValue("permissions"));
					node.add(attributes.getValue("level"));
					tree.add(node);
					setTree(tree);
					// From the first node element on, NodeTag handles all further events.
					return nodeTag;
				}
				else
				{
				    // Any tag other than root or node aborts the parse.
				    throw new SAXException( "Exception at begin tag " + root );
				}
			}

			public State endElement( final String qname ) throws SAXException
			{
				// Only the end of root is accepted while in this state.
				if( qname.equalsIgnoreCase( root ) )
				{
				    return this;
				}
				else
				{
				    throw new SAXException( "Exception at end tag " + root );
				}
			}
			
		}

		class NodeTag extends StateImpl implements State
		{
			/**
			 * Reads the outer tree when nodeTag is created, which happens after tree is set.
			 */
			Vector tree = XmlReader.this.tree;
			public NodeTag()
			{
				super();
			}
			public void setTree(Vector tree)
			{
				this.tree = tree;
			}
			/**
			 * Accepts only node start tags; any other start tag, including root, throws.
			 */
			public State startElement( final String qname, final Attributes attributes)
				throws SAXException
			{
				if( qname.equalsIgnoreCase( node ))
				{
					Vector node = new Vector();
					node.add(attributes.getValue("id"));
					node.add(attributes.getValue("nodename"));
					node.add(attributes.getValue("nodetype"));
					node.add(attributes.getValue("permissions"));
					node.add(attributes.getValue("level"));
					tree.add(node);
					setTree(tree);
					return this;
				}
				else
				{
				    throw new SAXException( "Exception at begin tag " + node );
				}
				
			}

			public State endElement( final String qname ) throws SAXException
			{
				// Any closing tag other than node throws a SAXException.
				if( qname.equalsIgnoreCase( node ) )
				{
				    return this;
				}
				else
				{
				    throw new SAXException( "Exception at end tag " +node );
				}
			}
		}
		/**
		 * Each handler returns the state that receives the next event; setTree lets a state
		 * replace the vector it writes into.
		 */
		interface State
		{

		   void setTree(Vector tree);

		    State startElement( final String qname, 
		    		final Attributes attributes ) throws SAXException;

		    State endElement( final String qname ) throws SAXException;

		    State characters( final char[] chars, final int startIdx, final int endIdx )
			throws SAXException;
		}

}
