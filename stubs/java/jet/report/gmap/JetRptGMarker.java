/*
 * Stand-in for the report engine's class jet.report.gmap.JetRptGMarker, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.gmap;

public class JetRptGMarker extends jet.report.JetRptObject {
    public jet.controls.JetString blColumnName = new jet.controls.JetString();

    public java.util.List getEventToActionItemList() {
        return kept("EventToActionItemList") instanceof java.util.List ? (java.util.List) kept("EventToActionItemList") : null;
    }

    public jet.controls.JetImgProperty getImageProperty() {
        return kept("ImageProperty") instanceof jet.controls.JetImgProperty ? (jet.controls.JetImgProperty) kept("ImageProperty") : null;
    }

    public int[] getImageSizeInUnit() {
        return kept("ImageSizeInUnit") instanceof int[] ? (int[]) kept("ImageSizeInUnit") : null;
    }

    public jet.util.Propertiable getPropertyByName(java.lang.Object a0) {
        return kept("PropertyByName." + a0) instanceof jet.util.Propertiable ? (jet.util.Propertiable) kept("PropertyByName." + a0) : null;
    }

    public jet.controls.JetImgProperty getShadowProperty() {
        return kept("ShadowProperty") instanceof jet.controls.JetImgProperty ? (jet.controls.JetImgProperty) kept("ShadowProperty") : null;
    }

    public int[] getShadowSizeInUnit() {
        return kept("ShadowSizeInUnit") instanceof int[] ? (int[]) kept("ShadowSizeInUnit") : null;
    }
}
