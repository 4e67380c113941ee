/*
 * Stand-in for the report engine's class jet.controls.JetUnitNumber, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.controls;

public class JetUnitNumber extends JetNumber {
}
