/*
 * Extends ResourceInfo with a readable and writable catalog string.
 */
package jet.server.intf.resource;

public interface CatalogInfo extends ResourceInfo {
	String getCatalog();
	void setCatalog(String catalog);
}
