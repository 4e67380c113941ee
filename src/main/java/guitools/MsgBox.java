/*
 * Shows a modal message dialog with one of five button sets, whose labels come from JResource. The
 * public constructor stores the message and then blocks in setVisible until the dialog closes.
 * show first runs reposContents, which sizes the panel through getPreferredSizeOfContentPane, adds
 * and places the buttons and presets result to a default, and then centers the dialog with
 * DialogInsets. A button click stores the matching ID and disposes the dialog, and the static
 * prompt methods read getRetCode once the constructor returns.
 */
package guitools;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import jet.JResource;

public class MsgBox extends Dialog {

	private static final String YES_LABEL		= JResource.getDlgText("MsgBox", "Yes");
	private static final String NO_LABEL		= JResource.getDlgText("MsgBox", "No");
	private static final String OK_LABEL		= JResource.getDlgText("Public", "ok");
	private static final String CANCEL_LABEL	= JResource.getDlgText("Public", "cancel");
	private static final String ABORT_LABEL		= JResource.getDlgText("MsgBox", "Abort");
	private static final String RETRY_LABEL		= JResource.getDlgText("MsgBox", "Retry");
	private static final String IGNORE_LABEL	= JResource.getDlgText("MsgBox", "Ignore");

	// BUTTON をもつ モード
	public static final int OK				= 0;
	public static final int YESNO			= 1;
	public static final int OKCANCEL		= 2;
	public static final int YESNOCANCEL		= 3;
	public static final int ABORTRETRYIGNORE = 4;

	// ID
	public static final int ID_YES		= 0;
	public static final int ID_NO		= 1;
	public static final int ID_OK		= 2;
	public static final int ID_CANCEL	= 3;
	public static final int ID_ABORT	= 4;
	public static final int ID_RETRY	= 5;
	public static final int ID_IGNORE	= 6;
	public static final int ID_YESTOALL	= 7;
	public static final int ID_NOTOALL	= 8;

	private String		message		= null;
	/**
	 * Preset by reposContents to the default answer for the mode (NO, CANCEL, RETRY or OK), so
	 * closing the window through its close box returns that default.
	 */
	private int			result;
	/**
	 * Any value other than the four multi-button modes is handled as OK, and reposContents
	 * overwrites it with OK.
	 */
	private int			buttonMode;

	private static int	minWidth;
	private static int	maxWidth;
	private static int	textInterval;

	/**
	 * Null until getPreferredSizeOfContentPane runs; update draws the message into this rectangle.
	 */
	private Rectangle		textBounds = null;
	private ContentPane	contentPane = null;

	static {
		Toolkit kit = Toolkit.getDefaultToolkit();
		Dimension scrSize = kit.getScreenSize();
		minWidth = scrSize.width / 3;
		maxWidth = scrSize.width * 2 / 3;
		// Example: a screen 1920 pixels wide gives minWidth 640 and maxWidth 1280; the line
		// interval is twice the control font's maximum descent.
		textInterval = kit.getFontMetrics(UIResource.getFont("Control Font")).getMaxDescent() * 2;
	}

	/**
	 * Uses a null layout, so every button is placed with absolute bounds computed from the size
	 * this panel is given.
	 */
	private class ContentPane extends Panel implements ActionListener {

		ContentPane() {
			setLayout(null);
		}

		Dimension getButtonSize() {
			//ボタン幅の測定にはContentPaneのFontを使う
			//
			FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(getFont());

			int w = 0;
			int labelHalfWidth = 0;
			// Buttons are 1.6 font heights tall and at least 2.5 button heights wide. Example: a
			// font height of 15 gives a height of 24 and a minimum width of 60, so labels 20
			// pixels wide (doubled to 40) still get 60.
			int buttonHeight = (int)(fm.getHeight()*1.6);
			if (buttonMode == MsgBox.YESNO) {
				labelHalfWidth = Math.max( fm.stringWidth(YES_LABEL),fm.stringWidth(NO_LABEL) ); 
			}
			else if(buttonMode == MsgBox.OKCANCEL) {
				labelHalfWidth = Math.max( fm.stringWidth(OK_LABEL), fm.stringWidth(CANCEL_LABEL) ); 
			}
			else if(buttonMode == MsgBox.YESNOCANCEL) {
				labelHalfWidth = Math.max( fm.stringWidth(YES_LABEL),
					Math.max( fm.stringWidth(NO_LABEL), fm.stringWidth(CANCEL_LABEL) )
					); 
			}
			else if(buttonMode == MsgBox.ABORTRETRYIGNORE) {
				labelHalfWidth = Math.max( fm.stringWidth(ABORT_LABEL), 
					Math.max( fm.stringWidth(RETRY_LABEL), fm.stringWidth(IGNORE_LABEL) )
					); 
			}
			else {
				// In OK mode the single label width is tripled before being doubled below, giving
				// six times its width.
				labelHalfWidth = fm.stringWidth(OK_LABEL) * 3;
			}
			w = Math.max(labelHalfWidth * 2, (int)(buttonHeight * 2.5));
			return new Dimension(w , buttonHeight);
		}

