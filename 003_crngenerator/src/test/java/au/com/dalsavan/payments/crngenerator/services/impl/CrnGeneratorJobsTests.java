/*
 * Runs the tool's jobs end to end, wiring the validator, check digit calculator and generator
 * service the way CRNGeneratorUI does: one CRN from an existing number, a file of numbers, and a
 * run of new CRNs. The new-CRNs test also saves the biller profile and reads it back, and the last
 * test processes every help template and checks that the licence file has content. initServices
 * builds the shared services once, and every file is written under WORK_DIR and read back with
 * readLines.
 */
package au.com.dalsavan.payments.crngenerator.services.impl;

import au.com.dalsavan.payments.crngenerator.constants.CrnGeneratorConstants;
import au.com.dalsavan.payments.crngenerator.constants.CrnGeneratorErrorConstants;
import au.com.dalsavan.payments.crngenerator.crnprofile.respoitory.FileCrnProfileRepositoryFilter;
import au.com.dalsavan.payments.crngenerator.model.CrnProfile;
import au.com.dalsavan.payments.crngenerator.model.GenerationParams;
import au.com.dalsavan.payments.crngenerator.properties.CrnGeneratorProperties;
import au.com.dalsavan.payments.crngenerator.services.CrnGeneratorException;
import au.com.dalsavan.payments.crngenerator.swing.CRNGeneratorUI;
import au.com.dalsavan.payments.crnvalidator.services.CrnValidationReturnCode;
import au.com.dalsavan.payments.crnvalidator.services.impl.DefaultCrnValidator;
import au.com.garravio.common.services.checkdigit.CheckDigitCalculator;
import au.com.garravio.common.template.TemplateParser;
import au.com.garravio.common.util.ResourceBundleUtil;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.fail;

/**
 * The jobs of the CRN Creation Tool's screens, through the classes as CRNGeneratorUI joins them.
 */
public class CrnGeneratorJobsTests {

    /** Working folder under user.home, which the build points at target/home. */
    static final File WORK_DIR = new File(System.getProperty("user.home"), "work");

    private CrnGeneratorProperties mProperties;
    private CRNGeneratorUIValidatorImpl mValidator;
    private CheckDigitCalculator mCalculator;
    private CrnGeneratorServiceImpl mGeneratorService;

    /**
     * Files.readAllLines drops the final line separator, so a file ending in a newline has no
     * empty last element.
     */
    static List<String> readLines(File aFile) throws IOException {
        return Files.readAllLines(aFile.toPath(), StandardCharsets.UTF_8);
    }

    @BeforeClass
    public void initServices() {
        WORK_DIR.mkdirs();
        mProperties = new CrnGeneratorProperties();
        // The program lists the saved biller codes at start-up, which makes the profiles folder.
        mProperties.getBillerCodeList();
        mValidator = new CRNGeneratorUIValidatorImpl(mProperties);
        mCalculator = CRNGeneratorUI.initCheckDigitCalculator();
        // The service uses the configured rule, the same one the help test expects to find as
        // MOD10V05, so "12345" gains check digit 5.
        mGeneratorService = new CrnGeneratorServiceImpl(mCalculator, new DefaultCrnValidator(), mProperties.getModRule());
    }

    @Test
    public void existingNumberGivesTheCrnOrTheMessageOfItsReturnCode() throws Exception {
        // An empty array means the form passed.
        assertEquals(mValidator.validateSingleCRNForm("12345").length, 0);
        assertEquals(mGeneratorService.generateNumber("12345"), "123455");
        // A number of only a space counts as not entered.
        assertEquals(mValidator.validateSingleCRNForm(" "), new String[] { "Number must be entered." });

        // getCheckDigitErrorMessage maps N and Z to these messages of the Messages bundle.
        String[][] failures = {
            { "12A", CrnValidationReturnCode.NOT_NUMERIC.getReturnCode(),
              CrnGeneratorErrorConstants.ERROR_INVALID_NUMERIC_STRING, "Number must contain digits only." },
            { "000", CrnValidationReturnCode.ZERO_NUMBER.getReturnCode(),
              CrnGeneratorErrorConstants.ERROR_ZERO_NUMBER_STRING, "Number must not be zero." },
        };
        // fail runs only if generateNumber returns; each number must throw with its return code,
        // and the bundle text is looked up with "Number" as its argument to show the message the
        // user sees.
        for (String[] failure : failures) {
            try {
                mGeneratorService.generateNumber(failure[0]);
                fail(failure[0] + " gave a CRN");
            } catch (CrnGeneratorException ex) {
                assertEquals(ex.getCheckDigitErrorReturnCode(), failure[1]);
                assertEquals(ResourceBundleUtil.getProperty(CrnGeneratorErrorConstants.MESSAGE_BUNDLE, failure[2],
                        Locale.getDefault(), new Object[] { "Number" }), failure[3]);
            }
        }
    }

