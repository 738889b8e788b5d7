package au.com.garravio.common.checkdigit.model;

import au.com.garravio.common.checkdigit.CheckDigitReturnCode;
import au.com.garravio.common.checkdigit.CheckDigitRuleParameters;
import au.com.garravio.common.checkdigit.CheckDigitRuleWeights;
import au.com.garravio.common.checkdigit.CheckDigitTranslation;
import au.com.garravio.common.checkdigit.CheckDigitTranslations;
import au.com.garravio.common.checkdigit.PerDigitWeightedProductProcessOption;
import au.com.garravio.common.checkdigit.RemainderSubtractionOption;
import au.com.garravio.common.commons.ErrorType;
import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.services.checkdigit.CheckDigitValidationException;
import au.com.garravio.common.services.checkdigit.CheckDigitValidationParametersException;
import au.com.garravio.common.util.ranges.IntRanges;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.lang.math.IntRange;

/**
 * A check digit rule driven by {@link CheckDigitRuleParameters}.
 *
 * <p>This class is immutable.
 *
 * @see au.com.garravio.common.checkdigit.CheckDigitRuleParameters
 */
public class StandardParameterizedCheckDigitRule extends CalculationBasedCheckDigitRule {

  private static final Trace trace = Trace.getTrace(StandardParameterizedCheckDigitRule.class);

  /** The default check digit length for standard parameterized rules. */
  private static final int DEFAULT_CHECK_DIGIT_LENGTH = 1;

  /** The length of check digit, e.g. 1 for Luhn10. */
  private final int checkDigitLength;

  /** Whether it starts to process from the left-hand-side. */
  private final boolean startLeft;

  /** Defines the optional processing after multiplied by weight. */
  private final PerDigitWeightedProductProcessOption addDigitsOption;

  /**
   * Defines the weights to multiply input numbers with.
   *
   * <p>It is a {@link Integer} array so that it can contain nulls:
   *
   * <ul>
   *   <li>For Left-To-Right processing, the last consecutive null will not be used.
   *   <li>For Right-To-Left processing, the first consecutive null will not be used.
   * </ul>
   *
   */
  private final Integer[] weights;

  /** The result will be divided by this value with remainder be kept. */
  private final int dividedBy;

  /**
   * (Optional) The remainder option. The rule ignores this element if it's {@code null}.
   *
   * <p>It should never be used directly. The getter {@link #getRemainderSubtractionOption()} will
   * wrap it up in a new object and return to the caller.
   *
   * @see #getRemainderSubtractionOption()
   */
  private final RemainderSubtractionOption remainderSubtractionOption;

  /**
   * (Optional) The check digit translation map. The key is the original check digit, the value is
   * the new check digit after the translation.
   *
   * <p>It should never be used directly. The getter {@link #getCheckDigitTranslations()} will
   * present an equivalent {@link List} of {@link CheckDigitTranslation} to the caller.
   *
   * @see #getCheckDigitTranslations()
   */
  private final Map<Integer, Integer> translationMap;

  /** (Optional) List representation of the translations. */
  private volatile List<CheckDigitTranslation> translationList;

  /**
   * (Optional) List representation of the weights.
   *
   * @see #weights
   */
  private volatile List<Integer> weightList;

  // ---------------------------------------------------------------------------

