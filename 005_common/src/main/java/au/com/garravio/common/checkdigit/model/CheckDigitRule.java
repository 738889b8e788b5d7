package au.com.garravio.common.checkdigit.model;

import au.com.garravio.common.services.checkdigit.CheckDigitCalculationResult;
import au.com.garravio.common.services.checkdigit.CheckDigitValidationException;
import au.com.garravio.common.services.checkdigit.UnacceptableLengthException;

import java.util.Date;

/**
 * The strategy used to create and validate check digits for custom check digit rules.
 */
public interface CheckDigitRule {

    /** 
     * Gets the name of the rule.
     * @return the name of the rule
     */
    String getName();

    /**
     * Gets the length of the check digit calculated by the rule.
     *
     * @return a non-negative number. If zero(0) then there is no check digit. 
     */
    int getCheckDigitLength();

    /** 
     * A indication of whether the rule supports an AddTo value.
     * @return TRUE if it supports the {@link #validate(long, String)} or {@link #create(long, String)} methods. FALSE if the methods are unsupported.
     */
    boolean supportsAddToTotal();
    
    /**
     * Validates a number using a rule.
     *
     * @param aInputNumber the number with a check digit, not <code>null</code>
     * @throws CheckDigitValidationException when there is an issue with the number
     */
    void validate(String aInputNumber) throws CheckDigitValidationException;

    /**
     * Validates a number using a rule using a context.
     *
     * @param aInputNumber the number with a check digit, not <code>null</code>
     * @param aValidationContext the context - passes information about the environment to the strategy.
     * @throws CheckDigitValidationException when there is an issue with the number
     */
    public void validate(String aInputNumber, ValidationContext aValidationContext) throws CheckDigitValidationException;

    /**
     * Validates a number using a rule using an add-to value.
     * @param anAddToTotal the total to add to
     * @param aInputNumber the number with a check digit, not <code>null</code>
     * @throws CheckDigitValidationException when there is an issue with the number
     * @throws UnsupportedOperationException when {@link #supportsAddToTotal()} returns <code>false</code>
     */
    void validate(long anAddToTotal, String aInputNumber) throws CheckDigitValidationException, UnsupportedOperationException;

    /**
     * Creates a number by adding or calculating a check digit
     *
     * @param aNumberWithNoCheckDigit
     *            the number to add a check digit to
     *
     * @return A result describing the result. Note that the number <code>null</code> may be returned.
     */
    CheckDigitCalculationResult create(String aNumberWithNoCheckDigit);

    /**
     * Creates a number by adding or calculating a check digit
     *
     * @param anAddToTotal the total to add to
     * @param aNumberWithNoCheckDigit
     *            the number to add a check digit to
     *
     * @return A result describing the result. Note that the number <code>null</code> may be returned.
     * @throws UnsupportedOperationException when {@link #supportsAddToTotal()} returns <code>false</code>
     */
    CheckDigitCalculationResult create(long anAddToTotal, String aNumberWithNoCheckDigit) throws UnsupportedOperationException;

    /**
     * Creates a number by adding or calculating a check digit using a context
     *
     * @param aNumberWithNoCheckDigit
     *            the number to add a check digit to
     * @param aValidationContext the context - passes information about the environment which can be passed to the strategy.
     *
     * @return A result describing the result. Note that the number <code>null</code> may be returned.
     * @throws UnsupportedOperationException when the strategy does not support a validation context
     */
    CheckDigitCalculationResult create(String aNumberWithNoCheckDigit, ValidationContext aValidationContext) throws UnsupportedOperationException;

    /**
     * Validates a length.
     * @param aLength the length to be checks
     * @throws UnacceptableLengthException when the length is not acceptable.
     */
    void validateLength(int aLength) throws UnacceptableLengthException;

    /**
     * Determines if the rule can cope with a number length.
     * @param aLength the length of a number which can contain a check digit
     * @return TRUE if numbers with check digits of that length can be handled
     */
    boolean isLengthValid(int aLength);
    

    /**
     * Determines the effective date of the rule.
     * <p>
     * The time component should be reset.
     * </p>
     * @return the rule's effective date (inclusive) where <code>null</code> means no effective date
     * @see #isEffectiveOn(Date)
     */
    public Date getEffectiveDate();
    
    
    /**
     * Determines if the rule is effective for a certain date
     * <p>
     * This method should be preferred over {@link #getEffectiveDate()}.
     * </p>
     * @param aDate the date to check
     * @return TRUE unless {@link #getEffectiveDate()} returns a date after <code>aDate</code>
     * @see #getEffectiveDate()
     */
    boolean isEffectiveOn(Date aDate);
    
    
}