    @Test
    public void existingFileWritesOneLinePerInputLine() throws Exception {
        File input = new File(WORK_DIR, "numbers.txt");
        File output = new File(WORK_DIR, "crns.txt");
        // Four lines: a good number, a non-digit one, an all-zero one and an empty one.
        Files.write(input.toPath(), "12345\n12A\n000\n\n".getBytes(StandardCharsets.UTF_8));

        // The output file need not exist for the form to pass.
        assertEquals(mValidator.validateCRNFromFileForm(input.getPath(), output.getPath()).length, 0);
        FileReader reader = new FileReader(input);
        FileWriter writer = new FileWriter(output);
        // Both streams are closed after the batch, so the output is flushed before it is read
        // back.
        mGeneratorService.generateBatch(reader, writer);
        reader.close();
        writer.close();

        // Each input line gives one output line: a good number with its check digit appended, or
        // the input, four spaces and the message; the empty line shows as an empty number before
        // the spaces.
        assertEquals(readLines(output), Arrays.asList("123455", "12A    Number must contain digits only.",
                "000    Number must not be zero.", "    The number must be 1 to 19 digits long."));

        // The Browse buttons' filter: folders and .txt files
        FileCrnProfileRepositoryFilter filter = new FileCrnProfileRepositoryFilter();
        assertTrue(filter.accept(WORK_DIR));
        assertTrue(filter.accept(input));
        assertFalse(filter.accept(new File(WORK_DIR, "numbers.csv")));
    }

    @Test
    public void newCrnsWritesConsecutiveCrnsAndSavesTheBillerProfile() throws Exception {
        File output = new File(WORK_DIR, "new-crns.txt");
        // The start number the form builds for prefix 55 and CRN length 10 when none is given
        CrnProfile profile = new CrnProfile("12344", 10, 3, "550000001", "55", output.getPath());
        // The last number is 550000001 plus 3 less one, which keeps the prefix 55 and 9 digits, so
        // there are no errors.
        assertEquals(mValidator.validateMultipleCRNForm(profile, "550000003", mCalculator, mProperties.getModRule()).length, 0);

        // The parameters are copied from the profile field by field, as the screen does before it
        // generates.
        GenerationParams params = new GenerationParams();
        params.setCRNLength(profile.getCrnLength());
        params.setCRNPrefix(profile.getCrnPrefix());
        params.setNumberToGenerate(profile.getAmountToGenerate());
        params.setStartCRN(profile.getStartNumber());
        FileWriter writer = new FileWriter(output);
        mGeneratorService.generateBatch(params, writer);
        writer.close();
        // Three consecutive numbers, 550000001 to 550000003, each with one check digit, giving
        // CRNs of length 10.
        assertEquals(readLines(output), Arrays.asList("5500000014", "5500000023", "5500000032"));

        // Saved with the next start number; listed, and selecting it refills the form
        profile.setStartNumber("550000004");
        CrnProfileServiceImpl profileService = new CrnProfileServiceImpl();
        profileService.save(profile);
        // The biller list now holds the saved code.
        assertTrue(mProperties.getBillerCodeList().contains("12344"));
        // A second service instance reads the profile back equal to the one saved.
        assertEquals(new CrnProfileServiceImpl().getProfile("12344"), profile);
        // An unknown code has no profile: the form resets to the defaults
        assertNull(profileService.getProfile("99999"));

        // The combo's placeholder stands for no biller code
        profile.setBillerCode(CrnGeneratorConstants.DEFAULT_BILLER_CODE_MESSAGE);
        // With the placeholder as biller code, the form still passes with no errors.
        assertEquals(mValidator.validateMultipleCRNForm(profile, "550000003", mCalculator, mProperties.getModRule()).length, 0);
    }

    @Test
    public void helpPagesAndAboutDialogHaveTheirText() throws Exception {
        // The first two pages are the home page and the general help, the ones the loop below
        // expects to name the rule.
        String[] pages = { mProperties.getHomePageHelpFile(), mProperties.getGeneralHelpFile(),
            mProperties.getCreateSingleHelpFile(), mProperties.getBatchCrnFromFileHelpFile(),
            mProperties.getCreateMultipleHelpFile() };
        for (int i = 0; i < pages.length; i++) {
            TemplateParser parser = new TemplateParser(mProperties.getHelpFileLocation() + pages[i]);
            // The checkDigitRule variable gets the configured rule; no page may keep the raw
            // placeholder.
            parser.addToContext("checkDigitRule", mProperties.getModRule());
            String html = parser.processTemplate().toString();
            assertFalse(html.contains("$checkDigitRule"), pages[i]);
            // The home page and the general help name the configured rule
            assertEquals(html.contains("MOD10V05"), i < 2, pages[i]);
        }

        // The About dialog: the licence read from the working folder
        File licence = new File(new File("").getAbsolutePath() + File.separator + mProperties.getLicenceLocation()
                + mProperties.getLicenceFile());
        // File.length is 0 for a missing file, so this fails if the licence is absent or empty.
        assertTrue(licence.length() > 0, licence.getPath());
    }
}
