/*
 * Stand-in for the report engine's class jet.rptservice.pub.EngineConstantDef, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.pub;

public class EngineConstantDef {
    public static final String STRING_DELIMITER = "STRING_DELIMITER";
    public static final int TYPE_CONTROL = 3;
    public static final int TYPE_DISPLAY = 2;
}
