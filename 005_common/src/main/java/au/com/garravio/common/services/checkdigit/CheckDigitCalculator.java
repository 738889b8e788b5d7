package au.com.garravio.common.services.checkdigit;

import au.com.garravio.common.checkdigit.CheckDigitRuleParameters;
import au.com.garravio.common.checkdigit.model.ValidationContext;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Service interface for validating numbers and calculating/generating check digits.
 *
 * @see  CheckDigitRuleParameters
 * @see  CheckDigitMixAndMatchRuleParameters
 * @see  CheckDigitRuleParametersValidator
 * @see  CheckDigitRulePattern
 */
public interface CheckDigitCalculator
{
    /**
     * Indicates whether the specified KMSCheckDigitRuleName is available at the specified date.
     * This method always returns false if the specified KMSCheckDigitRuleName does not exists.
     *
     *<p>
     * There are three usual cases here:
     * <ol>
     * <li>KMSCheckDigitRuleName doesn't exists.
     * <li>KMSCheckDigitRuleName is available since specified date.
     * <li>KMSCheckDigitRuleName is not available anymore after specified date.
     * </ol>
     * </p>
     *
     * @param  aRuleName    The KMS Rule Name.
     * @param  aDate        The effective date of the KMS Rule name.
     *
     * @return Whether the specified <em>aRuleName</em> is available or not.
     */
    public boolean isCheckDigitRuleAvailable(String aRuleName, Date aDate);

    /**
     * Indicates whether the specified KMSCheckDigitRuleName is deprecated.
     *
     *<p>
     * Deprecated specification can still be run but often have issues that may affect
     * the correctness of the validation/calcuation. Use
     * {@link #getRecommendedCheckDigitRuleName(String)} to find the recommended
     * specification name rather than this one.
     * </p>
     *
     * @param  aRuleName    The KMS Rule Name.
     *
     * @return Whether the specified <em>aRuleName</em> is deprecated.
     */
    public boolean isCheckDigitRuleNameDeprecated(String aRuleName);

    /**
     * Return the recommended specification name of the specified <em>aRuleName</em>.
     *
     *<p>
     * Applications should not call {@link #isCheckDigitRuleNameDeprecated(String)} for
     * every single check digit rule names to decide whether to notify user administrator
     * that they should change to the recommended specification names.
     * </p>
     *
     * @param  aRuleName    The KMS Rule Name.
     *
     * @return The recommended specification name.
     *
     * @throws NullPointerException     If <em>aRuleName</em> is <code>null</code>.
     * @throws NoSuchElementException   If <em>aRuleName</em> does no exist.
     */
    public String getRecommendedCheckDigitRuleName(String aRuleName);

    /**
     * Returns the effective date of the specified KMSCheckDigitRuleName.
     *
     *<p>
     * This method returns <code>null</code> if the specified <em>aRuleName</em> has
     * no effective date set.
     * </p>
     *
     * @param  aRuleName    The KMS Rule Name.
     *
     * @return The effective date of the specified <em>aRuleName</em>. It could return
     *         <code>null</code> if <em>aRuleName</em> has no effective date set.
     */
    Date getCheckDigitRuleEffectiveDate(String aRuleName);

    /**
     * Validates a number against the Mod 10 / Mod 11 check digit specification.
     *
     * @param  aRuleName          The KMS Default Bin Validation Rule Name.
     * @param  aNumber            The number to be validated.
     * @param  aValidationDate    The date used for determine which pattern to use.
     *
     * @throws IllegalArgumentException                      If parameters are not provided.
     * @throws CheckDigitValidationException                 If <em>aNumber</em> failed validation.
     * @throws CheckDigitValidationParametersException       If there are errors in the parameters of
     *                                                       <em>aRuleParams</em>, <em>aWeights</em>,
     *                                                       <em>aDividedBy</em>, <em>aPadLeft</em>, or
     *                                                       <em>aPadChar</em>.
     * @throws NoSuchElementException                        If <em>aRuleParams</em> is <code>null</code>
     *                                                       and no specification is found.
     */
    public void validateCheckDigit(String aRuleName,
                                   String aNumber,
                                   Date aValidationDate)
        throws CheckDigitValidationException,
               CheckDigitValidationParametersException;

