/*
 * Drives a live ReadingRuler through its menu items, synthetic key and mouse events and canvas
 * painting, then asserts on its bounds, colours, cursor and the real pointer. Each test clears the
 * package preferences, builds a fresh ruler and records the peak slant alpha of its opening fade.
 * Afterwards every window is disposed. All actions pass through onEdt, which also waits for the X
 * server to report new bounds before a test reads them. page() opens a white frame with rows of
 * dashes behind the ruler, so the robot-driven Enter and keypad-minus actions have lines to read
 * and a window to receive their clicks, keys and wheel turns. One test starts its own Xvfb without
 * the Composite extension and runs this class's main in a child JVM, expecting exit code 1.
 */
import static java.awt.event.MouseEvent.MOUSE_DRAGGED;
import static java.awt.event.MouseEvent.MOUSE_MOVED;
import static java.awt.event.MouseEvent.MOUSE_PRESSED;
import static java.awt.event.MouseEvent.MOUSE_RELEASED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives a real ReadingRuler on the (Xvfb) screen through its menu items and its mouse, key and
 * slider listeners. Each test starts from the default preferences.
 */
class ReadingRulerTest {
	/** The slant band's alpha at the default opacity 50. */
	static final int SLANT50 = 56;

	/**
	 * The window under test, rebuilt for every test; the exit test replaces it with a second
	 * instance that loads what the first one saved.
	 */
	ReadingRuler ruler;
	/** The highest slant alpha seen while the ruler faded in at start. */
	int fadeStart;

	@BeforeEach
	void start() throws Exception {
		// Clearing the node before the constructor runs makes the ruler load defaults instead of
		// whatever an earlier test or run saved.
		Preferences.userNodeForPackage(ReadingRuler.class).clear();
		ruler = new ReadingRuler();
		fadeStart = fade();
	}

	@AfterEach
	void close() {
		// This also removes the page frames and dialogs that some tests open, so none of them
		// lingers over the next test's ruler.
		for (Window w : Window.getWindows()) w.dispose();
	}

	/** Samples the slant alpha while a fade runs (at most 51 steps of 20 ms) and returns its highest value. */
	int fade() throws InterruptedException {
		int max = 0;
		// 300 samples of at least 5 ms span 1.5 s or more, longer than the 51 × 20 ms = 1.02 s
		// fade, so the alpha a caller reads afterwards is the settled value.
		for (int t = 0; t < 300; t++) {
			max = Math.max(max, ruler.colorSlant.getAlpha());
			Thread.sleep(5);
		}
		return max;
	}

