/*
 * Shows a modal, borderless message box centred on the screen, with the program title, a
 * caller-supplied reason and a Close button. The reason goes into a JLabel, so it may be HTML. The
 * constructor blocks in setVisible until the user closes the box.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

class ErrorDialog extends JDialog implements ActionListener {
	static final long serialVersionUID = 1L;

	JPanel pnTitle = new JPanel();
	JPanel pnMessage = new JPanel();
	JPanel pnButton = new JPanel();
	JLabel lbTitle = new JLabel();
	JLabel lbMessage = new JLabel();
	JButton btClose = new JButton("Close");

	public ErrorDialog(ReadingRuler frame, String reason) {
		super(frame, ReadingRuler.TITLE, true/*modal*/);

		String msg = String.format("<html><center><h3>%s %s</h3></center>",
				ReadingRuler.TITLE, ReadingRuler.VERSION);

		lbTitle.setText(msg);

		lbMessage.setText(reason);

		pnTitle.add(lbTitle);
		pnMessage.add(lbMessage);
		pnButton.add(btClose);

		getContentPane().add(pnTitle  , BorderLayout.NORTH);
		getContentPane().add(pnMessage, BorderLayout.CENTER);
		getContentPane().add(pnButton , BorderLayout.SOUTH);

		btClose.addActionListener(this);

		setUndecorated(true);
		setResizable(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();

		// Centres the packed size against the whole screen, not the owner frame.
		setLocation(ReadingRuler.screen.width/2 - this.getWidth()/2,
					ReadingRuler.screen.height/2 - this.getHeight()/2);

		setVisible(true);
	}

	/**
	 * Only the Close button has this listener, so any action closes and disposes the dialog.
	 */
	public void actionPerformed(ActionEvent e) {
		setVisible(false);
		dispose();
	}

	/**
	 * A one-pixel black outline stands in for the missing window border.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		g.setColor(Color.black);
		g.drawRect(0, 0, this.getWidth()-1, this.getHeight()-1);
	}

} // class ErrorDialog
