/*
 * Stand-in for the report engine's class jet.controls.JetFont, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.controls;

public class JetFont extends JetProperty {

}
