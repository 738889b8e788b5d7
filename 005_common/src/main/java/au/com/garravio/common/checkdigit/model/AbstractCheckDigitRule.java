package au.com.garravio.common.checkdigit.model;

import au.com.garravio.common.checkdigit.CheckDigitReturnCode;
import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.services.checkdigit.CheckDigitCalculationResult;
import au.com.garravio.common.services.checkdigit.CheckDigitValidationException;
import au.com.garravio.common.services.checkdigit.UnacceptableLengthException;

import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.lang.time.DateUtils;

/**
 * Abstract check digit rule that does basic parsing and templating.
 */
public abstract class AbstractCheckDigitRule implements CheckDigitRule {

    private static final Trace logger = Trace.getTrace(AbstractCheckDigitRule.class);
    
    /** The name of the valid lengths property. */
    public static final String VALID_LENGTHS = "validLengths";
    /** The name of the min length property. */
    public static final String MIN_LENGTH = "minLength";
    /** The name of the max length property. */
    public static final String MAX_LENGTH = "maxLength";
    
    private final CheckDigitRuleFactory factory;
    private final String name;
    private final NumberValidLengths validLengths;
    private final Date effectiveDate;
    private final int checkDigitLength;
    
    /**
     * Creates a new rule.
     * 
     * @param aFactory 
     *        the check digit factory.
     * @param aName 
     *        the name of the rule
     * @param aValidLengths 
     *        the valid lengths.
     * @param anEffectiveDate 
     *        the effective date of the rule - may be NULL
     * @param aCheckDigitLength
     *        the length of the check digit calculated by the rule  
     */
    protected AbstractCheckDigitRule(CheckDigitRuleFactory aFactory,
                                      String aName,
                                      NumberValidLengths aValidLengths,
                                      Date anEffectiveDate,
                                      int aCheckDigitLength) {
        // Zero is allowed and means the rule produces no check digit; a negative length fails here
        // with IllegalArgumentException.
        Validate.isTrue(aCheckDigitLength >= 0, "Check digit length must be greater or equals to zero(0).");
        factory = aFactory;
        // Names are stored trimmed and upper-cased, so " abc " and "ABC" give the same name; a
        // null or blank name is stored as null.
        name = StringUtils.upperCase(StringUtils.trimToNull(aName));
        validLengths = aValidLengths;
        // Date is mutable, so a copy is kept and later changes to the caller's Date do not move
        // the effective date.
        effectiveDate = anEffectiveDate == null ? null : new Date(anEffectiveDate.getTime());
        checkDigitLength = aCheckDigitLength;
    }

    /**
     * Creates a new rule from properties.
     * <p>
     * The following keys have special meaning and are removed from the properties:
     * <ul>
     * <li>{@link #VALID_LENGTHS}: the valid numbers of digits that this rule can handle.</li>
     * <li>{@link #MIN_LENGTH}: the minimum digits allowed</li>
     * <li>{@link #MAX_LENGTH}: the maximum digits allowed</li>
     * </ul></p>
     * 
     * @param aFactory
     *        the check digit factory.
     * @param aName 
     *        the name of the rule
     * @param aProps 
     *        a list of properties.
     * @param anEffectiveDate 
     *        the effective date of the rule - may be NULL
     * @param aCheckDigitLength
     *        the length of the check digit calculated by the rule    
     */
    protected AbstractCheckDigitRule(CheckDigitRuleFactory aFactory,
                                      String aName,
                                      Properties aProps,
                                      Date anEffectiveDate,
                                      int aCheckDigitLength) {

        // The static helper runs before any constructor body and strips the length keys from the
        // caller's Properties object, so the caller no longer holds them afterwards.
        this(aFactory, aName, buildValidLengths(aProps), anEffectiveDate, aCheckDigitLength);
    }

