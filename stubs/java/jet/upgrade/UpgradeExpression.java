/*
 * Stand-in for the report engine's class jet.upgrade.UpgradeExpression, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.upgrade;

public class UpgradeExpression {

    public static java.lang.Object replaceQN2QDN(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6) {
        return null;
    }
}
