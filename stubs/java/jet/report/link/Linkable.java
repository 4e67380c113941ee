/*
 * Stand-in for the report engine's interface jet.report.link.Linkable, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.link;

public interface Linkable {

    default jet.report.link.ConditionalLinkValue getConditionalLinkValue() {
        return null;
    }

    default jet.report.link.SimpleLinkValue getSimpleLinkValue() {
        return null;
    }

    default boolean isEnableConditionalLink() {
        return false;
    }
}
