/*
 * Measures the screen size and the decoration insets of a packed, empty Dialog once, when the
 * class loads, and uses them to size and place windows whose preferred size covers only their
 * content. Each public method adds the stored insets to the window's preferred size: center sets
 * both the location and the size, fitSize sets only the size, and centerLocation sets only the
 * location. All three assume every window has the same decorations as a plain Dialog.
 */
package guitools;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * ダイアログのインセットを取得することによりセンタリングを行うクラス
 */
public class DialogInsets {

	/**
	 * Read once by init, so a later change of screen resolution is not seen.
	 */
	public static Dimension screenSize;
	public static Insets    insets;

	static {
		init();
	}

	private static void init() {
		screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Frame frame = new Frame();
		// Packing makes the frame and dialog displayable, so getInsets reports the real decoration
		// sizes rather than zeros.
		frame.pack();
		Dialog dialog = new Dialog(frame);
		dialog.pack();
		insets = dialog.getInsets();
		dialog.dispose();
		frame.dispose();
	}

	/**
	 * ウィンドウを画面の中心にセンタリングする
	 */
	public static void center(Window window) {
		Dimension wsize =window.getPreferredSize();
		int width = wsize.width + insets.right + insets.left;
		int height = wsize.height + insets.top + insets.bottom;
		// Example: a 1920x1080 screen, a preferred size of 400x300 and insets of 30 at the top and
		// 8 elsewhere give 416x338, placed at (752, 371).
		window.setBounds((screenSize.width-width)/2, (screenSize.height-height)/2, width, height);	
	}

	/**
	 * ウィンドウのサイズを最適化する
	 */
	public static void fitSize(Window window) {
		Dimension wsize =window.getPreferredSize();
		window.setSize(wsize.width + insets.right + insets.left, wsize.height + insets.top + insets.bottom);
	}

	/**
	 * ウィンドウを画面の中心にセンタリングする（サイズ調整はしない）
	 */
	public static void centerLocation(Window window) {
		Dimension wsize = window.getPreferredSize();
		int width = wsize.width + insets.right + insets.left;
		int height = wsize.height + insets.top + insets.bottom;
		window.setLocation((screenSize.width-width)/2, (screenSize.height-height)/2);
	}
}