    /**
     * Validates a number with its bin against the Mod 10 / Mod 11 check digit specification.
     *
     * @param  aRuleName    The KMS Default Bin Validation Rule Name.
     * @param  aBin         The BIN of the number to be validated.
     * @param  aNumber      The number to be validated.
     * @param  aValidationDate    The date used for determine which pattern to use.
     *                            This is ignored (or picked up from the {@link CheckDigitRuleParameters}
     *                            if any) if <em>aRuleParams</em> is not <code>null</code>.
     *
     * @throws IllegalArgumentException                      If parameters are not provided.
     * @throws CheckDigitValidationException                 If <em>aNumber</em> failed validation.
     * @throws CheckDigitValidationParametersException       If there are errors in the parameters of
     *                                                       <em>aRuleParams</em>, <em>aWeights</em>,
     *                                                       <em>aDividedBy</em>, <em>aPadLeft</em>, or
     *                                                       <em>aPadChar</em>.
     * @throws NoSuchElementException                        If <em>aRuleParams</em> is <code>null</code>
     *                                                       and no specification is found.
     */
    void validateCheckDigit(String aRuleName,
                            long aBin,
                            String aNumber,
                            Date aValidationDate)
        throws CheckDigitValidationException,
               CheckDigitValidationParametersException;

    /**
     * Validates a number against different Mod 10 / Mod 11 check digit specificiations for
     * each portion of the number.
     * <p>
     * The <em>aNumber</em> will be partitioned according to <em>aContext</em> first, and
     * then each partition will be tested using the check digit specification corresponing to
     * its {@link ValidationContext.ValidatableField}.
     * </p>
     * <p>
     * All partitions must passed in order to consider the validation of this number as
     * success.
     * </p>
     *
     * @param  aRuleName        The KMS Default Bin Validation Rule Name.
     * @param  aNumber          The number to be validated.
     * @param  aContext         The validation context used to partition the number.
     *
     * @throws IllegalArgumentException                      If parameters are not provided.
     * @throws CheckDigitValidationException                 If <em>aNumber</em> failed validation.
     * @throws CheckDigitValidationParametersException       If there are errors in the parameters of
     *                                                       <em>aRuleParams</em>, <em>aWeights</em>,
     *                                                       <em>aDividedBy</em>, <em>aPadLeft</em>, or
     *                                                       <em>aPadChar</em>.
     */
    public void validateCheckDigits(String aRuleName,
                                    String aNumber,
                                    ValidationContext aContext)
        throws CheckDigitValidationException,
               CheckDigitValidationParametersException;

    /**
     * Generates a check digit against the Mod 10 / Mod 11 check digit specification and place
     * it to the position determined by <em>returnedPosition</em> of the result.
     *
     * @param  aRuleName    The KMS Default Bin Validation Rule Name.
     * @param  aNumber      The number to be validated.
     *
     * @throws IllegalArgumentException                      If parameters are not provided.
     * @throws CheckDigitValidationParametersException       If there are errors in the parameters of
     *                                                       <em>aRuleParams</em>, <em>aWeights</em>,
     *                                                       <em>aDividedBy</em>, <em>aPadLeft</em>, or
     *                                                       <em>aPadChar</em>.
     * @throws NoSuchElementException                        If <em>aRuleParams</em> is <code>null</code>
     *                                                       and no specification is found.
     */
    public CheckDigitCalculationResult generateCheckDigit(String aRuleName,
                                                           String aNumber)
        throws CheckDigitValidationParametersException;

    /**
     * Generates a check digit for a number with its bin against the Mod 10 / Mod 11 check digit specification and
     * place it to the position determined by <em>returnedPosition</em> of the result.
     * @param  aRuleName    The KMS Default Bin Validation Rule Name.
     * @param  aBin         The BIN of the number to be validated.
     * @param  aNumber      The number to be validated.
     * @throws IllegalArgumentException                      If parameters are not provided.
     * @throws CheckDigitValidationParametersException       If there are errors in the parameters of
     *                                                       <em>aRuleParams</em>, <em>aWeights</em>,
     *                                                       <em>aDividedBy</em>, <em>aPadLeft</em>, or
     *                                                       <em>aPadChar</em>.
     * @throws NoSuchElementException                        If <em>aRuleParams</em> is <code>null</code>
     *                                                       and no specification is found.
     */
    public CheckDigitCalculationResult generateCheckDigit(String aRuleName,
                                                           long aBin,
                                                           String aNumber)
        throws CheckDigitValidationParametersException;


