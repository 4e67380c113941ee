/*
 * Stand-in for the report engine's interface jet.udo.HtmlGeneratable, which is not in this tree.
 * Plain: only the members the tree calls.
 */
package jet.udo;

public interface HtmlGeneratable {

    java.awt.Rectangle[] getHyperLinkAreas();

    String[] getHyperLinks();

    String getStyle();

    String toHTML();
}
