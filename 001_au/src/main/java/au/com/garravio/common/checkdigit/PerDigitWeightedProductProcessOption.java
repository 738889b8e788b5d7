/*
 * Maps the one-letter XML codes Y, N, T and R to the ways a per-digit weighted product can be
 * reduced. Each constant keeps its code; value() returns it for writing, and fromValue finds the
 * constant by exact string match when reading.
 */
package au.com.garravio.common.checkdigit;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "PerDigitWeightedProductProcessOption")
@XmlEnum
public enum PerDigitWeightedProductProcessOption {

    /**
     * add rightmost two digits
     * 
     */
    @XmlEnumValue("Y")
    ADD_RIGHTMOST_TWO_DIGITS("Y"),

    /**
     * keep result
     * 
     */
    @XmlEnumValue("N")
    KEEP_RESULT("N"),

    /**
     * keep last digit only
     * 
     */
    @XmlEnumValue("T")
    KEEP_LAST_DIGIT_ONLY("T"),

    /**
     * add rightmost two digits repeatedly
     * 
     */
    @XmlEnumValue("R")
    ADD_RIGHTMOST_TWO_DIGITS_REPEATEDLY("R");
    private final String value;

    PerDigitWeightedProductProcessOption(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static PerDigitWeightedProductProcessOption fromValue(String v) {
        for (PerDigitWeightedProductProcessOption c: PerDigitWeightedProductProcessOption.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Any code that matches no constant fails here, including null, lower case or extra
        // spaces; no null is ever returned.
        throw new IllegalArgumentException(v);
    }

}