	/** Runs r on the event thread, then gives the X server's answers (new bounds) time to reach the window. */
	void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
		// sync flushes the requests to the X server, the sleep lets its replies arrive, and the
		// empty invokeAndWait drains the events those replies queued.
		Toolkit.getDefaultToolkit().sync();
		Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> {});
	}

	void key(int code) throws Exception {
		// The listeners are called directly rather than through dispatch, so the test does not
		// depend on the ruler holding keyboard focus.
		KeyEvent e = new KeyEvent(ruler, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
		onEdt(() -> { for (KeyListener l : ruler.getKeyListeners()) l.keyPressed(e); });
	}

	void mouse(int id, int x, int y, int clicks) throws Exception {
		// Dispatching to the canvas runs its mouse and motion listeners, which decide between a
		// move, a resize and a double click.
		onEdt(() -> ruler.canvas.dispatchEvent(
			new MouseEvent(ruler.canvas, id, 0, 0, x, y, clicks, false, MouseEvent.BUTTON1)));
	}

	/**
	 * There is only one drag step, so the ruler moves or grows by exactly the offset between
	 * (x1,y1) and (x2,y2).
	 */
	void drag(int x1, int y1, int x2, int y2) throws Exception {
		mouse(MOUSE_PRESSED, x1, y1, 1);
		mouse(MOUSE_DRAGGED, x2, y2, 0);
		mouse(MOUSE_RELEASED, x2, y2, 1);
	}

	/** Paints the canvas as the repaint manager does, after the layout has followed the window's size. */
	BufferedImage paint() throws Exception {
		// The size is read before validate, so the image matches the window's bounds, and validate
		// then lays the canvas out to that same size.
		BufferedImage img = new BufferedImage(ruler.getWidth(), ruler.getHeight(), BufferedImage.TYPE_INT_ARGB);
		onEdt(() -> {
			ruler.validate();
			Graphics g = img.createGraphics();
			ruler.canvas.paint(g);
			g.dispose();
		});
		return img;
	}

	static <T extends Window> T showing(Class<T> type) throws InterruptedException {
		// The method polls for up to 200 × 50 ms = 10 s before it gives up.
		for (int t = 0; t < 200; t++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing()) return type.cast(w);
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " showing");
	}

	/** A page of text-like lines: rows 60-71, 90-101, 120-131 ... hold dashes, the rows between are white. */
	static Frame page() {
		Frame page = new Frame() {
			static final long serialVersionUID = 1L;
			public void paint(Graphics g) {
				g.setColor(Color.WHITE);
				g.fillRect(0, 0, getWidth(), getHeight());
				g.setColor(Color.BLACK);
				// Dashes are 4 px wide every 8 px and 12 px tall every 30 px, giving 18 white rows
				// between lines, for example rows 72-89.
				for (int y = 60; y < getHeight(); y += 30)
					for (int x = 0; x < getWidth(); x += 8) g.fillRect(x, y, 4, 12);
			}
		};
		// Without decorations the frame's content starts at screen (0,0), so page rows are also
		// screen rows.
		page.setUndecorated(true);
		page.setBounds(0, 0, 800, 400);
		page.setVisible(true);
		return page;
	}

	@Test
	void startShowsATranslucentRulerWithDefaultsAndFadesIn() {
		assertTrue(ruler.isShowing());
		assertEquals(0, ruler.getBackground().getAlpha());
		assertNotNull(ruler.getIconImage());
		// These are the defaults: 500 × 50 at the origin, stuck to the edge, horizontal, always on
		// top, with marks shown.
		assertEquals(new Rectangle(0, 0, 500, 50), ruler.getBounds());
		assertTrue(ruler.stick() && ruler.horizontal() && ruler.isAlwaysOnTop() && ruler.miMarks.getState());
		assertEquals(50, ruler.slOpacity.getValue());
		// During the fade-in the alpha peaks above its settled value of 56 before it comes down to
		// it.
		assertTrue(fadeStart > SLANT50);
		assertEquals(SLANT50, ruler.colorSlant.getAlpha());
	}

	/** Child JVM of noTranslucencyShowsTheReasonAndExits1: starts the program and closes its error dialog. */
	public static void main(String[] args) {
		new Thread(() -> {
			try {
				ErrorDialog error = showing(ErrorDialog.class);
				// The dialog is closed only when its message names AWTUtilities; any other error
				// leaves it open, so the parent's 60 s wait fails.
				if (error.lbMessage.getText().contains("AWTUtilities")) SwingUtilities.invokeLater(error.btClose::doClick);
			} catch (InterruptedException e) { e.printStackTrace(); }
		}).start();
		ReadingRuler.main(args);
	}

	@Test
	void noTranslucencyShowsTheReasonAndExits1() throws Exception {
		// -displayfd 1 makes Xvfb print its display number on stdout, and -extension Composite
		// turns that extension off, leaving the screen unable to do translucency.
		Process xvfb = new ProcessBuilder("Xvfb", "-displayfd", "1", "-extension", "Composite").start();
		Process child = null;
		try {
			String display = new BufferedReader(new InputStreamReader(xvfb.getInputStream())).readLine();
			ProcessBuilder pb = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"),
				"-Djava.util.prefs.userRoot=" + System.getProperty("java.util.prefs.userRoot"), getClass().getName());
			// The child JVM gets the same classpath and preference root, but draws on the new
			// display.
			pb.environment().put("DISPLAY", ":" + display);
			child = pb.inheritIO().start();
			// A hang counts as a failure, and destroyForcibly in the finally block removes the
			// child either way.
			assertTrue(child.waitFor(60, TimeUnit.SECONDS));
			assertEquals(1, child.exitValue());
		} finally {
			if (child != null) child.destroyForcibly();
			xvfb.destroy();
		}
	}

	@Test
	void exitSavesThePreferencesAndTheNextStartRestoresThem() throws Exception {
		onEdt(() -> {
			ruler.miStick.doClick();
			ruler.miOnTop.doClick();
			ruler.miMarks.doClick();
			ruler.slOpacity.setValue(80);
			ruler.setLocation(40, 300);
			ruler.miVertical.doClick();
			// EXIT_ON_CLOSE would end the test JVM; the save on WINDOW_CLOSING is the same.
			ruler.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			ruler.miExit.doClick();
		});
		assertFalse(ruler.isDisplayable());

		ruler = new ReadingRuler();
		// At (40,300) the horizontal ruler's centre is (290,325); turned vertical around it, it
		// becomes 50 × 500 at (290-25, 325-250) = (265,75).
		assertEquals(new Rectangle(265, 75, 50, 500), ruler.getBounds());
		assertFalse(ruler.stick() || ruler.horizontal() || ruler.isAlwaysOnTop() || ruler.miMarks.getState());
		assertEquals(80, ruler.slOpacity.getValue());
	}

	@Test
	void loadResetsABadPlaceSizeOrOrientation() throws Exception {
		Preferences prefs = ruler.prefs;
		// The x value lies beyond the screen, y is negative and w is negative; each is enough to
		// bring back the default bounds.
		prefs.putInt(ReadingRuler.PREFIX + ".x", ReadingRuler.screen.width + 1);
		prefs.putInt(ReadingRuler.PREFIX + ".y", -5);
		prefs.putInt(ReadingRuler.PREFIX + ".w", -1);
		onEdt(ruler::loadPrefs);
		assertEquals(new Rectangle(0, 0, 500, 50), ruler.getBounds());

		// A vertical ruler must be H wide: a horizontal size resets it to the default.
		prefs.putInt(ReadingRuler.PREFIX + ".x", 70);
		prefs.putInt(ReadingRuler.PREFIX + ".y", 80);
		prefs.putInt(ReadingRuler.PREFIX + ".w", 600);
		prefs.putBoolean(ReadingRuler.PREFIX + ".vertical", true);
		onEdt(ruler::loadPrefs);
		// The saved position is kept, while the size and orientation fall back to the horizontal
		// defaults.
		assertEquals(new Rectangle(70, 80, 500, 50), ruler.getBounds());
		assertTrue(ruler.horizontal());
	}

	@Test
	void iconifyFromTheMenuOrADoubleClickAndOpeningFadesInAgain() throws Exception {
		onEdt(ruler.miIconify::doClick);
		assertEquals(Frame.ICONIFIED, ruler.getState());
		onEdt(() -> ruler.setState(Frame.NORMAL));
		// A double click on the canvas iconifies just as the menu item does.
		mouse(MouseEvent.MOUSE_CLICKED, 100, 25, 2);
		assertEquals(Frame.ICONIFIED, ruler.getState());

		// Xvfb has no window manager to report the opening, so the test sends its event.
		SwingUtilities.invokeAndWait(() -> ruler.dispatchEvent(new WindowEvent(ruler, WindowEvent.WINDOW_DEICONIFIED)));
		// Opening again restarts the fade, which peaks above 56 and settles back at it.
		assertTrue(fade() > SLANT50);
		assertEquals(SLANT50, ruler.colorSlant.getAlpha());
	}

	@Test
	void stickSnapsToTheEdgeAndKeepsTheRulerThere() throws Exception {
		onEdt(() -> {
			ruler.miStick.doClick();
			ruler.setLocation(120, 200);
			ruler.miStick.doClick();
		});
		// Stick moves the left edge to 0 and keeps the right edge at 120 + 500 = 620, so the width
		// becomes 620.
		assertEquals(new Rectangle(0, 200, 620, 50), ruler.getBounds());

		drag(300, 25, 340, 45);
		// The drag offset is (40,20); stick holds x at 0, so only y moves, from 200 to 220.
		assertEquals(new Point(0, 220), ruler.getLocation());
		key(KeyEvent.VK_RIGHT);
		assertEquals(new Point(0, 220), ruler.getLocation());
	}

	@Test
	void verticalTurnsTheRulerPaintingHandleAndKeys() throws Exception {
		onEdt(ruler.miVertical::doClick);
		// Around the centre (250,25), then stuck to the top edge.
		assertEquals(new Rectangle(225, 0, 50, 500), ruler.getBounds());

		BufferedImage img = paint();
		// In vertical mode the ticks run down the right side, so rows 5 and 6 differ at x 40.
		assertNotEquals(img.getRGB(40, 5), img.getRGB(40, 6), "tick on the right edge");
		mouse(MOUSE_MOVED, 25, 495, 0);
		assertEquals(Cursor.S_RESIZE_CURSOR, ruler.getCursor().getType());
		drag(25, 495, 25, 535);
		// Dragging the bottom grip 40 px down makes the height 500 + 40 = 540.
		assertEquals(540, ruler.getHeight());

		key(KeyEvent.VK_DOWN);
		// Stick holds the ruler at the top edge, so Down does not move it; Right steps it 3 px,
		// from 225 to 228.
		assertEquals(new Point(225, 0), ruler.getLocation());
		key(KeyEvent.VK_RIGHT);
		assertEquals(new Point(228, 0), ruler.getLocation());
	}

	@Test
	void verticalClampsToTheScreen() throws Exception {
		int sw = ReadingRuler.screen.width, sh = ReadingRuler.screen.height;
		onEdt(() -> {
			ruler.miStick.doClick();
			ruler.miVertical.doClick();
			ruler.setLocation(sw - 50, sh - 500);
			ruler.miVertical.doClick();
		});
		// Turning around the centre (sw-25, sh-250) gives x = sw-275 and y = sh-275; a 500 px
		// width would pass the right edge, so x is clamped to sw-500.
		assertEquals(new Rectangle(sw - 500, sh - 275, 500, 50), ruler.getBounds());

		onEdt(() -> {
			ruler.setLocation(sw - 500, sh - 50);
			ruler.miVertical.doClick();
		});
		// Around the centre (sw-250, sh-25) the vertical ruler would start at sh-275 and end 225
		// px below the screen, so y is clamped to sh-500.
		assertEquals(new Rectangle(sw - 275, sh - 500, 50, 500), ruler.getBounds());
	}

	@Test
	void alwaysOnTopFollowsTheMenu() throws Exception {
		onEdt(ruler.miOnTop::doClick);
		assertFalse(ruler.isAlwaysOnTop());
		onEdt(ruler.miOnTop::doClick);
		assertTrue(ruler.isAlwaysOnTop());
	}

	@Test
	void scaleMarksAreDrawnOrNot() throws Exception {
		BufferedImage img = paint();
		// Pixels 5 and 6 differ because of the tick at 0; pixels 55 and 65 differ because of the
		// longer tick at 50.
		assertNotEquals(img.getRGB(5, 10), img.getRGB(6, 10), "tick at 0");
		assertNotEquals(img.getRGB(55, 10), img.getRGB(65, 10), "long tick at 50");
		onEdt(ruler.miMarks::doClick);
		img = paint();
		assertEquals(img.getRGB(5, 10), img.getRGB(6, 10));
	}

	@Test
	void opacitySliderChangesTheColours() throws Exception {
		onEdt(() -> ruler.slOpacity.setValue(100));
		assertEquals(107, ruler.colorSlant.getAlpha());
		assertEquals(255, ruler.colorTick.getAlpha(), "2.1 clamped to 1.0");
		onEdt(() -> ruler.slOpacity.setValue(0));
		assertEquals(5, ruler.colorSlant.getAlpha());
	}

	@Test
	void dragMovesTheBodyAndTheGripResizes() throws Exception {
		onEdt(ruler.miStick::doClick);
		drag(100, 25, 130, 35);
		// With stick turned off, the drag offset (30,10) moves the ruler from (0,0) to (30,10).
		assertEquals(new Point(30, 10), ruler.getLocation());

		mouse(MOUSE_MOVED, 495, 25, 0);
		// x 495 lies in the grip at the right end, while x 100 lies on the plain body.
		assertEquals(Cursor.W_RESIZE_CURSOR, ruler.getCursor().getType());
		mouse(MOUSE_MOVED, 100, 25, 0);
		assertEquals(Cursor.DEFAULT_CURSOR, ruler.getCursor().getType());
		drag(495, 25, 535, 40);
		// The grip drag grows the width by 40 and leaves the position unchanged.
		assertEquals(new Rectangle(30, 10, 540, 50), ruler.getBounds());
	}

	@Test
	void arrowKeysStepInsideTheScreenAndThePointerFollows() throws Exception {
		onEdt(() -> ruler.setLocation(0, 100));
		ruler.robot.mouseMove(200, 125);
		key(KeyEvent.VK_DOWN);
		// Each arrow press moves the ruler 3 px, and the pointer moves with it from y 125 to 128.
		assertEquals(new Point(0, 103), ruler.getLocation());
		assertEquals(new Point(200, 128), MouseInfo.getPointerInfo().getLocation());
		key(KeyEvent.VK_UP);
		assertEquals(new Point(0, 100), ruler.getLocation());

		int bottom = ReadingRuler.screen.height - 52;
		onEdt(() -> ruler.setLocation(0, bottom));
		key(KeyEvent.VK_DOWN);
		// One more 3 px step would put the 50 px high ruler past the bottom of the screen, so it
		// stays where it is.
		assertEquals(new Point(0, bottom), ruler.getLocation());
	}

	@Test
	void enterWalksDownToTheNextGapBetweenLines() throws Exception {
		page();
		onEdt(() -> {
			ruler.toFront();
			ruler.setLocation(0, 74);
		});
		ruler.robot.mouseMove(300, 100);
		// The pause gives the page frame time to paint before the ruler reads the screen under it.
		ruler.robot.delay(500);
		key(KeyEvent.VK_ENTER);
		// Through the gap and the dashes of rows 90-101, until the row above is white again.
		assertEquals(new Point(0, 103), ruler.getLocation());
		// The pointer moves by the same 29 px as the ruler, from y 100 to 129.
		assertEquals(new Point(300, 129), MouseInfo.getPointerInfo().getLocation());
	}

	@Test
	void keypadMinusClicksAboveTheRulerTypesPAndTurnsTheWheel() throws Exception {
		List<String> seen = Collections.synchronizedList(new ArrayList<>());
		Frame page = page();
		page.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) { seen.add("press " + e.getX() + "," + e.getY()); }
		});
		page.addMouseWheelListener(e -> seen.add("wheel " + e.getWheelRotation()));
		page.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) { seen.add("typed " + e.getKeyChar()); }
		});
		onEdt(() -> {
			ruler.toFront();
			ruler.setLocation(0, 100);
		});
		ruler.robot.mouseMove(300, 120);
		ruler.robot.delay(300);

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for a buffer only while the key is handled, and the finally block
		// always restores it.
		System.setOut(new PrintStream(printed, true));
		try { key(KeyEvent.VK_SUBTRACT); }
		finally { System.setOut(out); }
		assertTrue(printed.toString().contains("subtract (work in progress)"));

		// The robot's events reach the page asynchronously, so the test waits up to 5 s for all
		// three.
		for (int t = 0; t < 100 && seen.size() < 3; t++) Thread.sleep(50);
		// The press lands at the pointer's x, one row above the ruler's top edge at 100, and is
		// followed by the typed p and one wheel notch.
		assertEquals(Arrays.asList("press 300,99", "typed p", "wheel 1"), seen);
	}

	@Test
	void aboutShowsTheBoxCentredOnTheRulerAndClosesOnClose() throws Exception {
		onEdt(() -> ruler.setLocation(200, 300));
		SwingUtilities.invokeLater(ruler.miAbout::doClick);
		AboutDialog about = showing(AboutDialog.class);
		// The ruler's centre is (200+250, 300+25) = (450,325), and the dialog is centred on it.
		assertEquals(new Point(450 - about.getWidth() / 2, 325 - about.getHeight() / 2), about.getLocation());
		assertTrue(about.lbMessage.getText().contains("ReadingRuler 1.3"));
		assertTrue(about.btDonate.getText().contains(about.urlPayPal.toString()));

		// No browser here: the failure is printed and the box stays.
		onEdt(about.btDonate::doClick);
		// With no browser here the donate action fails, and the dialog stays open.
		assertTrue(about.isShowing());
		onEdt(about.btClose::doClick);
		assertFalse(about.isShowing());
	}
}
