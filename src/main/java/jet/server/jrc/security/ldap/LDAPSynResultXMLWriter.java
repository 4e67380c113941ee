/*
 * Serializes a SynchronizationResult into the XML that LDAPSynResultXMLReader reads: a wrapper
 * element holding one self-closing element per name, with the name in a name attribute.
 * writeSynInfo builds the whole text in a buffer, and writeXMLToFile writes that buffer as UTF-8,
 * so the calls must come in that order; writing first produces an empty file.
 */
package jet.server.jrc.security.ldap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import jet.server.api.admin.cfg.SynchronizationResult;

/**
 * This class is used to transform SynchronizationResult object to LDAPSynResult.xml file.
 *
 */
public class LDAPSynResultXMLWriter {

	private SynchronizationResult result;
	private StringBuffer xml;
	
	/**
	 * SynResult
	 * @param synResult the object of SynchronizationResult.
	 */
	public LDAPSynResultXMLWriter(SynchronizationResult synResult){
		xml = new StringBuffer();
		result = synResult;
	}
	
	/**
	 * Builds the synchronization information as XML text.
	 */
	public void writeSynInfo(){		
		Vector removedUsers = result.getRemovedUsersList();
		Vector removedRoles = result.getRemovedRolesList();
		Vector modifiedUsers = result.getModifiedUsersList();
		Vector modifiedRoles = result.getModifiedRolesList();
		
		// Clearing the buffer lets writeSynInfo run again without repeating entries.
		xml.delete(0, xml.length());
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xml.append("<"+LDAPSynResultXMLReader.SYNINFORMATION+">\n");
		// Order is removed users, modified users, removed roles, then modified roles; the reader
		// accepts the groups in any order.
		appendEntries(removedUsers,"removedUser");
		appendEntries(modifiedUsers,"modifiedUser");
		appendEntries(removedRoles,"removedRole");
		appendEntries(modifiedRoles,"modifiedRole");
		xml.append("</"+LDAPSynResultXMLReader.SYNINFORMATION+">\n");
	}
	
	/**
	 * Maps the type keyword to its element name; an unknown keyword appends nothing. Every element
	 * must be a String.
	 */
	private void appendEntries(Vector v,String type){
		for(int i=0; i<v.size(); i++){
			String name = (String)v.elementAt(i);
			if(type.equals("removedUser")){
				appendRemovedUser(xml,name);
			}else if(type.equals("modifiedUser")){
				appendModifiedUser(xml,name);
			}else if(type.equals("removedRole")){
				appendRemovedRole(xml,name);
			}else if(type.equals("modifiedRole")){
				appendModifiedRole(xml,name);
			}
		}
	}
	private void appendRemovedUser(StringBuffer xml,String name){
		appendElement(xml,name,LDAPSynResultXMLReader.REMOVEDUSERS);	
	}
	private void appendRemovedRole(StringBuffer xml,String name){
		appendElement(xml,name,LDAPSynResultXMLReader.REMOVEDROLES);
	}
	private void appendModifiedUser(StringBuffer xml,String name){
		appendElement(xml,name,LDAPSynResultXMLReader.MODIFIEDUSERS);
	}
	private void appendModifiedRole(StringBuffer xml,String name){
		appendElement(xml,name,LDAPSynResultXMLReader.MODIFIEDROLES);
	}
	/**
	 * Null names are skipped. A name a&b becomes removed-Users name="a&amp;b" inside a
	 * self-closing tag.
	 */
	private void appendElement(StringBuffer xml,String name,String elementName){
		if(xml == null || name == null)
			return;
		xml.append("<");
		xml.append(elementName);
		xml.append(" ");
		xml.append(LDAPSynResultXMLReader.NAME);
		xml.append("=\"");
		xml.append(escapeAttribute(name));
		xml.append("\"");
		xml.append("/>\n");
	};
	
	/**
	 * Escapes the characters that are not allowed inside a quoted XML attribute value.
	 */
	private static String escapeAttribute(String value){
		// Each character is handled once, so an existing "&amp;" becomes "&amp;amp;" rather than
		// being left alone; apostrophes stay as they are because the value is double-quoted.
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<value.length(); i++){
			char c = value.charAt(i);
			switch(c){
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Write file,create if the file doesn't exist.
	 * @param fileName
	 * @throws IOException
	 * @throws UnsupportedEncodingException
	 */
	public void writeXMLToFile(String fileName) throws IOException, UnsupportedEncodingException{
		// FileOutputStream replaces the contents of an existing file; closing the writer flushes
		// the UTF-8 text.
		FileOutputStream fos = new FileOutputStream(fileName);
		OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
		osw.write(xml.toString());
		osw.close();
	}
	
}
