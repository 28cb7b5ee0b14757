/*
 * Shows a translucent, undecorated strip that lies over the screen as a reading guide. The inner
 * canvas draws it, with optional ticks every 10 pixels and numbers every 100. Mouse drags on the
 * canvas move or resize it, and arrow keys nudge it while carrying the pointer along. Enter, Page
 * Down or Space use a Robot to step it down past the next line of text. A popup menu sets
 * orientation, edge sticking, always-on-top, marks and opacity. Settings load from user
 * preferences at start and are saved when the window closes.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.prefs.Preferences;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ReadingRuler
	extends JFrame
	implements ActionListener, WindowListener, WindowStateListener,
			   MouseListener, MouseMotionListener, KeyListener, ChangeListener {
	static final long serialVersionUID = 1L;

	static final String TITLE   = "ReadingRuler";
	static final String VERSION = "1.3";
	static final String PREFIX  = "ReadingRuler";

	/**
	 * Default length and thickness of a horizontal ruler; H is also the thickness loadPrefs
	 * requires and the shortest length a resize drag allows.
	 */
	static final int W = 500;
	static final int H = 50;

	/**
	 * The zero mark sits WMARGIN pixels in, and the last WRESIZEHANDLE pixels along the length are
	 * the resize grip.
	 */
	static final int WMARGIN = 5;
	static final int WRESIZEHANDLE = 10;
	/**
	 * Integer division: 50/7 gives a 7-pixel darker band along the top edge, or along the right
	 * edge when vertical.
	 */
	static final int HSLANT  = H/7;
	static final int HTICK10 = 8;
	static final int HTICK50 = 12;

	static final Toolkit toolkit = Toolkit.getDefaultToolkit();
	static final Dimension screen = toolkit.getScreenSize();

	static final Cursor cursorDefault = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
	static final Cursor cursorResizeW = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
	static final Cursor cursorResizeS = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
	/**
	 * A blank ARGB image makes a pointer that draws nothing; it hides the pointer after a line
	 * jump.
	 */
	static final Cursor cursorNone = toolkit.createCustomCursor(
		new BufferedImage(3,3,BufferedImage.TYPE_INT_ARGB), new Point(0,0), "null");

	Color colorSlant        = new Color(0.0f, 0.0f, 0.0f, 0.10f);
	Color colorBody         = new Color(0.0f, 0.0f, 0.0f, 0.02f);
	Color colorResizeHandle = new Color(0.0f, 0.0f, 0.0f, 0.20f);
	Color colorOutline      = new Color(0.0f, 0.0f, 0.0f, 0.10f);
	Color colorTick         = new Color(0.5f, 0.5f, 0.5f, 0.50f);
	Color colorNumber       = new Color(0.5f, 0.5f, 0.5f, 0.50f);

	MyCanvas canvas = new MyCanvas();
	JPopupMenu menu = new JPopupMenu();

	JMenuItem miAbout = new JMenuItem("About " + TITLE + "...");
	JMenuItem miExit = new JMenuItem("Exit");
	JMenuItem miIconify = new JMenuItem("Iconify");

	JCheckBoxMenuItem miStick = new JCheckBoxMenuItem("Stick to edge");
	JCheckBoxMenuItem miVertical = new JCheckBoxMenuItem("Vertical");
	JCheckBoxMenuItem miOnTop = new JCheckBoxMenuItem("Always on top");
	JCheckBoxMenuItem miMarks = new JCheckBoxMenuItem("Scale marks");

	JPanel pnOpacity = new JPanel();
	JLabel lbOpacity = new JLabel("Opacity", JLabel.LEADING);
	JSlider slOpacity = new JSlider(0, 100, 70 /*default*/);

	/**
	 * Stays null if the Robot cannot be created; every key handler that uses it checks for null
	 * first.
	 */
	Robot robot;
	/**
	 * A line jump sets this, so the next mouse move hides the pointer once.
	 */
	boolean nextline = false;

	boolean resizing = false;
	boolean moving = false;
	boolean dragged = false;

	/**
	 * Frame size and canvas-relative press point captured in mousePressed; drags are measured from
	 * them.
	 */
	Dimension startSize;
	Point startPoint;

	Preferences prefs;

	boolean stick() {
		return miStick.getState();
	}

	boolean horizontal() {
		return !miVertical.getState();
	}

	/**
	 * True when the pointer is in the last 10 pixels of the ruler's length, e.g. x above 490 on a
	 * 500-wide horizontal ruler.
	 */
	boolean mouseInResizeHandle(MouseEvent e) {
		  if (horizontal()) return e.getX() > getWidth() - WRESIZEHANDLE;
		  else return e.getY() > getHeight() - WRESIZEHANDLE;
	}

	/**
	 * Caps an alpha at 1.0, because Color rejects components above that.
	 */
	float saturate(float f) {
		if (f > 1.0f) return 1.0f;
		else return f;
	}

	void changeColors(int opacity) {
		// Slider values 0-100 map to a factor of 0.05-1.05. At 50 the factor is 0.55, so the body
		// alpha is 0.044 and the ticks would get 1.1, capped to 1.0.
		float o = opacity / 100.0f + 0.05f;

		colorSlant        = new Color(0.0f, 0.0f, 0.0f, saturate(0.40f*o));
		colorBody         = new Color(0.0f, 0.0f, 0.0f, saturate(0.08f*o));
		colorResizeHandle = new Color(0.0f, 0.0f, 0.0f, saturate(0.80f*o));
		colorOutline      = new Color(0.0f, 0.0f, 0.0f, saturate(0.40f*o));
		colorTick         = new Color(0.5f, 0.5f, 0.5f, saturate(2.00f*o));
		colorNumber       = new Color(0.5f, 0.5f, 0.5f, saturate(2.00f*o));
	}

	/**
	 * Uses the Robot to sample the screen row just above the ruler and reports whether it is one
	 * uniform colour, which the line jump treats as the gap between text lines. A vertical ruler
	 * always gets false.
	 */
	boolean onLineSpace() {
		if (!horizontal()) return false;

		int x = MouseInfo.getPointerInfo().getLocation().x;
		int y = this.getLocationOnScreen().y - 1;

		Color c = robot.getPixelColor(x, y);
		boolean result = true;

		// All 300 pixels, from 150 left of the pointer to 149 right of it, must match the colour
		// under the pointer.
		for (int i = -150; i < 150; i++) {
			if (! robot.getPixelColor(x+i, y).equals(c)) {
				result = false;
				break;
			}
		}

		return result;
	}

	/**
	 * Reads position, size, flags and opacity, with defaults for a first run. It repairs bad
	 * values, then applies them to the frame, menu items and slider.
	 */
	void loadPrefs() {
		int x = prefs.getInt(PREFIX+".x", 0);
		int y = prefs.getInt(PREFIX+".y", 0);

		int w = prefs.getInt(PREFIX+".w", W);
		int h = prefs.getInt(PREFIX+".h", H);

		  boolean stick = prefs.getBoolean(PREFIX+".stick", true);
		  boolean vertical = prefs.getBoolean(PREFIX+".vertical", false);
		  boolean ontop = prefs.getBoolean(PREFIX+".ontop", true);
		  boolean marks = prefs.getBoolean(PREFIX+".marks", true);
		  int opacity = prefs.getInt(PREFIX+".opacity", 50);

		System.out.println("load: "+w+"x"+h+" ("+x+","+y+")");
		  System.out.println("load: stick:   "+stick);
		  System.out.println("load: vertical:    "+vertical);
		  System.out.println("load: ontop: "+ontop);
		  System.out.println("load: marks:  "+marks);
		  System.out.println("load: opacity:  "+opacity);

		// sanity check for location
		if (x > screen.width) x = 0;
		if (y > screen.height) y = 0;
		if (x < 0) x = 0;
		if (y < 0) y = 0;

		// sanity check for size
		if (w < 0) w = W;
		if (h < 0) h = H;

		  // sanity check for vertical and size
		  if ((vertical && w != H) || (!vertical && h != H)) {
			// A vertical ruler must be H wide and a horizontal one H tall; any mismatch resets to
			// a horizontal 500x50 ruler.
			vertical = false;	// override
			w = W;
			h = H;
		  }
		setLocation(x, y);
		setSize(w, h);

		  miStick.setState(stick);
		  miVertical.setState(vertical);
		  miOnTop.setState(ontop);
		  miMarks.setState(marks);
		  // setState fires no action event, so always-on-top must be applied here directly.
		  setAlwaysOnTop(ontop);
		  slOpacity.setValue(opacity);
		  changeColors(opacity);
	}

	/**
	 * Writes the same keys loadPrefs reads; flush pushes them to the backing store now, and any
	 * failure is only printed.
	 */
	void savePrefs() {
		try {
			prefs.putInt(PREFIX+".x", this.getLocation().x);
			prefs.putInt(PREFIX+".y", this.getLocation().y);
			prefs.putInt(PREFIX+".w", this.getWidth());
			prefs.putInt(PREFIX+".h", this.getHeight());
			  prefs.putBoolean(PREFIX+".stick", stick());
			  prefs.putBoolean(PREFIX+".vertical", !horizontal());
			  prefs.putBoolean(PREFIX+".ontop", miOnTop.getState());
			  prefs.putBoolean(PREFIX+".marks", miMarks.getState());
			  prefs.putInt(PREFIX+".opacity", slOpacity.getValue());
			prefs.flush();
		} catch (Exception e) { e.printStackTrace(); }
	}

	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();

		if (o.equals(miExit)) {
			// Exit goes through the closing event, so windowClosing saves preferences before
			// EXIT_ON_CLOSE ends the program.
			this.dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		}

		if (o.equals(miIconify)) {
			this.setState(JFrame.ICONIFIED);
		}

		if (o.equals(miStick)) {
			// Unchecking only clears the flag; the ruler stays where it is.
			if (!stick()) return;

			int x = this.getLocation().x;
			int y = this.getLocation().y;
			int w = this.getWidth();
			int h = this.getHeight();

			// Stretches to the edge while keeping the far end fixed: x 100 with width 500 becomes
			// x 0 with width 600.
			if (horizontal()) { w += x; x = 0; }
			else { h += y; y = 0; }

			this.setLocation(x, y);
			this.setSize(w, h);
			this.canvas.repaint();

			System.out.println(x+","+y);
			System.out.println(w+"x"+h);
		}

		if (o.equals(miVertical)) {
			// The checkbox already holds the new orientation. Width and height swap around the
			// same centre, e.g. 500x50 at (0,100) gives x 225 and y -125, which is then clamped to
			// 0.
			int h = this.getHeight();
			int w = this.getWidth();
			int x = this.getLocation().x + w/2 - h/2;
			int y = this.getLocation().y + h/2 - w/2;

			if (stick()) {
				if (horizontal()) x = 0;
				else y = 0;
			}

			if (x < 0) x = 0;
			if (y < 0) y = 0;

			if (x + h > screen.width)  x = screen.width  - h;
			if (y + w > screen.height) y = screen.height - w;

			  this.setLocation(x, y);
			  this.setSize(h, w);
			  this.canvas.repaint();
		}

		if (o.equals(miOnTop)) {
			this.setAlwaysOnTop(this.miOnTop.getState());
		}

		if (o.equals(miMarks)) {
			this.canvas.repaint();
		}

		if (o.equals(miAbout)) {
			new AboutDialog(this);
		}
	}

	/**
	 * Fades the ruler from full opacity down to the slider value in 1-point steps 20 ms apart,
	 * e.g. 31 steps over about 0.6 s for a value of 70.
	 */
	class Illuminator implements Runnable {
		public void run() {
			for (int i = 100; i >= slOpacity.getValue(); i--) {
				// Each step runs on the event thread, as stateChanged does, and is skipped once the
				// slider is above it, so the colours end at the slider's value.
				int o = i;
				SwingUtilities.invokeLater(() -> {
					if (o >= slOpacity.getValue()) changeColors(o);
					ReadingRuler.this.canvas.repaint();
				});

				try { Thread.sleep(20L); }
				catch (Exception e) { e.printStackTrace(); }
			}
		}
	}

	/**
	 * The only caller of savePrefs, reached both by a window close and by the Exit item.
	 */
	public void windowClosing(WindowEvent e) {
		savePrefs();
	}

	public void windowStateChanged(WindowEvent e) {}
	public void windowActivated(WindowEvent e) {}
	public void windowDeactivated(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}


	// dazzle effect (eye-catching)
	public void windowDeiconified(WindowEvent e) {
		(new Thread(new Illuminator())).start();
	}
	/**
	 * Opening the window and restoring it from iconified each start a fade thread.
	 */
	public void windowOpened(WindowEvent e) {
		(new Thread(new Illuminator())).start();
	}
	public void windowClosed(WindowEvent e) {}


	public void mousePressed(MouseEvent e) {
		if (e.getButton() != MouseEvent.BUTTON1) return;

		startPoint = e.getPoint();

		// A press inside the grip starts resizing; a press anywhere else starts moving.
		if (mouseInResizeHandle(e)) {
			resizing = true;
			startSize = getSize();
		}
		else {
			moving = true;
		}
	}

	public void mouseReleased(MouseEvent e) {
		if (resizing) {
			resizing = false;
		}
		if (moving) {
			moving = false;
		}
		if (dragged) {
			dragged = false;
		}
	}

	public void mouseDragged(MouseEvent e) {
		if (resizing) {
			int w = getWidth();
			int h = getHeight();

			// The new length is the length at press time plus the pointer's travel, never below H:
			// pressing at x 495 on a 500-wide ruler and dragging to 395 gives 400.
			if (horizontal())
				w = Math.max(H, startSize.width  + e.getX() - startPoint.x);
			else
				h = Math.max(H, startSize.height + e.getY() - startPoint.y);

			setSize(w, h);
		}
		else if (moving) {
			Point p = getLocation();
			// Moves by the pointer's offset from the press point, so the grabbed spot stays under
			// the pointer.
			int x = p.x + e.getX() - startPoint.x;
			int y = p.y + e.getY() - startPoint.y;

			// Sticking pins the ruler to the left or top edge, so only the other axis moves.
			if (stick()) {
				if (horizontal()) x = 0;
				else y = 0;
			}
			setLocation(x, y);
		}
		dragged = true;
	}

	public void mouseMoved(MouseEvent e) {
		// The first move after a line jump hides the pointer instead of updating the cursor.
		if (nextline) {
			setCursor(cursorNone);
			nextline = false;
			return;
		}

		Cursor c = horizontal() ? cursorResizeW : cursorResizeS;
		setCursor(mouseInResizeHandle(e) ? c : cursorDefault);
	}

	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			this.setState(JFrame.ICONIFIED);
		}
	}

	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}

	public void keyPressed(KeyEvent e) {
		int k = e.getKeyCode();

		if (k == KeyEvent.VK_RIGHT || k == KeyEvent.VK_LEFT) {
			// prohibit horizontal move of horizontally oriented ReadingRuler,
			// except screen edges
			if (horizontal() && stick()) return;

			// Steps are 3 pixels, and a move that would leave the screen is dropped whole.
			int x = 3;
			if (k == KeyEvent.VK_LEFT) x = -x;

			Point p = getLocation();
			if (p.x + x + getWidth() > screen.width) return;
			if (p.x + x < 0) return;
			setLocation(p.x + x, p.y);

			// When an arrow moves a vertical ruler sideways, the pointer moves by the same amount,
			// so it keeps its place on the ruler.
			if (!horizontal() && robot != null) {
				Point m = MouseInfo.getPointerInfo().getLocation();
				robot.mouseMove(m.x + x, m.y);
			}
		}

		if (k == KeyEvent.VK_DOWN || k == KeyEvent.VK_UP) {

			if (!horizontal() && stick()) return;

			int y = 3;
			if (k == KeyEvent.VK_UP) y = -y;

			Point p = getLocation();
			if (p.y + y + getHeight() > screen.height) return;
			if (p.y + y < 0) return;
			setLocation(p.x, p.y + y);

			if (horizontal() && robot != null) {
				Point m = MouseInfo.getPointerInfo().getLocation();
				robot.mouseMove(m.x, m.y + y);
			}
		}

		// Line jump: the ruler moves down one pixel at a time, first while the row above it is
		// uniform, then while it is not. It stops just below the next line of text, and the
		// pointer moves down with it.
		if (k == KeyEvent.VK_ENTER || k == KeyEvent.VK_PAGE_DOWN
									|| k == KeyEvent.VK_SPACE) {

			if (!horizontal() || robot == null) return;

			nextline = true;
			// both loops share one step budget
			int i = 50;
			while (onLineSpace()) {
				Point p = getLocation();
				if (p.y + 1 + getHeight() > screen.height) return;
				setLocation(p.x, p.y + 1);
				Point m = MouseInfo.getPointerInfo().getLocation();
				robot.mouseMove(m.x, m.y + 1);
				if (--i < 0) return;
			}
			while (!onLineSpace()) {
				Point p = getLocation();
				if (p.y + 1 + getHeight() > screen.height) return;
				setLocation(p.x, p.y + 1);
				Point m = MouseInfo.getPointerInfo().getLocation();
				robot.mouseMove(m.x, m.y + 1);
				if (--i < 0) return;
			}
		}

		if (k == KeyEvent.VK_SUBTRACT) {	// keypad
			// work in progress
			if (!horizontal() || robot == null) return;

			System.out.println("subtract (work in progress)");

			int x = MouseInfo.getPointerInfo().getLocation().x;
			int y = this.getLocationOnScreen().y - 1;

			robot.mouseMove(x, y);
			robot.mousePress(InputEvent.BUTTON1_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_MASK);
			robot.keyPress(KeyEvent.VK_P);
			robot.keyRelease(KeyEvent.VK_P);
			robot.mouseWheel(1);
		}
	}

	public void keyReleased(KeyEvent e) {}
	public void keyTyped(KeyEvent e) {}

	public void stateChanged(ChangeEvent e) {
		changeColors(slOpacity.getValue());
		canvas.repaint();
	}

	/**
	 * Paints the body, edge band, resize grip and outline, plus ticks and numbers when enabled.
	 * Every paint reads the current colour fields and orientation.
	 */
	class MyCanvas extends JComponent {
			static final long serialVersionUID = 1L;

		public void paint(Graphics g) {

			int w = getWidth();
			int h = getHeight();

			g.setColor(colorBody);
			g.fillRect(0, 0, w, h);

			g.setColor(colorSlant);
			if (horizontal()) g.fillRect(0, 0, w, HSLANT);
			else g.fillRect(w-HSLANT, 0, w, h);

			g.setColor(colorResizeHandle);
			if (horizontal()) {
				g.fillRect(w-4, 16, 2, 22);
				g.fillRect(w-7, 18, 2, 18);
			}
			else {
				g.fillRect(16, h-4, 22, 2);
				g.fillRect(18, h-7, 18, 2);
			}
			g.setColor(colorOutline);
			g.drawRect(0, 0, w-1, h-1);

			if (miMarks.getState()) {

				  g.setColor(colorTick);
				  if (horizontal()) {
					  for (int i=0; i <= w-10; i += 10) {
						// A tick every 10 pixels, with zero WMARGIN pixels in. Every multiple of 50 is
						// longer, 12 pixels instead of 8.
						g.drawLine(i+WMARGIN, 0, i+WMARGIN, (i%50==0)? HTICK50 : HTICK10);
					  }
				  }
				  else {
					  for (int i=0; i <= h-10; i += 10) {
						g.drawLine(w, i+WMARGIN, w-((i%50==0)? HTICK50 : HTICK10), i+WMARGIN);
					  }
				  }

				  g.setFont(new Font("Dialog", Font.PLAIN, 10));
				  g.setColor(colorNumber);

				  FontMetrics fm = g.getFontMetrics();

				  int i, j;
				  String s;
				  Graphics2D g2d = (Graphics2D)g;

				  if (horizontal()) {
					  // Labels every 100 pixels, centred on their tick; a label that would run
					  // past the end is pushed back to end flush with it.
					  for (i=0; i <= w-10; i += 100) {
						s = String.valueOf(i);
						j = fm.stringWidth(s);
						int x = i+WMARGIN-j/2;
						if (x + j > w) { x = w - j; }
						g2d.drawString(s, x, 22);
					  }
				  }
				  else {
					  // Turns about a quarter turn clockwise and shifts by H, so text runs down
					  // the ruler and baseline 22 lands roughly 28 pixels from the left edge.
					  g2d.rotate(1.57);
					  g2d.translate(0, -H);
					  for (i=0; i <= h-10; i += 100) {
						s = String.valueOf(i);
						j = fm.stringWidth(s);
						int x = i+WMARGIN-j/2;
						if (x + j > h) { x = h - j; }
						g2d.drawString(s, x, 22);
					  }
				  }
			}
		}
	}

	/**
	 * Wires up the listeners and popup menu, makes the frame translucent or exits, applies saved
	 * preferences and shows the frame. The Robot is created last.
	 */
	public ReadingRuler() {

		setTitle(TITLE);
		setUndecorated(true);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		miIconify.addActionListener(this);
		  miStick.addActionListener(this);
		  miVertical.addActionListener(this);
		  miOnTop.addActionListener(this);
		  miMarks.addActionListener(this);
		miAbout.addActionListener(this);
		miExit.addActionListener(this);

		pnOpacity.add(lbOpacity);
		pnOpacity.add(slOpacity);

		menu.add(miIconify);
		  menu.add(miStick);
		  menu.add(miVertical);
		  menu.add(miOnTop);
		  menu.add(miMarks);
		  menu.add(pnOpacity);
		menu.addSeparator();
		menu.add(miAbout);
		menu.add(miExit);

		canvas.setComponentPopupMenu(menu);
		add(canvas);

		this.addWindowListener(this);
		this.addWindowStateListener(this);
		this.addKeyListener(this);
		canvas.addMouseListener(this);
		canvas.addMouseMotionListener(this);
		slOpacity.addChangeListener(this);

		// make frame translucent
		try {
			// Called by reflection, so any failure to find or invoke it lands in the catch below.
			Class<?> c = Class.forName("com.sun.awt.AWTUtilities");
			Method m = c.getMethod("setWindowOpaque", Window.class, boolean.class);
			m.invoke(null, this, false);
		}
		catch (Exception e) {
			// The dialog is modal, so the program exits with status 1 only after the dialog is
			// closed.
			new ErrorDialog(this,
				"<html>Error: com.sun.awt.AWTUtilities not found." +
				"<br>Probably your Java version is older than Version 6 Update 12." +
				"<br>See Start::ControlPanel::Java::General::About to check your Java version.");
			System.exit(1);
		}

		URL icon = ClassLoader.getSystemResource("ReadingRuler.png");
		setIconImage( toolkit.getImage(icon) );

		prefs = Preferences.userNodeForPackage(getClass());

		// Get user's preferences or set default size/location.
		loadPrefs();

		setResizable(false);
		setVisible(true);

		try { robot = new Robot(); }
		catch (Exception e) { e.printStackTrace(); }
	}

	public static void main(String[] args) {
		new ReadingRuler();
	}
}