  /**
   * Constructor.
   *
   * @param aFactory reference of {@link CheckDigitRuleFactory}, parameter not used if {@code null}
   *     provided.
   * @param aName the name of the check digit rule.
   * @param aParameters the required {@link CheckDigitRuleParameters}.
   * @param aValidLengths valid input number length and check digit length.
   * @param anExtractionStrategy the strategy for extracting check digit and number without check
   *     digit from a number with check digit.
   * @param anEffectiveDate the effective date for applying the rules.
   */
  public StandardParameterizedCheckDigitRule(
      final CheckDigitRuleFactory aFactory,
      final String aName,
      final CheckDigitRuleParameters aParameters,
      final NumberValidLengths aValidLengths,
      final CheckDigitExtractionStrategy anExtractionStrategy,
      final Date anEffectiveDate) {
    // The check digit length handed to the superclass comes from the same parameters as
    // checkDigitLength below, so both values always agree.
    super(
        aFactory,
        aName,
        aValidLengths,
        anExtractionStrategy,
        anEffectiveDate,
        aParameters.getCheckDigitLength());
    // Checks parameters.
    if (aParameters == null) {
      throw new IllegalArgumentException("Parameters not provided.");
    }
    // Copies values.
    this.checkDigitLength = aParameters.getCheckDigitLength();
    this.startLeft = aParameters.isStartLeft();
    this.addDigitsOption = aParameters.getAddDigitsOption();
    // A fresh array is filled here, so the expansion below rewrites only this rule's copy and
    // never the caller's weight list. getWeights and getParameters then return the expanded
    // values.
    this.weights =
        aParameters.getWeights().getWeights().toArray(new Integer[aParameters.getWeights().getWeights().size()]);

    // Replaces leading zero weights before a trailing 2..64 power-of-two run with further powers
    // of two.
    expandPowerOfTwoWeights(weights);

    this.dividedBy = aParameters.getDividedBy();
    // Stored as a copy, so the rule holds no reference to the caller's option object.
    final RemainderSubtractionOption option = aParameters.getRemainderSubtractionOption();
    this.remainderSubtractionOption =
        option == null ? null : new RemainderSubtractionOption(option.isZeroKept(), option.getSubtractFrom());

    final CheckDigitTranslations translations = aParameters.getCheckDigitTranslations();
    // A LinkedHashMap keeps the translations in parameter order, which getCheckDigitTranslations
    // relies on.
    final Map<Integer, Integer> transMap = new LinkedHashMap<Integer, Integer>();

    if (translations != null && translations.getTranslations() != null) {
      for (final CheckDigitTranslation entry : translations.getTranslations()) {
        // Throws an exception if there is more than one entry for the same key.
        if (transMap.put(entry.getTranslateFrom(), entry.getTranslateTo()) != null) {
          // A duplicate key fails with IllegalArgumentException, not with
          // CheckDigitValidationParametersException.
          throw new IllegalArgumentException(
              "[" + entry.getTranslateFrom() + "] has more than one entry.");
        }
      }
    }
    this.translationMap = Collections.unmodifiableMap(transMap);
  }

  /**
   * Constructor.
   *
   * @param aFactory reference of {@link CheckDigitRuleFactory}, parameter not used if {@code null}
   *     provided.
   * @param aName the name of the check digit rule.
   * @param aParameters the required {@link CheckDigitRuleParameters}.
   * @param aValidLengths valid input number length and check digit length.
   * @param anEffectiveDate the effective date for applying the rules.
   * @throws CheckDigitValidationParametersException if the parameters provided are not valid.
   */
  public StandardParameterizedCheckDigitRule(
      final CheckDigitRuleFactory aFactory,
      final String aName,
      final CheckDigitRuleParameters aParameters,
      final NumberValidLengths aValidLengths,
      final Date anEffectiveDate)
      throws CheckDigitValidationParametersException {
    // The extraction strategy is sized by the parameters' check digit length, or by 1 when the
    // parameters are null.
    this(
        aFactory,
        aName,
        aParameters,
        aValidLengths,
        defaultExtractionStrategy(aParameters),
        anEffectiveDate);
  }

  /**
   * Constructor.
   *
   * @param aFactory reference of {@link CheckDigitRuleFactory}, parameter not used if {@code null}
   *     provided.
   * @param aName the name of the check digit rule.
   * @param aParameters the required {@link CheckDigitRuleParameters}.
   * @param anEffectiveDate the effective date for applying the rules.
   * @throws CheckDigitValidationParametersException if the parameters provided are not valid.
   * @throws IllegalArgumentException if no valid lengths can be derived from the parameters.
   */
  public StandardParameterizedCheckDigitRule(
      final CheckDigitRuleFactory aFactory,
      final String aName,
      final CheckDigitRuleParameters aParameters,
      final Date anEffectiveDate)
      throws CheckDigitValidationParametersException {
    // Only the constructors that derive the valid lengths run validateCheckDigitRuleParameters.
    // Constructors given explicit lengths take the parameters without that check.
    this(aFactory, aName, aParameters, deriveValidLengths(aParameters), anEffectiveDate);
  }

