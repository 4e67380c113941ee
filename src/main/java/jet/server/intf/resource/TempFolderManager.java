/*
 * Declares no members, so it serves only as a type to implement.
 */
package jet.server.intf.resource;

public interface TempFolderManager {
}
