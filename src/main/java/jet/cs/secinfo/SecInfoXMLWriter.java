/*
 * Turns users, roles and groups into one XML document, which the constructor builds once in a
 * buffer and either write method then sends out. The constructor's array holds users in slot 0,
 * roles in slot 1 and groups in slot 2, but writeSecInfo emits users, then groups, then roles, one
 * self-closing element each, with related names joined by commas inside attributes. Because
 * writeSecInfo is public and only appends, calling it again adds a second copy of the document to
 * the buffer.
 */
package jet.cs.secinfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Vector;

import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;

public class SecInfoXMLWriter
{
	private Vector[] data = new Vector[3];
	private StringBuffer output = new StringBuffer();
	
	public SecInfoXMLWriter(Vector[] data){
		this.data = data;
		writeSecInfo();
	}
	/**
	 * A null buffer or entry is skipped, so a null element in an input vector leaves no element in
	 * the output; the role and group methods do the same.
	 */
	private void appendUser(StringBuffer out, BaseUser user){
		if(out==null || user==null){
			return;
		}
		out.append("<user");
		// Names and the email are escaped.
		out.append(" username=\""+escapeXml(user.getName())+"\"");
		out.append(" email=\""+escapeXml(user.getEmail())+"\"");
		out.append(" parentgroups");
		appendNames(out, user.getGroupNames());
		out.append(" parentroles");
		appendNames(out,user.getParentRoleNames());
		out.append("/>\n");
	}
	private void appendRole(StringBuffer out,BaseRole role){
		if(out==null || role==null){
			return;
		}
		out.append("<role");
		out.append(" rolename=\""+escapeXml(role.getName())+"\"");
		out.append(" subusers");
		appendNames(out,role.getSubUserNames());
		out.append(" parentgroups");
		appendNames(out,role.getGroupNames());
		out.append(" parentroles");
		appendNames(out,role.getParentRoleNames());
		out.append(" subroles");
		appendNames(out,role.getSubRoleNames());
		out.append("/>\n");
	}
	private void appendGroup(StringBuffer out,BaseGroup group){
		if(out==null || group==null){
			return;
		}
		out.append("<group");
		out.append(" groupname=\""+escapeXml(group.getName())+"\"");
		out.append(" subusers");
		appendNames(out,group.getUserNames());
		out.append(" subroles");
		appendNames(out,group.getRoleNames());
		out.append(" parentgroups");
		appendNames(out,group.getParentGroupNames());
		out.append(" subgroups");
		appendNames(out,group.getSubGroupNames());
		out.append("/>\n");
	}
	/**
	 * Writes the equals sign and a quoted list after the attribute name; for [a, b], last is 1, so
	 * the loop writes a and a comma, then b is added alone, while an empty vector gives two bare
	 * quotes; each element must be a String.
	 */
	private void appendNames(StringBuffer out, Vector names){
		out.append("=\"");
		int last = names.size() -1;
		for (int i=0 ;i<last;i++){
			out.append(escapeXml((String)names.get(i)));
			out.append(",");
		}
		if(!names.isEmpty()){
			out.append(escapeXml((String)names.lastElement()));
		}
		out.append("\"");
	}
	
	public void writeSecInfo(){
		BaseUser user;
		BaseRole role;
		BaseGroup group;
		Vector allUsers = data[0];
		Vector allRoles = data[1];
		Vector allGroups = data[2];
		output.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		output.append("<jreport-users>\n");
		for(int i=0; i<allUsers.size();i++){
			user = (BaseUser)allUsers.elementAt(i);
			appendUser(output,user);
		}
		for(int i=0; i<allGroups.size();i++){
			group = (BaseGroup)allGroups.elementAt(i);
			appendGroup(output,group);
		}
		for(int i=0; i<allRoles.size();i++){
			role = (BaseRole)allRoles.elementAt(i);
			appendRole(output,role);
		}
		output.append("</jreport-users>\n");
	}
	
	/**
	 * The writer is closed here, so the caller cannot write to it afterward.
	 */
	public void writeXMLToWriter(Writer w) throws IOException{
		w.write(output.toString());
		w.close();
	}
	public void writeXMLToFile(String path) throws IOException,UnsupportedEncodingException{
		OutputStreamWriter ow=new OutputStreamWriter(new FileOutputStream(path),"UTF-8");
		ow.write(output.toString());
		ow.close();
	}
	/**
	 * Only the less-than sign, the ampersand and the double quote become entities, so a&b turns
	 * into a&amp;b; a null argument throws NullPointerException at s.length().
	 */
	private String escapeXml(String s){
		String val = "";
		for(int i=0; i<s.length();i++){
			char c = s.charAt(i);
			if(c == '<'){
				val+="&lt;";
			}else if(c == '&'){
				val+="&amp;";
			}else if(c == '"'){
				val+="&quot;";
			}else{
				val += c;
			}
		}
		return val;
	}
}