  /**
   * Constructor.
   *
   * @param aName the name of the check digit rule.
   * @param aParameters the required {@link CheckDigitRuleParameters}.
   * @param aValidLengths valid input number length and check digit length.
   * @param anEffectiveDate the effective date for applying the rules.
   * @throws CheckDigitValidationParametersException if the parameters provided are not valid.
   */
  public StandardParameterizedCheckDigitRule(
      final String aName,
      final CheckDigitRuleParameters aParameters,
      final NumberValidLengths aValidLengths,
      final Date anEffectiveDate)
      throws CheckDigitValidationParametersException {
    this(null, aName, aParameters, aValidLengths, anEffectiveDate);
  }

  /**
   * Constructor.
   *
   * @param aName the name of the check digit rule.
   * @param aParameters the required {@link CheckDigitRuleParameters}.
   * @param anEffectiveDate the effective date for applying the rules.
   * @throws CheckDigitValidationParametersException if the parameters provided are not valid.
   * @throws IllegalArgumentException if no valid lengths can be derived from the parameters.
   */
  public StandardParameterizedCheckDigitRule(
      final String aName, final CheckDigitRuleParameters aParameters, final Date anEffectiveDate)
      throws CheckDigitValidationParametersException {
    this(null, aName, aParameters, anEffectiveDate);
  }

  /**
   * Constructor.
   *
   * @param aName the name of the check digit rule.
   * @param aParameters the required {@link CheckDigitRuleParameters}.
   * @param aValidLengths valid input number length and check digit length.
   * @throws CheckDigitValidationParametersException if the parameters provided are not valid.
   */
  public StandardParameterizedCheckDigitRule(
      final String aName,
      final CheckDigitRuleParameters aParameters,
      final NumberValidLengths aValidLengths)
      throws CheckDigitValidationParametersException {
    this(aName, aParameters, aValidLengths, null);
  }

  /**
   * Constructor.
   *
   * @param aName the name of the check digit rule.
   * @param aParameters the required {@link CheckDigitRuleParameters}.
   * @throws CheckDigitValidationParametersException if the parameters provided are not valid.
   * @throws IllegalArgumentException if no valid lengths can be derived from the parameters.
   */
  public StandardParameterizedCheckDigitRule(
      final String aName, final CheckDigitRuleParameters aParameters)
      throws CheckDigitValidationParametersException {
    this(aName, aParameters, deriveValidLengths(aParameters), null);
  }

  /**
   * Constructor.
   *
   * @param aParams the required {@link CheckDigitRuleParameters}.
   * @throws CheckDigitValidationParametersException if the parameters provided are not valid.
   * @throws IllegalArgumentException if no valid lengths can be derived from the parameters.
   */
  public StandardParameterizedCheckDigitRule(final CheckDigitRuleParameters aParams)
      throws CheckDigitValidationParametersException {
    this(null, aParams);
  }

  /**
   * Constructor for the immutable {@link
   * au.com.garravio.common.services.checkdigit.CheckDigitRuleParameters}, which its own
   * constructor has already validated.
   *
   * @param aParams the required parameters.
   * @throws IllegalArgumentException if no valid lengths can be derived from the parameters.
   */
  public StandardParameterizedCheckDigitRule(
      final au.com.garravio.common.services.checkdigit.CheckDigitRuleParameters aParams) {
    this(null, null, toParameters(aParams), deriveValidLengthsOf(aParams),
        new StandardCheckDigitExtractionStrategy(aParams.getCheckDigitLength()), null);
  }

  // ---------------------------------------------------------------------------

