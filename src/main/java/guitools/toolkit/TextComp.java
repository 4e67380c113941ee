/*
 * A single-line text field drawn with AWT primitives and driven by its own key, mouse and focus
 * handlers. It holds a string, a selection range, alignment and style flags, and an optional echo
 * character that masks what is shown. Focus starts a TextCaret thread, and whether that thread is
 * alive is the class's edit-mode flag. In edit mode, painting goes through an off-screen image
 * (img) that editorPaint rebuilds, either filled and bevelled or laid over a captured background
 * (backImg). Every edit passes a TextDoAction through insert, delete or replace. Each of these
 * rewrites text, moves the caret and returns the record recast as its own inverse, so undo and
 * redo just move records between two stacks.
 */
package guitools.toolkit;

import com.mirevo.awt.JFont;

import guitools.Painter;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Stack;

import com.mirevo.util.JRLogger;

public class TextComp extends TComponent implements KeyListener, FocusListener, MouseListener, MouseMotionListener, RepaintImageListener {

    /**
     * TOP and LEFT share 0, and BOTTOM and RIGHT share 2, so setAlignments checks either axis
     * against the same 0..2 range.
     */
    public static final int TOP = 0;
    public static final int LEFT = 0;
    public static final int CENTER = 1;
    public static final int BOTTOM = 2;
    public static final int RIGHT = 2;
    /**
     * Inner padding in pixels: drawText clips to the box minus these insets, and edge alignments
     * in updateTextPos are offset by them.
     */
    private final static Insets MARGIN = new Insets(3, 4, 3, 4);
    int hAlignment = LEFT;
    int vAlignment = CENTER;
    boolean underline;
    boolean strikeout;
    boolean wordwrap;
    /**
     * Never null: both constructors and setText map null to "".
     */
    String text = "";
    boolean editable = true;
    /**
     * When true and no text is selected, typed text overwrites the characters after the caret
     * instead of being inserted (see insert(String)).
     */
    boolean overcast;
    /**
     * selectionStart is the anchor and selectionEnd the moving caret end; start may exceed end
     * after extending leftward, so readers take the min and max.
     */
    int selectionStart;
    int selectionEnd;
    /**
     * Zero means no echo; any other value replaces every displayed character in getDisplayText and
     * getSelectedText.
     */
    char echoChar;
    /**
     * When null, getActionCommand falls back to the current text.
     */
    String actionCommand;
    transient ActionListener actionListener;
    protected transient TextListener textListener;
    /**
     * Set only while updateBackImage has tpb draw into backImg; paint then draws the frame but no
     * text.
     */
    boolean nopaintText;
    /**
     * tx and ty are the aligned resting position from updateTextPos; sx and sy are the position
     * used while editing, and updateCaretPos shifts sx horizontally to keep the caret inside the
     * box.
     */
    int sx, sy, tx, ty;
    /**
     * Null until addNotify, or until setFont runs on a showing component; updateTextPos and
     * updateCaretPos do nothing while it is null.
     */
    FontMetrics fm;
    /**
     * caret.isAlive() is used across the class as the "in edit mode" test, switching painting,
     * mouse handling and the repaint path.
     */
    TextCaret caret = new TextCaret(this, 600);
    /**
     * img is the off-screen frame shown while editing; backImg is a snapshot of what the board
     * draws behind the field, used when hasEraser() is false.
     */
    Image backImg, img;
    /** Each TextComp keeps its own undo history; clearStacks empties only this one. */
    final Stack undo = new Stack();
    /**
     * Holds records that undo has reverted; pushUndo clears it, so any fresh edit discards the
     * redo history.
     */
    final Stack redo = new Stack();
    /**
     * Shared by every instance and set once in the static initializer. When null, copy beeps,
     * paste does nothing, and cut still deletes but copies nothing.
     */
    static Clipboard clipBoard = null;
    private static JRLogger logger = JRLogger.getLogger(TextComp.class.getName());

    public TextComp() {
        // Delegates so both constructors share the event setup and the null-to-empty rule.
        this("");
    }

    public TextComp(String text) {
        // enableEvents makes AWT route these event types to processEvent even when no listener is
        // registered, which is how this component receives its own input.
        enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK
                | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        this.text = text == null ? "" : text;
    }

    public void reshape(int x, int y, int width, int height) {
        // The old size is read before super.reshape changes it, so the size comparison below can
        // detect a change.
        Dimension d = getSize();
        super.reshape(x, y, width, height);
        // Cached text, caret and back image are recomputed when the width or the height changes.
        if (width != d.width || d.height != height) {
            updateTextPos();
            updateCaretPos();
            updateBackImage();
        }
    }

    public void addNotify() {
        super.addNotify();
        // Metrics are resolved only on the first attach. A JFont supplies its own metrics and any
        // other font uses the toolkit's. Later font changes go through setFont.
        if (fm == null) {
            Font f = getFont();
            if (f instanceof JFont) {
                fm = ((JFont) f).getFontMetrics();
            } else {
                fm = getToolkit().getFontMetrics(f);
            }
        }
        // When tpb is set, the field registers itself as its RepaintImageListener, which is what
        // calls beforeDrawImage and afterDrawImage.
        if (tpb != null) {
            tpb.addRepaintImageListener(this);
        }
    }

    public void removeNotify() {
        // Stopping the caret first takes the field out of edit mode before its peer goes away.
        caret.stop();
        super.removeNotify();
    }

    public synchronized void setFont(Font f) {
        super.setFont(f);
        // Metrics are only recomputed while showing. Otherwise fm is cleared, and because
        // addNotify fills fm only when it is null, the next attach picks up the new font.
        if (f != null && isShowing()) {
            if (f instanceof JFont) {
                fm = ((JFont) f).getFontMetrics();
            } else {
                fm = getToolkit().getFontMetrics(f);
            }
            updateTextPos();
        } else {
            fm = null;
        }
        // updateCaretPos returns true only when it has already scheduled a repaint; this check,
        // repeated throughout the class, avoids asking for a second one.
        if (!updateCaretPos()) {
            repaint();
        }
    }

