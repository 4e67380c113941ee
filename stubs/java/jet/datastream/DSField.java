/*
 * Stand-in for the report engine's class jet.datastream.DSField, which is not in this tree.
 * Plain: a field of a report's result: it keeps its text and its bounds (in report units) and hands them back;
 * it is of the object type of a field (256), and its template (a report field, DSField.Template) holds its
 * properties: its CSS class ("ExternalCSSClassValue"; the run's lines have none); only the members the tree calls.
 */
package jet.datastream;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Vector;
import jet.controls.JetProperty;
import jet.util.Propertiable;
import jet.util.image.ImageResource;

public class DSField extends JRVisiableResult implements DSTemplatible {
    private int formIndex;
    private String text;
    private Rectangle bounds = new Rectangle();
    private final Template template = new Template();

    /** The template of a field: a report field that holds the field's properties. */
    public static class Template extends jet.report.JetRptField implements DSTemplatible {
        public Template() {
            new JetProperty(this, "ExternalCSSClassValue");
        }

        public Propertiable getPropertyByName(String a0) { return nameToProperty(a0); }
        public int getObjectType() { return 256; }
        public String getAlt(JRObjectResult a0) { return null; }
        public Color getBackground(JRObjectResult a0) { return null; }
        public DSTemplatible getBasedArea() { return null; }
        public int getBorderWidth(JRObjectResult a0) { return 0; }
        public int getBottomAttachPosX(JRObjectResult a0) { return 0; }
        public int getBottomAttachPosY(JRObjectResult a0) { return 0; }
        public boolean getEmbedded(JRObjectResult a0) { return false; }
        public ImageResource getImg(JRObjectResult a0) { return null; }
        public boolean getInvisible(JRObjectResult a0) { return false; }
        public int getLineWidth(JRObjectResult a0) { return 0; }
        public boolean getShadow(JRObjectResult a0) { return false; }
        public boolean getShowBorder(JRObjectResult a0) { return false; }
        public int getTopAttachPosX(JRObjectResult a0) { return 0; }
        public int getTopAttachPosY(JRObjectResult a0) { return 0; }
        public boolean getTransWhileToHtml(JRObjectResult a0) { return false; }
        public boolean getWordWrap(JRObjectResult a0) { return false; }
    }

    public DSField() {
    }

    public DSField(String text, Rectangle bounds) {
        this.text = text;
        this.bounds = bounds;
    }

    public DSTemplatible getTemplate() { return template; }
    /** its property of that name, which its template holds */
    public Propertiable getPropertyByName(String a0) { return template.getPropertyByName(a0); }
    public int getObjectType() { return 256; }
    public Rectangle getBounds() { return bounds; }
    public int getX() { return bounds.x; }
    public int getY() { return bounds.y; }
    public int getWidth() { return bounds.width; }
    public int getHeight() { return bounds.height; }

    public String getAlt(JRObjectResult a0) { return null; }
    public Color getBackground(JRObjectResult a0) { return null; }
    public DSTemplatible getBasedArea() { return null; }
    public int getBorderWidth(JRObjectResult a0) { return 0; }
    public int getBottomAttachPosX(JRObjectResult a0) { return 0; }
    public int getBottomAttachPosY(JRObjectResult a0) { return 0; }
    public Vector getChildren() { return null; }
    public boolean getEmbedded(JRObjectResult a0) { return false; }
    public int getFormIndex() { return formIndex; }
    public ImageResource getImg(JRObjectResult a0) { return null; }
    public String getInstName() { return null; }
    public boolean getInvisible(JRObjectResult a0) { return false; }
    public int getLineWidth(JRObjectResult a0) { return 0; }
    public Object getRender() { return null; }
    public boolean getShadow(JRObjectResult a0) { return false; }
    public boolean getShowBorder(JRObjectResult a0) { return false; }
    public String getText() { return text; }
    public int getTopAttachPosX(JRObjectResult a0) { return 0; }
    public int getTopAttachPosY(JRObjectResult a0) { return 0; }
    public boolean getTransWhileToHtml(JRObjectResult a0) { return false; }
    public boolean getWordWrap(JRObjectResult a0) { return false; }
    public void setFormIndex(int a0) { this.formIndex = a0; }
}
