/*
 * Builds a modal, borderless about box centred over the ruler window. It holds an HTML message, an
 * image button that opens a donation page in the default browser, and a Close button. The
 * constructor lays out, packs, positions and shows the dialog, so it returns only once the dialog
 * is closed.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

class AboutDialog extends JDialog implements ActionListener {
	static final long serialVersionUID = 1L;

	/**
	 * Address opened by the image button in actionPerformed.
	 */
	String addrPayPal = "https://www.paypal.com/cgi-bin/webscr?cmd=_donations&business=PAYPAL_BUSINESS_ID&lc=US&item_name=ReadingRuler&currency_code=USD&bn=PP%2dDonationsBF%3abtn_donateCC_LG%2egif%3aNonHosted";
	URL urlPayPal = ClassLoader.getSystemResource("PayPal.gif");
	/**
	 * An HTML img tag, so the button shows the image instead of text.
	 */
	String strPayPal = "<html><img src=" + urlPayPal + ">";

	JPanel pnMessage = new JPanel();
	JPanel pnButton  = new JPanel();

	JLabel lbMessage = new JLabel();
	JButton btDonate = new JButton(strPayPal);
	JButton btClose  = new JButton("Close");

	public AboutDialog(ReadingRuler frame) {
		super(frame, ReadingRuler.TITLE, /*modal*/true);

		String msg = String.format("<html><center><h2>%s %s</h2></center><br>" +
				"<center>Copyright (C) 2009 author@mail.example</center><br>" +
				"<center>http://author.example/readingruler</center>" +
				"<center>This program is freeware. Use it at your own risk.</center>", 
				ReadingRuler.TITLE, ReadingRuler.VERSION);

		lbMessage.setText(msg);

		Dimension d = frame.getSize();
		Point p = frame.getLocation();

		// A zero margin lets the button fit tightly around the image.
		btDonate.setMargin( new Insets(0, 0, 0, 0) );

		pnMessage.add(lbMessage);
		pnButton.add(btDonate);
		pnButton.add(btClose);

		getContentPane().add(pnMessage, BorderLayout.CENTER);
		getContentPane().add(pnButton, BorderLayout.SOUTH);

		btDonate.addActionListener(this);
		btClose.addActionListener(this);

		setUndecorated(true);
		setResizable(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// Packing first gives the real size that the centring needs: a 300-wide dialog over a
		// 500-wide frame at x 0 lands at x 100.
		pack();
		setLocation( p.x + d.width/2 - this.getWidth()/2, p.y + d.height/2 - this.getHeight()/2 );
		setVisible(true);
	}

	// Action in dialog
	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();

		if (o.equals(btClose)) {
			setVisible(false);
			dispose();
		}

		if (o.equals(btDonate)) {
			try {
				// Failures, such as a platform without browse support, are only printed.
				Desktop.getDesktop().browse(new URI(addrPayPal));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}


	/**
	 * The dialog is undecorated, so a one-pixel black outline marks its edge.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		g.setColor(Color.black);
		g.drawRect(0, 0, this.getWidth()-1, this.getHeight()-1);
	}

} // class AboutDialog
