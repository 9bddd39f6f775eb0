/*
 * Drives the text-to-speech program end to end as a user would. Each test clears a user
 * preferences node, launches the program through its main method and finds the shown frame. It
 * then clicks menu items and buttons, or sends mouse events, and checks the text area, the look
 * and feel, the stored preferences and a written wave file. All Swing access goes through onEdt,
 * and waitFor polls until a window shows. Components are found by menu index paths and
 * BorderLayout positions, so the tests depend on the frame's layout order.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javax.sound.sampled.AudioSystem;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Starts the program through TextToSpeech.main and works its window as a user does.
 */
public class TextToSpeechTest {

	/**
	 * The program reads this node at start and writes it on save: tests put values here before
	 * start and read them back after save.
	 */
	private final Preferences node = Preferences.userRoot().node("/com/MyTest/MyApp");
	private TTSFrame frame;

	@Before
	public void clearSettings() throws Exception {
		// Cleared before each test so values left by an earlier test or run cannot change start-up
		// choices.
		node.clear();
	}

	@After
	public void closeWindow() throws Exception {
		// Disposes every open window, the About dialog included, so the next start finds only its
		// own frame.
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
			return null;
		});
	}

	@Test
	public void startShowsTitleAndStoredText() throws Exception {
		node.put("text", "stored text");
		start();
		assertEquals("Text To Speech Example", frame.getTitle());
		assertEquals("stored text", onEdt(() -> area().getText()));
	}

	@Test
	public void lookItemsApplyTheirLookAndStoredLookIsApplied() throws Exception {
		// With dust stored true and metal false, start applies the Substance Dust look, as the
		// first assertion checks.
		node.putBoolean("dust", true);
		node.putBoolean("metal", false);
		start();
		assertEquals("org.jvnet.substance.skin.SubstanceDustLookAndFeel", onEdt(() -> look()));
		String[] looks = { "com.sun.java.swing.plaf.motif.MotifLookAndFeel", "javax.swing.plaf.metal.MetalLookAndFeel",
				"org.jvnet.substance.skin.SubstanceRavenGraphiteLookAndFeel",
				"org.jvnet.substance.skin.SubstanceBusinessLookAndFeel",
				"org.jvnet.substance.skin.SubstanceDustLookAndFeel" };
		// Entry i of submenu 2 under menu 1 must apply looks[i]; for example index 0 must give
		// Motif.
		for (int i = 0; i < looks.length; i++) {
			final int index = i;
			assertEquals(looks[i], onEdt(() -> {
				item(1, 2, index).doClick();
				return look();
			}));
		}
	}

	@Test
	public void clearEmptiesText() throws Exception {
		node.put("text", "to be cleared");
		start();
		assertEquals("", onEdt(() -> {
			item(0, 0).doClick();
			return area().getText();
		}));
	}

	@Test
	public void savingKeepsChoicesAndText() throws Exception {
		start();
		onEdt(() -> {
			// Picks voice item 1, stored as kevin16, and look item 3, stored as bus, so each flag
			// below should flip from its default.
			item(1, 0, 1).doClick();
			item(1, 2, 3).doClick();
			area().setText("kept text");
			return save();
		});
		assertFalse(node.getBoolean("kevin", true));
		assertTrue(node.getBoolean("kevin16", false));
		assertFalse(node.getBoolean("motif", true));
		assertFalse(node.getBoolean("metal", true));
		assertFalse(node.getBoolean("reven", true));
		assertTrue(node.getBoolean("bus", false));
		assertFalse(node.getBoolean("dust", true));
		assertEquals("kept text", node.get("text", null));
		// Text longer than Preferences take is cut to fit rather than failing the save.
		String longText = new String(new char[Preferences.MAX_VALUE_LENGTH + 10]).replace('\0', 'a');
		onEdt(() -> {
			area().setText(longText);
			return save();
		});
		// A text of 8202 characters saves as its first 8192, the Preferences limit.
		assertEquals(longText.substring(0, Preferences.MAX_VALUE_LENGTH), node.get("text", null));
	}

	@Test
	public void helpShowsAboutInsetAndReturnHidesIt() throws Exception {
		start();
		AboutDialog about = openAbout();
		Rectangle f = frame.getBounds();
		// The dialog is inset 50 pixels on each side; a frame at (0,0) sized 800 by 600 gives
		// (50,50,700,500).
		assertEquals(new Rectangle(f.x + 50, f.y + 50, f.width - 100, f.height - 100), about.getBounds());
		pressReturn(about);
		assertFalse(about.isVisible());
		// Reopening must show the same dialog instance, now visible again, not a new one.
		assertSame(about, openAbout());
		pressReturn(about);
	}

	@Test
	public void speechWritesWaveOfTheChosenVoice() throws Exception {
		// The audio player writes to this base name plus ".wav", so the property must be set for
		// the run.
		File wav = new File(System.getProperty("com.sun.speech.freetts.AudioPlayer.baseName") + ".wav");
		node.put("text", "Hello world. This is a test.");
		start();
		// The default voice gives 8000 Hz audio, and voice item 1 gives 16000 Hz.
		assertEquals(8000f, speak(wav), 0f);
		onEdt(() -> {
			item(1, 0, 1).doClick();
			return null;
		});
		assertEquals(16000f, speak(wav), 0f);
		onEdt(() -> {
			// Blank text must not be spoken, so no wave file appears after the click.
			area().setText("   ");
			return null;
		});
		wav.delete();
		onEdt(() -> {
			speechButton().doClick();
			return null;
		});
		assertFalse(wav.exists());
	}

	@Test
	public void storedVoiceIsSelectedAtStart() throws Exception {
		start();
		assertTrue(onEdt(() -> item(1, 0, 0).isSelected()));
		// Closing first lets the second start read the changed voice flags.
		closeWindow();
		node.putBoolean("kevin", false);
		node.putBoolean("kevin16", true);
		start();
		assertTrue(onEdt(() -> item(1, 0, 1).isSelected()));
	}

	@Test
	public void rightClickOnCentralAreaOpensMenuWhoseClearWorks() throws Exception {
		node.put("text", "to be cleared");
		start();
		assertEquals("", onEdt(() -> {
			JComponent centre = centre();
			// A right-button press flagged as a popup trigger makes the centre panel show its
			// popup menu; item 1 of that menu clears the text.
			centre.dispatchEvent(new MouseEvent(centre, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, 20, 20, 1, true, MouseEvent.BUTTON3));
			JPopupMenu pop = centre.getComponentPopupMenu();
			assertTrue(pop.isVisible());
			((JMenuItem) pop.getComponent(1)).doClick();
			return area().getText();
		}));
	}

	private void start() throws Exception {
		TextToSpeech.main(new String[0]);
		// main can return before the frame shows, so the frame is polled for.
		frame = waitFor(() -> showing(TTSFrame.class));
	}

	/** Exit and closing the window both save through this method before System.exit. */
	private Object save() throws Exception {
		Method save = TTSFrame.class.getDeclaredMethod("saveConfigurationData");
		// The method is private, so reflection must be allowed past access checks.
		save.setAccessible(true);
		return save.invoke(frame);
	}

	private float speak(File wav) throws Exception {
		wav.delete();
		onEdt(() -> {
			speechButton().doClick();
			return null;
		});
		// More than 44 bytes, the usual WAV header size, means audio data was written.
		assertTrue(wav.length() > 44);
		return AudioSystem.getAudioFileFormat(wav).getFormat().getSampleRate();
	}

	private AboutDialog openAbout() throws Exception {
		// The dialog is modal, so Help is clicked later and the dialog waited for.
		SwingUtilities.invokeLater(() -> item(2, 0).doClick());
		return waitFor(() -> showing(AboutDialog.class));
	}

	private void pressReturn(AboutDialog about) throws Exception {
		onEdt(() -> {
			// The first child of the dialog's south part is the button that hides it.
			JComponent south = (JComponent) ((BorderLayout) about.getContentPane().getLayout())
					.getLayoutComponent(BorderLayout.SOUTH);
			((JButton) south.getComponent(0)).doClick();
			return null;
		});
	}

	private static String look() {
		return UIManager.getLookAndFeel().getClass().getName();
	}

	/** The item of the menu bar's menu at the given position, following submenus. */
	private JMenuItem item(int menu, int... path) {
		// Each path index descends one level, so every index but the last must name a submenu;
		// item(1, 0, 1) is item 1 of submenu 0 of menu 1.
		JMenuItem item = frame.getJMenuBar().getMenu(menu);
		for (int i : path)
			item = ((JMenu) item).getItem(i);
		return item;
	}

	private JComponent part(String place) {
		return (JComponent) ((BorderLayout) frame.getContentPane().getLayout()).getLayoutComponent(place);
	}

	private JComponent centre() {
		return part(BorderLayout.CENTER);
	}

	private JTextArea area() {
		// The centre panel's second child is the scroll pane holding the text area.
		return (JTextArea) ((JScrollPane) centre().getComponent(1)).getViewport().getView();
	}

	private JButton speechButton() {
		return (JButton) part(BorderLayout.SOUTH).getComponent(0);
	}

	private static <T extends Window> T showing(Class<T> type) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				return type.cast(w);
		// Null tells waitFor to keep polling.
		return null;
	}

	private static <T> T waitFor(Callable<T> probe) throws Exception {
		// 200 tries 50 ms apart allow about ten seconds before failing.
		for (int i = 0; i < 200; i++) {
			T found = onEdt(probe);
			if (found != null)
				return found;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for a window");
	}

	private static <T> T onEdt(Callable<T> job) throws Exception {
		FutureTask<T> task = new FutureTask<T>(job);
		SwingUtilities.invokeLater(task);
		// A failure inside the job, including an assertion, comes back wrapped in an
		// ExecutionException, and a job still running after sixty seconds gives a
		// TimeoutException.
		return task.get(60, TimeUnit.SECONDS);
	}
}
