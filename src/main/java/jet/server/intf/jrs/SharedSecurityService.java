/*
 * Empty interface with no methods that does not extend Remote.
 */
package jet.server.intf.jrs;

public interface SharedSecurityService {
}
