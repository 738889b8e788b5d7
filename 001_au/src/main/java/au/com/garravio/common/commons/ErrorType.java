package au.com.garravio.common.commons;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * The kind of a validation error.
 * 
 */
@XmlType(name = "ErrorType")
@XmlEnum
public enum ErrorType {

    /** A required value is missing. */
    REQUIRED,
    /** The value is not one of the values allowed. */
    NOT_ALLOWABLE_VALUE;

    public String value() {
        return name();
    }

    public static ErrorType fromValue(String v) {
        return valueOf(v);
    }

}