  /**
   * Converts the immutable parameters into the JAXB parameters this rule is built from.
   */
  private static CheckDigitRuleParameters toParameters(
      final au.com.garravio.common.services.checkdigit.CheckDigitRuleParameters aParams) {
    final List<Integer> weightList = new ArrayList<Integer>();
    for (final int weight : aParams.getWeights()) {
      weightList.add(weight);
    }
    final CheckDigitRuleParameters result = new CheckDigitRuleParameters(
        aParams.getCheckDigitLength(),
        aParams.isStartLeft(),
        PerDigitWeightedProductProcessOption.fromValue(
            aParams.getWeightCalculationResultProcessOption().getCode()),
        new CheckDigitRuleWeights(weightList),
        aParams.getDividedBy());
    final au.com.garravio.common.services.checkdigit.CheckDigitRuleParameters.RemainderSubtractionOption
        option = aParams.getRemainderSubtractionOption();
    if (option != null) {
      result.setRemainderSubtractionOption(
          new RemainderSubtractionOption(option.isZeroKept(), option.getValueToSubtractFrom()));
    }
    return result;
  }

  /**
   * Derives the valid lengths of the immutable parameters, after validating them.
   *
   * @param aParams the parameters.
   * @return the valid lengths.
   * @throws IllegalArgumentException if the parameters are not valid.
   */
  private static NumberValidLengths deriveValidLengthsOf(
      final au.com.garravio.common.services.checkdigit.CheckDigitRuleParameters aParams) {
    try {
      return deriveValidLengths(toParameters(aParams));
    } catch (final CheckDigitValidationParametersException e) {
      throw new IllegalArgumentException(e.getMessage(), e);
    }
  }

  /**
   * Returns the default extraction strategy.
   *
   * @param aParameters the parameters.
   * @return new object.
   */
  private static CheckDigitExtractionStrategy defaultExtractionStrategy(
      final CheckDigitRuleParameters aParameters) {
    return new StandardCheckDigitExtractionStrategy(
        aParameters == null ? DEFAULT_CHECK_DIGIT_LENGTH : aParameters.getCheckDigitLength());
  }

  // ---------------------------------------------------------------------------

  /**
   * If the last six weights are 2, 4, 8, 16, 32, 64 (from right to left) and all earlier weights
   * are 0, replaces those zeros with the continuing powers of two (128, 256, ...).
   */
  private static void expandPowerOfTwoWeights(final Integer[] aWeights) {
    // Example: [0, 0, 64, 32, 16, 8, 4, 2] becomes [256, 128, 64, 32, 16, 8, 4, 2]. Lists of any
    // other shape are left unchanged.
    int base = 2;
    // At least seven weights are needed. A list holding only the six powers has no zeros to
    // replace.
    boolean matched = aWeights.length > 6;
    if (matched) {
      for (int i = aWeights.length - 1; i >= aWeights.length - 6; i--) {
        if (aWeights[i] == null || aWeights[i].intValue() != base) {
          matched = false;
          break;
        }
        // After a full match, base is 128, the first value written into the zero run.
        base *= 2;
      }
    }
    if (matched) {
      // Every weight left of the six powers must be exactly 0. One non-zero value cancels the
      // whole expansion.
      for (int i = aWeights.length - 7; i >= 0; i--) {
        if (aWeights[i] == null || aWeights[i].intValue() != 0) { // Not starting with 0, ignores
          matched = false;
          break;
        }
      }
    }
    if (matched) {
      for (int i = aWeights.length - 7; i >= 0; i--) {
        aWeights[i] = base;
        base *= 2;
      }
    }
  }

  // ---------------------------------------------------------------------------

