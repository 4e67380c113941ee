package guitools.toolkit;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A light-weight component that may sit on a board (tpb) which draws what lies behind it. With no
 * board the component has an eraser: it clears its own area.
 */
public abstract class TComponent extends Component {
	/** The board under a component: it draws an area of itself and tells listeners when it does. */
	public interface Board {
		void addRepaintImageListener(RepaintImageListener l);

		void drawArea(Graphics g, Rectangle area);

		void repaintArea(Rectangle area);
	}

	protected Board tpb;

	public boolean hasEraser() {
		// There is an eraser exactly when no board is set.
		return tpb == null;
	}

	/** This component's bounds in the board's coordinates. */
	public Rectangle mapBoundsToBoard() {
		// These are the bounds in the parent, so they match the board only when the board's
		// coordinates are the parent's.
		return getBounds();
	}

	/** Has the board draw this component's area again. */
	public void repaintImage() {
		// Without a board nothing is repainted.
		if (tpb != null)
			tpb.repaintArea(mapBoundsToBoard());
	}
}
