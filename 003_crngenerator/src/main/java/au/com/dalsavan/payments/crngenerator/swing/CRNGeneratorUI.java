/*
 * Builds and runs a Swing window that creates customer reference numbers in three ways: from one
 * typed number, from an input file of numbers into an output file, and as a new run of numbers
 * written to a file from a biller's length, count, start number and prefix. The constructor runs
 * initServices, initComponents and initUI in that order, because widget setup reads mProperties
 * and initUI changes widgets that must already exist. Every button, menu item and the biller combo
 * report to one FormListener, which passes each event to a handler that validates through
 * mValidator, calls mGeneratorService and reports with a dialog. Choosing a biller code fills the
 * New CRNs form from its stored profile, and a successful run stores the next start number back
 * under that code.
 */
package au.com.dalsavan.payments.crngenerator.swing;

import au.com.dalsavan.payments.crngenerator.constants.CrnGeneratorConstants;
import au.com.dalsavan.payments.crngenerator.constants.CrnGeneratorErrorConstants;
import au.com.dalsavan.payments.crngenerator.constants.CrnGeneratorRuleWeights;
import au.com.dalsavan.payments.crngenerator.crnprofile.respoitory.FileCrnProfileRepositoryFilter;
import au.com.dalsavan.payments.crngenerator.exception.CRNPrefixRolloverException;
import au.com.dalsavan.payments.crngenerator.model.CrnProfile;
import au.com.dalsavan.payments.crngenerator.model.GenerationParams;
import au.com.dalsavan.payments.crngenerator.properties.CrnGeneratorProperties;
import au.com.dalsavan.payments.crngenerator.services.CRNGeneratorUIValidator;
import au.com.dalsavan.payments.crngenerator.services.CrnGeneratorException;
import au.com.dalsavan.payments.crngenerator.services.CrnGeneratorRules;
import au.com.dalsavan.payments.crngenerator.services.CrnGeneratorService;
import au.com.dalsavan.payments.crngenerator.services.CrnProfileService;
import au.com.dalsavan.payments.crngenerator.services.impl.CRNGeneratorUIValidatorImpl;
import au.com.dalsavan.payments.crngenerator.services.impl.CrnGeneratorServiceImpl;
import au.com.dalsavan.payments.crngenerator.services.impl.CrnProfileServiceImpl;
import au.com.dalsavan.payments.crnvalidator.services.CrnValidationReturnCode;
import au.com.dalsavan.payments.crnvalidator.services.CrnValidator;
import au.com.dalsavan.payments.crnvalidator.services.impl.DefaultCrnValidator;
import au.com.garravio.common.checkdigit.model.CheckDigitRule;
import au.com.garravio.common.checkdigit.model.StandardParameterizedCheckDigitRule;
import au.com.garravio.common.checkdigit.services.impl.CheckDigitCalculatorImpl;
import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.services.checkdigit.CheckDigitCalculator;
import au.com.garravio.common.services.checkdigit.CheckDigitRuleParameters;
import au.com.garravio.common.template.TemplateException;
import au.com.garravio.common.template.TemplateParser;
import au.com.garravio.common.util.ResourceBundleUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.html.HTMLDocument;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The window keeps no separate form model: each handler reads its inputs straight from the widget
 * fields when its button is pressed, and the services built in initServices are shared by all
 * tabs.
 */
public class CRNGeneratorUI extends JFrame {

	/**
	 * Used twice in generateMultipleCRNs: as the leading digit of a derived start number when
	 * there is no prefix, and as the final digit appended to every derived start number.
	 */
	private static final String START_NUMBER = "1";

	/**
	 * Subtracted from the CRN length when padding a derived start number; together with the
	 * appended final digit, this makes the derived number one digit shorter than the CRN length.
	 */
	private static final int TWO = 2;

	/**
	 * Pad digit used when building derived start numbers and when left-padding computed numbers
	 * back to the start number's width.
	 */
	private static final String ZERO_STRING_PAD = "0";

	/**
	 * Field name passed as the message argument for the numeric and zero-number errors in
	 * getCheckDigitErrorMessage.
	 */
	private static final String NUMBER_FIELD = "Number";

	private static final long serialVersionUID = -8034896114624486143L;

	/**
	 * Logs look-and-feel, URL, template and stream-closing failures, none of which are shown to
	 * the user.
	 */
	private static final Trace sTrace = Trace.getTrace(CRNGeneratorUI.class);

	/**
	 * Created in initUI, not initServices, so biller profile lookups and saves work only once
	 * initUI has run.
	 */
	private CrnProfileService mCrnProfileService;

	/**
	 * Source of every setting the window uses: mod rule, length and count ranges, defaults, help
	 * and licence file locations, and the biller code list.
	 */
	private CrnGeneratorProperties mProperties;

	/**
	 * Built once by initCheckDigitCalculator and shared by the generator service and the New CRNs
	 * validation.
	 */
	private CheckDigitCalculator mCalculator;

	/**
	 * Each validate method returns an array of messages; an empty array means the form passed.
	 */
	private CRNGeneratorUIValidator mValidator;

	/**
	 * Does the generation for all three tabs and is given the mod rule string from properties when
	 * built.
	 */
	private CrnGeneratorService mGeneratorService;

	/**
	 * The order of these calls matters: initComponents needs mProperties for the spinner models
	 * and biller list, and initUI needs the widgets that initComponents creates.
	 */
	public CRNGeneratorUI() {
		initServices();
		initComponents();
		initUI();
	}

	/**
	 * Properties are loaded first because both the validator and the generator service are built
	 * from them.
	 */
	private void initServices() {
		mProperties = new CrnGeneratorProperties();
		mValidator = new CRNGeneratorUIValidatorImpl(mProperties);
		mCalculator = initCheckDigitCalculator();

		CrnValidator validator = new DefaultCrnValidator();

		mGeneratorService = new CrnGeneratorServiceImpl(mCalculator, validator, mProperties.getModRule());
	}

	/**
	 * Public and static, so a calculator can be built without a window. Registers two
	 * parameterised rules in a map and wraps the map in a CheckDigitCalculatorImpl.
	 */
	public static CheckDigitCalculator initCheckDigitCalculator() {
		Map<String, CheckDigitRule> rules = new HashMap<String, CheckDigitRule>();

		// Creates MOD10V01 check digit rule
		CheckDigitRule mod10V01 = new StandardParameterizedCheckDigitRule(new CheckDigitRuleParameters(
		        CrnGeneratorRuleWeights.MOD10V01_WEIGHTS, false,
		        CheckDigitRuleParameters.WeightCalculationResultProcessOption.ADD_TWO_RIGHTMOST_DIGITS,
		        10, new CheckDigitRuleParameters.RemainderSubtractionOption(10, true), 1));
		// The map key is the enum constant's string form, not the constant itself.
		rules.put(CrnGeneratorRules.MOD10V01.toString(), mod10V01);

		// Creates MOD10V05 check digit rule
		CheckDigitRule mod10V05 = new StandardParameterizedCheckDigitRule(new CheckDigitRuleParameters(
		        CrnGeneratorRuleWeights.MOD10V05_WEIGHTS, true,
		        CheckDigitRuleParameters.WeightCalculationResultProcessOption.NO_OP, 10, null,
		        1));
		// Differs from MOD10V01 in its weight table, passes true for the boolean flag, NO_OP for
		// result processing and no remainder subtraction option.
		rules.put(CrnGeneratorRules.MOD10V05.toString(), mod10V05);

		return new CheckDigitCalculatorImpl(rules);
	}