    /**
     * Returns a list of {@link CheckDigitCalculationResult}s representing the result of
     * generating the check digits for {@link CheckDigitMixAndMatchRuleParameters} specified
     * by <em>aRuleName</em> applying the rule parameters to the specified list of <em>aNumbers</em>.
     * <p>
     * If any calculation or validation error occurs when generating the check digits on some member
     * of the list of <em>aNumbers</em>, the corresponding {@link CheckDigitCalculationResult} representing
     * this member of <em>aNumbers</em> will contain the corresponding error code and the result
     * will not have the calculated position.
     * </p>
     * <p>
     * Calculation of the check digits for the list of the specified <em>aNumbers</em> will continue if an
     * error occurs in one member of <em>aNumbers</em>.
     * </p>
     * <p>
     * The list of specified <em>aNumbers</em> and the list of the resulting {@link CheckDigitCalculationResult}s
     * match that if the sub-string of a {@link CheckDigitCalculationResult} representing one matche member
     * of <em>aNumbers</em> is extracted, it will be exactly same as the corresponding matched member (same
     * index) of the list of the specified <em>aNumbers</em>.
     * </p>
     * <p>
     * Implementation class
     * {@link au.com.garravio.common.checkdigit.services.impl.CheckDigitCalculatorImpl} impelements calculation
     * of the check digits in a slightly modified behaviour: If an error occurs in a member of the
     * <em>aNumbers</em>, it will stop the calculation of the members thereafter; This is executed by
     * returning a list containing errors starting from the error index till end of <em>aNumbers</em>.
     * </p>
     *
     * @param aRuleName     The name of the KMS Default Bin Validation Rule.
     * @param aNumbers      A list of number strings to be processed.
     *
     * @return A list of {@link CheckDigitCalculationResult}s.
     *         Note that the order of the resulting list matches the index of the numbers in
     *         <em>aNumbers</em>.
     */
    List<CheckDigitCalculationResult> generateCheckDigits(String aRuleName,
                                                           List<String> aNumbers);

    /**
     * Returns a list of {@link CheckDigitCalculationResult}s representing the result of
     * generating the check digits for the rule specified by <em>aRuleName</em> applied to
     * the specified list of <em>aNumbers</em> sharing the BIN <em>aBin</em>.
     *
     * @param aRuleName     The name of the KMS Default Bin Validation Rule.
     * @param aBin          The BIN of the numbers to be processed.
     * @param aNumbers      A list of number strings to be processed.
     *
     * @return A list of {@link CheckDigitCalculationResult}s.
     *         Note that the order of the resulting list matches the index of the numbers in
     *         <em>aNumbers</em>.
     */
    List<CheckDigitCalculationResult> generateCheckDigits(String aRuleName,
                                                          long aBin,
                                                          List<String> aNumbers);

    /**
     * API to calculate check value against a <ValidationContext>.
     *
     *<p>
     * THIS IS AN EXPERIMENTAL API.
     * </p>
     *
     * @param  aRuleName    The KMS Rule Name.
     * @param  aNumber      The number to be validated
     * @param  aContext     The <ValidationContext>.
     *
     * @return <CheckDigitCalculationResult>
     */
    public CheckDigitCalculationResult generateCheckDigits(String aRuleName,
                                            String aNumber,
                                            ValidationContext aContext );

    /**
     * Returns the names of all these KMS Default Bin Validation Rules.
     *
     * @return The name of Mod 10 / Mod 11 based KMS Default Bin Validation Rules.
     */
    public Collection<String> getCheckDigitRuleNames();

    /**
     * Indicates whether the rules should be defined using {@link CheckDigitMixAndMatchRuleParameters}
     * with some {@link CheckDigitRulePattern} instead of
     * {@link CheckDigitRuleParameters}.
     *
     *<p>
     * Please note that the returned flag is read-only and is decided when
     * the calculator is constructed.
     * </p>
     *
     * @return Whether {@link CheckDigitMixAndMatchRuleParameters} should be used or not.
     */
    boolean isParameterizedCheckDigitRuleSupported();

    /**
     * Validates the specified check digit rule parameters.
     *
     *<p>
     * This method does not validate against any specific payment type or any
     * field.
     * </p>
     *
     * @param aRuleParameters    The check digit rule parameters.
     *
     * @throws CheckDigitValidationParametersException  If there are errors in the <em>aRuleParameters</em> parameters.
     */
    public void validateParameters(CheckDigitRuleParameters aRuleParameters)
        throws CheckDigitValidationParametersException;

    /**
     * Validates a number against the Mod 10 / Mod 11 check digit specification.
     *
     * @param aRuleParameters           The Mod 10 / Mod 11 check digit rule parameters.
     *                                  If <tt>null</tt>, the specification identified by
     *                                  <em>aRuleName</em> is looked up.
     * @param aNumber                   The number to be validated.
     *
     * @throws IllegalArgumentException                      If parameters are not provided.
     * @throws CheckDigitValidationException                 If <em>aNumber</em> failed validation.
     * @throws CheckDigitValidationParametersException       If there are errors in the parameters of
     *                                                       <em>aRuleParameters</em>, or <em>aNumber</em>.
     * @throws NoSuchElementException                        If <em>aRuleParms</em> is <code>null</code>
     *                                                       and no specification is found.
     */
    public void validateCheckDigit(CheckDigitRuleParameters aRuleParameters,
                                   String aNumber) 
        throws CheckDigitValidationParametersException,
               CheckDigitValidationException;

