/*
 * Stand-in for the report engine's class jet.reportLogic.builder.InsertOtherObjectActionBuilder, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.builder;

public class InsertOtherObjectActionBuilder {

    public java.lang.Object build() {
        return null;
    }
}
