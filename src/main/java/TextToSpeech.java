import java.awt.EventQueue;

import javax.swing.JFrame;

/**
 *
 * A Text to Speech program using FreeTTS.
 */
public class TextToSpeech {

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String[] args) {
		// Registers the kevin and kevin16 voices before any voice is looked up.
		System.setProperty("freetts.voices", "com.sun.speech.freetts.en.us.cmu_us_kal.KevinVoiceDirectory");
		// Builds the frame on the event dispatch thread.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				// Set before the frame exists so it applies.
				JFrame.setDefaultLookAndFeelDecorated(true);
				new TTSFrame().setVisible(true);
			}
		});
	}
}
