import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

class AboutDialog extends JDialog {
    // Constructor of the about dialog

    public AboutDialog(JFrame owner) {
        // Modal, so setVisible(true) blocks the caller until Return hides the dialog.
        super(owner, "About Programmer", true); // set owner JFrame and title

        // Center label with the programmer's name.
        add(new JLabel("<html><h1>John Sample</h1> <hr> <h2> Java & C++ Programmer</h2> </html>"), BorderLayout.CENTER);

        // create a JButton with a return button.
        JButton bReturn = new JButton("Return");

        // registered action listener to button, hides the dialog.

        bReturn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent a) {
                // Hides rather than disposes, so the frame can show the same dialog again on the
                // next Help.
                AboutDialog.this.setVisible(false);
            }
        });

        // create bottom panel as owner of return button.
        JPanel panel = new JPanel();
        panel.add(bReturn);
        add(panel, BorderLayout.SOUTH);
    }
}