  /**
   * Derives the valid length to pass to super class via the constructor, after validating the
   * parameters.
   */
  private static NumberValidLengths deriveValidLengths(final CheckDigitRuleParameters aParams)
      throws CheckDigitValidationParametersException {
    // Validates the parameters first.
    validateCheckDigitRuleParameters(aParams);

    final int cdLen = aParams.getCheckDigitLength();
    final Integer[] weights =
        aParams.getWeights().getWeights().toArray(new Integer[aParams.getWeights().getWeights().size()]);
    IntRanges result = new IntRanges();
    // Each consecutive non-null weight from the start side adds one valid total length, check
    // digit included. Example: weights [1, 2, null] with cdLen 1 and startLeft give lengths 2 and
    // 3.
    if (aParams.isStartLeft()) {
      // If starting from left, it will get all the elements until the
      // first null element.
      for (int i = 0; i < weights.length && weights[i] != null; i++) {
        result.add(new IntRange(i + 1 + cdLen));
      }
    } else {
      // If starting from right, it will get all the elements until the
      // first null element, and the index i will have to change
      // otherwise the valid length will be in wrong order.
      for (int i = weights.length - 1; i >= 0 && weights[i] != null; i--) {
        // Counts from the right edge. For [null, 2, 1] and cdLen 1, i = 2 gives 2 and i = 1 gives
        // 3.
        result.add(new IntRange(weights.length - i + cdLen));
      }
    }
    // Validate throws IllegalArgumentException here, as the constructors declare.
    Validate.isTrue(result.size() > 0, "There is no valid lengths.");
    return new NumberValidLengths(result);
  }

  // ---------------------------------------------------------------------------

  /**
   * Validates the parameters, throws an exception if invalid.
   *
   * @see CheckDigitRuleParameters
   */
  public static void validateCheckDigitRuleParameters(final CheckDigitRuleParameters aParams)
      throws CheckDigitValidationParametersException {
    // Null parameters fail with IllegalArgumentException rather than the checked exception.
    Validate.notNull(aParams);

    final int cdLen = aParams.getCheckDigitLength();
    if (cdLen < 1) {
      throw new CheckDigitValidationParametersException(
          CheckDigitReturnCode.CHECK_DIGIT_LENGTH_INVALID,
          "Check digit length < 1",
          ErrorType.NOT_ALLOWABLE_VALUE,
          "checkDigitLength",
          Integer.valueOf(cdLen),
          "VALUE.MIN.ERROR");
    }

    if (aParams.getAddDigitsOption() == null) {
      throw new CheckDigitValidationParametersException(
          CheckDigitReturnCode.UNKNOWN_CHECK_DIGIT_RULE,
          "Add Digits option not present.",
          "addDigitsOption");
    }

    if (aParams.getWeights() == null
        || aParams.getWeights().getWeights() == null
        || aParams.getWeights().getWeights().size() < 1) {
      throw new CheckDigitValidationParametersException(
          CheckDigitReturnCode.WEIGHT_VALUE_INVALID, "Weights not present.", "weights");
    }

    final int size = aParams.getWeights().getWeights().size();

    // The weight on the side where processing starts must be present. It gives the shortest valid
    // length in deriveValidLengths.
    if (aParams.getWeights().getWeights().get(aParams.isStartLeft() ? 0 : size - 1) == null) {
      throw new CheckDigitValidationParametersException(
          CheckDigitReturnCode.WEIGHT_VALUE_INVALID,
          "Start left inconsistent with weights.",
          ErrorType.NOT_ALLOWABLE_VALUE,
          "weights",
          aParams.getWeights().getWeights(),
          "COMMON.ERROR");
    }
    for (Integer weight : aParams.getWeights().getWeights()) {
        // Null weights elsewhere are allowed. They mark positions beyond the valid lengths.
        if (weight != null && weight.intValue() < 0) {
            throw new CheckDigitValidationParametersException(
                CheckDigitReturnCode.WEIGHT_VALUE_INVALID,
                "One of the weights less than 0.",
                ErrorType.NOT_ALLOWABLE_VALUE,
                "weights",
                aParams.getWeights().getWeights(),
                "VALUE.MIN.ERROR");
          }
    }
      
    // dividedBy must be at least 1, so the modulo in calculate never divides by zero.
    if (aParams.getDividedBy() < 1) {
      throw new CheckDigitValidationParametersException(
          CheckDigitReturnCode.DIVIDED_BY_VALUE_INVALID,
          "Divide by less than 1.",
          ErrorType.NOT_ALLOWABLE_VALUE,
          "dividedBy",
          Integer.valueOf(aParams.getDividedBy()),
          "VALUE.MIN.ERROR");
    }

    // The remainder is at most dividedBy - 1, so subtractFrom - remainder stays non-negative for a
    // non-negative sum. Example: dividedBy 11 needs subtractFrom of at least 10.
    if (aParams.getRemainderSubtractionOption() != null
        && aParams.getRemainderSubtractionOption().getSubtractFrom() < aParams.getDividedBy() - 1) {
      throw new CheckDigitValidationParametersException(
          CheckDigitReturnCode.SUBTRACT_FROM_VALUE_INVALID,
          "Subtract from less than " + (aParams.getDividedBy() - 1) + ".",
          ErrorType.NOT_ALLOWABLE_VALUE,
          "subtractFrom",
          Integer.valueOf(aParams.getRemainderSubtractionOption().getSubtractFrom()),
          "VALUE.MIN.ERROR");
    }
  }

