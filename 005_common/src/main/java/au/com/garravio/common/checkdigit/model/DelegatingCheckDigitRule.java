package au.com.garravio.common.checkdigit.model;

import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.services.checkdigit.CheckDigitCalculationResult;
import au.com.garravio.common.services.checkdigit.CheckDigitValidationException;

import java.util.Date;
import java.util.Properties;

import org.apache.commons.lang.Validate;

/**
 * The DelegatingCheckDigitRule class is a check digit rule that delegates the bulk of creation and 
 * validation work to another check digit rule.
 *
 */
public class DelegatingCheckDigitRule extends AbstractCheckDigitRule {


    private static final Trace logger = Trace.getTrace(DelegatingCheckDigitRule.class);
    private final CheckDigitRule rule;


    /**
     * Constructs an instance of DelegatingCheckDigitRule.
     * @param name The name of the rule.
     * @param rule The rule to which the process will be delegated.
     * @param validLengths The valid number lengths of this rule.
     * @param effectiveDate The date when this rule comes into effect.
     * @param checkDigitLength The check digit length of this rule.
     */
    public DelegatingCheckDigitRule(String name, 
            CheckDigitRule rule, 
            NumberValidLengths validLengths, 
            Date effectiveDate,
            int checkDigitLength) {
        // The combined rule never takes effect before the wrapped rule does. For example, an own
        // date of 1 January and a wrapped date of 1 March give 1 March. The null guard is needed
        // because super must run first: without it a null rule would fail here instead of at the
        // validation below.
        super(null, name, validLengths, laterOf(effectiveDate, rule == null ? null : rule.getEffectiveDate()), checkDigitLength);
        Validate.notNull(rule);

        this.rule = rule;
    }


    /**
     * A null date means no constraint, so the other date is used. When both are null the result is
     * null.
     */
    private static Date laterOf(Date date, Date anotherDate) {
        if (date == null) { return anotherDate; }
        if (anotherDate == null) { return date; }
        return date.after(anotherDate) ? date : anotherDate;
    }


    /**
     * Constructs an instance of DelegatingCheckDigitRule.
     * @param name The name of the rule.
     * @param rule The rule to which the process will be delegated.
     * @param props The rule parameters.
     * @param effectiveDate The date when this rule comes into effect.
     * @param checkDigitLength The check digit length of this rule.
     */
    public DelegatingCheckDigitRule(String name, 
            CheckDigitRule rule, 
            Properties props, 
            Date effectiveDate,
            int checkDigitLength) {
        // Same effective-date rule as the other constructor.
        super(null, name, props, laterOf(effectiveDate, rule == null ? null : rule.getEffectiveDate()), checkDigitLength);
        Validate.notNull(rule);

        this.rule = rule;
    }


    /**
     * Creates the check digit for a number by delegating to the wrapped rule.
     * @param sanitisedNumberWithoutCheckDigit The number excluding the check digit characters, and has been sanitised 
     *  by removing whitespace or other non-numeric characters.
     * @return The calculation result produced by the delegate rule.
     * @throws CheckDigitValidationException if the supplied sanitised number is invalid in some way.
     */
    @Override
    protected CheckDigitCalculationResult doCreation(String sanitisedNumberWithoutCheckDigit) 
            throws CheckDigitValidationException {
        // The order is fixed: beforeCreation, then the wrapped rule's create, then afterCreation.
        // afterCreation receives the original input, not the value produced by beforeCreation.
        return afterCreation(
                sanitisedNumberWithoutCheckDigit, 
                this.rule.create(beforeCreation(sanitisedNumberWithoutCheckDigit)));
    }


    /**
     * A hook method called before delegation for the creation process.
     * @param sanitisedNumberWithoutCheckDigit The number excluding the check digit characters, and has been sanitised 
     *  by removing whitespace or other non-numeric characters.
     * @return The number passed on to the delegate.
     * @throws CheckDigitValidationException if any binding validation failures has occurred.
     */
    protected String beforeCreation(String sanitisedNumberWithoutCheckDigit) throws CheckDigitValidationException {
        return sanitisedNumberWithoutCheckDigit;
    }


    /**
     * A hook method called after delegation for the creation process.
     * @param sanitisedNumberWithoutCheckDigit The number excluding the check digit characters, and has been sanitised 
     *  by removing whitespace or other non-numeric characters.
     * @param delegateResult The result returned from the delegate.
     * @return The result from the delegate.
     * @throws CheckDigitValidationException if any binding validation failures has occurred.
     */
    protected CheckDigitCalculationResult afterCreation(String sanitisedNumberWithoutCheckDigit, 
                CheckDigitCalculationResult delegateResult) throws CheckDigitValidationException {
        return delegateResult;
    }


    /**
     * Validates a number by delegating to the wrapped rule.
     * @param sanitisedNumberForValidation The number including the check digit characters, and has been sanitised 
     *  by removing whitespace or other non-numeric characters.
     * @throws CheckDigitValidationException if the number is invalid according to the business rule.
     */
    @Override
    protected void doValidation(String sanitisedNumberForValidation) 
            throws CheckDigitValidationException {
        // The wrapped rule's full validate runs on the possibly transformed number, including its
        // own checks.
        this.rule.validate(beforeValidation(sanitisedNumberForValidation));
    }


    /**
     * A hook method called before delegation for the validation process.
     * @param sanitisedNumberForValidation The number including the check digit characters, and has been sanitised 
     *  by removing whitespace or other non-numeric characters.
     * @return The number passed on to the delegate.
     * @throws CheckDigitValidationException if the number is invalid according to the business rule.
     */
    protected String beforeValidation(String sanitisedNumberForValidation) throws CheckDigitValidationException {
        return sanitisedNumberForValidation;
    }


    /**
     * Length validity is taken from the wrapped rule, not from this rule's own configuration.
     */
    @Override
    protected boolean isValidLength(int length) {
        return this.rule.isLengthValid(length);
    }


}