		void reposContents() {
			//ダイアログ内の要素サイズを変更するかも知れないので
			//このメソッド内では必ず改めてgetPreferredSizeOfContentPane()で調べること
			Dimension totalSize = getPreferredSizeOfContentPane();
			// The pane takes the computed size, so getPreferredSize below returns it to the
			// dialog's BorderLayout and to DialogInsets.center.
			setSize(totalSize);

			int totalWidth = totalSize.width;
			int totalHeight= totalSize.height;

			Dimension btnSize = getButtonSize();
			int buttonWidth = btnSize.width;
			int buttonHeight= btnSize.height;

			int centerX = totalWidth / 2;

			Button btn;

			if(buttonMode == MsgBox.YESNO) {
				// Two buttons sit a third of a button width on each side of the centre. Example:
				// width 60 and centerX 320 give Yes at 240..300 and No at 340..400.
				int tmp = buttonWidth / 3;
				btn = new Button(YES_LABEL);
				btn.addActionListener(this);
				btn.setBounds(centerX - tmp - buttonWidth,
					totalHeight - 20 - buttonHeight,
					buttonWidth, buttonHeight);
				add(btn);
	
				btn = new Button(NO_LABEL);
				btn.addActionListener(this);
				btn.setBounds(centerX + tmp,
					totalHeight - 20 - buttonHeight,
					buttonWidth, buttonHeight);
				add(btn);
				// The last-added button gets the focus and is also the default answer, so closing
				// without a click gives No.
				result = ID_NO;
				btn.requestFocus();
			}
			else if(buttonMode == MsgBox.OKCANCEL) {
				int tmp = buttonWidth / 3;
				btn = new Button(OK_LABEL);
				btn.addActionListener(this);
				btn.setBounds(centerX - tmp - buttonWidth,
					totalHeight - 20 - buttonHeight,
					buttonWidth, buttonHeight);
				add(btn);

				btn = new Button(CANCEL_LABEL);
				btn.addActionListener(this);
				btn.setBounds(centerX + tmp,
					totalHeight - 20 - buttonHeight,
					buttonWidth, buttonHeight);
				add(btn);
				result = ID_CANCEL;
				btn.requestFocus();
			}
			else if(buttonMode == MsgBox.YESNOCANCEL) {
				int tmp = buttonWidth / 3;
				btn = new Button(YES_LABEL);
				btn.addActionListener(this);
				// Three buttons: the middle one is centred and the outer ones sit a third of a
				// button width from it. Example: width 60 and centerX 320 give 210..270, 290..350
				// and 370..430.
				btn.setBounds(centerX - tmp - (buttonWidth * 3 / 2),
					totalHeight - 20 - buttonHeight,
					buttonWidth, buttonHeight);
				add(btn);
	
				btn = new Button(NO_LABEL);
				btn.addActionListener(this);
				btn.setBounds(centerX - (buttonWidth / 2),
					totalHeight - 20 - buttonHeight,
					buttonWidth, buttonHeight);
				btn.requestFocus();
				add(btn);

				btn = new Button(CANCEL_LABEL);
				btn.addActionListener(this);
				btn.setBounds(centerX + tmp + (buttonWidth / 2),
					totalHeight - 20 - buttonHeight,
					buttonWidth, buttonHeight);
				add(btn);
				result = ID_CANCEL;
			}
			else if(buttonMode == MsgBox.ABORTRETRYIGNORE) {
				int tmp = buttonWidth / 3;
				btn = new Button(ABORT_LABEL);
				btn.addActionListener(this);
				btn.setBounds(centerX - tmp - (buttonWidth * 3 / 2),
					totalHeight - 20 - buttonHeight,
					buttonWidth, buttonHeight);
				add(btn);
	
				btn = new Button(RETRY_LABEL);
				btn.addActionListener(this);
				btn.setBounds(centerX - (buttonWidth / 2),
					totalHeight - 20 - buttonHeight,
					buttonWidth, buttonHeight);
				btn.requestFocus();
				add(btn);

				btn = new Button(IGNORE_LABEL);
				btn.addActionListener(this);
				btn.setBounds(centerX + tmp + (buttonWidth  / 2),
					totalHeight - 20 - buttonHeight,
					buttonWidth, buttonHeight);
				add(btn);
				result = ID_RETRY;
			}
			else {
				// Normalizes an unknown mode so that getButtonSize and
				// getPreferredSizeOfContentPane treat it as OK afterwards.
				buttonMode = MsgBox.OK;
				btn = new Button(OK_LABEL);
				btn.addActionListener(this);
				btn.setBounds(centerX - (buttonWidth / 2),
					totalHeight - 20 - buttonHeight,
					buttonWidth, buttonHeight);
				add(btn);
				result = ID_OK;
				btn.requestFocus();
			}
		} // reposContents()

