/*
 * Empty base type that ParamController extends; it declares no members.
 */
package jet.server.ui;

public class ParamModel {
}
