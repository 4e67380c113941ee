/*
 * Version record adding the LC name, descriptions, author and author email.
 */
package jet.server.api;

public interface LCVersionRecord extends VersionRecord {
    public String getLc();

    public String getDescription();

    public String getAuthor();

    public String getAuthorEmail();

    public String getBuildinDescription();
}
