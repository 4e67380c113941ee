/*
 * Stand-in for the report engine's class jet.datastream.DSPage, which is not in this tree.
 * Plain: a page of a report's result: it keeps its number, its objects, its printable area and its page area
 * (in report units) and hands them back; only the members the tree calls.
 */
package jet.datastream;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Vector;
import jet.util.image.ImageResource;

public class DSPage extends DSContainer implements DSTemplatible {
    private int pageNum;
    private Vector children;
    private Rectangle printableArea;
    private Rectangle pageArea;

    public DSPage() {
    }

    public DSPage(int pageNum, Vector children, Rectangle printableArea, Rectangle pageArea) {
        this.pageNum = pageNum;
        this.children = children;
        this.printableArea = printableArea;
        this.pageArea = pageArea;
    }

    public String getAlt(JRObjectResult a0) { return null; }
    public Color getBackground(JRObjectResult a0) { return null; }
    public DSTemplatible getBasedArea() { return null; }
    public int getBorderWidth(JRObjectResult a0) { return 0; }
    public int getBottomAttachPosX(JRObjectResult a0) { return 0; }
    public int getBottomAttachPosY(JRObjectResult a0) { return 0; }
    public Vector getChildren() { return children; }
    public boolean getEmbedded(JRObjectResult a0) { return false; }
    public ImageResource getImg(JRObjectResult a0) { return null; }
    public String getInstName() { return null; }
    public boolean getInvisible(JRObjectResult a0) { return false; }
    public int getLineWidth(JRObjectResult a0) { return 0; }
    public JRObjectResult getObject(int a0) { return (JRObjectResult) children.get(a0); }
    public Rectangle getPageArea() { return pageArea; }
    public int getPageNum() { return pageNum; }
    public Rectangle getPrintableArea() { return printableArea; }
    public boolean getShadow(JRObjectResult a0) { return false; }
    public boolean getShowBorder(JRObjectResult a0) { return false; }
    public int getTopAttachPosX(JRObjectResult a0) { return 0; }
    public int getTopAttachPosY(JRObjectResult a0) { return 0; }
    public boolean getTransWhileToHtml(JRObjectResult a0) { return false; }
    public boolean getWordWrap(JRObjectResult a0) { return false; }
    public int size() { return children == null ? 0 : children.size(); }
}