		public Dimension getPreferredSize() {
			return getSize();
		}

		/**
		 * Buttons are told apart by their label text, so if two labels are equal the earlier
		 * branch wins. An unmatched command leaves result unchanged, and dispose ends the modal
		 * wait in setVisible.
		 */
		public void actionPerformed(ActionEvent e) {
			String command = e.getActionCommand();
			if (command.equals(YES_LABEL)) {
				result = ID_YES;
			}
			else if (command.equals(NO_LABEL)) {
				result = ID_NO;
			}
			else if (command.equals(OK_LABEL)) {
				result = ID_OK;
			}
			else if (command.equals(CANCEL_LABEL)) {
				result = ID_CANCEL;
			}
			else if (command.equals(ABORT_LABEL)) {
				result = ID_ABORT;
			}
			else if (command.equals(RETRY_LABEL)) {
				result = ID_RETRY;
			}
			else if (command.equals(IGNORE_LABEL)) {
				result = ID_IGNORE;
			}
			MsgBox.this.dispose();
		}

		public void update(Graphics g) {
			// Draws only the message text, with alignment code 1; the buttons paint themselves.
			Painter.drawText(
				g,
				textBounds,
				textInterval,
				message,
				getFont(),
				getForeground(),
				true,
				false,
				false,
				1
			);
		}

		public void paint(Graphics g) {
			update(g);
		}
	} // ContentPane

	/**
	 * メッセージボックス専用のダイアログ。
	 * 使うには以下のメソッドのいずれかを呼び出す。<br>
	 *
	 *<TABLE border cellPadding="5" cellSpacing="0">
	 *	<TBODY>
	 *	<TR><TH>メソッド</TH><TH>説明</TH></TR>
	 *	<TR>
	 *	    <TD>public static int promptWarning            (Component parent, String message, int ): </TD>
	 *	    <TD>警告メッセージボックス用ダイアログを開く</TD></TR>
	 *	<TR>
	 *	    <TD>public static int promptError              (Component parent, String message, int ): </TD>
	 *	    <TD>エラーメッセージボックス用ダイアログを開く</TD></TR>
	 *	<TR>
	 *	    <TD>public static int promptError              (Component parent,  Throwable): </TD>
	 *	    <TD>エラーメッセージ用メッセージボックス用ダイアログを開く</TD></TR>
	 *	<TR>
	 *	    <TD>public static int promptError              (Component parent, String, Throwable): </TD>
	 *	    <TD>エラーメッセージ用メッセージボックス用ダイアログを開く</TD></TR>
	 *	<TR>
	 *	    <TD>public static int promptMessage            (Component parent, String message, int ): </TD>
	 *	    <TD>メッセージボックス用ダイアログを開く</TD></TR>
	 *	</TBODY>
	 *</TABLE>
	 */
	public MsgBox(Component parent, String title, String message, int buttonMode) {

		// The message must be set before setVisible, because show measures it to size the dialog
		// and place the buttons.
		this(parent, title, buttonMode);

		setMessage(message);

		// モーダルなので閉じられるまで戻らない
		setVisible(true);
	}

