/*
 * Declares no members, so implementing it adds no methods.
 */
package jet.server.userman;

public interface JReportImplementation {
}