	/**
	 * Applies the settings that need both properties and existing widgets, fills the home page and
	 * centres the window; it runs last in the constructor.
	 */
	private void initUI() {
		// SET LOOK AND FEEL
		try {
			// Set Windows L&F
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			// The widgets already exist from initComponents, so the tree must be refreshed for
			// them to take the new look; without this they keep the default look.
			SwingUtilities.updateComponentTreeUI(this);
		} catch (Exception ex) {
			// Where the Windows look and feel is not available the setter throws, and the window
			// stays with the default look after this warning.
			sTrace.warn("Error setting windows LAF: " + ex);
		}

		// FORM CUSTOMISATION ETC
		// Set up JFileChooser
		mFileChooser = new JFileChooser();
		
		// Replaces the models set in initComponents; the count spinner gets its bounds from
		// properties here instead of the temporary minimum of 1 with no maximum.
		mCRNLengthSpinner.setModel(new SpinnerNumberModel(mProperties.getDefaultCrnLength().intValue(),
		        mProperties.getMinimumCrnLength().intValue(), mProperties.getMaximumCrnLength().intValue(), 1));
		mAmountToGenerateSpinner.setModel(new SpinnerNumberModel(mProperties.getDefaultNumberToCreate().intValue(), mProperties
		        .getMinimumNumberToCreate().intValue(), mProperties.getMaximumNumberToCreate().intValue(), 1));
        
		// Must exist before the combo selection below, because selecting an item fires an action
		// event that reaches loadBillerProfile.
		mCrnProfileService = new CrnProfileServiceImpl();
        
		// With the all-files option removed, every Browse dialog shows only what the profile
		// repository filter accepts, including the dialogs for batch input and output files.
		getFileChooser().setAcceptAllFileFilterUsed(false);
		getFileChooser().setFileFilter(new FileCrnProfileRepositoryFilter());
        
		// JComboBox.setSelectedItem fires a "comboBoxChanged" action event, so this runs
		// loadBillerProfile with the placeholder text; when no profile is stored under that text,
		// the New CRNs fields take their defaults.
		mBillerCodeCombo.setSelectedItem(CrnGeneratorConstants.DEFAULT_BILLER_CODE_MESSAGE);
        
		// With a minimum of 1 and a maximum of 500, the label reads "(1 - 500)".
		String numberRangeString = "(" + mProperties.getMinimumNumberToCreate() + " - "
		        + mProperties.getMaximumNumberToCreate() + ")";
        
		mNumberRangeLabel.setText(numberRangeString);
        
		// Empty borders let the home page blend into its white panel.
		mHomePageEditorPane.setBorder(BorderFactory.createEmptyBorder());
		mHomePageScrollPane.setBorder(BorderFactory.createEmptyBorder());	

		// FILL IN HOME PAGE TEXT
        String homePageResource = mProperties.getHelpFileLocation() + mProperties.getHomePageHelpFile();
        // Template variables for the home page; only the mod rule is supplied, under the name
        // checkDigitRule.
        Map<String, String> parms = Collections.synchronizedMap(new HashMap<String, String>());

        parms.put("checkDigitRule", mProperties.getModRule());
        
		// LOAD HTML
        String html = loadHelpFileText(homePageResource, parms);

		// SHOW HTML AND FIX LINKS
        mHomePageEditorPane.setText(html);		
        
        try {
	        // Sets the HTML document's base so relative links and images resolve inside a jar in
	        // the working directory whose name carries the mod rule; for a rule of MOD10V01 the
	        // jar is crn-generator-tool_MOD10V01.jar. mRunningDirectory is set by its field
	        // initialiser before the constructor body runs.
	        URL url = new URL("jar:file:/" + mRunningDirectory + "/crn-generator-tool_" + mProperties.getModRule() + ".jar!/");
	        ((HTMLDocument) mHomePageEditorPane.getDocument()).setBase(url);
        } catch (MalformedURLException ex) {
        	// A bad URL only loses the base; the home page text stays shown.
        	sTrace.error(ex);
        }
        
		// LOCATE ON SCREEN
		Dimension windowSize = getSize();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres using the size that pack gave the frame at the end of initComponents; an 800 by
		// 600 window on a 1920 by 1080 screen lands at 560, 240.
		int newX = (screenSize.width - windowSize.width) / 2;
		int newY = (screenSize.height - windowSize.height) / 2;
		setLocation(newX, newY);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		jPanel6 = new JPanel();
		mContainerPanel = new JPanel();
		mHeaderPanel = new JPanel();
		mBpayLogoLabel = new JLabel();
		mApplicationHeaderTop = new JLabel();
		mApplicationHeaderBottom = new JLabel();
		mCRNGeneratorToolTabbedPane = new JTabbedPane();
		mHomePanel = new JPanel();
		mHomePageScrollPane = new JScrollPane();
		mHomePageEditorPane = new JEditorPane();
		mCreateSingleCRNPanel = new JPanel();
		mSingleCRNHeaderLabel = new JLabel();
		mSingleNumberLabel = new JLabel();
		mSingleCRNLabel = new JLabel();
		mCreateSingleCRNButton = new JButton();
		mGeneratedSingleCRNField = new JFormattedTextField();
		mSingleCRNHeaderInfoLabel = new JLabel();
		mSingleCRNHelpButton = new JButton();
		mSingleCRNNumberField = new JTextField();
		mCreateCRNsFromFilePanel = new JPanel();
		mCreateCRNsFromFileHeaderLabel = new JLabel();
		mCRNFromFileInputLabel = new JLabel();
		mCRNFromFileOuputLabel = new JLabel();
		mGenerateBatchCRNFileButton = new JButton();
		mBatchInputFileName = new JTextField();
		mBatchOutputFileName = new JTextField();
		mBatchInputFileButton = new JButton();
		mBatchOutputFileButton = new JButton();
		mCreateCRNsFromFileHeaderInfoLabel = new JLabel();
		mBatchFileCRNHelpButton = new JButton();
		mCreateMultipleCRNsPanel = new JPanel();
		mCreateMultipleCRNsHeaderLabel = new JLabel();
		mBillerCodeLabel = new JLabel();
		mCRNLengthLabel = new JLabel();
		mNumberToCreateLabel = new JLabel();
		mStartFromNumberLabel = new JLabel();
		mCRNPrefixLabel = new JLabel();
		mMultileCRNOutputFileLabel = new JLabel();
		mBatchCompleteOutputFileName = new JTextField();
		mCRNLengthSpinner = new JSpinner();
		mAmountToGenerateSpinner = new JSpinner();
		mGenerateCompleteCRNButton = new JButton();
		mBatchCompleteOutputFileButton = new JButton();
		mCreateMultipleCRNsHeaderInfoLabel = new JLabel();
		mMultipleCRNHelpButton = new JButton();
		mBillerCodeCombo = new JComboBox<String>();
		mStartNumberField = new JTextField();
		mCRNPrefixField = new JTextField();
		mNumberRangeLabel = new JLabel();
		mFooterLabel = new JLabel();
		mMainMenuBar = new JMenuBar();
		mFileMenu = new JMenu();
		mExitMenuItem = new JMenuItem();
		mHelpMenu = new JMenu();
		mHelpMenuItem = new JMenuItem();
		mHelpMenuSeparator = new JSeparator();
		mAboutMenuItem = new JMenuItem();

		// One listener instance serves every control and dispatches by event source in
		// actionPerformed.
		FormListener formListener = new FormListener();

		GroupLayout jPanel6Layout = new GroupLayout(jPanel6);

		jPanel6.setLayout(jPanel6Layout);

		jPanel6Layout.setHorizontalGroup(jPanel6Layout.createParallelGroup(GroupLayout.LEADING).add(0, 100, Short.MAX_VALUE));

		jPanel6Layout.setVerticalGroup(jPanel6Layout.createParallelGroup(GroupLayout.LEADING).add(0, 100, Short.MAX_VALUE));

		// Closing the window ends the whole process, the same as File > Exit.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setTitle("BPAY CRN Creation Tool");
		setBackground(new Color(204, 204, 204));
		// The window cannot be resized, so its size stays what pack computes from the layout sizes
		// given below.
		setResizable(false);

		mContainerPanel.setBackground(new Color(0, 60, 121));
		mContainerPanel.setAutoscrolls(true);

		mHeaderPanel.setBackground(new Color(228, 246, 250));
		mHeaderPanel.setAutoscrolls(true);

		// The logo is read from the classpath, so construction depends on the image being packaged
		// at this path.
		mBpayLogoLabel.setIcon(new ImageIcon(getClass().getResource("/au/com/dalsavan/payments/crngenerator/images/bpay.GIF")));

		mApplicationHeaderTop.setFont(new Font("Tahoma", Font.BOLD, 24));

		mApplicationHeaderTop.setHorizontalAlignment(SwingConstants.CENTER);
		mApplicationHeaderTop.setText("BPAY Customer Reference Number (CRN)");

		mApplicationHeaderBottom.setFont(new Font("Tahoma", Font.BOLD, 24));

		mApplicationHeaderBottom.setHorizontalAlignment(SwingConstants.CENTER);
		mApplicationHeaderBottom.setText("Creation Tool");

		GroupLayout mHeaderPanelLayout = new GroupLayout(mHeaderPanel);

		mHeaderPanel.setLayout(mHeaderPanelLayout);

		// In these org.jdesktop GroupLayout groups a triple such as DEFAULT_SIZE, 637,
		// Short.MAX_VALUE gives the minimum, preferred and maximum size, and add(16, 16, 16) is a
		// fixed 16-pixel gap.
		mHeaderPanelLayout.setHorizontalGroup(mHeaderPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
				mHeaderPanelLayout.createSequentialGroup().addContainerGap().add(mBpayLogoLabel).add(16, 16, 16).add(
				        mHeaderPanelLayout.createParallelGroup(GroupLayout.LEADING).add(mApplicationHeaderBottom, GroupLayout.DEFAULT_SIZE, 637,
				                Short.MAX_VALUE).add(mApplicationHeaderTop, GroupLayout.DEFAULT_SIZE, 637, Short.MAX_VALUE)).addContainerGap()));

