package au.com.dalsavan.payments.crngenerator.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A dialog that shows a header and an HTML page, such as a help page, with a Close button.
 */
public class EditorPaneDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * @param aParent the owner frame
	 * @param aModal whether the dialog blocks its owner
	 * @param aTitle the window title
	 * @param aHeader the header above the page
	 * @param aHtml the HTML page
	 */
	public EditorPaneDialog(Frame aParent, boolean aModal, String aTitle, String aHeader, String aHtml) {
		super(aParent, aTitle, aModal);

		JLabel header = new JLabel(aHeader);
		header.setFont(header.getFont().deriveFont(Font.BOLD, 16f));
		header.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

		JEditorPane page = new JEditorPane("text/html", aHtml);
		page.setEditable(false);
		page.setCaretPosition(0);
		JScrollPane scrollPane = new JScrollPane(page);
		scrollPane.setPreferredSize(new Dimension(600, 450));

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
}
