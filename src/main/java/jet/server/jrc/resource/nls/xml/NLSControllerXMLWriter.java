/*
 * Writes the three enabled flags of an NLSContent to a file as a UTF-8 nls-controller XML document
 * in the layout NLSControllerXMLReader parses.
 */
package jet.server.jrc.resource.nls.xml;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import jet.server.jrc.resource.nls.NLSContent;

public class NLSControllerXMLWriter {
	/**
	 * Reused between calls; buildXml clears it first, so one instance can write many times but not
	 * from overlapping calls.
	 */
	private StringBuffer buffer = new StringBuffer();
	
	public void writeToFile( String filePath, NLSContent content ) throws IOException{
		buildXml( content );
		saveToFile( filePath );
	}
	
	private void buildXml( NLSContent content ){
		buffer.delete(0, buffer.length());
		
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");

		buffer.append("<").append(NLSControllerConst.NLS_CONTROLLER).append(">\n");
		
		// For example a content with label enabled yields the line <lable isEnable="true"/>, each
		// flag printed as true or false.
		buffer.append("\t<").append(NLSControllerConst.NLS_LABEL).append(" ").append(NLSControllerConst.NLS_IS_ENABLE).append("=")
			  .append("\"").append(content.isEnableLabel()).append("\"").append("/>\n");
		buffer.append("\t<").append(NLSControllerConst.NLS_FORMAT).append(" ").append(NLSControllerConst.NLS_IS_ENABLE).append("=")
		  	  .append("\"").append(content.isEnableFormat()).append("\"").append("/>\n");
		buffer.append("\t<").append(NLSControllerConst.NLS_FONT).append(" ").append(NLSControllerConst.NLS_IS_ENABLE).append("=")
		  	  .append("\"").append(content.isEnableFont()).append("\"").append("/>\n");
		
		buffer.append("</").append(NLSControllerConst.NLS_CONTROLLER).append(">");		
	}
	
	private void saveToFile( String filePath ) throws IOException, UnsupportedEncodingException{
		// An existing file at the path is overwritten.
		FileOutputStream fileOutputStream = new FileOutputStream(filePath);
		OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8");
		outputStreamWriter.write(buffer.toString());
		outputStreamWriter.close();	
	}
}