	MsgBox(Component parent, String title, int buttonMode) {
		// The third argument makes the dialog modal; UIResource.getFrame supplies the owner frame
		// for the parent component.
		super (UIResource.getFrame(parent), title, true);

		setLayout(new BorderLayout());

		contentPane = new ContentPane();
		contentPane.setBackground(UIResource.getColor("Control Background"));
		contentPane.setForeground(UIResource.getColor("Control Foreground"));
		contentPane.setFont(UIResource.getFont("Control Font"));
		add(contentPane, "Center");
		this.buttonMode = buttonMode;

		// Closing through the window's close box disposes the dialog without touching result, so
		// the preset default is returned.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				((Window)e.getSource()).dispose();
			}
		});
	}

	/*
	 * 静的に生成、表示し、戻り値を返す
	 */
	public static int promptWarning(Component parent, String message, int buttonMode) {

		// getRetCode runs only after the modal constructor has returned, that is after the dialog
		// has closed.
		int rc =
			new MsgBox(
					parent,
					JResource.getDlgText("MsgBox", "Warning"),
					message,
					buttonMode
				).getRetCode();
		// parent must not be null here, or requestFocus throws a NullPointerException after the
		// dialog has closed.
		parent.requestFocus();
		parent = null;
		return rc;
	}
	public static int promptWarning(Component parent, String message) {
		return promptWarning(parent, message, OK);
	}

	public static int promptError(Component parent, Throwable t) {
		return promptError(parent, (String)null, t);
	}
	public static int promptError(Component parent, String message, Throwable t) {
		return promptError(parent, message, t, OK);
	}
	/**
	 * t must not be null. Example: "Save failed" with an IOException whose message is "disk full"
	 * gives "Save failed,  - java.io.IOException : 'disk full'".
	 */
	public static int promptError(Component parent, String message, Throwable t, int buttonMode) {
		String finalMsg = "";
		if (message != null && ! message.equals(""))
			finalMsg = message + ", ";

		finalMsg += " - " + t.getClass().getName();
		if ( t.getMessage() != null && ! t.getMessage().equals(""))
			finalMsg += " : '" + t.getMessage() + "'";

		return promptError(parent, finalMsg, buttonMode);
	}
	public static int promptError(Component parent, String message, int buttonMode) {

		int rc =
			new MsgBox(
					parent,
					JResource.getDlgText("MsgBox", "Error"),
            		message,
            		buttonMode
            	).getRetCode();
		parent.requestFocus();
		parent = null;
		return rc;
	}

	public static int promptError(Component parent, String message) {
		return promptError(parent, message, OK);
	}
	public static int promptMessage(Component parent, String message, int buttonMode) {
		int rc = new MsgBox(
						parent,
						JResource.getDlgText("MsgBox", "Message"),
						message,
						buttonMode).getRetCode();
		parent.requestFocus();
		parent = null;
		return rc;
	}

	void setMessage(String message) {
		this.message = message;
	}

	// show() の前に呼ばれなければならない
	// サイズの変更
	//
	Dimension getPreferredSizeOfContentPane() {
		// The text is wrapped to maxWidth minus 80, which leaves 40-pixel margins on both sides,
		// and textBounds is set here for painting.
		Font basicFont = contentPane.getFont();
		Dimension dm = Painter.layoutText(
			null /* パーサ				 	 		*/,
			message /*描画文字列							*/,
			textInterval  /*行間							*/,
			maxWidth - 40 - 40,   /*横幅最大値					*/
			basicFont
		);

		// Fixed space of 60 pixels plus two font heights for the button row and the padding around
		// it.
		int totalHeight = 60;
		FontMetrics basicFm = Toolkit.getDefaultToolkit().getFontMetrics(basicFont);
		totalHeight += basicFm.getHeight() * 2;
		Dimension scrnSize = Toolkit.getDefaultToolkit().getScreenSize();
		int maxHeight = scrnSize.height - totalHeight;

		// 本文の縦の長さが多すぎる時
		if (dm.height > maxHeight - 40) {
			// Caps the text so the dialog fits on screen. Example: a screen 1080 high and a font
			// height of 15 give totalHeight 90, maxHeight 990, and the text is capped at 950.
			dm.height = maxHeight - 40;
		}

		// 本文の描画領域
		textBounds = new Rectangle(40, 20, maxWidth - 40 - 40, dm.height);

		Dimension btn = contentPane.getButtonSize();
		if(buttonMode == MsgBox.YESNO || buttonMode == MsgBox.OKCANCEL) {
			// Estimated button row width: three button widths for two buttons, four for three
			// buttons; OK mode counts one.
			btn.width *= 3;
		}
		else if(buttonMode == MsgBox.YESNOCANCEL || buttonMode == MsgBox.ABORTRETRYIGNORE) {
			btn.width *= 4;
		}

		// Example: text 500 wide, buttons 60 wide in YESNO mode (180) and minWidth 640 give a
		// width of max(500 + 80, 640) = 640.
		return  new Dimension(Math.max(Math.max(dm.width, btn.width) + 40 + 40, minWidth),
				dm.height + totalHeight);
	}

	//実際にメッセージボックスを使う時のメソッド
	//
	public void show() {
		//ボタンの配置
		contentPane.reposContents();

		//画面中央に配置
		DialogInsets.center(this);
		// The layout has run and the bounds are set before the dialog shows, so a user cannot
		// resize it and leave the buttons with absolute positions out of place.
		setResizable(false);
		super.show();
	}

	public int getRetCode() {
		return result;
	}
}
