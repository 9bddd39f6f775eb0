/*
 * Builds the main window of a text-to-speech program, where text typed into a text area is spoken
 * through a FreeTTS voice, with menus that choose one of two voices and one of five look-and-feel
 * classes. The constructor reads the last session's radio choices and text from a user Preferences
 * node, and saveConfigurationData writes them back under the same keys before each exit. The radio
 * items are kept in the speechSound and lookItem arrays, so the speech action and the save step
 * can both ask which one is selected. Clear, Exit and Speech are shared Action objects, so the
 * menu, toolbar, popup and button all run the same code.
 */
import com.sun.speech.freetts.Voice;
import com.sun.speech.freetts.VoiceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * This class create the main frame contains the TTS program
 */
class TTSFrame extends JFrame {

	/**
	 * Creates the main frame.
	 */
	public TTSFrame() {
		// The frame size comes from the screen: on a 1920x1080 screen the frame is 960 wide and
		// 880 high.
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension screenSize = toolkit.getScreenSize();
		int screenWidth = screenSize.width;
		int screenHeight = screenSize.height;

		Image img = toolkit.getImage(getClass().getResource("img/clicknrun.png"));
		// header texts
		setTitle("Text To Speech Example");

		// set size os the frame
		setSize(screenWidth / 2, screenHeight - 200);
		setLocationByPlatform(true);
		setIconImage(img);
		setResizable(false);
		// Node that holds the saved settings.
		node = Preferences.userRoot().node("/com/MyTest/MyApp");

		// register configuration saved setting
		boolean kevin = node.getBoolean("kevin", true);
		// On a first run the node holds no keys, so these defaults select kevin and Metal. The
		// "reven" key must stay the same string that saveConfigurationData writes, or the Raven
		// choice is never restored.
		boolean kevin16 = node.getBoolean("kevin16", false);

		boolean motif = node.getBoolean("motif", false);
		boolean metal = node.getBoolean("metal", true);
		boolean raven = node.getBoolean("reven", false);
		boolean bus = node.getBoolean("bus", false);
		boolean dust = node.getBoolean("dust", false);

		String text = node.get("text", "");

		JMenuBar menu = new JMenuBar();
		setJMenuBar(menu);

		JMenu mFile = new JMenu("File");
		mFile.setMnemonic('F');
		menu.add(mFile);

		// area is only assigned further down, but this runs only when the action fires after the
		// constructor has finished, so area is set by then.
		Action actClear = new AbstractAction("Clear", new ImageIcon(getClass().getResource("img/file.png"))) {
			public void actionPerformed(ActionEvent e) {
				area.setText("");
			}
		};
		actClear.putValue(Action.MNEMONIC_KEY, new Integer('C'));
		actClear.putValue(Action.SHORT_DESCRIPTION, "clean all text");

		Action actExit = new AbstractAction("Exit", new ImageIcon(getClass().getResource("img/exit.png"))) {
			public void actionPerformed(ActionEvent e) {
				saveConfigurationData();
				System.exit(0);
			}
		};
		actExit.putValue(Action.MNEMONIC_KEY, new Integer('E'));
		actExit.putValue(Action.SHORT_DESCRIPTION, "Exit now from program");

		mFile.add(actClear).setAccelerator(KeyStroke.getKeyStroke("ctrl C"));
		mFile.addSeparator();
		mFile.add(actExit).setAccelerator(KeyStroke.getKeyStroke("ctrl E"));

		JMenu mEdit = new JMenu("Edit");
		mEdit.setMnemonic('E');
		menu.add(mEdit);

		// JMenu Styles section
		// add JRadioButtonMenuItem now.
		lookMenu = new JMenu("Look And Feel  ");
		lookGroup = new ButtonGroup();
		// The array must exist before addJRadioMenuItem stores into it, and indices 0 to 4 must
		// match the ones saveConfigurationData reads for motif, metal, reven, bus and dust.
		lookItem = new JMenuItem[5];
		// Look and feels.
		addJRadioMenuItem("MOTIF Look", MOTIF, motif, 0);
		// A call whose state is true applies that look and feel at once, so the saved choice is
		// restored while the menu is built.
		addJRadioMenuItem("METAL Look", METAL, metal, 1);
		addJRadioMenuItem("RAVEN Look", RAVEN, raven, 2);
		addJRadioMenuItem("Business Look", BUS, bus, 3);
		addJRadioMenuItem("DUST Look", DUST, dust, 4);

		// Here Voice type can be changed
		{
			// Speech sound.
			speechSound = new JMenuItem[2];
			soundMenu = new JMenu("Speech Sound ");
			soundGroup = new ButtonGroup();
			// Index 0 holds kevin; the speech action asks for "kevin" when index 0 is selected and
			// "kevin16" otherwise.
			addSoundMenuItem("kevin", 0, kevin);
			addSoundMenuItem("kevin16", 1, kevin16);

			mEdit.add(soundMenu);
			mEdit.addSeparator();
		}
		mEdit.add(lookMenu);

		// Help Section
		JMenu mHelp = new JMenu("Help");
		mHelp.setMnemonic('H');
		menu.add(mHelp);

		mHelp.add(new AbstractAction("Help", new ImageIcon(getClass().getResource("img/edit_user.png"))) {
			public void actionPerformed(ActionEvent e) {
				// The dialog is created on first use and then reused. Its bounds are reset on
				// every open to sit 50 pixels inside the frame: a frame at (100,100), 960x880,
				// gives a dialog at (150,150), 860x780. The dialog is modal, so setVisible blocks
				// until Return hides it.
				if(aboutDialog==null)
					aboutDialog= new AboutDialog(TTSFrame.this);
				aboutDialog.setBounds(getX()+50, getY()+50, getWidth()-100, getHeight()-100);
				aboutDialog.setVisible(true);				
			}
		}).setAccelerator(KeyStroke.getKeyStroke("ctrl H"));

		// speech action.
		AbstractAction actSpeech = new AbstractAction(" Speech ", new ImageIcon(getClass().getResource("img/kmix.png"))) {
			public void actionPerformed(ActionEvent e) {
				final String speechText = area.getText();
				// Empty or whitespace-only text returns before any voice is looked up.
				if (speechText == null || speechText.trim().length() <= 0) {
					return;
				}
				Voice voice = null;
				// Any exception from lookup, allocation or speaking is printed. The finally block
				// releases the voice only if a voice was obtained.
				try {
					voice = VoiceManager.getInstance()
							.getVoice(speechSound[0].isSelected() ? "kevin" : "kevin16");
					voice.allocate();
					voice.speak(speechText);
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					if (voice != null) {
						voice.deallocate();
					}
				}

			}
		};
		// Add tool bar to main Frame.
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		// add action to toolbar now

		bar.add(actClear);
		bar.addSeparator();
		bar.add(actExit);

		add(bar, BorderLayout.NORTH);
		// One popup is shared by both panels below, and it offers the same Speech and Clear
		// actions as the button and menu.
		JPopupMenu pop = new JPopupMenu();
		pop.add(actSpeech);
		pop.add(actClear);
		// popup menu of the central area: set on centralPanel below, which takes this empty panel's
		// place in the contentPane.
		final JPanel panel = new JPanel();
		panel.setComponentPopupMenu(pop);

		add(panel);
		panel.addMouseListener(new MouseAdapter() {
		});
		// Central Panel.
		JPanel centralPanel = new JPanel();
		centralPanel.setComponentPopupMenu(pop);
		centralPanel.add(new JLabel("<html><h1>Type Your Text Here</h1><p></html>"));
		area = new JTextArea(20, 40);
		JScrollPane jp = new JScrollPane(area);

		// Restores the text saved at the last exit.
		area.setText(text);

		centralPanel.add(jp);
		add(centralPanel, BorderLayout.CENTER);
		// south panel.
		JPanel southPanel = new JPanel();
		southPanel.add(new JButton(actSpeech));
		add(southPanel, BorderLayout.SOUTH);

		// Closing the window saves settings the same way as the Exit action, so both ways out keep
		// the same state.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				saveConfigurationData();
				System.exit(0);
			}
		});
	}

	/**
	 * Writes every radio item's state and the text under the keys the constructor reads. Both exit
	 * paths call this just before System.exit. Preferences refuse a value over MAX_VALUE_LENGTH
	 * characters, which would stop the exit, so only that much of a longer text is kept.
	 */
	private void saveConfigurationData() {

		node.putBoolean("kevin", speechSound[0].isSelected());
		node.putBoolean("kevin16", speechSound[1].isSelected());
		node.putBoolean("motif", lookItem[0].isSelected());
		node.putBoolean("metal", lookItem[1].isSelected());
		node.putBoolean("reven", lookItem[2].isSelected());
		node.putBoolean("bus", lookItem[3].isSelected());
		node.putBoolean("dust", lookItem[4].isSelected());

		String text = area.getText();
		node.put("text", text.length() > Preferences.MAX_VALUE_LENGTH ? text.substring(0, Preferences.MAX_VALUE_LENGTH) : text);

	}

	/**
	 * setLookAndFeel throws if the class cannot be loaded, for example when a Substance skin is
	 * not on the classpath. updateComponentTreeUI then redraws the components already in this
	 * frame with the new look.
	 */
	private void changeLookAndFeel(final String laf) throws Exception {
		UIManager.setLookAndFeel(laf);
		SwingUtilities.updateComponentTreeUI(this);
	}

	/**
	 * Add Look menu item to lookMenu logically.
	 * 
	 * @param name
	 *            the name to be set to the menu item.
	 * @param laf
	 *            the look and feel class name
	 */
	private void addJRadioMenuItem(String name, final String laf, boolean state, int i) {
		// The item starts checked when its saved flag is true. ButtonGroup.add, called below,
		// unchecks a selected item if the group already has one, so only the first checked item
		// stays checked.
		JRadioButtonMenuItem item = new JRadioButtonMenuItem(name, state);
		item.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				try {
					changeLookAndFeel(laf);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		// This runs for each item whose flag is true, so if several flags were set, each look and
		// feel is applied in turn and the last one applied is the one shown.
		if (state) {
			try {
				changeLookAndFeel(laf);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		lookGroup.add(item);
		// JMenu.add returns the item it was given, and it is kept so its selection can be read
		// when saving.
		lookItem[i] = lookMenu.add(item);
	}

	private void addSoundMenuItem(String name, int i, boolean state) {
		JRadioButtonMenuItem item = new JRadioButtonMenuItem(name, state);
		soundGroup.add(item);
		// Kept by index for the speech action and saveConfigurationData; the ButtonGroup keeps at
		// most one voice checked.
		speechSound[i] = soundMenu.add(item);
	}

	// Private Instance Data.
	private Preferences node;
	private JTextArea area;
	private AboutDialog aboutDialog;
	private ButtonGroup lookGroup;
	private ButtonGroup soundGroup;
	private JMenu lookMenu;
	private JMenu soundMenu;
	private JMenuItem[] speechSound;
	private JMenuItem[] lookItem;
	// LookAndFeel Class Names.
	private static final String MOTIF = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
	private static final String METAL = "javax.swing.plaf.metal.MetalLookAndFeel";
	private static final String WINDOWS = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
	private static final String RAVEN = "org.jvnet.substance.skin.SubstanceRavenGraphiteLookAndFeel";
	private static final String BUS = "org.jvnet.substance.skin.SubstanceBusinessLookAndFeel";
	private static final String DUST = "org.jvnet.substance.skin.SubstanceDustLookAndFeel";

}
