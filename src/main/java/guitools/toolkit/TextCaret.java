package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * <p>Title: TextCaret</p>
 * <p>Description: 为文本框产生闪动的光标</p>
 */

public class TextCaret implements AlarmClock {

    //******************************************************************************************************************
    //  Instance Memeber Declare
    //******************************************************************************************************************

    boolean twinkled, showing;

    boolean visible = true;

    int x;
    int y;
    int width;
    int height;

    long interval = 700;

    Component owner;
    Hourmeter hourmeter;

    public TextCaret() {
    }

    /**
     * 构造器
     * @param owner 光标所在的文本框等字符组件
     * @param interval 闪动间隔
     */
    public TextCaret(Component owner, long interval) {
    	this.owner = owner;
    	this.interval = interval;
    }

    /**
     * @return Returns whether visible is true.
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * 是否可见，指是否正在显示在组件上
     * @return Returns whether showing is true.
     */
    public boolean isShowing() {
        return showing;
    }

    /**
     * 设置是否可见
     * @param visible The visible to set.
     */
    public void setVisible(boolean visible) {

        if (this.visible != visible) {

            if ((hourmeter != null) && twinkled) {
                if (visible) {
                    // A timer ended by endLoop is replaced with a new one rather than restarted.
                    if ((hourmeter != null) && !hourmeter.isAlived()) {
                        hourmeter = new Hourmeter(interval, this, true);
                        hourmeter.start();
                    }
                }
                else {
                    hourmeter.endLoop();
                }
            }

            // Erase while still visible, because repaint does nothing once visible is false.
            if (showing && !visible) {
                repaint();
            }

            this.visible = visible;
        }
    }

    /**
     * 获取光标的位置
     * @return 光标的位置
     */
    public Point getLocation() {
        return new Point(x, y);
    }

    /**
     * 设置光标的位置
     * @param x 横坐标
     * @param y 纵坐标
     */
    public void setLocation(int x, int y) {
        setBounds(x, y, width, height);
    }

    /**
     * 设置光标的位置
     * @param point 新的位置
     */
    public void setLocation(Point point) {
        setLocation(point.x, point.y);
    }

    /**
     * 获取光标的尺寸
     * @return 光标的尺寸（组件占的范围）
     */
    public Dimension getSize() {
        return new Dimension(width, height);
    }

    /**
     * 设置光标的尺寸
     * @param width 光标的宽度
     * @param height 光标的高度
     */
    public void setSize(int width, int height) {
        setBounds(x, y, width, height);
    }

    /**
     * 设置光标的尺寸
     * @param size 新的尺寸
     */
    public void setSize(Dimension size) {
        setSize(size.width, size.height);
    }

    /**
     * 获取光标的的范围，也即位置和尺寸的集合
     * @return 光标的范围
     */
    public Rectangle getBounds() {
        return new Rectangle(x, y, width, height);
    }

    /**
     * 设置光标的范围
     * @param x 横坐标
     * @param y 纵坐标
     * @param width 宽度
     * @param height 高度
     */
    public void setBounds(int x, int y, int width, int height) {

        // Blinking is halted during the move so a tick cannot toggle the caret between erase and
        // redraw, and restarted only if it had been blinking.
        if (this.x != x || this.y != y || this.width != width || this.height != height) {
            if ((hourmeter != null) && twinkled) {
                hourmeter.endLoop();
            }
            // Erase the caret at the old bounds first; otherwise an XOR image would be left behind
            // there after the move.
            if (showing) {
                repaint();
            }

            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;

            // Draws the caret at the new bounds so it shows at once instead of waiting for the
            // next tick.
            repaint();

            if ((hourmeter != null) && !hourmeter.isAlived() && twinkled) {
                hourmeter = new Hourmeter(interval, this, true);
                hourmeter.start();
            }

        }
    }

    /**
     * 设置光标的范围
     * @param rect 新的范围
     */
    public void setBounds(Rectangle rect) {
        setBounds(rect.x, rect.y, rect.width, rect.height);
    }

    /**
     * 开始闪动
     */
    public void start() {
        if (hourmeter == null) {
            hourmeter = new Hourmeter(interval, this, true);
            hourmeter.start();
            twinkled = true;
        }
    }

    /**
     * 停止闪动
     */
    public final void stop() {
        // Unlike suspend, stop leaves the caret in whatever drawn state it is in.
        if (hourmeter != null) {
            twinkled = false;
            hourmeter.endLoop();
            hourmeter = null;
        }
    }

    /**
     * @return Returns whether the caret has been started and not stopped.
     */
    public final boolean isAlive() {
        return hourmeter != null;
    }

    /**
     * 暂停闪动
     */
    public final void suspend() {
        if ((hourmeter != null) && twinkled) {
            twinkled = false;
            hourmeter.endLoop();

            // Paints once more if the caret is currently erased, so a suspended caret stays shown.
            if (!showing) {
                repaint();
            }
        }
    }

    /**
     * 恢复闪动
     */
    public final void resume() {
        // Only resumes after suspend; after stop the timer is null and nothing happens.
        if ((hourmeter != null) && !hourmeter.isAlived() && !twinkled) {
            hourmeter = new Hourmeter(interval, this, true);
            hourmeter.start();
            twinkled = true;
        }
    }

    /**
     * @return Returns whether twinkling is true.
     */
    public boolean isTwinkled() {
        return twinkled;
    }

    /**
     * 闪动处理
     */
    public void clock() {
        // Each tick toggles the caret; ticks arriving after suspend do nothing.
        if (twinkled) {
            repaint();
        }
    }

    /**
     * 绘制光标
     * @param g 图形上下文
     */
    public void paint(Graphics g) {

        // Drawing in XOR mode against the owner's background makes each paint a toggle, so a
        // second paint over the same rectangle erases the caret without repainting the text
        // beneath it.
        g.setXORMode(new Color(owner.getBackground().getRGB()));

        g.setColor(new Color(owner.getForeground().getRGB()));
        g.fillRect(x, y, width, height);
        g.setPaintMode();
        // Flipped on every paint because XOR drawing alternates between drawn and erased; this
        // flag stays correct only if every paint of the caret goes through this method.
        showing = !showing;
    }

    /**
     * 重绘
     */
    public void repaint() {
        repaint(0, 0, width, height);
    }

    /**
     * 重绘
     * @param x 横坐标
     * @param y 纵坐标
     * @param width 宽度
     * @param height 高度
     */
    public void repaint(int x, int y, int width, int height) {

        if (visible && owner.isShowing()) {

            int x0, y0, x1, y1, x2, y2, w, h;

            // Coordinates are relative to the caret's own origin; negative offsets are clamped to
            // zero so the clip never starts left of or above the caret.
            x0 = this.x + (x < 0 ? 0 : x);
            y0 = this.y + (y < 0 ? 0 : y);
            x1 = this.x + this.width;
            y1 = this.y + this.height;
            x2 = width + x0;
            y2 = height + y0;

            // Clip width is cut at the caret's right edge, e.g. caret x=10,width=2 with request
            // x=1,width=5 gives x0=11, x1=12, x2=16, so w=1.
            w = x2 > x1 ? x1 - x0 : x2 - x0;
            h = y2 > y1 ? y1 - y0 : y2 - y0;

            // An empty or inverted clip is skipped, which also covers a zero-sized caret.
            if (w > 0 && h > 0) {
                Graphics g = owner.getGraphics();

                if (null != g) {
                    try {
                        g.clipRect(x0, y0, w, h);
                        paint(g);
                    }
                    finally {
                        g.dispose();
                    }
                }
            }
        }
    }
}
