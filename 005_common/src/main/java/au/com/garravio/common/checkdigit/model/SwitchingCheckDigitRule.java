package au.com.garravio.common.checkdigit.model;

import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.services.checkdigit.CheckDigitCalculationResult;
import au.com.garravio.common.services.checkdigit.CheckDigitValidationException;

import java.util.Date;

import org.apache.commons.lang.Validate;

/**
 * Switching rule for integrating multiple rules in one.
 *
 * <p>This class is immutable.
 *
 */
public class SwitchingCheckDigitRule extends AbstractCheckDigitRule {

  private static final Trace trace = Trace.getTrace(SwitchingCheckDigitRule.class);

  /** The strategy. */
  private final SwitchingStrategy strategy;

  // ---------------------------------------------------------------------------

  /**
   * Constructor.
   *
   * @param aName the name of the rule.
   * @param aValidLengths see {@link AbstractCheckDigitRule}.
   * @param aStrategy the strategy to create and validate check digit.
   * @param anEffectiveDate see {@link AbstractCheckDigitRule}.
   * @param aCheckDigitLength see {@link AbstractCheckDigitRule}.
   * @throws IllegalArgumentException if the strategy is null.
   */
  public SwitchingCheckDigitRule(
      final String aName,
      final NumberValidLengths aValidLengths,
      final SwitchingStrategy aStrategy,
      final Date anEffectiveDate,
      final int aCheckDigitLength) {
    // No factory is passed to the superclass for switching rules.
    super(null, aName, aValidLengths, anEffectiveDate, aCheckDigitLength);
    // A null strategy fails here with IllegalArgumentException.
    Validate.notNull(aStrategy);
    this.strategy = aStrategy;
  }

  // ---------------------------------------------------------------------------

  /**
   * Implements the abstract method based on the {@link #strategy}.
   *
   * @see AbstractCheckDigitRule#doCreation(String)
   */
  @Override
  protected CheckDigitCalculationResult doCreation(final String aSanitisedNumberWithoutCheckDigit)
      throws CheckDigitValidationException {
    // The chosen rule receives the same sanitised number it was chosen by. A strategy that cannot
    // choose throws CheckDigitValidationException out of this call.
    return strategy
        .switchForCreation(aSanitisedNumberWithoutCheckDigit)
        .create(aSanitisedNumberWithoutCheckDigit);
  }

  /**
   * Implements the abstract method based on the {@link #strategy}.
   *
   * @see AbstractCheckDigitRule#doValidation(String)
   */
  @Override
  protected void doValidation(final String aSanitisedNumberForValidation)
      throws CheckDigitValidationException {
    // Validation is delegated in the same way, and any failure from either choosing or validating
    // propagates.
    strategy
        .switchForValidation(aSanitisedNumberForValidation)
        .validate(aSanitisedNumberForValidation);
  }

  // ---------------------------------------------------------------------------

  /** Builder for creating {@link SwitchingCheckDigitRule}. */
  public static class Builder {

    /** The name of the to-build rule. */
    private String ruleName;

    /** Valid length for input numbers. */
    private NumberValidLengths validLengths;

    /** The strategy to use. */
    private SwitchingStrategy switchingStrategy;

    /** The effective date. */
    private Date effectiveDate;

    /** The length of check digit. */
    private int checkDigitLength;

    /** Default constructor. */
    public Builder() {}

    /** Sets the rule name. */
    public Builder name(final String aName) {
      this.ruleName = aName;
      return this;
    }

    /** Sets the check digit length. */
    public Builder checkDigitLength(final int aCheckDigitLength) {
      this.checkDigitLength = aCheckDigitLength;
      return this;
    }

    /**
     * Builds and sets the {@link NumberValidLengths} object.
     *
     * @see NumberValidLengths#NumberValidLengths(int)
     */
    public Builder validLengths(final int aLength) {
      this.validLengths = new NumberValidLengths(aLength);
      return this;
    }

    /**
     * Builds and sets the {@link NumberValidLengths} object.
     *
     * @see NumberValidLengths#NumberValidLengths(String)
     */
    public Builder validLengths(final String aText) {
      this.validLengths = new NumberValidLengths(aText);
      return this;
    }

    /**
     * Sets the strategy. See {@link #switchingStrategy}.
     *
     * @param aStrategy the strategy to switch on.
     * @return builder reference.
     */
    public Builder switchOn(final SwitchingStrategy aStrategy) {
      this.switchingStrategy = aStrategy;
      return this;
    }

    /** Sets the effective date. */
    public Builder effectiveSince(final Date aDate) {
      this.effectiveDate = aDate;
      return this;
    }

    // ---------------------------------------------------------------------------

    public SwitchingCheckDigitRule build() {
      // Unset fields are passed as null, and checkDigitLength as 0. Building without a switchOn
      // call throws IllegalArgumentException.
      return new SwitchingCheckDigitRule(
          this.ruleName, this.validLengths, this.switchingStrategy, this.effectiveDate, this.checkDigitLength);
    }
  }

  // ---------------------------------------------------------------------------

}