    public synchronized void setText(String txt) {
        txt = txt == null ? "" : txt;
        // Setting equal text is a no-op: no event, no layout, no repaint.
        if (!text.equals(txt)) {
            text = txt;
            int l = txt.length();
            // The selection is clamped to the new length. For example, text "hello" with selection
            // 2..5 set to "hi" leaves selection 2..2.
            int selStart = selectionStart > l ? l : selectionStart;
            int selEnd = selectionEnd > l ? l : selectionEnd;
            if (selStart != selectionStart || selEnd != selectionEnd) {
                selectionStart = selStart;
                selectionEnd = selEnd;
                updateCaretPos();
            }
            // Goes through processEvent, so listeners are only told when the component is enabled
            // (processTextEvent returns early otherwise).
            processEvent(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
            updateTextPos();
            repaint();
        }
    }

    public synchronized String getText() {
        return text;
    }

    public synchronized String getSelectedText() {
        // Min and max are taken because the anchor may lie after the caret: selectionStart 5 and
        // selectionEnd 2 give substring(2, 5).
        int start = selectionStart < selectionEnd ? selectionStart : selectionEnd;
        int end = selectionStart > selectionEnd ? selectionStart : selectionEnd;
        String selection = text.substring(start, end);
        // With an echo character set, the result is one echo character per selected character, so
        // copy puts no real characters on the clipboard.
        if (echoCharIsSet()) {
            String stars = "";
            for (int i = 0; i < selection.length(); i++) {
                stars += echoChar;
            }
            return stars;
        }
        return selection;
    }

    public boolean isEditable() {
        return editable;
    }

    public synchronized void setEditable(boolean b) {
        editable = b;
    }

    public boolean isOvercast() {
        return overcast;
    }

    public synchronized void setOvercast(boolean b) {
        overcast = b;
    }

    public synchronized int getSelectionStart() {
        return selectionStart;
    }

    public synchronized void setSelectionStart(int selectionStart) {
        select(selectionStart, selectionEnd);
    }

    public synchronized int getSelectionEnd() {
        return selectionEnd;
    }

    public synchronized void setSelectionEnd(int selectionEnd) {
        select(selectionStart, selectionEnd);
    }

    /**
     * Each bound is clamped to [0, length] on its own and the order is kept, so the anchor may
     * stay after the caret. Example: select(-2, 99) on a 5-character text gives 0..5.
     */
    public synchronized void select(int start, int end) {
        int l = text.length();
        int selStart = start < 0 ? 0 : start > l ? l : start;
        int selEnd = end < 0 ? 0 : end > l ? l : end;
        if (selStart != selectionStart || selEnd != selectionEnd) {
            // A selection present before the call must be erased from the screen even when the new
            // one is empty, so a repaint follows if either the old or the new selection is
            // non-empty.
            boolean selectionWasReduced = selectionStart != selectionEnd;
            selectionStart = selStart;
            selectionEnd = selEnd;
            if (!updateCaretPos() && (selStart != selEnd || selectionWasReduced)) {
                repaint();
            }
        }
    }

    /**
     * The anchor goes to 0 and the caret to the end, so a following shift-arrow moves the end of
     * the selection.
     */
    public synchronized void selectAll() {
        selectionStart = 0;
        selectionEnd = text.length();
        if (!updateCaretPos()) {
            repaint();
        }
    }

    /**
     * Does nothing when the caret is already at pos with no selection. Out-of-range positions beep
     * and are clamped: -3 becomes 0, and 12 on a 10-character text becomes 10. The display text
     * has the same length as text, so the bound holds for both.
     */
    public void setCaretPosition(int pos) {
        if (selectionStart != selectionEnd || selectionStart != pos) {
            String dispStr = getDisplayText();
            if (pos < 0) {
                Toolkit.getDefaultToolkit().beep();
                pos = 0;
            }
            boolean selectionWasReduced = selectionStart != selectionEnd;
            int length = dispStr.length();
            if (pos > length) {
                Toolkit.getDefaultToolkit().beep();
                pos = length;
            }
            selectionStart = pos;
            selectionEnd = pos;
            if (!updateCaretPos() && selectionWasReduced) {
                repaint();
            }
        }
    }

    /**
     * The caret is the selectionEnd side, the end that arrows, drags and shift-clicks move.
     */
    public int getCaretPosition() {
        return selectionEnd;
    }

    /**
     * In edit mode, the caret is hidden, the region is clipped to the component, img is rebuilt
     * and blitted straight to the screen graphics, and then the caret is shown again. Example on a
     * 100-pixel-wide field: x 90 and width 30 give ar 120, so aw is cut to 100 - 90 = 10.
     */
    public void repaint(long tm, int x, int y, int width, int height) {
        if (caret.isAlive() && isVisible()) {
            caret.setVisible(false);
            Dimension s = getSize();
            int ax = x < 0 ? 0 : x;
            int ay = y < 0 ? 0 : y;
            int ar = width + ax;
            int ab = height + ay;
            int aw = ar > s.width ? s.width - ax : ar - ax;
            int ah = ab > s.height ? s.height - ay : ab - ay;
            editorPaint(ax, ay, aw, ah);
            // A normal repaint is still queued; in edit mode, paint answers it by drawing img
            // again.
            super.repaint(tm, ax, ay, aw, ah);
            Graphics g = getGraphics();
            if (g != null) {
                try {
                    if (img != null) {
                        g.clipRect(ax, ay, aw, ah);
                        g.drawImage(img, 0, 0, this);
                    }
                } finally {
                    g.dispose();
                }
            }
            // The caret is made visible again only for an enabled field.
            if (isEnabled()) {
                caret.setVisible(true);
            }
        } else {
            super.repaint(tm, x, y, width, height);
        }
    }

    public void paint(Graphics g) {
        if (isVisible()) {
            // isNew stays true until updateTextPos has run with metrics, so the first paint lays
            // out the text if nothing else has.
            if (isNew) {
                updateTextPos();
            }
            // In edit mode, unless a background capture is running, the prepared img is copied as
            // is. Otherwise the frame and text are drawn directly.
            if (caret.isAlive() && !nopaintText) {
                if (img != null) {
                    g.drawImage(img, 0, 0, this);
                }
            } else {
                Dimension r = getSize();
                // The interior is filled only when hasEraser() is true: with the background colour
                // if the field is editable and enabled, and with the system control colour
                // otherwise.
                if (hasEraser()) {
                    if (editable && isEnabled()) {
                        g.setColor(getBackground());
                    } else {
                        g.setColor(SystemColor.control);
                    }
                    g.fillRect(2, 2, r.width - 4, r.height - 4);
                }
                // Two-pixel sunken bevel: darker lines along the top and left edges, lighter lines
                // along the bottom and right.
                g.setColor(SystemColor.controlShadow);
                g.drawLine(0, 0, r.width - 1, 0);
                g.drawLine(0, 0, 0, r.height - 1);

                g.setColor(SystemColor.controlDkShadow);
                g.drawLine(1, 1, r.width - 2, 1);
                g.drawLine(1, 1, 1, r.height - 2);

                g.setColor(SystemColor.controlHighlight);
                g.drawLine(1, r.height - 2, r.width - 2, r.height - 2);
                g.drawLine(r.width - 2, 1, r.width - 2, r.height - 2);

                g.setColor(SystemColor.controlLtHighlight);
                g.drawLine(0, r.height - 1, r.width - 1, r.height - 1);
                g.drawLine(r.width - 1, 0, r.width - 1, r.height - 1);

                // Skipped during updateBackImage's capture, so the captured background holds the
                // frame but no text.
                if (!nopaintText) {
                    drawText(g, r.width, r.height);
                }
            }
        }
    }

    /**
     * Cleared by updateTextPos once metrics exist; read by paint.
     */
    boolean isNew = true;

    protected void drawText(Graphics g, int width, int height) {
        // Draws at the scrolled (sx, sy) in edit mode and at the aligned (tx, ty) otherwise. The
        // baseline is the top plus maxAscent, and the selection is highlighted only in edit mode.
        String dispStr = getDisplayText();
        int l = dispStr.length();
        int maxAscent = fm.getMaxAscent();
        int xx = caret.isAlive() ? sx : tx;
        int yy = caret.isAlive() ? sy : ty;
        int ll = fm.stringWidth(dispStr);
        int hh = maxAscent + fm.getMaxDescent();

        // Clipping to the margins stops scrolled text from drawing over the bevel. On a 100 by 24
        // field the clip is (4, 3, 92, 18).
        g.clipRect(MARGIN.left, MARGIN.top, width - MARGIN.left - MARGIN.right, height - MARGIN.top - MARGIN.bottom);

        g.setColor(getForeground());
        g.setFont(getFont());
        g.drawString(dispStr, xx, yy + maxAscent);

        if (underline) {
            g.drawLine(xx, yy + hh, xx + ll, yy + hh);
        }
        if (strikeout) {
            // The strike line sits two thirds of maxAscent below the text top: with maxAscent 12
            // it is 8 pixels down, 4 above the baseline.
            g.drawLine(xx, yy + maxAscent * 2 / 3, xx + ll, yy + maxAscent * 2 / 3);
        }

        if (caret.isAlive()) {
            int sStart;
            // Pixel x of each selection end. Positions 0 and the full length reuse sx and sx + ll
            // instead of measuring a substring.
            if (selectionStart == 0) {
                sStart = sx;
            } else if (selectionStart == l) {
                sStart = sx + ll;
            } else {
                sStart = sx + fm.stringWidth(dispStr.substring(0, selectionStart));
            }
            int sEnd;
            if (selectionEnd == selectionStart) {
                sEnd = sStart;
            } else if (selectionEnd == 0) {
                sEnd = sx;
            } else if (selectionEnd == l) {
                sEnd = sx + ll;
            } else {
                sEnd = sx + fm.stringWidth(dispStr.substring(0, selectionEnd));
            }
            if (sStart != sEnd) {
                // In XOR mode with the background as the alternate colour, filling with the
                // foreground turns foreground pixels into background and background into
                // foreground, inverting the selected glyphs. setPaintMode then restores normal
                // drawing for later calls.
                g.setXORMode(new Color(getBackground().getRGB()));
                g.setColor(getForeground());
                // Left edge and width come from the smaller end and the absolute difference, since
                // start may be right of end.
                g.fillRect(sStart < sEnd ? sStart : sEnd, yy, sStart < sEnd ? sEnd - sStart : sStart - sEnd, hh);
                g.setPaintMode();
            }
        }
    }

    /**
     * Rebuilds the whole of img. With an eraser it fills and bevels the image the same way paint
     * does; without one it lays down backImg. Text and selection are drawn on top either way.
     * Nothing happens before img exists, that is, outside edit mode.
     */
    protected void editorPaint(int ax, int ay, int aw, int ah) {
        if (img != null) {
            int width = img.getWidth(this);
            int height = img.getHeight(this);
            Graphics g = img.getGraphics();
            try {
                if (hasEraser()) {
                    if (editable && isEnabled()) {
                        g.setColor(getBackground());
                    } else {
                        g.setColor(SystemColor.control);
                    }
                    g.fillRect(0, 0, width, height);

                    g.setColor(SystemColor.controlShadow);
                    g.drawLine(0, 0, width - 1, 0);
                    g.drawLine(0, 0, 0, height - 1);

                    g.setColor(SystemColor.controlDkShadow);
                    g.drawLine(1, 1, width - 2, 1);
                    g.drawLine(1, 1, 1, height - 2);

                    g.setColor(SystemColor.controlHighlight);
                    g.drawLine(1, height - 2, width - 2, height - 2);
                    g.drawLine(width - 2, 1, width - 2, height - 2);

                    g.setColor(SystemColor.controlLtHighlight);
                    g.drawLine(0, height - 1, width - 1, height - 1);
                    g.drawLine(width - 1, 0, width - 1, height - 1);
                } else if (backImg != null) {
                    g.drawImage(backImg, 0, 0, this);
                }
                drawText(g, width, height);
            } finally {
                g.dispose();
            }
        }
    }

    public void setAlignments(int hAlignment, int vAlignment) {
        boolean needRepaint = false;
        // Each axis is checked separately, so setAlignments(CENTER, 5) changes only the horizontal
        // alignment and still triggers the repaint.
        if (this.hAlignment != hAlignment && hAlignment >= LEFT && hAlignment <= RIGHT) {
            this.hAlignment = hAlignment;
            needRepaint = true;
        }
        if (this.vAlignment != vAlignment && vAlignment >= TOP && vAlignment <= BOTTOM) {
            this.vAlignment = vAlignment;
            needRepaint = true;
        }
        if (needRepaint) {
            // The text position is recomputed before the caret, so the caret clamp starts from the
            // new sx.
            updateTextPos();
            if (!updateCaretPos()) {
                repaint();
            }
        }
    }

    public int getHAlignment() {
        return hAlignment;
    }

    public int getVAlignment() {
        return vAlignment;
    }

    public void setUnderline(boolean unlderline) {
        // Style flags only affect drawing, so a change needs just a repaint; setting the same
        // value does nothing.
        if (underline != unlderline) {
            underline = unlderline;
            repaint();
        }
    }

    public boolean getUnderline() {
        return underline;
    }

    public void setStrikeout(boolean strikeout) {
        if (this.strikeout != strikeout) {
            this.strikeout = strikeout;
            repaint();
        }
    }

    public boolean getStrikeout() {
        return strikeout;
    }

    public void setWordwrap(boolean wordwrap) {
        if (this.wordwrap != wordwrap) {
            this.wordwrap = wordwrap;
            repaint();
        }
    }

    public boolean getWordwrap() {
        return wordwrap;
    }

    public void beforeDrawImage() {
        // Called around drawing by tpb. The caret thread is paused and its showing flag cleared
        // while the image is drawn, and afterDrawImage resumes it.
        if (caret.isAlive()) {
            caret.suspend();
            caret.showing = false;
        }
    }

    public void afterDrawImage() {
        if (caret.isAlive()) {
            caret.resume();
        }
    }

    public void clearStacks() {
        undo.removeAllElements();
        redo.removeAllElements();
    }

    public boolean isEmptyUndo() {
        return undo.isEmpty();
    }

    public boolean isEmptyRedo() {
        return redo.isEmpty();
    }

    public void undo() {
        // Pops the latest record and applies it. The apply method returns the record recast as its
        // inverse, which goes onto redo. Example: typing "ab" at 0 stores a type 1 record over
        // 0..2; undo deletes "ab" and pushes a type 0 record that reinserts it. No
        // TEXT_VALUE_CHANGED event is fired here, unlike edits that go through pushUndo. An empty
        // stack beeps.
        if (!undo.isEmpty()) {
            TextDoAction tda = (TextDoAction) undo.pop();
            // the stored type is the operation that reverts it: 0 insert, 1 delete, 2 replace
            switch (tda.type) {
                case 0:
                    redo.push(insert(tda));
                    break;
                case 1:
                    redo.push(delete(tda));
                    break;
                case 2:
                    redo.push(replace(tda));
                    break;
            }
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    public void redo() {
        // Mirror of undo: the reapplied record's inverse goes back onto undo, and the undo stack
        // is not cleared.
        if (!redo.isEmpty()) {
            TextDoAction tda = (TextDoAction) redo.pop();
            switch (tda.type) {
                case 0:
                    undo.push(insert(tda));
                    break;
                case 1:
                    undo.push(delete(tda));
                    break;
                case 2:
                    undo.push(replace(tda));
                    break;
            }
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    public void cut() {
        // Copies the selected range of text to the clipboard when one exists, then removes it
        // through delete and records the reverting insert. With no selection it beeps.
        if (selectionStart != selectionEnd) {
            int start = selectionStart < selectionEnd ? selectionStart : selectionEnd;
            int end = selectionStart > selectionEnd ? selectionStart : selectionEnd;
            String str = text.substring(start, end);
            if (clipBoard != null) {
                clipBoard.setContents(new StringSelection(str), null);
            }
            pushUndo(delete(new TextDoAction(1, start, end, str)));
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    public void copy() {
        // Goes through getSelectedText, so with an echo character set the clipboard receives echo
        // characters. It beeps when there is no selection or no clipboard.
        if (selectionStart != selectionEnd && clipBoard != null) {
            clipBoard.setContents(new StringSelection(getSelectedText()), null);
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    public void paste() {
        // The clipboard string is passed through Painter.adjustString and then inserted like typed
        // text: over the selection, overwriting, or at the caret. Any failure while reading or
        // inserting, such as non-text contents, is logged and beeps; empty contents do nothing.
        if (clipBoard != null) {
            Transferable tr = clipBoard.getContents(null);
            if (tr != null) {
                try {
                    insert(Painter.adjustString((String) tr.getTransferData(DataFlavor.stringFlavor)));
                } catch (Exception ex) {
                    if (logger.isErrorEnabled()) {
                        logger.error("", ex);
                    }
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        }
    }

    public void setActionCommand(String actionCommand) {
        this.actionCommand = actionCommand;
    }

    public String getActionCommand() {
        // With no explicit command set, the current text is the command carried by the Enter-key
        // ActionEvent.
        return actionCommand == null ? text : actionCommand;
    }

    public synchronized void addActionListener(ActionListener l) {
        // AWTEventMulticaster chains listeners, and adding null leaves the chain unchanged.
        actionListener = AWTEventMulticaster.add(actionListener, l);
    }

    public synchronized void removeActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.remove(actionListener, l);
    }

    public synchronized void addTextListener(TextListener l) {
        textListener = AWTEventMulticaster.add(textListener, l);
    }

    public void removeTextListener(TextListener l) {
        textListener = AWTEventMulticaster.remove(textListener, l);
    }

    protected void processEvent(AWTEvent e) {
        // Text and action events are delivered to this class's listeners directly and never reach
        // super; all other events go to TComponent.
        if (e instanceof TextEvent) {
            processTextEvent((TextEvent) e);
            return;
        } else if (e instanceof ActionEvent) {
            processActionEvent((ActionEvent) e);
            return;
        }
        super.processEvent(e);
    }

    protected void processActionEvent(ActionEvent e) {
        // Disabled components drop action events silently.
        if (!isEnabled()) return;
        if (actionListener != null) {
            actionListener.actionPerformed(e);
        }
    }

    protected void processTextEvent(TextEvent e) {
        if (!isEnabled()) return;
        if (textListener != null) {
            textListener.textValueChanged(e);
        }
    }

    protected void processFocusEvent(FocusEvent e) {
        // Focus gained enters edit mode and focus lost leaves it. setEditor checks
        // caret.isAlive(), so this and the focusGained/focusLost handlers can run for the same
        // event without starting or stopping the caret twice.
        if (!isEnabled()) return;
        setEditor(e.getID() == FocusEvent.FOCUS_GAINED);
        super.processFocusEvent(e);
    }

    protected void processKeyEvent(KeyEvent e) {
        if (!isEnabled()) return;
        int id = e.getID();
        // This class's handler runs first, then super.processKeyEvent, whether or not the handler
        // consumed the event.
        if (id == KeyEvent.KEY_TYPED) {
            keyTyped(e);
        } else if (id == KeyEvent.KEY_PRESSED) {
            keyPressed(e);
        } else if (id == KeyEvent.KEY_RELEASED) {
            keyReleased(e);
        }
        super.processKeyEvent(e);

    }

    protected void processMouseEvent(MouseEvent e) {
        if (!isEnabled()) return;
        switch (e.getID()) {
            case MouseEvent.MOUSE_PRESSED:
                // A press on an unfocused field asks for focus. mousePressed itself acts only once
                // the caret is alive.
                if (!caret.isAlive()) {
                    requestFocus();
                }
                mousePressed(e);
                break;
            case MouseEvent.MOUSE_RELEASED:
                mouseReleased(e);
                break;
            case MouseEvent.MOUSE_ENTERED:
                setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
                break;
            case MouseEvent.MOUSE_EXITED:
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                break;
        }
        super.processMouseEvent(e);
    }

    protected void processMouseMotionEvent(MouseEvent e) {
        if (!isEnabled()) return;
        if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
            mouseDragged(e);
        }
        super.processMouseMotionEvent(e);
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        if (!isEnabled()) return;
        // Only a plain press counts: for mouse events, the meta and alt flags mark the right and
        // middle buttons. It collapses the selection at the pressed character and pauses the caret
        // until mouseReleased resumes it.
        if (!e.isMetaDown() && !e.isAltDown() && caret.isAlive()) {
            caret.suspend();
            setCaretPosition(getPos(e.getX()));
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (!isEnabled()) return;
        if (!e.isPopupTrigger() && !e.isMetaDown() && !e.isAltDown() && caret.isAlive()) {
            // A single click extends the selection from the anchor to the release point; since the
            // press already collapsed it, a click without drag leaves it empty. On a multi-click
            // the position is first moved off the end so charAt is valid. Then a letter or digit
            // selects its whole word, a space extends from the anchor, and any other character is
            // selected alone. Example: in "foo bar", a double-click at position 5 selects
            // getPrevWord 4 to getNextWord 7, that is "bar".
            int pos = getPos(e.getX());
            if (e.getClickCount() > 1 && text.length() > 0) {
                pos = pos == text.length() ? pos - 1 : pos;
                char c = text.charAt(pos);
                if (Character.isLetterOrDigit(c)) {
                    select(getPrevWord(pos), getNextWord(pos));
                } else if (Character.isSpaceChar(c)) {
                    select(selectionStart, pos);
                } else {
                    select(pos, pos + 1);
                }
            } else {
                select(selectionStart, pos);
            }
            caret.resume();
            repaint();
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
        if (!isEnabled()) return;
        // Dragging keeps the anchor fixed and moves the caret end to the character under the
        // pointer.
        select(selectionStart, getPos(e.getX()));
    }

    public void mouseMoved(MouseEvent e) {
    }

    public void keyPressed(KeyEvent e) {
        // Handles navigation and shortcuts; printable characters arrive in keyTyped instead. The
        // caret is paused while the key is handled and resumed at the end.
        if (!isEnabled()) return;
        caret.suspend();
        boolean consumed = true;
        boolean altDown = e.isAltDown();
        boolean shiftDown = e.isShiftDown();
        boolean ctrlDown = e.isControlDown();
        char key = e.getKeyChar();
        int keyCode = e.getKeyCode();

        // Action keys with Alt held are ignored. Shift+Home keeps the caret end and moves the
        // anchor to 0; plain Home collapses to 0.
        if (e.isActionKey() && !altDown) {
            switch (keyCode) {
                case KeyEvent.VK_HOME:
                    if (shiftDown) {
                        select(0, selectionEnd);
                    } else {
                        setCaretPosition(0);
                    }
                    break;
                // Insert toggles overwrite mode, and only for editable fields.
                case KeyEvent.VK_INSERT:
                    if (editable) {
                        setOvercast(!overcast);
                    }
                    break;
                // Shift+End keeps the anchor and moves the caret end to the text length.
                case KeyEvent.VK_END: {
                    int endPos = text.length();
                    if (shiftDown) {
                        select(selectionStart, endPos);
                    } else {
                        setCaretPosition(endPos);
                    }
                    break;
                }
                case KeyEvent.VK_LEFT: {
                    // Shift moves the caret end back one (select clamps -1 to 0), and Ctrl jumps
                    // by movePrevWord. A plain Left with a selection collapses to its left end;
                    // without one it steps back, so at 0 it asks for -1 and setCaretPosition
                    // beeps.
                    int pos = selectionEnd - 1;
                    if (shiftDown && ctrlDown) {
                        select(selectionStart, movePrevWord(pos));
                    } else if (shiftDown) {
                        select(selectionStart, pos);
                    } else if (ctrlDown) {
                        setCaretPosition(movePrevWord(pos));
                    } else {
                        setCaretPosition(selectionStart < selectionEnd ? selectionStart : selectionStart > selectionEnd ? selectionEnd : selectionStart - 1);
                    }
                    break;
                }
                case KeyEvent.VK_RIGHT: {
                    // Mirror of Left: a plain Right collapses a selection to its right end, or
                    // steps forward and beeps at the end of the text.
                    int pos = selectionEnd + 1;
                    if (shiftDown && ctrlDown) {
                        select(selectionStart, moveNextWord(pos));
                    } else if (shiftDown) {
                        select(selectionStart, pos);
                    } else if (ctrlDown) {
                        setCaretPosition(moveNextWord(pos));
                    } else {
                        setCaretPosition(selectionStart < selectionEnd ? selectionEnd : selectionStart > selectionEnd ? selectionStart : selectionEnd + 1);
                    }
                    break;
                }
                default:
                    consumed = false;
            }
        } else if (Character.isISOControl(key) && ctrlDown && (keyCode == KeyEvent.VK_C || keyCode == 'c') && !altDown && !shiftDown) {
            copy();
        } else if (editable && Character.isISOControl(key)) {
            // key codes are also matched against their lowercase characters
            switch (keyCode) {
                case KeyEvent.VK_Z:
                case 'z':
                    // Only exact Ctrl+Z undoes; other modifier combinations fall through, but the
                    // key is still consumed.
                    if (!altDown && !shiftDown && ctrlDown) {
                        undo();
                    }
                    break;
                case KeyEvent.VK_BACK_SPACE:
                    // Alt+Backspace also undoes. Any Ctrl combination deletes back to the start of
                    // a word, and anything else deletes one character or the selection.
                    if (altDown && !shiftDown && !ctrlDown) {
                        undo();
                    } else if (ctrlDown) {
                        delWord(true);
                    } else {
                        delChar(true);
                    }
                    break;
                case KeyEvent.VK_ENTER:
                    // Enter is handled only in this editable branch, so a read-only field never
                    // fires an action event from the keyboard.
                    if (!altDown && !shiftDown && !ctrlDown) {
                        processEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand(), e.getModifiers()));
                    }
                    break;
                case KeyEvent.VK_X:
                case 'x':
                    if (!altDown && !shiftDown && ctrlDown) {
                        cut();
                    }
                    break;
                case KeyEvent.VK_V:
                case 'v':
                    if (!altDown && !shiftDown && ctrlDown) {
                        paste();
                    }
                    break;
                case KeyEvent.VK_DELETE:
                    // Ctrl+Delete deletes forward to the end of a word and plain Delete deletes
                    // one character or the selection; other combinations do nothing.
                    if (!altDown && !shiftDown && ctrlDown) {
                        delWord(false);
                    } else if (!altDown && !shiftDown && !ctrlDown) {
                        delChar(false);
                    }
                    break;
                case KeyEvent.VK_Y:
                case 'y':
                    if (!altDown && !shiftDown && ctrlDown) {
                        redo();
                    }
                    break;
                default:
                    // Only keys reaching a default branch stay unconsumed.
                    consumed = false;
            }
        }

        caret.resume();
        // consumed starts true, so every press that misses both default branches, including
        // printable keys and presses on read-only fields, is consumed.
        if (consumed) {
            e.consume();
        }
    }

    public void keyTyped(KeyEvent e) {
        if (!isEnabled()) return;
        char key = e.getKeyChar();
        // Printable characters on an editable field go through insert(String), which replaces a
        // selection, overwrites in overwrite mode, or inserts at the caret.
        if (editable && !Character.isISOControl(key)) {
            insert("" + key);
            processEvent(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
        }
    }

    public void keyReleased(KeyEvent e) {
        if (!isEnabled()) return;
        // Resumes the caret for editable fields; keyPressed has already resumed it for every
        // field.
        if (editable) {
            caret.resume();
        }
    }

    public void focusGained(FocusEvent e) {
        // Same rule as processFocusEvent; the isAlive checks in setEditor make repeated calls
        // harmless.
        if (!isEnabled()) return;
        setEditor(e.getID() == FocusEvent.FOCUS_GAINED);
    }

    public void focusLost(FocusEvent e) {
        if (!isEnabled()) return;
        setEditor(e.getID() == FocusEvent.FOCUS_GAINED);
    }

    public void updateBackImage() {
        // Works only in edit mode with a positive size. Without an eraser, it captures the board's
        // drawing of this field's area into backImg with nopaintText set and outlines it in the
        // foreground colour. img is reallocated only when its size differs from the component's.
        // The caret stays hidden until the image work is done.
        Dimension s = getSize();
        if (caret.isAlive() && s.width > 0 && s.height > 0) {
            caret.setVisible(false);
            if (!hasEraser()) {
                backImg = createImage(s.width, s.height);
                if (backImg != null) {
                    Graphics g = backImg.getGraphics();
                    try {
                        nopaintText = true;
                        tpb.drawArea(g, mapBoundsToBoard());
                        nopaintText = false;
                        g.setColor(getForeground());
                        g.drawRect(0, 0, s.width - 1, s.height - 1);
                    } finally {
                        g.dispose();
                    }
                }
            }
            if (img == null || img.getWidth(this) != s.width || img.getHeight(this) != s.height) {
                img = createImage(s.width, s.height);
            }
            repaint();
            repaintImage();
            caret.setVisible(true);
        }
    }

    public void setEditor(boolean editor) {
        // The order matters. The caret is started before updateBackImage because that method only
        // works while the caret is alive. Leaving edit mode drops both images, so paint goes back
        // to drawing directly.
        if (editor) {
            if (!caret.isAlive()) {
                caret.start();
                updateBackImage();
                updateCaretPos();
            }
        } else {
            if (caret.isAlive()) {
                caret.stop();
                backImg = null;
                img = null;
                repaint();
            }
        }
    }

    public boolean isEditor() {
        return caret.isAlive();
    }

    protected void updateTextPos() {
        // Computes the resting text origin inside the margins. Example on a 100 by 24 field with
        // text 40 wide and 16 high: CENTER gives tx 30, RIGHT gives 100 - 40 - 4 = 56, and
        // vertical CENTER gives ty 4. It also resets sx and sy, discarding any scroll.
        if (fm != null) {
            Dimension r = getSize();
            String dispStr = getDisplayText();
            int width = fm.stringWidth(dispStr);
            int height = fm.getMaxAscent() + fm.getMaxDescent();
            if (hAlignment == LEFT) {
                tx = MARGIN.left;
            } else if (hAlignment == CENTER) {
                tx = (r.width - width) / 2;
            } else if (hAlignment == RIGHT) {
                tx = r.width - width - MARGIN.right;
            }
            if (vAlignment == TOP) {
                ty = MARGIN.top;
            } else if (vAlignment == CENTER) {
                ty = (r.height - height) / 2;
            } else if (vAlignment == BOTTOM) {
                ty = r.height - height - MARGIN.bottom;
            }
            sx = tx;
            sy = ty;
            isNew = false;
        }
    }

    protected boolean updateCaretPos() {
        // If the whole text is narrower than the width minus 4, the scroll is reset to the aligned
        // position first. The caret x, sx plus the width before the caret, is clamped to [2, width
        // - 3], and sx is shifted so the text moves under the caret. Example: width 100, sx 4,
        // caret after 150 pixels of text gives 154, clamped to 97, so sx becomes -53. Returns true
        // only if sx changed, after scheduling a repaint.
        if (fm != null) {
            int oldSx = sx;
            Dimension r = getSize();
            String dispStr = getDisplayText();
            int wordWidth = fm.stringWidth(dispStr);
            if (wordWidth < r.width - 4) {
                updateTextPos();
            }
            int cx = selectionEnd == 0 ? 0 : selectionEnd == dispStr.length() ? wordWidth : fm.stringWidth(dispStr.substring(0, selectionEnd));
            int ccxx = sx + cx;
            ccxx = ccxx < 2 ? 2 : ccxx > r.width - 3 ? r.width - 3 : ccxx;
            sx = ccxx - cx;
            caret.setBounds(ccxx, sy, 2, fm.getHeight());
            if (oldSx != sx) {
                repaint();
                return true;
            }
        }
        return false;
    }

    protected int getPos(int x) {
        // Maps a pixel x to a character index: 0 at or left of sx, the length past the end of the
        // text, and otherwise a binary search over prefix widths measured from sx.
        int pos;
        int right = getSize().width - 3;
        int length = text.length();
        int wordWidth = fm.stringWidth(text);
        if (x <= sx) {
            pos = 0;
        } else if (x > sx + wordWidth) {
            pos = length;
        } else {
            int left = 0;
            int lx = 0;
            do {
                pos = (left + length) / 2;
                lx = sx + fm.stringWidth(text.substring(0, pos));
                if (lx == x) {
                    break;
                } else if (lx > x) {
                    length = pos;
                } else if (lx < x) {
                    left = pos + 1;
                }
            } while (left != length);
            // After the search, pos is rounded using half the width of the character at pos. It
            // moves forward when x lies more than that past lx, and back, never below 0, when x
            // lies more than that before it.
            if (left == length) {
                int w = fm.charWidth(text.charAt(pos));
                if (lx < x) {
                    pos = x - lx > w / 2 ? pos + 1 : pos;
                } else if (lx > x) {
                    pos = lx - x > w / 2 && pos > 0 ? pos - 1 : pos;
                }
            }
        }
        return pos;
    }

    protected void delChar(boolean back) {
        // With a selection, removes the selection. Otherwise it removes one character before the
        // caret (back) or after it, beeping at the start or end of the text respectively. Example:
        // caret 3, back, removes 2..3. The removal is recorded as a reverting insert.
        int start;
        int end;
        if (selectionStart != selectionEnd) {
            start = selectionStart < selectionEnd ? selectionStart : selectionEnd;
            end = selectionStart > selectionEnd ? selectionStart : selectionEnd;
        } else {
            int length = text.length();
            if ((back && selectionStart == 0 && selectionEnd == 0) ||
                    (!back && selectionStart == length && selectionEnd == length)) {
                Toolkit.getDefaultToolkit().beep();
                return;
            } else {
                start = selectionEnd - (back ? 1 : 0);
                end = selectionEnd + (back ? 0 : 1);
            }
        }
        pushUndo(delete(new TextDoAction(1, start, end, text.substring(start, end))));
    }

    protected void delWord(boolean back) {
        // Starts from the same range as delChar, then widens it to the start of the previous word
        // (back) or the end of the next word. Example: "foo bar" with the caret at 7, back: the
        // range 6..7 widens to 4..7, deleting "bar".
        int start;
        int end;
        if (selectionStart != selectionEnd) {
            start = selectionStart < selectionEnd ? selectionStart : selectionEnd;
            end = selectionStart > selectionEnd ? selectionStart : selectionEnd;
        } else {
            int length = text.length();
            if ((back && selectionStart == 0 && selectionEnd == 0) ||
                    (!back && selectionStart == length && selectionEnd == length)) {
                Toolkit.getDefaultToolkit().beep();
                return;
            } else {
                start = selectionEnd - (back ? 1 : 0);
                end = selectionEnd + (back ? 0 : 1);
            }
        }
        int delStart = back ? getPrevWord(start) : start;
        int delEnd = back ? end : getNextWord(end);
        pushUndo(delete(new TextDoAction(1, delStart, delEnd, text.substring(delStart, delEnd))));
    }

    protected void insert(String str) {
        // A selection is replaced by str. In overwrite mode before the end of the text, the next
        // str.length() characters are replaced. Otherwise str is inserted at the caret. Example:
        // "abcd" with the caret at 1 in overwrite mode, inserting "x", gives "axcd".
        if (selectionStart != selectionEnd) {
            int start = selectionStart < selectionEnd ? selectionStart : selectionEnd;
            int end = selectionStart > selectionEnd ? selectionStart : selectionEnd;
            pushUndo(replace(new TextDoAction(2, start, end, str)));
        } else if (overcast && selectionEnd < text.length()) {
            pushUndo(replace(new TextDoAction(2, selectionEnd, selectionEnd + str.length(), str)));
        } else {
            pushUndo(insert(new TextDoAction(0, selectionEnd, selectionEnd + str.length(), str)));
        }
    }

    TextDoAction delete(TextDoAction tda) {
        // Removes start..end and puts the caret at start. The record becomes type 0 and keeps its
        // str, so applying it again reinserts exactly the removed text.
        tda.type = 0;
        text = text.substring(0, tda.start) + text.substring(tda.end, text.length());
        selectionStart = tda.start;
        selectionEnd = selectionStart;
        if (!updateCaretPos()) {
            repaint();
        }
        return tda;
    }

    TextDoAction replace(TextDoAction tda) {
        // Puts tda.str into start..end and stores the removed text back into str, with end moved
        // to the end of the new text. The type stays 2, so applying the record again swaps back.
        // Example: "hello" with 0..2 replaced by "J" gives "Jllo" and a record 0..1 holding "he".
        String str = text.substring(tda.start, tda.end);
        text = text.substring(0, tda.start) + tda.str + text.substring(tda.end, text.length());
        selectionStart = tda.start + tda.str.length();
        selectionEnd = selectionStart;
        tda.end = selectionStart;
        tda.str = str;
        if (!updateCaretPos()) {
            repaint();
        }
        return tda;
    }

    TextDoAction insert(TextDoAction tda) {
        // Inserts str at start and puts the caret after it. The record becomes type 1 with end set
        // to start plus the length of str, so applying it deletes exactly what was inserted.
        tda.type = 1;
        text = text.substring(0, tda.start) + tda.str + text.substring(tda.start, text.length());
        selectionStart = tda.start + tda.str.length();
        selectionEnd = selectionStart;
        tda.end = selectionStart;
        if (!updateCaretPos()) {
            repaint();
        }
        return tda;
    }

    protected void pushUndo(TextDoAction tda) {
        // Every fresh edit clears the redo history and notifies text listeners.
        undo.push(tda);
        redo.removeAllElements();
        processEvent(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
    }

    protected int getPrevWord(int pos) {
        // Skips back over spaces at pos, then looks at the character before pos. If it is a letter
        // or digit, the result is the start of that run; if the run reaches the start of the text,
        // the result is 0. Otherwise pos itself comes back, because the decrement and the b-flag
        // increment cancel out.
        boolean b = false;
        pos = skipPrevSpaceChar(pos);
        if (pos > 0) {
            char[] text_xx = text.substring(0, pos).toCharArray();
            b = true;
            pos--;
            if (Character.isLetterOrDigit(text_xx[pos])) {
                pos--;
                while (pos >= 0) {
                    if (!Character.isLetterOrDigit(text_xx[pos])) {
                        pos++;
                        b = false;
                        break;
                    }
                    pos--;
                }
            }
            if (b) {
                pos++;
            }
        }
        return pos < 0 ? 0 : pos;
    }

    protected int getNextWord(int pos) {
        // Skips forward over spaces, then returns the index just past a run of letters or digits
        // starting there, or the skipped-to position if the first character is neither. Example:
        // "foo bar" at 3 skips to 4 and returns 7.
        int i = 0;
        pos = skipNextSpaceChar(pos);
        if (pos < text.length()) {
            char[] text_xx = text.substring(pos).toCharArray();
            int length = text_xx.length;
            if (Character.isLetterOrDigit(text_xx[i])) {
                while (i < length) {
                    if (!Character.isLetterOrDigit(text_xx[i])) {
                        return i + pos;
                    }
                    i++;
                }
            }
        }
        return i + pos;
    }

    protected int movePrevWord(int pos) {
        // Like getPrevWord, but a run of other characters also counts as a word, ending at a
        // letter, digit or space. Example: "ab--cd" with pos 4 returns 2, the start of "--".
        boolean b = false;
        pos = skipPrevSpaceChar(pos);
        if (pos > 0) {
            char[] text_xx = text.substring(0, pos).toCharArray();
            b = true;
            pos--;
            if (Character.isLetterOrDigit(text_xx[pos])) {
                pos--;
                while (pos >= 0) {
                    if (!Character.isLetterOrDigit(text_xx[pos])) {
                        pos++;
                        b = false;
                        break;
                    }
                    pos--;
                }
            } else {
                pos--;
                while (pos >= 0) {
                    if (Character.isLetterOrDigit(text_xx[pos]) || Character.isSpaceChar(text_xx[pos])) {
                        pos++;
                        b = false;
                        break;
                    }
                    pos--;
                }
            }
            if (b) {
                pos++;
            }
        }
        return pos < 0 ? 0 : pos;
    }

    protected int moveNextWord(int pos) {
        // Like getNextWord, but a run of other characters ends at the first letter, digit or
        // space. Example: "ab--cd" from 2 returns 4.
        int i = 0;
        pos = skipNextSpaceChar(pos);
        if (pos < text.length()) {
            char[] text_xx = text.substring(pos).toCharArray();
            int length = text_xx.length;
            if (Character.isLetterOrDigit(text_xx[i])) {
                while (i < length) {
                    if (!Character.isLetterOrDigit(text_xx[i])) {
                        return i + pos;
                    }
                    i++;
                }
            } else {
                while (i < length) {
                    if (Character.isLetterOrDigit(text_xx[i]) || Character.isSpaceChar(text_xx[i])) {
                        return i + pos;
                    }
                    i++;
                }
            }
        }
        return i + pos;
    }

    protected int skipPrevSpaceChar(int pos) {
        // When the character at pos is a space, moves back to the first space of that run; pos 0
        // is returned unchanged. Example: "ab  c" from 3 returns 2.
        if (pos > 0 && Character.isSpaceChar(text.charAt(pos))) {
            pos--;
            while (pos >= 0) {
                if (!Character.isSpaceChar(text.charAt(pos))) {
                    pos++;
                    break;
                }
                pos--;
            }
        }
        return pos < 0 ? 0 : pos;
    }

    protected int skipNextSpaceChar(int pos) {
        // Moves forward past a run of spaces starting at pos, to the first non-space or to the
        // length. Example: "a  b" from 1 returns 3.
        int length = text.length();
        if (pos < length && Character.isSpaceChar(text.charAt(pos))) {
            while (pos < length) {
                if (!Character.isSpaceChar(text.charAt(pos))) {
                    return pos;
                }
                pos++;
            }
        }
        return pos;
    }

    protected String paramString() {
        // The editable and overcast entries appear only when true.
        String str = super.paramString() + ",text=" + text;
        if (editable) {
            str += ",editable=" + editable;
        }
        if (overcast) {
            str += ",overcast=" + overcast;
        }
        return str + ",selection=" + selectionStart + "-" + selectionEnd;
    }

    public char getEchoChar() {
        return echoChar;
    }

    public synchronized void setEchoChar(char ch) {
        echoChar = ch;
    }

    public boolean echoCharIsSet() {
        // The char value 0 is the "no echo" marker, so it cannot itself be used as an echo
        // character.
        return echoChar != 0;
    }

    public void setEnabled(boolean b) {
        // Disabling stops the caret thread, which takes the field out of edit mode; every handler
        // in the class also returns early while disabled.
        if (!b) {
            caret.stop();
        }
        super.setEnabled(b);
        repaint();
    }

    private String getDisplayText() {
        // Same length as text, with each character replaced when an echo is set. All width
        // measurements in layout, caret and selection drawing go through this string, so masked
        // text lays out by the width of the echo character.
        String dispStr = text;
        if (echoChar != 0) {
            StringBuffer sb = new StringBuffer(dispStr);
            for (int i = 0; i < dispStr.length(); i++) {
                sb.setCharAt(i, echoChar);
            }
            dispStr = sb.toString();
        }
        return dispStr;
    }

    static {
        // Any Throwable here, such as a security or headless error, leaves the clipboard null for
        // every instance.
        try {
            clipBoard = Toolkit.getDefaultToolkit().getSystemClipboard();
        } catch (Throwable ex) {
            clipBoard = null;
        }
    }

}
