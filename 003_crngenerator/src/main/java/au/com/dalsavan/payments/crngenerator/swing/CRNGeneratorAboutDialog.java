package au.com.dalsavan.payments.crngenerator.swing;

import au.com.dalsavan.payments.crngenerator.properties.CrnGeneratorProperties;
import au.com.garravio.common.logging.Trace;

import java.awt.Frame;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * The About dialog: the name and version of the tool and the text of its licence file.
 */
public class CRNGeneratorAboutDialog extends EditorPaneDialog {

	private static final long serialVersionUID = 1L;

	private static final Trace sTrace = Trace.getTrace(CRNGeneratorAboutDialog.class);

	/**
	 * @param aParent the owner frame
	 * @param aModal whether the dialog blocks its owner
	 * @param aLicenceFilePath the path of the licence file
	 */
	public CRNGeneratorAboutDialog(Frame aParent, boolean aModal, String aLicenceFilePath) {
		super(aParent, aModal, "About",
		        "BPAY CRN Creation Tool - Version " + new CrnGeneratorProperties().getApplicationVersion(),
		        "<html><body><pre>" + StringEscapeUtils.escapeHtml(readLicence(aLicenceFilePath)) + "</pre></body></html>");
	}

	/**
	 * @return the licence text, or why it could not be read
	 */
	private static String readLicence(String aLicenceFilePath) {
		try {
			return new String(Files.readAllBytes(Paths.get(aLicenceFilePath)), StandardCharsets.UTF_8);
		} catch (IOException ex) {
			sTrace.error("The licence file could not be read: " + aLicenceFilePath, ex);
			return "The licence file could not be read: " + aLicenceFilePath;
		}
	}
}
