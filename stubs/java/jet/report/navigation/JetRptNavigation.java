/*
 * Stand-in for the report engine's class jet.report.navigation.JetRptNavigation, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.navigation;

public class JetRptNavigation extends jet.report.JetRptObject {
}
