/*
 * Checks that the CRN Creation Tool's form validator reports the expected message for each bad
 * input on the new-CRNs form and the existing-file form, and that the text result writer turns an
 * error code into a result line. The validator and check digit calculator are built once in
 * initServices and shared by every data row. The new-CRNs test only asks that the expected message
 * be among the errors, because one row can break more than one check. The existing-file test asks
 * for exactly that one message.
 */
package au.com.dalsavan.payments.crngenerator.services.impl;

import au.com.dalsavan.payments.crngenerator.model.CrnProfile;
import au.com.dalsavan.payments.crngenerator.properties.CrnGeneratorProperties;
import au.com.dalsavan.payments.crngenerator.services.CrnGeneratorException;
import au.com.dalsavan.payments.crngenerator.swing.CRNGeneratorUI;
import au.com.garravio.common.services.checkdigit.CheckDigitCalculator;

import java.io.File;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

import org.testng.annotations.BeforeClass;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

/**
 * The checks of the CRN Creation Tool's forms and the lines of its result files.
 */
public class CrnGeneratorFormRulesTests {

    /**
     * Shares the jobs tests' folder under user.home, so both classes write their files in one
     * place.
     */
    private static final File WORK_DIR = CrnGeneratorJobsTests.WORK_DIR;

    private CRNGeneratorUIValidatorImpl mValidator;
    private CheckDigitCalculator mCalculator;

    @BeforeClass
    public void initServices() {
        // The folder must exist before the data providers run, since existingFileForms creates a
        // file in it and one row needs it to be a real folder to get the "is not a file" message.
        WORK_DIR.mkdirs();
        mValidator = new CRNGeneratorUIValidatorImpl(new CrnGeneratorProperties());
        // The calculator comes from the UI's own set-up method, so the checks use the same rules
        // as the program.
        mCalculator = CRNGeneratorUI.initCheckDigitCalculator();
    }

    @DataProvider
    public Object[][] newCrnsForms() {
        // Every row shares one output path, and nothing is written to it here.
        String out = new File(WORK_DIR, "rules-out.txt").getPath();
        // The last-number column is the start number plus the amount less one: 100000001 with 3
        // gives 100000003, 559999999 with 5 gives 560000003 (past prefix 55), and 99 with 5 gives
        // 103 (past 3 digits).
        return new Object[][] {
            // biller code, CRN length, amount, start number, prefix, output file, last number: message
            { "12345", 10, 3, "100000001", "", out, "100000003",
              "The Biller Code must be a number with a valid MOD10V01 check digit." },
            { "12A", 10, 3, "100000001", "", out, "100000003",
              "The Biller Code must be a number with a valid MOD10V01 check digit." },
            { "1", 10, 3, "100000001", "", out, "100000003", "The Biller Code must be 2 to 10 digits long." },
            { "", 10, 0, "100000001", "", out, "100000000", "The number of CRNs to create (0) must be at least 1." },
            { "", 10, 10001, "100000001", "", out, "100010001",
              MessageFormat.format("The number of CRNs to create ({0}) must be at most {1}.", 10001, 10000) },
            { "", 1, 3, "1", "", out, "3", "The CRN length (1) must be at least 2." },
            { "", 21, 3, "1", "", out, "3", "The CRN length (21) must be at most 20." },
            { "", 10, 3, "100000001", "5A", out, "100000003", "CRN Prefix must contain digits only." },
            { "", 10, 3, "123", "", out, "125", "The Start Number must be 9 digits long." },
            { "", 10, 3, "10000000A", "", out, "100000003", "Start Number must contain digits only." },
            { "", 10, 3, "000000000", "", out, "000000002", "Start Number must not be zero." },
            { "", 10, 3, "", "", out, "3", "Start Number must be entered and contain digits only." },
            { "", 10, 3, "660000001", "55", out, "660000003", "The Start Number must begin with the CRN Prefix 55." },
            // a prefix longer than the start number
            { "", 20, 3, "5", "55", out, "7", "The Start Number must begin with the CRN Prefix 55." },
            { "", 4, 3, "123", "12345", out, "125", "The Start Number must begin with the CRN Prefix 12345." },
            { "", 10, 5, "559999999", "55", out, "560000003",
              "Creating 5 CRNs would run past the CRN Prefix 55. Create fewer CRNs or use another prefix." },
            { "", 3, 5, "99", "", out, "103", "The CRNs to create would be longer than 3 digits." },
            { "", 10, 3, "100000001", "", "", "100000003", "An output file must be entered." },
            { "", 10, 3, "100000001", "", WORK_DIR.getPath(), "100000003",
              "The output " + WORK_DIR.getAbsolutePath() + " is not a file." },
        };
    }

    @Test(dataProvider = "newCrnsForms")
    public void newCrnsFormShowsTheMessageOfEachCheck(String aBillerCode, int aLength, int anAmount, String aStart,
            String aPrefix, String anOutput, String aLastNumber, String aMessage) {
        CrnProfile profile = new CrnProfile(aBillerCode, aLength, anAmount, aStart, aPrefix, anOutput);
        // The returned array is wrapped as a list so contains can look for the message, and the
        // whole list is printed if it is missing.
        List<String> errors = Arrays.asList(mValidator.validateMultipleCRNForm(profile, aLastNumber, mCalculator,
                "MOD10V05"));
        assertTrue(errors.contains(aMessage), errors.toString());
    }

    @DataProvider
    public Object[][] existingFileForms() throws Exception {
        File input = new File(WORK_DIR, "rules-in.txt");
        // createNewFile leaves an existing file alone, so reruns keep the same input; the file
        // must exist so that its only fault is being the output too.
        input.createNewFile();
        // This file is never created, which makes the "cannot be read" check fire.
        File missing = new File(WORK_DIR, "missing.txt");
        return new Object[][] {
            { input.getPath(), input.getPath(), "The input and output files must not be the same file." },
            { missing.getPath(), "out.txt", "The input file " + missing.getAbsolutePath() + " cannot be read." },
            { WORK_DIR.getPath(), "out.txt", "The input " + WORK_DIR.getAbsolutePath() + " is not a file." },
            { "", "out.txt", "An input file must be entered." },
            { input.getPath(), "", "An output file must be entered." },
        };
    }

    @Test(dataProvider = "existingFileForms")
    public void existingFileFormShowsTheMessageOfEachCheck(String anInput, String anOutput, String aMessage) {
        // TestNG compares the arrays element by element, so the form must give exactly this one
        // message.
        assertEquals(mValidator.validateCRNFromFileForm(anInput, anOutput), new String[] { aMessage });
    }

    @DataProvider
    public Object[][] errorLines() {
        // Code E gives its own message, while an unknown code and a null code both fall back to
        // the unknown-error text; each line is the number, four spaces, then the message.
        return new Object[][] {
            { "E", "1 2    Number must contain digits only." },
            { "F", "1 2    An unknown error has occurred." },
            { null, "1 2    An unknown error has occurred." },
        };
    }

    @Test(dataProvider = "errorLines")
    public void resultWriterWritesTheNumberAndTheMessageOfItsCode(String aCode, String aLine) {
        StringWriter out = new StringWriter();
        TextFileResultWriter writer = new TextFileResultWriter(out);
        // The writer is driven as a job drives it: start, one result, then end.
        writer.start();
        writer.processErrorResult("1 2", new CrnGeneratorException(aCode));
        writer.end();
        // Exactly one line is expected, closed by the platform's line separator.
        assertEquals(out.toString(), aLine + System.lineSeparator());
    }
}