  /** {@inheritDoc} */
  @Override
  public int getCheckDigitLength() {
    return checkDigitLength;
  }

  /** @return {@link #startLeft} */
  public boolean isStartLeft() {
    return startLeft;
  }

  /** @return {@link #addDigitsOption} */
  public PerDigitWeightedProductProcessOption getAddDigitOption() {
    return addDigitsOption;
  }

  /**
   * The weights as an unmodifiable list view.
   *
   * @return lazily created list.
   */
  public List<Integer> getWeights() {
    if (this.weightList == null) {
      // Wraps the array without copying it. The view is unmodifiable, so callers cannot write into
      // the rule's weights. Concurrent first calls may each build a view, but every view wraps the
      // same array.
      this.weightList = Collections.unmodifiableList(Arrays.asList(this.weights));
    }
    return this.weightList;
  }

  /** @return {@link #dividedBy} */
  public int getDividedBy() {
    return dividedBy;
  }

  /**
   * Returns the remainder option, basically a defensive copy of {@link
   * #remainderSubtractionOption}.
   */
  public RemainderSubtractionOption getRemainderSubtractionOption() {
    return this.remainderSubtractionOption == null
        ? null
        : new RemainderSubtractionOption(
            this.remainderSubtractionOption.isZeroKept(),
            this.remainderSubtractionOption.getSubtractFrom());
  }

  /**
   * Returns the translations as an unmodifiable list, lazily built from the translation map in
   * the order they were given in the parameters.
   */
  public List<CheckDigitTranslation> getCheckDigitTranslations() {
    if (this.translationList == null) {
      // Concurrent first calls may each build a list, but the lists are equal.
      final List<CheckDigitTranslation> result =
          new ArrayList<CheckDigitTranslation>(this.translationMap.size());
      for (final Map.Entry<Integer, Integer> entry : this.translationMap.entrySet()) {
        result.add(new CheckDigitTranslation(entry.getKey().intValue(), entry.getValue().intValue()));
      }
      this.translationList = Collections.unmodifiableList(result);
    }
    return this.translationList;
  }

  /**
   * Returns the parameters. However, it is not reference of the parameters, but re-built from the
   * fields of this.
   */
  public CheckDigitRuleParameters getParameters() {
    // The weights here are the expanded ones, so these parameters can differ from those given to
    // the constructor.
    return new CheckDigitRuleParameters()
        .withCheckDigitLength(getCheckDigitLength())
        .withStartLeft(isStartLeft())
        .withAddDigitsOption(getAddDigitOption())
        .withWeights(new CheckDigitRuleWeights().withWeights(getWeights()))
        .withDividedBy(getDividedBy())
        .withRemainderSubtractionOption(getRemainderSubtractionOption())
        .withCheckDigitTranslations(
            this.translationMap.isEmpty()
                ? null
                : new CheckDigitTranslations().withTranslations(this.getCheckDigitTranslations()));
  }

