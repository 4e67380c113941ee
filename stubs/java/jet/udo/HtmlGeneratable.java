/*
 * Stand-in for the report engine's class jet.udo.HtmlGeneratable, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.udo;

public class HtmlGeneratable {

    public java.awt.Rectangle[] getHyperLinkAreas() {
        return kept("HyperLinkAreas") instanceof java.awt.Rectangle[] ? (java.awt.Rectangle[]) kept("HyperLinkAreas") : null;
    }

    public String[] getHyperLinks() {
        return kept("HyperLinks") instanceof String[] ? (String[]) kept("HyperLinks") : null;
    }

    public String getStyle() {
        return kept("Style") == null ? null : String.valueOf(kept("Style"));
    }

    public String toHTML() {
        return kept("ToHTML") == null ? null : String.valueOf(kept("ToHTML"));
    }

    protected final java.util.Map<String, Object> keptValues = new java.util.HashMap<String, Object>();

    protected void keep(String key, Object value) {
        keptValues.put(key, value);
    }

    protected Object kept(String key) {
        return keptValues.get(key);
    }

    @SuppressWarnings("unchecked")
    protected java.util.List<Object> keptList(String key) {
        if (!(keptValues.get(key) instanceof java.util.List)) {
            keptValues.put(key, new java.util.ArrayList<Object>());
        }
        return (java.util.List<Object>) keptValues.get(key);
    }
}