    /**
     * A non-blank validLengths wins and min/max are then ignored; otherwise min defaults to 2 and
     * max to Integer.MAX_VALUE. All three keys are removed even when blank or unused. Null
     * properties give null lengths, which defers to calculateMin and calculateMax.
     */
    private static NumberValidLengths buildValidLengths(Properties aProps) {
        if (aProps == null) {
            return null;
        }
        String validLensText = aProps.getProperty(VALID_LENGTHS);
        aProps.remove(VALID_LENGTHS);
        String minLenText = aProps.getProperty(MIN_LENGTH);
        aProps.remove(MIN_LENGTH);
        String maxLenText = aProps.getProperty(MAX_LENGTH);
        aProps.remove(MAX_LENGTH);
        if (StringUtils.isNotBlank(validLensText)) {
            return new NumberValidLengths(validLensText);
        }
        // For example minLength=5 with no maxLength gives the range 5..Integer.MAX_VALUE. A
        // non-numeric value throws NumberFormatException out of the constructor.
        int minLen = StringUtils.isBlank(minLenText) ? 2 : Integer.parseInt(minLenText);
        int maxLen = StringUtils.isBlank(maxLenText) ? Integer.MAX_VALUE : Integer.parseInt(maxLenText);
        return new NumberValidLengths(minLen, maxLen);
    }

    /** 
     * Looks up a rule by name using the factory.
     * @param aRuleName the name of the rule
     * @return the rule, or <code>null</code> if there is no factory
     */
    protected CheckDigitRule getRule(String aRuleName) {
        // Rules built without a factory, such as chains, always get null here.
        return factory == null ? null : factory.getRule(aRuleName);
    }

    /** 
     * Gets the minimum length.
     * @return a positive number, 2 by default.
     */
    protected int getMinValidLength() {
        // Without configured lengths, a subclass override of calculateMin decides the minimum.
        return validLengths == null ? calculateMin() : validLengths.min();
    }

    /** 
     * Calculates the minimum length.
     * @return a positive number, 2 by default.
     */
    protected int calculateMin() {
        return 2;
    }

    /** 
     * Gets the maximum valid length.
     * @return a positive number, Integer.MAX_VALUE by default.
     */
    protected int getMaxValidLength() {
        return validLengths == null ? calculateMax() : validLengths.max();
    }
    
    /** 
     * Calculates the maximum length.
     * @return a positive number, Integer.MAX_VALUE by default.
     */
    protected int calculateMax() {
        return Integer.MAX_VALUE;
    }

    /** 
     * {@inheritDoc} 
     * @see CheckDigitRule#validateLength(int)
     */
    public void validateLength(int aLength) throws UnacceptableLengthException {
        if (!isLengthValid(aLength)) { 
            throw new UnacceptableLengthException(aLength);
        }
    }
    
    /** 
     * {@inheritDoc} 
     * @see CheckDigitRule#isLengthValid(int)
     */
    public boolean isLengthValid(int aLength) {
        // Configured lengths replace isValidLength entirely, so overrides of calculateMin and
        // calculateMax only matter when no lengths were given.
        return validLengths == null ? isValidLength(aLength) : validLengths.contains(aLength);
    }

    /**
     * Determines if a length is valid.
     * @param aLength the length to check.
     * @return TRUE unless it's less than {@link #calculateMin()} or greater than {@link #calculateMax()}
     */
    protected boolean isValidLength(int aLength) { 
        return aLength >= calculateMin() && aLength <= calculateMax();
    }

    /** {@inheritDoc} */
    public Date getEffectiveDate() {
        // The time of day is cut off in the default time zone, and a fresh Date is returned on
        // each call so callers cannot alter the stored date.
        return effectiveDate == null ? null : new Date(DateUtils.truncate(effectiveDate, Calendar.DATE).getTime());
    }