    /**
     * Validates a number with its bin against the Mod 10 / Mod 11 check digit specification.
     *
     * @param aRuleParameters           The Mod 10 / Mod 11 check digit rule parameters.
     *                                  If <tt>null</tt>, the specification identified by
     *                                  <em>aRuleName</em> is looked up.
     * @param aBin                      The BIN of the number to be validated.
     * @param aNumber                   The number to be validated.
     *
     * @throws IllegalArgumentException                      If parameters are not provided.
     * @throws CheckDigitValidationException                 If <em>aNumber</em> failed validation.
     * @throws CheckDigitValidationParametersException       If there are errors in the parameters of
     *                                                       <em>aRuleParameters</em>, or <em>aNumber</em>.
     * @throws NoSuchElementException                        If <em>aRuleParms</em> is <code>null</code>
     *                                                       and no specification is found.
     */
    public void validateCheckDigit(CheckDigitRuleParameters aRuleParameters,
                                   long aBin,
                                   String aNumber) 
        throws CheckDigitValidationParametersException,
               CheckDigitValidationException;

    /**
     * Generates a check digit against the Mod 10 / Mod 11 check digit parameters and place
     * it to the position determined by <em>returnedPosition</em> of the result.
     *
     * @param aRuleParameters           The Mod 10 / Mod 11 check digit rule parameters.
     *                                  If <tt>null</tt>, the specification identified by
     *                                  <em>aRuleName</em> is looked up.
     * @param aNumber                   The number to be validated.
     *
     * @throws IllegalArgumentException                      If parameters are not provided.
     * @throws CheckDigitValidationParametersException       If there are errors in the parameters of
     *                                                       <em>aRuleParameters</em>, or <em>aNumber</em>.
     * @throws NoSuchElementException                        If <em>aRuleParms</em> is <code>null</code>
     *                                                       and no specification is found.
     */
    public CheckDigitCalculationResult generateCheckDigit(CheckDigitRuleParameters aRuleParameters,
                                                           String aNumber)
        throws CheckDigitValidationParametersException;

    /**
     * Generates a check digit for a number with its bin against the Mod 10 / Mod 11 check digit specification and
     * place it to the position determined by <em>returnedPosition</em> of the result.
     * @param aRuleParameters           The Mod 10 / Mod 11 check digit rule parameters.
     *                                  If <tt>null</tt>, the specification identified by
     *                                  <em>aRuleName</em> is looked up.
     * @param aBin                      The BIN of the number to be validated.
     * @param aNumber                   The number to be validated.
     * @throws IllegalArgumentException                      If parameters are not provided.
     * @throws CheckDigitValidationParametersException       If there are errors in the parameters of
     *                                                       <em>aRuleParameters</em>, or <em>aNumber</em>.
     * @throws NoSuchElementException                        If <em>aRuleParms</em> is <code>null</code>
     *                                                       and no specification is found.
     */
    public CheckDigitCalculationResult generateCheckDigit(CheckDigitRuleParameters aRuleParameters,
                                                           long aBin,
                                                           String aNumber)
        throws CheckDigitValidationParametersException;