		mHeaderPanelLayout.setVerticalGroup(mHeaderPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
				mHeaderPanelLayout.createSequentialGroup().addContainerGap().add(
				        mHeaderPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
				                mHeaderPanelLayout.createSequentialGroup().add(8, 8, 8).add(mApplicationHeaderTop).addPreferredGap(
				                        LayoutStyle.RELATED).add(mApplicationHeaderBottom)).add(mBpayLogoLabel)).addContainerGap(
				        GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		mCRNGeneratorToolTabbedPane.setAutoscrolls(true);

		mHomePanel.setBackground(new Color(255, 255, 255));
		mHomePageEditorPane.setBorder(null);
		mHomePageEditorPane.setEditable(false);
		// The HTML content type lets initUI's setText render the processed home page template
		// instead of showing markup; turning focus off keeps the pane out of keyboard traversal.
		mHomePageEditorPane.setContentType("text/html");
		mHomePageEditorPane.setFocusable(false);

		mHomePageScrollPane.setViewportView(mHomePageEditorPane);

		GroupLayout mHomePanelLayout = new GroupLayout(mHomePanel);

		mHomePanel.setLayout(mHomePanelLayout);

		mHomePanelLayout.setHorizontalGroup(mHomePanelLayout.createParallelGroup(GroupLayout.LEADING).add(
				mHomePanelLayout.createSequentialGroup().addContainerGap().add(mHomePageScrollPane, GroupLayout.DEFAULT_SIZE, 679, Short.MAX_VALUE)
				        .addContainerGap()));

		mHomePanelLayout.setVerticalGroup(mHomePanelLayout.createParallelGroup(GroupLayout.LEADING).add(
				mHomePanelLayout.createSequentialGroup().addContainerGap().add(mHomePageScrollPane, GroupLayout.DEFAULT_SIZE, 437, Short.MAX_VALUE)
				        .addContainerGap()));

		// Tabs appear in the order they are added: Home, Existing Number, Existing File, New CRNs.
		mCRNGeneratorToolTabbedPane.addTab("Home", mHomePanel);

		mCreateSingleCRNPanel.setBackground(new Color(255, 255, 255));
		mCreateSingleCRNPanel.setAutoscrolls(true);

		mSingleCRNHeaderLabel.setFont(new Font("Tahoma", Font.BOLD, 24));

		mSingleCRNHeaderLabel.setHorizontalAlignment(SwingConstants.CENTER);
		mSingleCRNHeaderLabel.setText("Existing Number");

		mSingleNumberLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
		mSingleNumberLabel.setText("Existing Number:");

		mSingleCRNLabel.setText("BPAY CRN:");

		mCreateSingleCRNButton.setText("Create");
		mCreateSingleCRNButton.addActionListener(formListener);

		mGeneratedSingleCRNField.setColumns(20);
		// Read-only: generateSingleCRN writes its result here, and the user can still select and
		// copy it.
		mGeneratedSingleCRNField.setEditable(false);

		mSingleCRNHeaderInfoLabel.setHorizontalAlignment(SwingConstants.CENTER);
		mSingleCRNHeaderInfoLabel.setText("Use this screen to create a BPAY customer reference number from a single existing number");

		mSingleCRNHelpButton.setText("Help");
		mSingleCRNHelpButton.addActionListener(formListener);

		GroupLayout mCreateSingleCRNPanelLayout = new GroupLayout(mCreateSingleCRNPanel);

		mCreateSingleCRNPanel.setLayout(mCreateSingleCRNPanelLayout);

		mCreateSingleCRNPanelLayout.setHorizontalGroup(mCreateSingleCRNPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
				mCreateSingleCRNPanelLayout.createSequentialGroup().add(
				        mCreateSingleCRNPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
				                mCreateSingleCRNPanelLayout.createSequentialGroup().addContainerGap().add(
				                        mCreateSingleCRNPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
				                                mSingleCRNHeaderInfoLabel, GroupLayout.DEFAULT_SIZE, 679, Short.MAX_VALUE).add(
				                                GroupLayout.TRAILING,
				                                mCreateSingleCRNPanelLayout.createSequentialGroup().add(mSingleCRNHeaderLabel,
				                                        GroupLayout.DEFAULT_SIZE, 622, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(
				                                        mSingleCRNHelpButton)))).add(
				                mCreateSingleCRNPanelLayout.createSequentialGroup().add(96, 96, 96).add(
				                        mCreateSingleCRNPanelLayout.createParallelGroup(GroupLayout.TRAILING).add(
				                                mSingleCRNLabel).add(mSingleNumberLabel)).addPreferredGap(LayoutStyle.RELATED).add(
				                mCreateSingleCRNPanelLayout.createParallelGroup(GroupLayout.LEADING, false).add(
				                        mSingleCRNNumberField).add(mCreateSingleCRNButton).add(mGeneratedSingleCRNField, GroupLayout.DEFAULT_SIZE, 187,
				                        Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED, 308, Short.MAX_VALUE))).addContainerGap()));

