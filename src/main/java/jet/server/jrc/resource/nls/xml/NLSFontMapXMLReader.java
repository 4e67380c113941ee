/*
 * Loads FontMaps.xml into a Hashtable from Locale to NLSFontMap. read parses the whole file with
 * DOM, parseLocales walks each locale element, and parseFontInfo turns each maps element into an
 * NLSFontInfo. Each font info is stored in its locale's map under a name built by
 * NLSWebPageHelper.createFontInfoName. Locale elements without a name child are skipped, and a
 * later locale element for the same locale replaces an earlier one.
 */
package jet.server.jrc.resource.nls.xml;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jet.server.jrc.resource.nls.NLSFontInfo;
import jet.server.jrc.resource.nls.NLSFontMap;
import jet.server.jrc.resource.nls.NLSUtil;
import jet.server.jrc.resource.nls.NLSWebPageHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class NLSFontMapXMLReader {

	public NLSFontMapXMLReader(){
	}
	
	/**
	 * read the FontMaps.xml file
	 * @param path path of the FontMaps.xml file
	 */
	public Hashtable read( String path ) throws ParserConfigurationException, IOException, SAXException{
		Document document = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// keep the parser from resolving external entities and DTDs
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// Entity references are kept as nodes in the tree instead of being replaced by their text.
		factory.setExpandEntityReferences(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(new File(path)));
        document = builder.parse(bufferedInputStream);
        bufferedInputStream.close();
        return parseLocales(document.getDocumentElement());//Locale -> NLSFontMap
	}
	
	private Hashtable parseLocales(Element root){
		Hashtable nlsFontMapsTable = new Hashtable();
		
		// Finds locale elements at any depth below the root, in document order.
		NodeList localeList = root.getElementsByTagName(NLSFontMapConst.LOCALE);
		for(int index = 0; index < localeList.getLength(); index++){     
			NodeList children = localeList.item(index).getChildNodes();
			
			Locale locale = null;
			NLSFontMap nlsFontMap = new NLSFontMap();
			
			for (int i = 0; i < children.getLength(); i++) {     
				Node node = children.item(i);
			     // Text nodes such as the whitespace between elements are skipped; other node
			     // kinds fall through and match none of the names below.
			     if (node.getNodeType() == Node.TEXT_NODE) {
			            continue;
			     }
			  
			    String nodeName = node.getNodeName();
			    if(nodeName == null || nodeName.length() == 0){
			        continue;
			    }
			    
			    if(nodeName.equals(NLSFontMapConst.NAME)){
			    	// The locale comes from the name element's text, converted by
			    	// NLSUtil.getLocale; the same value keys the table below.
			    	locale = NLSUtil.getLocale(node.getFirstChild().getNodeValue());
			    	nlsFontMap.setLocale(locale);
			    }else if(nodeName.equals(NLSFontMapConst.ENCODING)){
			    	nlsFontMap.setEncoding(node.getFirstChild().getNodeValue());
			    }else if(nodeName.equals(NLSFontMapConst.MAPS)){
		    		NLSFontInfo fontinfo = parseFontInfo( (Element)node);
		    		// Each maps element adds one entry under a name built from its fonts and the
		    		// current time.
		    		nlsFontMap.setFontInfo(NLSWebPageHelper.createFontInfoName(fontinfo), fontinfo);
		    	 }
			}
			
			if( locale != null ){
				nlsFontMapsTable.put(locale, nlsFontMap);
			}
		}
		
		return nlsFontMapsTable;
	}
	
	private NLSFontInfo parseFontInfo( Element root )
	{
		//source
		Element originalFont = (Element)root.getElementsByTagName(NLSFontMapConst.ORIGINAL_FONT).item(0);
		String sourceFontFace = originalFont.getAttribute(NLSFontMapConst.FONT_FACE);
		String tmpSize = originalFont.getAttribute(NLSFontMapConst.FONT_SIZE);
		// The value 7 is kept only when the size is "*", in which case isIgnoreSize is set instead
		// of parsing a number.
		double sourceFontSize = 7;
		boolean isIgnoreSize = false;
		if (!tmpSize.equals("*")){
		// A missing size attribute reads as an empty string, which parseDouble rejects with
		// NumberFormatException.
		sourceFontSize = Double.parseDouble(tmpSize);
		}else{
			isIgnoreSize = true;
		}
		
		//target
		Element targetFont = (Element)root.getElementsByTagName(NLSFontMapConst.TARGET_FONT).item(0);
		String targetFontFace = targetFont.getAttribute(NLSFontMapConst.FONT_FACE);
		// The target size must be a number; there is no "*" form here.
		double targetFontSize = Double.parseDouble( targetFont.getAttribute(NLSFontMapConst.FONT_SIZE) );
		String isRelative = targetFont.getAttribute(NLSFontMapConst.FONT_IS_RELATIVE_SIZE);
		boolean bIsRelative = false;

		// Compared ignoring case, so "TRUE" also counts; a missing attribute reads as an empty
		// string and leaves the size absolute.
		if(isRelative.equalsIgnoreCase("true"))
			{
				bIsRelative = true;
			}	 
		NLSFontInfo fontInfo = new NLSFontInfo();

		fontInfo.setOriginalFontFace(sourceFontFace);
		fontInfo.setOriginalFontSize(sourceFontSize);
		fontInfo.setIgnoreSize(isIgnoreSize);
		fontInfo.setTargetFontFace(targetFontFace);
		fontInfo.setTargetFontSize(targetFontSize);
		fontInfo.setRelative(bIsRelative);
		return fontInfo;

	}
}
