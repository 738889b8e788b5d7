package au.com.dalsavan.payments.crngenerator.swing;

import au.com.dalsavan.payments.crngenerator.properties.CrnGeneratorProperties;
import au.com.garravio.common.logging.Trace;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The About dialog: the name and version of the tool and the text of its licence file.
 */
public class CRNGeneratorAboutDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private static final Trace sTrace = Trace.getTrace(CRNGeneratorAboutDialog.class);

	/**
	 * @param aParent the owner frame
	 * @param aModal whether the dialog blocks its owner
	 * @param aLicenceFilePath the path of the licence file
	 */
	public CRNGeneratorAboutDialog(Frame aParent, boolean aModal, String aLicenceFilePath) {
		super(aParent, "About", aModal);

		JLabel header = new JLabel("<html><b>BPAY CRN Creation Tool</b><br>Version "
		        + new CrnGeneratorProperties().getApplicationVersion() + "</html>");
		header.setFont(header.getFont().deriveFont(Font.PLAIN, 14f));
		header.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

		JTextArea licenceText = new JTextArea(readLicence(aLicenceFilePath));
		licenceText.setEditable(false);
		licenceText.setLineWrap(true);
		licenceText.setWrapStyleWord(true);
		licenceText.setCaretPosition(0);
		JScrollPane scrollPane = new JScrollPane(licenceText);
		scrollPane.setPreferredSize(new Dimension(500, 300));

		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dispose();
			}
		});
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(closeButton);

		getContentPane().add(header, BorderLayout.NORTH);
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(aParent);
	}

	private String readLicence(String aLicenceFilePath) {
		try {
			return new String(Files.readAllBytes(Paths.get(aLicenceFilePath)), StandardCharsets.UTF_8);
		} catch (IOException ex) {
			sTrace.error("The licence file could not be read: " + aLicenceFilePath, ex);
			return "The licence file could not be read: " + aLicenceFilePath;
		}
	}
}