  // ---------------------------------------------------------------------------

  /**
   * Returns the calculation result of the input digits.
   *
   * @return result of the calculation.
   * @throws CheckDigitValidationException underlying exceptions.
   * @see #calculate(long, long[])
   */
  @Override
  protected long calculate(final long[] anInputDigits) throws CheckDigitValidationException {
    return calculate(0L, anInputDigits);
  }

  /** {@inheritDoc} */
  @Override
  protected long calculate(final long anAddToTotal, final long[] anInputDigits)
      throws CheckDigitValidationException {

    final long[] inputDigits = transformInputDigits(anInputDigits);

    // More digits than weights cannot all be paired, so the call fails. Fewer digits are allowed.
    if (inputDigits.length > weights.length) {
      throw new CheckDigitValidationException(CheckDigitReturnCode.WEIGHT_VALUE_INVALID);
    }

    // Right-to-left processing aligns the last digit with the last weight. Example: with 8 weights
    // and 5 digits, pairing starts at weight index 3. Left-to-right processing starts at index 0.
    int weightPos = isStartLeft() ? 0 : weights.length - inputDigits.length;

    long sum = anAddToTotal;

    for (int i = 0; i < inputDigits.length; i++) {

      final long digit = inputDigits[i];

      sum =
          sum + calculateWeightedResult(digit, weights[weightPos++], i);
    }

    // For a non-negative sum this lies in 0..dividedBy - 1. Example with dividedBy 10 and
    // subtractFrom 10: a sum of 67 gives remainder 7 and check digit 3. A sum of 70 gives 10
    // unless zero is kept, and transformCheckDigit then cuts it to 0 for a one-digit check digit
    // without translations.
    final long remainder = sum % getDividedBy();

    // If no need to subtract, returns it.
    if (remainderSubtractionOption == null) {
      return transformCheckDigit(remainder);
    }

    // Remainder 0? And zero kept? Return 0 as check digit.
    return transformCheckDigit(
        remainder == 0 && remainderSubtractionOption.isZeroKept()
            ? 0
            : remainderSubtractionOption.getSubtractFrom() - remainder);
  }

  /**
   * Always return a {@link String} with length to be {@link #getCheckDigitLength()}. Left-pads
   * shorter values with zeros.
   *
   * @exception CheckDigitValidationException if the check digit is longer than {@link
   *     #getCheckDigitLength()}.
   */
  @Override
  protected String formatCheckDigit(final long cd) throws CheckDigitValidationException {
    // Example: 7 with length 2 becomes "07", while 10 with length 1 fails.
    String checkDigit = String.valueOf(cd);
    if (checkDigit.length() < this.getCheckDigitLength()) {
      checkDigit =
          StringUtils.repeat("0", this.getCheckDigitLength() - checkDigit.length()) + checkDigit;
    }
    if (checkDigit.length() > this.getCheckDigitLength()) {
      throw new CheckDigitValidationException(CheckDigitReturnCode.DID_NOT_CHECK_DIGIT);
    }
    return checkDigit;
  }

  /**
   * Hook for transforming the input digits before calculation. Returns them unchanged by default.
   *
   * @param anInputDigits digits to be transformed.
   * @return transformed digits.
   * @throws CheckDigitValidationException if the digits cannot be transformed.
   */
  protected long[] transformInputDigits(final long[] anInputDigits)
      throws CheckDigitValidationException {
    // An override may change the number of digits; calculate checks the returned array against the
    // weights afterwards.
    return anInputDigits;
  }