    /**
     * Returns a list of {@link CheckDigitCalculationResult}s representing the result of
     * generating the check digits for {@link CheckDigitRuleParameters} applied to the
     * specified list of <em>aNumbers</em>.
     * <p>
     * If any calculation or validation error occurs when generating the check digits on some member
     * of the list of <em>aNumbers</em>, the corresponding {@link CheckDigitCalculationResult} representing
     * this member of <em>aNumbers</em> will contain the corresponding error code and the result
     * will not have the calculated position.
     * </p>
     * <p>
     * Calculation of the check digits for the list of the specified <em>aNumbers</em> will continue if an
     * error occurs in one member of <em>aNumbers</em>.
     * </p>
     * <p>
     * The list of specified <em>aNumbers</em> and the list of the resulting {@link CheckDigitCalculationResult}s
     * match that if the sub-string of a {@link CheckDigitCalculationResult} representing one matche member
     * of <em>aNumbers</em> is extracted, it will be exactly same as the corresponding matched member (same
     * index) of the list of the specified <em>aNumbers</em>.
     * </p>
     * <p>
     * Implementation class
     * {@link au.com.garravio.common.checkdigit.services.impl.CheckDigitCalculatorImpl} impelements calculation
     * of the check digits in a slightly modified behaviour: If an error occurs in a member of the
     * <em>aNumbers</em>, it will stop the calculation of the members thereafter; This is executed by
     * returning a list containing errors starting from the error index till end of <em>aNumbers</em>.
     * </p>
     *
     *  @param aRuleParameters     The check digit rule parameters.
     *                             If <code>null</code>, the specification identified by
     *                             <em>aRuleName</em> is looked up.
     * @param aNumbers      A list of number strings to be processed.
     *
     * @return A list of {@link CheckDigitCalculationResult}s.
     *         Note that the order of the resulting list matches the index of the numbers in
     *         <em>aNumbers</em>.
     */
    List<CheckDigitCalculationResult> generateCheckDigits(CheckDigitRuleParameters aRuleParameters,
                                                           List<String> aNumbers)
        throws CheckDigitValidationParametersException;

    /**
     *
     * @param aRuleParameters          The check digit rule parameters.
     *                             If <code>null</code>, the specification identified by
     *                             <em>aRuleName</em> is looked up.
     * @param aBin              The bin of the numbers to be processed.
     * @param aNumbers          A list of number strings to be processed.
     *
     * @return <CheckDigitCalculationResult>
     */
    List<CheckDigitCalculationResult> generateCheckDigits(CheckDigitRuleParameters aRuleParameters,
                                                          long aBin,
                                                          List<String> aNumbers)
        throws CheckDigitValidationParametersException;

    /**
     * Indicates whether <em>aLengths</em> are all acceptable to the KMS
     * Default Bin Validation rule on the <em>aRuleName</em>.
     * <p>
     * It is possible that <em>aLengths</em> may contain duplicated values. For example, if the length is a fixed
     * number N but a random padding is applied as
     * <pre>
     * Raw number         N
     *                    -
     * Padded number      M
     * </pre>
     * the record may contain both N and M and when calculating code lengths, M yields duplicate codes with
     * <em>aRuleName</em> but check digit validation does not result in unacceptable length error and so the method
     * should still consider this as a good result.
     * </p>
     *
     * @param aRuleName     The name of the KMS Default Bin Validation Rule name.
     * @param aLengths      The lengths of the input code.
     *
     * @throws NullPointerException                     <em>aLengths</em> is not provided.
     * @throws CheckDigitValidationParametersException  If one of the <em>aLengths</em> is negative,
     *                                                  or <em>aRuleName</em> does no exist.
     * @throws UnacceptableLengthException   If one of the <em>aLengths</em> is unacceptable to the names rule.
     */
    public void validateAcceptableLengths(String aRuleName,
                                          int[] aLengths)
        throws UnacceptableLengthException;


    /**
     * Indicates whether <em>aLengths</em> are all acceptable to Mod 10 / Mod 11
     * check digit validation rule represented by <em>aRuleParameters</em>.
     * <p>
     * It is possible that <em>aLengths</em> may contain duplicated values. For example, if the length is a fixed
     * number N but a random padding is applied as
     * <pre>
     * Raw number         N
     *                    -
     * Padded number      M
     * </pre>
     * the record may contain both N and M and when calculating code lengths, M yields duplicate codes with
     * <em>aRuleName</em> but check digit validation does not result in unacceptable length error and so the method
     * should still consider this as a good result.
     * </p>
     *
     *  @param aRuleParameters     The check digit rule parameters.
     *                             If <code>null</code>, the specification identified by
     *                             <em>aRuleName</em> is looked up.
     * @param aLengths      The lengths of the input code.
     *
     * @throws CheckDigitValidationParametersException If one of the <em>aLengths</em> is negative.
     * @throws UnacceptableLengthException   If one of the <em>aLengths</em> is unacceptable to the names rule.
     * @throws NullPointerException                     <em>aLengths</em> is not provided.
     */
    public void validateAcceptableLengths(CheckDigitRuleParameters aRuleParameters,
                                          int[] aLengths)
        throws CheckDigitValidationParametersException,
               UnacceptableLengthException;

    /**
     * A convenient method for KMS rules to obtain the check digit
     * length. This will not check whether the rule name is valid
     * or not.
     *
     *<p>
     * THIS IS AN EXPERIMENTAL API.
     * </p>
     *
     * @param  aRuleName    The KMS Rule Name
     *
     * @return The length of the check digit.
     *
     */
    int getCheckDigitLength(String aRuleName);
}
