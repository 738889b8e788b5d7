package au.com.dalsavan.payments.crngenerator.services.impl;

import au.com.dalsavan.payments.crngenerator.constants.CrnGeneratorConstants;
import au.com.dalsavan.payments.crngenerator.constants.CrnGeneratorErrorConstants;
import au.com.dalsavan.payments.crngenerator.services.BatchCrnGenerator;
import au.com.dalsavan.payments.crngenerator.services.CrnGeneratorException;
import au.com.dalsavan.payments.crnvalidator.services.CrnValidationReturnCode;
import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.util.ResourceBundleUtil;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Locale;

/**
 * Default implementation of {@link BatchCrnGenerator.CrnGeneratorResultHandler}, that writes
 * generated CRN to text print writer.
 * 
 * 
 */
public class TextFileResultWriter implements BatchCrnGenerator.CrnGeneratorResultHandler {
    /**
     * Logger,
     */
    private static final Trace sTrace = Trace.getTrace(TextFileResultWriter.class);

    /**
     * White space pad.
     */
    private static final String WHITE_SPACE_PAD = "    ";

    /**
     * Writer.
     */
    private Writer mWriter;

    /**
     * Print writer.
     */
    private PrintWriter mPrintWriter;

    /**
     * Instantiates a new text file result writer.
     * 
     * @param aWriter
     *            the writer
     */
    public TextFileResultWriter(Writer aWriter) {
        mWriter = aWriter;
    }

    /**
     * End.
     */
    public void end() {

    }

    /**
     * Start.
     */
    public void start() {
        // Every process call depends on this PrintWriter existing. PrintWriter reports write
        // failures through checkError rather than throwing. end neither flushes nor closes, so
        // aWriter stays with the caller.
        mPrintWriter = new PrintWriter(mWriter);
    }

    /**
     * Process error result.
     * 
     * @param aNumberWithoutCheckDigit
     *            the number without check digit
     * @param aCrnGeneratorException
     *            the crn generator exception
     */
    public void processErrorResult(String aNumberWithoutCheckDigit, CrnGeneratorException aCrnGeneratorException) {

        // Messages use the JVM default locale, not a locale supplied by the caller.
        Locale locale = Locale.getDefault();
        String errorMessage = "";
        // The constants are compared against the code, so a null code falls through to the
        // unknown-error message.
        String code = aCrnGeneratorException.getCheckDigitErrorReturnCode();
        if (CrnValidationReturnCode.LENGTH_NOT_VALID.getReturnCode().equals(code)) {
            // The minimum and maximum lengths fill the first and second placeholders of the
            // message.
            errorMessage = ResourceBundleUtil.getProperty(CrnGeneratorErrorConstants.MESSAGE_BUNDLE,
                    CrnGeneratorErrorConstants.ERROR_INVALID_NUMBER_LENGTH, locale, CrnGeneratorConstants.MINIMUM_NUMBER_LENGTH,
                    CrnGeneratorConstants.MAXIMUM_NUMBER_LENGTH);
        } else if (CrnValidationReturnCode.NOT_NUMERIC.getReturnCode().equals(code)) {
            errorMessage = ResourceBundleUtil.getProperty(CrnGeneratorErrorConstants.MESSAGE_BUNDLE,
                    CrnGeneratorErrorConstants.ERROR_INVALID_NUMERIC_STRING, locale, "Number");
        } else if (CrnValidationReturnCode.ZERO_NUMBER.getReturnCode().equals(code)) {
            errorMessage = ResourceBundleUtil.getProperty(CrnGeneratorErrorConstants.MESSAGE_BUNDLE,
                    CrnGeneratorErrorConstants.ERROR_ZERO_NUMBER_STRING, locale, "Number");
        } else if (CrnValidationReturnCode.EXTRANEOUS_DATA_CONTAINED_IN_NUMBER.getReturnCode().equals(code)) {
            // Extraneous data reuses the non-numeric message, so the output does not distinguish
            // these two cases.
            errorMessage = ResourceBundleUtil.getProperty(CrnGeneratorErrorConstants.MESSAGE_BUNDLE,
                    CrnGeneratorErrorConstants.ERROR_INVALID_NUMERIC_STRING, locale, "Number");
        } else {
            errorMessage = ResourceBundleUtil.getProperty(CrnGeneratorErrorConstants.MESSAGE_BUNDLE,
                    CrnGeneratorErrorConstants.ERROR_UNKNOWN, locale);
        }
        // An error line is the input number, four spaces, then the message, e.g. "12A" followed by
        // the non-numeric message.
        mPrintWriter.println(aNumberWithoutCheckDigit + WHITE_SPACE_PAD + errorMessage);
    }

    /**
     * Process good result.
     * 
     * @param aNumberWithoutCheckDigit
     *            the number without check digit
     * @param aCheckDigit
     *            the check digit
     * @param aNumberWithCheckDigit
     *            the number with check digit
     * @param aCheckDigitPosition
     *            the check digit position
     */
    public void processResult(String aNumberWithoutCheckDigit, String aCheckDigit, String aNumberWithCheckDigit,
            int aCheckDigitPosition) {
        // A good line holds only the number with its check digit; the other arguments are ignored.
        mPrintWriter.println(aNumberWithCheckDigit);
    }
}