  /**
   * Applies the translation map to the calculated check digit. The result is truncated to the
   * check digit length when it was translated, or when a remainder subtraction option is set and
   * there are no translations.
   *
   * @param checkDigit check digit to be transformed.
   * @return transformed check digit.
   * @throws CheckDigitValidationException if the check digit cannot be transformed.
   */
  protected long transformCheckDigit(final long checkDigit) throws CheckDigitValidationException {
    // With a subtraction option and no translations, an overlong result keeps only its rightmost
    // digits, e.g. 10 becomes 0.
    if (remainderSubtractionOption != null && translationMap.isEmpty()) {
      return truncateOnLength(checkDigit, getCheckDigitLength());
    }
    // A value with no translation entry is returned as is, so an overlong one reaches
    // formatCheckDigit and fails there. Without a subtraction option and without translations, the
    // remainder passes through untouched.
    Integer result = translationMap.get((int) checkDigit);
    return result == null
        ? checkDigit
        : truncateOnLength(result.longValue(), getCheckDigitLength());
  }

  /**
   * Truncates a number to a specific number of digits, keeping the rightmost ones. Returns the
   * original number if it has no more digits than the required length, and 0 if the length is not
   * positive.
   */
  protected long truncateOnLength(final long aNumber, final int anOutputLength) {
    // Special case, return 0.
    if (anOutputLength <= 0) {
      return 0;
    }

    // Example: 1234 with length 2 gives 34, and 10 with length 1 gives 0.
    final String num = String.valueOf(aNumber);
    final int numLength = num.length();

    // Returns aNumber if it's already with length equals/under output length.
    if (anOutputLength >= numLength) {
      return aNumber;
    }

    // Truncates from left side to obtain only last few numbers.
    final int start = num.length() - anOutputLength;
    return Long.parseLong(num.substring(start));
  }

  // ---------------------------------------------------------------------------

  /**
   * Calculates the result of input number multiply weight, with processing defined by the add
   * digits option provided.
   *
   * @param digit the input digit.
   * @param weight the weight to multiply.
   * @param digitPosition the position of the digit, starts at 0.
   * @return the result.
   * @throws CheckDigitValidationException if the weight parameter is null.
   */
  protected long calculateWeightedResult(
      final long digit, final Integer weight, final int digitPosition)
      throws CheckDigitValidationException {
    if (weight == null) {
      throw new CheckDigitValidationException(CheckDigitReturnCode.WEIGHT_VALUE_INVALID);
    }
    // The product is taken in long arithmetic before the add-digits step.
    return doAddDigits(digit * weight.intValue(), digitPosition);
  }

  // ---------------------------------------------------------------------------

  /**
   * Performs add digits process according to {@link #addDigitsOption}.
   *
   * @param result the result to perform processing on.
   * @param digitPosition the position of the digit, starts at 0.
   * @return processed result.
   */
  protected long doAddDigits(final long result, final int digitPosition) {
    switch (addDigitsOption) {
      case KEEP_RESULT:
        return result;
      case KEEP_LAST_DIGIT_ONLY:
        // Example: 14 gives 4.
        return result % 10;
      case ADD_RIGHTMOST_TWO_DIGITS:
        {
          final long rightmost = result % 10;
          // Only the last two digits are added: 14 gives 5, 123 gives 5, and 99 gives 18, which is
          // not reduced further.
          return ((result / 10) % 10) + rightmost;
        }
      case ADD_RIGHTMOST_TWO_DIGITS_REPEATEDLY:
        {
          // Example: 99 gives 18, then 9.
          return addDigitsRepeatedly(result);
        }
      default:
        // This will never happen.
    }
    return result;
  }

  // ---------------------------------------------------------------------------

  /**
   * Repeats adding all the digits of the number, until the result is less than 10.
   *
   * @precondition aNumber >= 0
   * @postcondition result < 10 && result >= 0
   */
  protected long addDigitsRepeatedly(final long aNumber) {
    long theResult = aNumber;
    // A negative number skips the loop and is returned unchanged.
    while (theResult > 9) {
      final String resultStr = String.valueOf(theResult);

      theResult = 0;
      for (int i = 0, size = resultStr.length(); i < size; i++) {
        theResult = theResult + Integer.parseInt(String.valueOf(resultStr.charAt(i)));
      }
    }
    return theResult;
  }
  // ---------------------------------------------------------------------------

}
