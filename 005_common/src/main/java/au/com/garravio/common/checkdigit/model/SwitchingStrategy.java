package au.com.garravio.common.checkdigit.model;

import au.com.garravio.common.services.checkdigit.CheckDigitValidationException;

/**
 * Strategy for switching between multiple rules depending on circumstances. For integrating various
 * {@link CheckDigitRule}s in one rule.
 *
 * <p><b>Main design assumptions and notes: </b>
 *
 * <ul>
 *   <li>Usually this should be used in combine with {@link SwitchingCheckDigitRule}.
 *   <li>However, a {@link SwitchingStrategy} can be used to for only some specific case, e.g. as
 *       pre-processor.
 * </ul>
 *
 */
public interface SwitchingStrategy {

  /**
   * Returns a rule to use for creating the check digit.
   *
   * @param aSanitisedNumberWithoutCheckDigit the target input number for calculation. Assumed to be
   *     sanitised.
   * @return the {@link CheckDigitRule} to use.
   * @throws CheckDigitValidationException if no rule can be chosen.
   */
  CheckDigitRule switchForCreation(final String aSanitisedNumberWithoutCheckDigit)
      throws CheckDigitValidationException;

  /**
   * Returns a rule to use for validating the check digit.
   *
   * @param aSanitisedNumberForValidation the target input number for calculation. Assumed to be
   *     sanitised.
   * @return the {@link CheckDigitRule} to use.
   * @throws CheckDigitValidationException if no rule can be chosen.
   */
  CheckDigitRule switchForValidation(final String aSanitisedNumberForValidation)
      throws CheckDigitValidationException;
}
