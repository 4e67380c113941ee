/*
 * Joins property-based configuration from Customizable with the TaskIntf task contract.
 */
package jet.cs;

public interface CustomTaskIntf
extends Customizable, TaskIntf {
}
