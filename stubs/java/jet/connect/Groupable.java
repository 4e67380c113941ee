/*
 * Stand-in for the report engine's jet.connect.Groupable: the grouping of a record model's rows.
 */
package jet.connect;

public interface Groupable {
}