		mCreateSingleCRNPanelLayout.setVerticalGroup(mCreateSingleCRNPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
				mCreateSingleCRNPanelLayout.createSequentialGroup().addContainerGap().add(
				        mCreateSingleCRNPanelLayout.createParallelGroup(GroupLayout.LEADING).add(mSingleCRNHelpButton).add(
				                mSingleCRNHeaderLabel)).addPreferredGap(LayoutStyle.RELATED).add(mSingleCRNHeaderInfoLabel).add(
				        28, 28, 28).add(
				        mCreateSingleCRNPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(mSingleCRNNumberField,
				                GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(mSingleNumberLabel)).add(
				        mCreateSingleCRNPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
				                mCreateSingleCRNPanelLayout.createSequentialGroup().addPreferredGap(LayoutStyle.RELATED).add(
				                        mCreateSingleCRNButton)).add(
				                mCreateSingleCRNPanelLayout.createSequentialGroup().add(46, 46, 46).add(
				                        mCreateSingleCRNPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(
				                                mGeneratedSingleCRNField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
				                                GroupLayout.PREFERRED_SIZE).add(mSingleCRNLabel)))).addContainerGap(285,
				        Short.MAX_VALUE)));

		mCRNGeneratorToolTabbedPane.addTab("Existing Number", mCreateSingleCRNPanel);

		mCreateCRNsFromFilePanel.setBackground(new Color(255, 255, 255));

		mCreateCRNsFromFileHeaderLabel.setFont(new Font("Tahoma", Font.BOLD, 24));

		mCreateCRNsFromFileHeaderLabel.setHorizontalAlignment(SwingConstants.CENTER);
		mCreateCRNsFromFileHeaderLabel.setText("Existing File");

		mCRNFromFileInputLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
		mCRNFromFileInputLabel.setText("Your reference number file:");

		mCRNFromFileOuputLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
		mCRNFromFileOuputLabel.setText("BPAY CRN file:");

		mGenerateBatchCRNFileButton.setText("Create");
		mGenerateBatchCRNFileButton.addActionListener(formListener);

		mBatchInputFileName.setColumns(20);

		mBatchOutputFileName.setColumns(20);

		mBatchInputFileButton.setText("Browse");
		mBatchInputFileButton.addActionListener(formListener);

		mBatchOutputFileButton.setText("Browse");
		mBatchOutputFileButton.addActionListener(formListener);

		mCreateCRNsFromFileHeaderInfoLabel.setHorizontalAlignment(SwingConstants.CENTER);
		mCreateCRNsFromFileHeaderInfoLabel.setText("Use this screen to create a file of BPAY Customer Reference Numbers from an existing file of your reference numbers.");

		mBatchFileCRNHelpButton.setText("Help");
		mBatchFileCRNHelpButton.addActionListener(formListener);

		GroupLayout mCreateCRNsFromFilePanelLayout = new GroupLayout(mCreateCRNsFromFilePanel);

		mCreateCRNsFromFilePanel.setLayout(mCreateCRNsFromFilePanelLayout);

		mCreateCRNsFromFilePanelLayout.setHorizontalGroup(mCreateCRNsFromFilePanelLayout.createParallelGroup(GroupLayout.LEADING).add(
				mCreateCRNsFromFilePanelLayout.createSequentialGroup().add(
				        mCreateCRNsFromFilePanelLayout.createParallelGroup(GroupLayout.LEADING).add(
				                mCreateCRNsFromFilePanelLayout.createSequentialGroup().addContainerGap().add(
				                        mCreateCRNsFromFilePanelLayout.createParallelGroup(GroupLayout.TRAILING).add(
				                                GroupLayout.LEADING, mCreateCRNsFromFileHeaderInfoLabel, GroupLayout.DEFAULT_SIZE, 679,
				                                Short.MAX_VALUE).add(
				                                mCreateCRNsFromFilePanelLayout.createSequentialGroup().add(
				                                        mCreateCRNsFromFileHeaderLabel, GroupLayout.DEFAULT_SIZE, 622, Short.MAX_VALUE)
				                                        .addPreferredGap(LayoutStyle.RELATED).add(mBatchFileCRNHelpButton)))).add(
				                mCreateCRNsFromFilePanelLayout.createSequentialGroup().add(62, 62, 62).add(
				                        mCreateCRNsFromFilePanelLayout.createParallelGroup(GroupLayout.LEADING).add(
				                                mCreateCRNsFromFilePanelLayout.createSequentialGroup().add(mCRNFromFileInputLabel)
				                                        .addPreferredGap(LayoutStyle.RELATED).add(mBatchInputFileName,
				                                                GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				                                        .addPreferredGap(LayoutStyle.RELATED).add(mBatchInputFileButton)).add(
				                                GroupLayout.TRAILING,
				                                mCreateCRNsFromFilePanelLayout.createSequentialGroup().add(
				                                        mCRNFromFileOuputLabel).addPreferredGap(LayoutStyle.RELATED).add(
				                                        mCreateCRNsFromFilePanelLayout.createParallelGroup(GroupLayout.LEADING).add(
				                                                mGenerateBatchCRNFileButton).add(
				                                                mCreateCRNsFromFilePanelLayout.createSequentialGroup().add(
				                                                        mBatchOutputFileName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
				                                                        GroupLayout.PREFERRED_SIZE).addPreferredGap(
				                                                        LayoutStyle.RELATED).add(mBatchOutputFileButton))))))).addContainerGap()));

		mCreateCRNsFromFilePanelLayout.setVerticalGroup(mCreateCRNsFromFilePanelLayout.createParallelGroup(GroupLayout.LEADING).add(
				mCreateCRNsFromFilePanelLayout.createSequentialGroup().addContainerGap().add(
				        mCreateCRNsFromFilePanelLayout.createParallelGroup(GroupLayout.LEADING).add(mBatchFileCRNHelpButton).add(
				                mCreateCRNsFromFileHeaderLabel)).addPreferredGap(LayoutStyle.RELATED).add(
				        mCreateCRNsFromFileHeaderInfoLabel).add(28, 28, 28).add(
				        mCreateCRNsFromFilePanelLayout.createParallelGroup(GroupLayout.BASELINE).add(mBatchInputFileName,
				                GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(mCRNFromFileInputLabel).add(
				                mBatchInputFileButton)).add(17, 17, 17).add(
				        mCreateCRNsFromFilePanelLayout.createParallelGroup(GroupLayout.BASELINE).add(
				                mBatchOutputFileButton).add(mBatchOutputFileName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
				                GroupLayout.PREFERRED_SIZE).add(mCRNFromFileOuputLabel)).addPreferredGap(LayoutStyle.RELATED).add(
				        mGenerateBatchCRNFileButton).addContainerGap(279, Short.MAX_VALUE)));

		mCRNGeneratorToolTabbedPane.addTab("Existing File", mCreateCRNsFromFilePanel);

		mCreateMultipleCRNsPanel.setBackground(new Color(255, 255, 255));
		mCreateMultipleCRNsPanel.setAutoscrolls(true);

		mCreateMultipleCRNsHeaderLabel.setFont(new Font("Tahoma", Font.BOLD, 24));

		mCreateMultipleCRNsHeaderLabel.setHorizontalAlignment(SwingConstants.CENTER);
		mCreateMultipleCRNsHeaderLabel.setText("New CRNs");

		mBillerCodeLabel.setText("Biller Code:");

		mCRNLengthLabel.setText("CRN Length:");

		mNumberToCreateLabel.setText("Number of CRNs to create:");

		mStartFromNumberLabel.setText("Start from Number (optional):");

		mCRNPrefixLabel.setText("CRN Prefix (optional):");

		mMultileCRNOutputFileLabel.setText("Output File:");

		mBatchCompleteOutputFileName.setColumns(20);

		// initUI later replaces this with a model built from the same property values.
		mCRNLengthSpinner.setModel(new SpinnerNumberModel(mProperties.getDefaultCrnLength().intValue(), mProperties
		        .getMinimumCrnLength().intValue(), mProperties.getMaximumCrnLength().intValue(), 1));

		// Temporary model starting at 1 with a minimum of 1, no maximum and a step of 1; initUI
		// replaces it with the bounds from properties.
		mAmountToGenerateSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(1), Integer.valueOf(1), null,
		        Integer.valueOf(1)));

		mGenerateCompleteCRNButton.setText("Create");
		mGenerateCompleteCRNButton.addActionListener(formListener);

		mBatchCompleteOutputFileButton.setText("Browse");
		mBatchCompleteOutputFileButton.addActionListener(formListener);

		mCreateMultipleCRNsHeaderInfoLabel.setHorizontalAlignment(SwingConstants.CENTER);
		mCreateMultipleCRNsHeaderInfoLabel.setText("Use this screen to create one or more Customer Reference Numbers");

		mMultipleCRNHelpButton.setText("Help");
		mMultipleCRNHelpButton.addActionListener(formListener);

		// Editable, so a user can type a biller code that has no stored profile yet; the typed
		// text becomes the selected item.
		mBillerCodeCombo.setEditable(true);
		// Items come from the properties' sorted set and appear in that set's order.
		mBillerCodeCombo.setModel(new DefaultComboBoxModel(getBillerCodeList().toArray()));
		mBillerCodeCombo.addActionListener(formListener);
		mBillerCodeCombo.addFocusListener(formListener);

		GroupLayout mCreateMultipleCRNsPanelLayout = new GroupLayout(mCreateMultipleCRNsPanel);

		mCreateMultipleCRNsPanel.setLayout(mCreateMultipleCRNsPanelLayout);

		mCreateMultipleCRNsPanelLayout.setHorizontalGroup(mCreateMultipleCRNsPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
				mCreateMultipleCRNsPanelLayout.createSequentialGroup().add(
				        mCreateMultipleCRNsPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
				                GroupLayout.TRAILING,
				                mCreateMultipleCRNsPanelLayout.createSequentialGroup().addContainerGap().add(
				                        mCreateMultipleCRNsHeaderLabel, GroupLayout.DEFAULT_SIZE, 622, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(
				                        mMultipleCRNHelpButton)).add(
				                mCreateMultipleCRNsPanelLayout.createSequentialGroup().add(20, 20, 20).add(
				                        mCreateMultipleCRNsHeaderInfoLabel, GroupLayout.DEFAULT_SIZE, 669, Short.MAX_VALUE)).add(
				                mCreateMultipleCRNsPanelLayout.createSequentialGroup().add(89, 89, 89).add(
				                        mCreateMultipleCRNsPanelLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING,
				                                mMultileCRNOutputFileLabel).add(GroupLayout.TRAILING, mCRNLengthLabel).add(
				                                GroupLayout.TRAILING, mBillerCodeLabel).add(GroupLayout.TRAILING, mCRNPrefixLabel).add(
				                                GroupLayout.TRAILING, mNumberToCreateLabel).add(GroupLayout.TRAILING,
				                                mStartFromNumberLabel)).addPreferredGap(LayoutStyle.RELATED).add(
				                        mCreateMultipleCRNsPanelLayout.createParallelGroup(GroupLayout.LEADING, false).add(
				                                mCreateMultipleCRNsPanelLayout.createSequentialGroup().add(
				                                        mCreateMultipleCRNsPanelLayout.createParallelGroup(GroupLayout.LEADING, false).add(
				                                                mCRNPrefixField).add(mStartNumberField).add(mGenerateCompleteCRNButton).add(
				                                                mBatchCompleteOutputFileName).add(
				                                                mCreateMultipleCRNsPanelLayout.createSequentialGroup().add(
				                                                        mCreateMultipleCRNsPanelLayout.createParallelGroup(GroupLayout.TRAILING, false).add(
				                                                                GroupLayout.LEADING, mAmountToGenerateSpinner).add(
				                                                                GroupLayout.LEADING, mCRNLengthSpinner,
				                                                                GroupLayout.PREFERRED_SIZE, 91,
				                                                                GroupLayout.PREFERRED_SIZE)).add(10, 10, 10).add(
				                                                        mNumberRangeLabel))).addPreferredGap(LayoutStyle.RELATED).add(
				                                        mBatchCompleteOutputFileButton)).add(mBillerCodeCombo, 0, GroupLayout.DEFAULT_SIZE,
				                                Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED, 210, Short.MAX_VALUE))).addContainerGap()));

		mCreateMultipleCRNsPanelLayout.setVerticalGroup(mCreateMultipleCRNsPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
				mCreateMultipleCRNsPanelLayout.createSequentialGroup().addContainerGap().add(
				        mCreateMultipleCRNsPanelLayout.createParallelGroup(GroupLayout.LEADING).add(mMultipleCRNHelpButton).add(
				                mCreateMultipleCRNsHeaderLabel)).addPreferredGap(LayoutStyle.RELATED).add(
				        mCreateMultipleCRNsHeaderInfoLabel).add(16, 16, 16).add(
				        mCreateMultipleCRNsPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(mBillerCodeLabel).add(
				                mBillerCodeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(26, 26, 26).add(
				        mCreateMultipleCRNsPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(mCRNLengthLabel).add(
				                mCRNLengthSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(20, 20, 20).add(
				        mCreateMultipleCRNsPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(mAmountToGenerateSpinner,
				                GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(mNumberRangeLabel).add(
				                mNumberToCreateLabel)).add(24, 24, 24).add(
				        mCreateMultipleCRNsPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(mStartNumberField,
				                GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(mStartFromNumberLabel)).add(20, 20,
				        20).add(
				        mCreateMultipleCRNsPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(mCRNPrefixField,
				                GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(mCRNPrefixLabel)).add(20, 20, 20).add(
				        mCreateMultipleCRNsPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(mMultileCRNOutputFileLabel).add(
				                mBatchCompleteOutputFileName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(
				                mBatchCompleteOutputFileButton)).add(17, 17, 17).add(mGenerateCompleteCRNButton).add(117, 117, 117)));

		mCRNGeneratorToolTabbedPane.addTab("New CRNs", mCreateMultipleCRNsPanel);

		mFooterLabel.setFont(new Font("Tahoma", Font.PLAIN, 10));

		mFooterLabel.setForeground(new Color(255, 255, 255));
		mFooterLabel.setHorizontalAlignment(SwingConstants.LEFT);
		mFooterLabel.setText("\u00a9 BPAY Pty Ltd 2007");
		mFooterLabel.setVerticalAlignment(SwingConstants.TOP);

		GroupLayout mContainerPanelLayout = new GroupLayout(mContainerPanel);

		mContainerPanel.setLayout(mContainerPanelLayout);

		// The footer is pushed right by a flexible leading gap with a preferred width of 619.
		mContainerPanelLayout.setHorizontalGroup(mContainerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(mHeaderPanel,
		        GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(
		        GroupLayout.TRAILING,
		        mContainerPanelLayout.createSequentialGroup().addContainerGap(619, Short.MAX_VALUE)
		                .add(mFooterLabel).addContainerGap()).add(
		        mContainerPanelLayout.createSequentialGroup().addContainerGap().add(mCRNGeneratorToolTabbedPane, GroupLayout.DEFAULT_SIZE, 704,
		                Short.MAX_VALUE).addContainerGap()));

		mContainerPanelLayout.setVerticalGroup(mContainerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
		        mContainerPanelLayout.createSequentialGroup().add(mHeaderPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
		                GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(mCRNGeneratorToolTabbedPane, GroupLayout.DEFAULT_SIZE,
		                487, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(mFooterLabel)));

		mMainMenuBar.setBorder(null);

		mFileMenu.setText("File");

		mExitMenuItem.setText("Exit");
		mExitMenuItem.addActionListener(formListener);

		mFileMenu.add(mExitMenuItem);

		mMainMenuBar.add(mFileMenu);

		mHelpMenu.setText("Help");

		mHelpMenuItem.setText("BPAY CRN Creation Tool Help");
		mHelpMenuItem.addActionListener(formListener);

		mHelpMenu.add(mHelpMenuItem);

		mHelpMenu.add(mHelpMenuSeparator);

		mAboutMenuItem.setText("About");
		mAboutMenuItem.addActionListener(formListener);

		mHelpMenu.add(mAboutMenuItem);

		mMainMenuBar.add(mHelpMenu);

		setJMenuBar(mMainMenuBar);

		GroupLayout layout = new GroupLayout(getContentPane());

		getContentPane().setLayout(layout);

		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(mContainerPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(mContainerPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

		// pack sizes the frame from the layouts' preferred sizes; initUI then centres the window
		// using this size.
		pack();
	}

	/**
	 * Dispatches by object identity of the event source; an event from any source not listed is
	 * ignored.
	 */
	private class FormListener implements ActionListener, FocusListener {

		public void actionPerformed(ActionEvent evt) {
			if (evt.getSource() == mExitMenuItem) {
				CRNGeneratorUI.this.mExitMenuItemActionPerformed(evt);
			} else if (evt.getSource() == mCreateSingleCRNButton) {
				CRNGeneratorUI.this.mCreateSingleCRNButtonActionPerformed(evt);
			} else if (evt.getSource() == mSingleCRNHelpButton) {
				CRNGeneratorUI.this.mSingleCRNHelpButtonActionPerformed(evt);
			} else if (evt.getSource() == mGenerateBatchCRNFileButton) {
				CRNGeneratorUI.this.mGenerateBatchCRNFileButtonActionPerformed(evt);
			} else if (evt.getSource() == mBatchInputFileButton) {
				CRNGeneratorUI.this.mBatchInputFileButtonActionPerformed(evt);
			} else if (evt.getSource() == mBatchOutputFileButton) {
				CRNGeneratorUI.this.mBatchOutputFileButtonActionPerformed(evt);
			} else if (evt.getSource() == mBatchFileCRNHelpButton) {
				CRNGeneratorUI.this.mBatchFileCRNHelpButtonActionPerformed(evt);
			} else if (evt.getSource() == mGenerateCompleteCRNButton) {
				CRNGeneratorUI.this.mGenerateCompleteCRNButtonActionPerformed(evt);
			} else if (evt.getSource() == mBatchCompleteOutputFileButton) {
				CRNGeneratorUI.this.mBatchCompleteOutputFileButtonActionPerformed(evt);
			} else if (evt.getSource() == mMultipleCRNHelpButton) {
				CRNGeneratorUI.this.mMultipleCRNHelpButtonActionPerformed(evt);
			} else if (evt.getSource() == mBillerCodeCombo) {
				CRNGeneratorUI.this.mBillerCodeComboActionPerformed(evt);
			} else if (evt.getSource() == mHelpMenuItem) {
				CRNGeneratorUI.this.mHelpMenuItemActionPerformed(evt);
			} else if (evt.getSource() == mAboutMenuItem) {
				CRNGeneratorUI.this.mAboutMenuItemActionPerformed(evt);
			}
		}

		/**
		 * Only the biller combo registers for focus events, and its handler does nothing.
		 */
		public void focusGained(FocusEvent evt) {
			if (evt.getSource() == mBillerCodeCombo) {
				CRNGeneratorUI.this.mBillerCodeComboFocusGained(evt);
			}
		}

		/**
		 * Required by FocusListener; losing focus needs no action.
		 */
		public void focusLost(FocusEvent evt) {
		}
	}

	private void mAboutMenuItemActionPerformed(ActionEvent evt) {
		displayAboutDialog();
	}

	/**
	 * The licence path is the working directory, a separator, then the location and file joined
	 * directly, so "/opt/tool", "licence/" and "licence.html" give
	 * "/opt/tool/licence/licence.html"; the location needs its own trailing separator. The dialog
	 * is modal.
	 */
	private void displayAboutDialog() {
		// Show dialog
		String licenceLocation = mRunningDirectory + File.separator + mProperties.getLicenceLocation() + mProperties.getLicenceFile();
		CRNGeneratorAboutDialog dialog = new CRNGeneratorAboutDialog(this, true, licenceLocation);
		dialog.setVisible(true);
	}

	private void mHelpMenuItemActionPerformed(ActionEvent evt) {
		showGeneralHelpFile();
	}

	/**
	 * Passes the same checkDigitRule variable as the home page, so both templates can show the
	 * configured rule; the modal dialog blocks until closed.
	 */
	private void showGeneralHelpFile() {
		String resource = mProperties.getHelpFileLocation() + mProperties.getGeneralHelpFile();
		Map<String, String> parms = Collections.synchronizedMap(new HashMap<String, String>());

		parms.put("checkDigitRule", mProperties.getModRule());
		
		String helpFileText = loadHelpFileText(resource, parms);
		EditorPaneDialog help = new EditorPaneDialog(this, true, "BPAY CRN Creation Tool Help", "BPAY CRN Creation Tool",
		        helpFileText);
		help.setVisible(true);
	}

	/**
	 * Registered through FormListener but has no effect.
	 */
	private void mBillerCodeComboFocusGained(FocusEvent evt) {
	}

	private void mCreateSingleCRNButtonActionPerformed(ActionEvent evt) {
		generateSingleCRN();
	}

	private void mGenerateBatchCRNFileButtonActionPerformed(ActionEvent evt) {
		generateCRNsFromFileHandler();
	}

	/**
	 * Asks before overwriting an existing output file; choosing Cancel or closing the prompt runs
	 * nothing. A blank name gives new File(""), which does not exist, so no prompt appears and the
	 * validation in generateCRNsFromFile decides.
	 */
	private void generateCRNsFromFileHandler() {
		File outputFile = new File(mBatchOutputFileName.getText());

		if (outputFile.exists()) {
			int ans = JOptionPane.showConfirmDialog(this, outputFile.getName() + " exists. Overwrite?",
			        "Save Over Existing File", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

			if (ans == JOptionPane.OK_OPTION) {
				generateCRNsFromFile();
			}
		} else {
			generateCRNsFromFile();
		}
	}

	private void mMultipleCRNHelpButtonActionPerformed(ActionEvent evt) {
		showMultipleCRNHelp();
	}

	/**
	 * Null parameters mean no template substitutions, unlike the home and general help pages.
	 */
	private void showMultipleCRNHelp() {
		String resource = mProperties.getHelpFileLocation() + mProperties.getCreateMultipleHelpFile();
		String helpFileText = loadHelpFileText(resource, null);
		EditorPaneDialog help = new EditorPaneDialog(this, true, "New CRNs Help", "New CRNs", helpFileText);
		help.setVisible(true);
	}

	private void mBatchFileCRNHelpButtonActionPerformed(ActionEvent evt) {
		showCRNFromFileHelp();
	}

	private void showCRNFromFileHelp() {
		String resource = mProperties.getHelpFileLocation() + mProperties.getBatchCrnFromFileHelpFile();
		String helpFileText = loadHelpFileText(resource, null);
		EditorPaneDialog help = new EditorPaneDialog(this, true, "Existing File Help", "Existing File", helpFileText);
		help.setVisible(true);
	}

	private void mSingleCRNHelpButtonActionPerformed(ActionEvent evt) {
		showSingleCRNHelp();
	}

	private void showSingleCRNHelp() {
		String resource = mProperties.getHelpFileLocation() + mProperties.getCreateSingleHelpFile();
		String helpFileText = loadHelpFileText(resource, null);
		EditorPaneDialog help = new EditorPaneDialog(this, true, "Existing Number Help", "Existing Number",
		        helpFileText);
		help.setVisible(true);
	}

	private void mBillerCodeComboActionPerformed(ActionEvent evt) {
		// JComboBox sends "comboBoxChanged" on selection and "comboBoxEdited" when editing in its
		// text field ends; only the selection event loads a profile.
		if (evt.getActionCommand().equals("comboBoxChanged")) {
			loadBillerProfile();
		}
	}

	/**
	 * Fills every New CRNs field from the profile stored for the selected or typed code, or resets
	 * them to property defaults and blanks when none is stored, so no values from a previous
	 * biller remain.
	 */
	private void loadBillerProfile() {
		String billerCode = (String) mBillerCodeCombo.getSelectedItem();

		// Get profle for biller code
		CrnProfile profile = mCrnProfileService.getProfile(billerCode);

		if (profile != null) {
			mCRNLengthSpinner.setValue(profile.getCrnLength());
			mAmountToGenerateSpinner.setValue(profile.getAmountToGenerate());
			mStartNumberField.setText(profile.getStartNumber());
			mCRNPrefixField.setText(profile.getCrnPrefix());
			mBatchCompleteOutputFileName.setText(profile.getOutputFilename());
		} else {
			// Nothing was found so set to defaults
			mCRNLengthSpinner.setValue(mProperties.getDefaultCrnLength());
			mAmountToGenerateSpinner.setValue(mProperties.getDefaultNumberToCreate());
			mStartNumberField.setText("");
			mCRNPrefixField.setText("");
			mBatchCompleteOutputFileName.setText("");
		}
	}

	/**
	 * Same overwrite prompt as the Existing File tab, guarding generateMultipleCRNs.
	 */
	private void mGenerateCompleteCRNButtonActionPerformed(ActionEvent evt) {
		File outputfile = new File(mBatchCompleteOutputFileName.getText());

		if (outputfile.exists()) {
			int ans = JOptionPane.showConfirmDialog(this, outputfile.getName() + " exists. Overwrite?",
			        "Save Over Existing File", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

			if (ans == JOptionPane.OK_OPTION) {
				generateMultipleCRNs();
			}
		} else {
			generateMultipleCRNs();
		}
	}

	private void mExitMenuItemActionPerformed(ActionEvent evt) {
		// Ends the process at once with status 0; nothing is saved here.
		System.exit(0);
	}

	private void mBatchCompleteOutputFileButtonActionPerformed(ActionEvent evt) {
		// An open dialog is used to pick the output file too, and it shows only files its filter
		// accepts.
		int returnVal = getFileChooser().showOpenDialog(mBatchCompleteOutputFileButton);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = getFileChooser().getSelectedFile();
			String fileName = file.getAbsolutePath();

			// ".txt" is appended only when the whole absolute path has no dot, so "C:\data\crns"
			// becomes "C:\data\crns.txt", while a dot anywhere in a folder name leaves the path
			// unchanged.
			if (fileName.indexOf('.') < 0) {
				fileName += ".txt";
			}
			mBatchCompleteOutputFileName.setText(fileName);
			
		}
	}

	private void mBatchOutputFileButtonActionPerformed(ActionEvent evt) {
		int returnVal = getFileChooser().showOpenDialog(mBatchOutputFileButton);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = getFileChooser().getSelectedFile();
			String fileName = file.getAbsolutePath();

			if (fileName.indexOf('.') < 0) {
				// Same suffix rule as the Browse button for the New CRNs output file.
				fileName += ".txt";
			}
			mBatchOutputFileName.setText(fileName);
		}
	}

	private void mBatchInputFileButtonActionPerformed(ActionEvent evt) {
		int returnVal = getFileChooser().showOpenDialog(mBatchInputFileButton);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = getFileChooser().getSelectedFile();
			// The input path is taken exactly as chosen, with no suffix added.
			mBatchInputFileName.setText(file.getAbsolutePath());
		}
	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String[] args) {
		// Builds and shows the window on the event dispatch thread, where Swing expects component
		// work to run.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				new CRNGeneratorUI().setVisible(true);
			}
		});
	}

	/**
	 * new File("") resolves to the current working directory; field initialisers run before the
	 * constructor body, so initUI and displayAboutDialog can rely on it.
	 */
	private String mRunningDirectory = new File("").getAbsolutePath();
	private JFileChooser mFileChooser;

	/**
	 * Null until initUI creates the chooser.
	 */
	public JFileChooser getFileChooser() {
		return mFileChooser;
	}

	/**
	 * Called from initComponents while the combo is built, which is one reason mProperties must be
	 * set first, and called again after each profile save to rebuild the combo list.
	 */
	public SortedSet<String> getBillerCodeList() {
		return mProperties.getBillerCodeList();
	}

	/**
	 * Processes the template at aFile, adding each entry of parms to its context. A null map means
	 * no substitutions. A template that cannot be processed is logged and gives empty text.
	 */
	private String loadHelpFileText(String aFile, Map<String, String> parms) {
		StringWriter wrt = null;

		try {
			TemplateParser parser = new TemplateParser(aFile);

			if (parms != null) {
				// Each map entry becomes a template variable with the same name.
				for (String parm : parms.keySet()) {
					parser.addToContext(parm, parms.get(parm));
				}
			}
			wrt = parser.processTemplate();
		} catch (TemplateException e) {
			sTrace.error(e);
		}
		return ObjectUtils.toString(wrt);
	}

	/**
	 * Reads the New CRNs form into a profile, derives a start number if none was typed, works out
	 * the last number of the run, validates, then writes the batch and saves the profile with the
	 * next start number. Nothing is written when validation reports errors.
	 */
	private void generateMultipleCRNs() {
		// Construct profile for form
		CrnProfile profile = new CrnProfile();

		// The spinner values are Integer because the models are built from int values.
		profile.setAmountToGenerate((Integer) mAmountToGenerateSpinner.getValue());
		profile.setBillerCode((String) mBillerCodeCombo.getSelectedItem());
		profile.setCrnLength((Integer) mCRNLengthSpinner.getValue());
		profile.setCrnPrefix(mCRNPrefixField.getText());
		profile.setOutputFilename(mBatchCompleteOutputFileName.getText());

		// Tidy up starting number to generate
		String startNumber = mStartNumberField.getText();

		// A blank start number is replaced by a derived one, made of the prefix or a leading "1",
		// zero padding and a final "1".
		if (StringUtils.isBlank(startNumber)) {
			startNumber = "";

			if (StringUtils.isBlank(profile.getCrnPrefix())) {
				// No prefix and no start number, create start number from CRN length and start iterating from first digit
				startNumber = START_NUMBER;

				// Without a prefix, a CRN length of 6 gives "1", three zeros from this loop and
				// the final "1", making "10001".
				for (int i = 1; i < (profile.getCrnLength() - TWO); i++) {
					startNumber = startNumber + ZERO_STRING_PAD;
				}
			} else {
				// No starting number was specified but a CRN prefix was specified
				startNumber = profile.getCrnPrefix();
				// With prefix "12" and CRN length 6, two zeros are added, giving "12001"; a prefix
				// as long as the CRN length minus two, or longer, gets no zeros and only the final
				// digit.
				int iterateLength = profile.getCrnLength() - startNumber.length() - TWO;

				// Create the rest of the number
				for (int i = 0; i < iterateLength; i++) {
					startNumber = startNumber + ZERO_STRING_PAD;
				}
			}
			startNumber = startNumber + START_NUMBER;
		}
		profile.setStartNumber(startNumber);

		// Calculate the ending value. A start number that is not all digits has none; the
		// validations report it.
		String endNumberString = "";
		// The end is the last number of the run, the start plus the count minus one, padded to the
		// start number's width: start "00101" with 50 to generate gives "00151" from
		// getNewStartNumber and an end of "00150". A run that carries past the width, such as
		// "995" with 10, gives "1004", which is wider than the start.
		if (StringUtils.isNumeric(profile.getStartNumber())) {
			String newStartNumberString = getNewStartNumber(profile.getStartNumber(), profile.getAmountToGenerate());
			BigInteger newStartNumber = new BigInteger(newStartNumberString);
			BigInteger endNumber = newStartNumber.subtract(BigInteger.ONE);
			endNumberString = StringUtils.leftPad(endNumber.toString(), profile.getStartNumber().length(), ZERO_STRING_PAD);
		}

		// Do validations
		String[] errors = mValidator.validateMultipleCRNForm(profile, endNumberString, mCalculator, mProperties.getModRule());
		FileWriter writer = null;

		if (errors.length > 0) {
			showErrors(errors);
		} else {
			try {
				// The file is opened only after validation passes; FileWriter truncates an
				// existing file, which the caller has already had the user confirm.
				writer = new FileWriter(mBatchCompleteOutputFileName.getText());

				GenerationParams params = new GenerationParams();

				params.setCRNLength(profile.getCrnLength());
				params.setCRNPrefix(profile.getCrnPrefix());
				params.setNumberToGenerate(profile.getAmountToGenerate());
				params.setStartCRN(profile.getStartNumber());
				// The generator writes the whole batch through this writer; a prefix rollover or a
				// write failure is shown as a message and skips both the profile save and the
				// completion popup.
				mGeneratorService.generateBatch(params, writer);

				// Save profile with the next start number
				profile.setStartNumber(getNewStartNumber(profile.getStartNumber(), profile.getAmountToGenerate()));
				
				// The placeholder text put in the combo by initUI is not a biller code, so it is
				// skipped along with blank input.
				if (!StringUtils.isBlank(profile.getBillerCode()) 
				        && !CrnGeneratorConstants.DEFAULT_BILLER_CODE_MESSAGE.equals(profile.getBillerCode())) {
					mCrnProfileService.save(profile);
					// The combo items are rebuilt from getBillerCodeList after the save.
					mBillerCodeCombo.setModel(new DefaultComboBoxModel(getBillerCodeList().toArray()));
					// Selecting the code fires "comboBoxChanged", so loadBillerProfile refills the
					// form from the stored profile for this code, including the advanced start
					// number.
					mBillerCodeCombo.setSelectedItem(profile.getBillerCode());
				}
				showCompletePopup();
			} catch (IOException ex) {
				showException(ex.getMessage());
			} catch (CRNPrefixRolloverException ex) {
				showException(ex.getMessage());
			} finally {
				// The writer is closed whether or not generation succeeded; a failure to close is
				// only logged.
				try {
					if (writer != null) {
						writer.close();
					}
				} catch (Exception ex) {
					sTrace.error("Error while attempt to close the writer.");
				}
			}
		}
	}

	/**
	 * Adds the count to the start number with BigInteger, so numbers of any length work, then
	 * left-pads with zeros to the start number's width: "0099" plus 1 gives "100", padded to
	 * "0100". A sum with more digits than the start keeps all of them. A blank start or a null
	 * count returns null, and a start that is not all digits makes the BigInteger constructor
	 * throw NumberFormatException, so callers pass only numeric or validated values.
	 */
	private String getNewStartNumber(String aPreviousStartNumber, Integer anAmountGenerated) {
		if (StringUtils.isBlank(aPreviousStartNumber) || (anAmountGenerated == null)) {
			return null;
		}
		Integer length = aPreviousStartNumber.length();
		BigInteger newStartNumber = new BigInteger(aPreviousStartNumber);
		BigInteger amount = new BigInteger(anAmountGenerated.toString());

		String newStartNumberString = newStartNumber.add(amount).toString();

		while (newStartNumberString.length() < length) {
			newStartNumberString = ZERO_STRING_PAD + newStartNumberString;
		}
		return newStartNumberString;
	}

	/**
	 * Validates both paths first; when there are errors, neither file is opened. Otherwise the
	 * reader and writer are handed to generateBatch, and the completion popup appears only if it
	 * returns normally.
	 */
	private void generateCRNsFromFile() {
		String[] errors = mValidator.validateCRNFromFileForm(mBatchInputFileName.getText(), mBatchOutputFileName.getText());
		FileReader reader = null;
		FileWriter writer = null;

		if (errors.length > 0) {
			showErrors(errors);
		} else {
			try {
				// The reader is opened before the writer, so a missing input file fails before the
				// output file is created or truncated.
				reader = new FileReader(mBatchInputFileName.getText());
				writer = new FileWriter(mBatchOutputFileName.getText());
				mGeneratorService.generateBatch(reader, writer);
				showCompletePopup();
			} catch (IOException ex) {
				showException(ex.getMessage());
			} finally {
				try {
					// Both streams are closed in the finally block; a failure to close is only
					// logged.
					if (reader != null) {
						reader.close();
					}
					if (writer != null) {
						writer.close();
					}
				} catch (Exception ex) {
					sTrace.error("Error while attempt to close the reader and writer.");
				}
			}
		}
	}

	/**
	 * Validates the typed number, then asks the generator for the complete number and shows it in
	 * the read-only result field. A CrnGeneratorException is turned into a localised message
	 * through getCheckDigitErrorMessage.
	 */
	private void generateSingleCRN() {
		String number = mSingleCRNNumberField.getText();
		String[] errors = mValidator.validateSingleCRNForm(number);

		if (errors.length > 0) {
			showErrors(errors);
		} else {
			try {
				mGeneratedSingleCRNField.setText(mGeneratorService.generateNumber(number));
				showCompletePopup();
			} catch (CrnGeneratorException ex) {
				showException(getCheckDigitErrorMessage(ex));
			}
		}
	}

	/**
	 * Public and modal: the dialog blocks until the user dismisses it.
	 */
	public void showCompletePopup() {
		JOptionPane.showMessageDialog(this, "CRN Generation Completed", "CRN Generation Complete",
		        JOptionPane.INFORMATION_MESSAGE);
	}

	private void showException(String aMessage) {
		JOptionPane.showMessageDialog(this, aMessage, "An Exception has occurred!", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Passing the array as the message makes JOptionPane show each error on its own line; an empty
	 * array shows nothing.
	 */
	private void showErrors(String[] anErrors) {
		if (anErrors.length > 0) {
			JOptionPane.showMessageDialog(this, anErrors, "Please correct the following...", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Maps the exception's return code to a message from the error bundle in the default locale.
	 * NOT_NUMERIC and EXTRANEOUS_DATA_CONTAINED_IN_NUMBER share the invalid-numeric-string
	 * message, and a code matching none of the four listed gives unknown-error.
	 */
	private String getCheckDigitErrorMessage(CrnGeneratorException aCrnGeneratorException) {
		String errorMessage = "";
		Locale locale = Locale.getDefault();
		String code = aCrnGeneratorException.getCheckDigitErrorReturnCode();

		if (CrnValidationReturnCode.LENGTH_NOT_VALID.getReturnCode().equals(code)) {
			// The length message is filled in with the minimum and maximum number length
			// constants.
			errorMessage = ResourceBundleUtil.getProperty(CrnGeneratorErrorConstants.MESSAGE_BUNDLE,
			        "invalid-number-length", locale, new Object[] { CrnGeneratorConstants.MINIMUM_NUMBER_LENGTH,
			                CrnGeneratorConstants.MAXIMUM_NUMBER_LENGTH });
		} else if (CrnValidationReturnCode.NOT_NUMERIC.getReturnCode().equals(code)) {
			errorMessage = ResourceBundleUtil.getProperty(CrnGeneratorErrorConstants.MESSAGE_BUNDLE,
			        "invalid-numeric-string", locale, new Object[] { NUMBER_FIELD });
		} else if (CrnValidationReturnCode.ZERO_NUMBER.getReturnCode().equals(code)) {
			errorMessage = ResourceBundleUtil.getProperty(CrnGeneratorErrorConstants.MESSAGE_BUNDLE,
			        "zero-number-string", locale, new Object[] { NUMBER_FIELD });
		} else if (CrnValidationReturnCode.EXTRANEOUS_DATA_CONTAINED_IN_NUMBER.getReturnCode().equals(code)) {
			errorMessage = ResourceBundleUtil.getProperty(CrnGeneratorErrorConstants.MESSAGE_BUNDLE,
			        "invalid-numeric-string", locale, new Object[] { NUMBER_FIELD });
		} else {
			errorMessage = ResourceBundleUtil.getProperty(CrnGeneratorErrorConstants.MESSAGE_BUNDLE,
			        "unknown-error", locale, new Object[] {});
		}
		return errorMessage;
	}

	private JMenuItem mHelpMenuItem;
	private JEditorPane mHomePageEditorPane;
	private JPanel mHomePanel;
	private JPanel jPanel6;
	private JScrollPane mHomePageScrollPane;
	private JSeparator mHelpMenuSeparator;
	private JMenuItem mAboutMenuItem;
	/**
	 * Its value is the count to generate, and added to the start number it gives the next stored
	 * start number.
	 */
	private JSpinner mAmountToGenerateSpinner;
	private JLabel mApplicationHeaderBottom;
	private JLabel mApplicationHeaderTop;
	private JButton mBatchCompleteOutputFileButton;
	/**
	 * This path is used by the overwrite check, by the FileWriter and by the stored profile.
	 */
	private JTextField mBatchCompleteOutputFileName;
	private JButton mBatchFileCRNHelpButton;
	private JButton mBatchInputFileButton;
	private JTextField mBatchInputFileName;
	private JButton mBatchOutputFileButton;
	private JTextField mBatchOutputFileName;
	/**
	 * Declared raw although created as JComboBox<String>; its items are biller code strings or
	 * typed text, which the handlers cast to String.
	 */
	private JComboBox mBillerCodeCombo;
	private JLabel mBillerCodeLabel;
	private JLabel mBpayLogoLabel;
	private JLabel mCRNFromFileInputLabel;
	private JLabel mCRNFromFileOuputLabel;
	private JTabbedPane mCRNGeneratorToolTabbedPane;
	private JLabel mCRNLengthLabel;
	private JSpinner mCRNLengthSpinner;
	private JTextField mCRNPrefixField;
	private JLabel mCRNPrefixLabel;
	private JPanel mContainerPanel;
	private JLabel mCreateCRNsFromFileHeaderInfoLabel;
	private JLabel mCreateCRNsFromFileHeaderLabel;
	private JPanel mCreateCRNsFromFilePanel;
	private JLabel mCreateMultipleCRNsHeaderInfoLabel;
	private JLabel mCreateMultipleCRNsHeaderLabel;
	private JPanel mCreateMultipleCRNsPanel;
	private JButton mCreateSingleCRNButton;
	private JPanel mCreateSingleCRNPanel;
	private JMenuItem mExitMenuItem;
	private JMenu mFileMenu;
	private JLabel mFooterLabel;
	private JButton mGenerateBatchCRNFileButton;
	private JButton mGenerateCompleteCRNButton;
	private JFormattedTextField mGeneratedSingleCRNField;
	private JPanel mHeaderPanel;
	private JMenu mHelpMenu;
	private JMenuBar mMainMenuBar;
	private JLabel mMultileCRNOutputFileLabel;
	private JButton mMultipleCRNHelpButton;
	private JLabel mNumberRangeLabel;
	private JLabel mNumberToCreateLabel;
	private JLabel mSingleCRNHeaderInfoLabel;
	private JLabel mSingleCRNHeaderLabel;
	private JButton mSingleCRNHelpButton;
	private JLabel mSingleCRNLabel;
	private JTextField mSingleCRNNumberField;
	private JLabel mSingleNumberLabel;
	private JLabel mStartFromNumberLabel;
	/**
	 * Left blank so that generateMultipleCRNs derives the start number from the CRN length and the
	 * prefix.
	 */
	private JTextField mStartNumberField;

}