    /** {@inheritDoc} */
    public boolean isEffectiveOn(Date aDate) {
        // A null date fails with IllegalArgumentException.
        Validate.notNull(aDate);
        Date eDate = getEffectiveDate();
        // Inclusive on the effective day: both sides are truncated to the day, so any time on that
        // day counts as effective. A rule with no effective date is always effective.
        return eDate == null || !eDate.after(DateUtils.truncate(aDate, Calendar.DATE));
    }

    /** {@inheritDoc} */
    public String getName() {
        return name;
    }
    
    /** {@inheritDoc} */
    public final CheckDigitCalculationResult create(String aNumberWithNoCheckDigit) {
        // Null becomes empty and surrounding whitespace is dropped; empty input is rejected before
        // the subclass sees it.
        String sanitisedInput = StringUtils.trimToEmpty(aNumberWithNoCheckDigit);
        if (sanitisedInput.length() < 1) {
            return new CheckDigitCalculationResult(sanitisedInput, CheckDigitReturnCode.LENGTH_NOT_VALID);
        }
        try {
            CheckDigitCalculationResult result = doCreation(sanitisedInput);
            // The length check applies to the generated number, not the input: with valid length
            // 16, a 15-digit input plus a one-digit check digit passes. Failed results pass
            // through with their own code.
            if (!result.isGoodResult() || isLengthValid(result.getNumberWithCheckDigit().length())) {
                return result;
            }
            // A generated number of unacceptable length is reported against the sanitised input,
            // not the generated value.
            return new CheckDigitCalculationResult(sanitisedInput, CheckDigitReturnCode.LENGTH_NOT_VALID);
        } catch (CheckDigitValidationException e) {
            // Validation failures become a result, so create never throws
            // CheckDigitValidationException; UnsupportedOperationException from the default
            // doCreation overloads is not caught.
            return new CheckDigitCalculationResult(sanitisedInput, e.getReturnCode());
        }
    }
    
    /**
     * Actually calculates the check digit.
     * @param aSanitisedNumberWithoutCheckDigit the number
     * @return the result
     * @throws CheckDigitValidationException when calculation fails
     */
    protected abstract CheckDigitCalculationResult doCreation(String aSanitisedNumberWithoutCheckDigit) 
        throws CheckDigitValidationException;
    
    /**
     * Actually calculates the check digit using a context.
     * @param aSanitisedNumberWithoutCheckDigit the number
     * @param aValidationContext the context
     * @return the result
     * @throws CheckDigitValidationException when calculation fails
     */
    protected CheckDigitCalculationResult doCreation(String aSanitisedNumberWithoutCheckDigit,
                                                     ValidationContext aValidationContext)
        throws CheckDigitValidationException {
        // Subclasses that support a validation context must override this; create(String,
        // ValidationContext) lets this exception propagate.
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc} */
    public final CheckDigitCalculationResult create(long anAddToTotal, String aNumberWithNoCheckDigit) {
        String sanitisedInput = StringUtils.trimToEmpty(aNumberWithNoCheckDigit);
        if (sanitisedInput.length() < 1) {
            return new CheckDigitCalculationResult(sanitisedInput, CheckDigitReturnCode.LENGTH_NOT_VALID);
        }
        try {
            // Callers should check supportsAddToTotal first; the default add-to doCreation throws
            // UnsupportedOperationException, which escapes this method.
            CheckDigitCalculationResult result = doCreation(anAddToTotal, sanitisedInput);
            if (!result.isGoodResult() || isLengthValid(result.getNumberWithCheckDigit().length())) {
                return result;
            }
            return new CheckDigitCalculationResult(sanitisedInput, CheckDigitReturnCode.LENGTH_NOT_VALID);
        } catch (CheckDigitValidationException e) {
            return new CheckDigitCalculationResult(sanitisedInput, e.getReturnCode());
        }
    }
    
