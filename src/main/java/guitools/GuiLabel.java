/*
 * Draws a single text through Painter with a line interval and an alignment code from 1 to 9, and
 * measures its preferred size through the same Painter layout with the current font, so the size
 * it reports matches what it draws. Each setter ignores invalid values and repaints only when the
 * stored value actually changes.
 */
package guitools;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public class GuiLabel extends GuiComponent implements PainterConstants {

    private String  drawText;
    private final static int DEFAULT_INTERVAL = 2;

    private int     alignment;
    private int     interval;

    public GuiLabel() {
        // Without arguments the label is empty, with alignment code 4 and the default interval.
        this("", 4, DEFAULT_INTERVAL);
    }

    public GuiLabel(String text) {
        this(text, 4, DEFAULT_INTERVAL);
    }

    public GuiLabel(String text, int alignment) {
        this(text, alignment, DEFAULT_INTERVAL);
    }

    public GuiLabel(String text, int alignment, int interval) {
        super();

        // drawText must be non-null before setLabel runs, because setLabel compares the new text
        // with it through equals.
        drawText = "";
        
        setLabel(text);
        setAlignment(alignment);
        setInterval(interval);
    }

    /**
     * A null text is stored as the empty string, so getLabel never returns null.
     */
    public void setLabel(String text) {
        String newText;
        if (text == null)
            newText = "";
        else 
            newText = text;

        if (drawText.equals(newText) == false) {
            drawText = newText;
            repaint();
        }
    }

    public String getLabel() {
        return drawText;
    }

    public void setAlignment(int alignment) {
        // 有効な配置は 1〜9
        if (alignment < 1 || alignment > 9)
            return;

        if (this.alignment != alignment) {
            this.alignment = alignment;
            repaint();
        }
    }

    public int getAlignment() {
        return this.alignment;
    }

    public void setInterval(int interval) {
        if (this.interval != interval) {
            // A negative interval is ignored, and so is any interval equal to the current one.
            if (interval < 0) 
                return;

            this.interval = interval;
            repaint();
        }
    }

    public int getInterval() {
        return interval;
    }
    
    public Dimension getPreferredSize() {
        // Integer.MAX_VALUE is passed as the maximum width, so the measured size is not narrowed
        // by any available width.
        return Painter.layoutText(null, drawText, interval,
                                    Integer.MAX_VALUE, getFont());
    }             

    public void paint(Graphics g) {
        if (drawText == null)
            return;

        // The text is laid out inside the component's own bounds, starting at the origin, with the
        // stored interval and alignment.
        Painter.drawText(
                    g,
                    new Rectangle(getSize()),
                    interval,
                    drawText,
					getFont(),
                    getForeground(),
                    true,
                    false,
                    false,
                    alignment);
    }
}
