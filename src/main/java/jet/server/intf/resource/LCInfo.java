/*
 * Extends ResourceInfo with get/set pairs for lc, author, author email and buildinDescription.
 */
package jet.server.intf.resource;

public interface LCInfo extends ResourceInfo {
	String getLc();
	void setLc(String lc);
	String getAuthor();
	void setAuthor(String author);
	String getAuthorEmail();
	void setAuthorEmail(String authorEmail);
	String getBuildinDescription();
	void setBuildinDescription(String buildinDescription);
}