    /**
     * Actually calculates the check digit.
     * @param anAddToTotal the add-to value.
     * @param aSanitisedNumberWithoutCheckDigit the number
     * @return the result
     * @throws CheckDigitValidationException when calculation fails
     */
    protected CheckDigitCalculationResult doCreation(long anAddToTotal, String aSanitisedNumberWithoutCheckDigit)
        throws CheckDigitValidationException {
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc} */
    public final void validate(String aNumberForValidation) throws CheckDigitValidationException {
        String sanitisedInput = StringUtils.trimToEmpty(aNumberForValidation);
        // Unlike create, the length checked here includes the check digit. Null or empty input
        // fails unless the configured lengths accept zero.
        if (!isLengthValid(sanitisedInput.length())) {
            throw new CheckDigitValidationException(CheckDigitReturnCode.LENGTH_NOT_VALID);
        }
        doValidation(sanitisedInput);
    }
    
    /** {@inheritDoc} */
    public final void validate(String aNumberForValidation, ValidationContext aValidationContext) throws CheckDigitValidationException {
        String sanitisedInput = StringUtils.trimToEmpty(aNumberForValidation);
        if (!isLengthValid(sanitisedInput.length())) {
            throw new CheckDigitValidationException(CheckDigitReturnCode.LENGTH_NOT_VALID);
        }
        doValidation(sanitisedInput, aValidationContext);
    }

    /**
     * Validates the check digit.
     * @param aSanitisedNumberForValidation the number to check
     * @throws CheckDigitValidationException when validation fails
     */
    protected abstract void doValidation(String aSanitisedNumberForValidation) throws CheckDigitValidationException;

    /**
     * Validates the check digit using a context.
     * @param aSanitisedNumberForValidation the number to check
     * @param aValidationContext the context
     * @throws CheckDigitValidationException when validation fails
     */
    protected void doValidation(String aSanitisedNumberForValidation, ValidationContext aValidationContext) throws CheckDigitValidationException {
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc} */
    public final void validate(long anAddToTotal, String aNumberForValidation) throws CheckDigitValidationException {
        String sanitisedInput = StringUtils.trimToEmpty(aNumberForValidation);
        if (!isLengthValid(sanitisedInput.length())) {
            throw new CheckDigitValidationException(CheckDigitReturnCode.LENGTH_NOT_VALID);
        }
        doValidation(anAddToTotal, sanitisedInput);
    }

    /**
     * Validates the check digit.
     * @param anAddToTotal the add-to value.
     * @param aSanitisedNumberForValidation the number to check
     * @throws CheckDigitValidationException when validation fails
     */
    protected void doValidation(long anAddToTotal, String aSanitisedNumberForValidation)
        throws CheckDigitValidationException {
        throw new UnsupportedOperationException();
    }
    
    /** {@inheritDoc} */
    public boolean supportsAddToTotal() {
        // Subclasses that override the add-to doCreation and doValidation should also return true
        // here.
        return false;
    }

    /** {@inheritDoc} */
    public int getCheckDigitLength() {
        return checkDigitLength;
    }

    /** {@inheritDoc} */
    public final CheckDigitCalculationResult create(String aNumberWithNoCheckDigit,
                                                    ValidationContext aValidationContext)
        throws UnsupportedOperationException {
        
        String sanitisedInput = StringUtils.trimToEmpty(aNumberWithNoCheckDigit);
        if (sanitisedInput.length() < 1) {
            return new CheckDigitCalculationResult(sanitisedInput, CheckDigitReturnCode.LENGTH_NOT_VALID);
        }
        try {
            CheckDigitCalculationResult result = doCreation(sanitisedInput, aValidationContext);
            if (!result.isGoodResult() || isLengthValid(result.getNumberWithCheckDigit().length())) {
                return result;
            }
            return new CheckDigitCalculationResult(sanitisedInput, CheckDigitReturnCode.LENGTH_NOT_VALID);
        } catch (CheckDigitValidationException e) {
            return new CheckDigitCalculationResult(sanitisedInput, e.getReturnCode());
        }
    }
    
}
