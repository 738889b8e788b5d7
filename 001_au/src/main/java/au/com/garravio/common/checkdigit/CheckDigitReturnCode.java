/*
 * Maps each check digit outcome to a one-character code, used both in XML through XmlEnumValue and
 * in code through value and fromValue; OK is a single space.
 */
package au.com.garravio.common.checkdigit;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "CheckDigitReturnCode")
@XmlEnum
public enum CheckDigitReturnCode {

    @XmlEnumValue(" ")
    OK(" "),
    @XmlEnumValue("A")
    ADD_TO_TOTAL_NOT_NUMERIC("A"),
    @XmlEnumValue("C")
    CHECK_DIGIT_LENGTH_INVALID("C"),
    @XmlEnumValue("D")
    DIVIDED_BY_VALUE_INVALID("D"),
    @XmlEnumValue("E")
    EXTRANEOUS_DATA_CONTAINED_IN_NUMBER("E"),
    @XmlEnumValue("F")
    FIXED_DIGITS_NOT_VALID("F"),
    @XmlEnumValue("L")
    LENGTH_NOT_VALID("L"),
    @XmlEnumValue("M")
    PAYMENT_AMOUNT_IS_NOT_CORRECT("M"),
    @XmlEnumValue("N")
    NOT_NUMERIC("N"),
    @XmlEnumValue("R")
    ROUTINE_SPECIAL_FAILED("R"),
    @XmlEnumValue("S")
    SUBTRACT_FROM_VALUE_INVALID("S"),
    @XmlEnumValue("T")
    PAYMENT_DATE_IS_INCORRECT("T"),
    @XmlEnumValue("U")
    UNKNOWN_CHECK_DIGIT_RULE("U"),
    @XmlEnumValue("V")
    UNKNOWN_VALIDATION_ROUTINE("V"),
    @XmlEnumValue("W")
    WEIGHT_VALUE_INVALID("W"),
    @XmlEnumValue("X")
    DID_NOT_CHECK_DIGIT("X"),
    @XmlEnumValue("Z")
    CRN_IS_ZERO("Z");
    /**
     * Holds the same literal as the XmlEnumValue, so XML binding and fromValue agree on each code.
     */
    private final String value;

    CheckDigitReturnCode(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Does a linear, case-sensitive search: fromValue("N") gives NOT_NUMERIC, while "n", an empty
     * string or null match no constant and throw IllegalArgumentException carrying the input.
     */
    public static CheckDigitReturnCode fromValue(String v) {
        for (CheckDigitReturnCode c: CheckDigitReturnCode.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
