/*
 * Carries one validation error as a JAXB bean bound field by field, written in the element order
 * errorType, fieldName, value, reasonCode. The first two are marked required, while value and
 * reasonCode may stay null, as for an error about a missing field. The type has getters but no
 * setters, so the values come from the constructor or from JAXB's field access.
 */
package au.com.garravio.common.commons;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One validation error: its type, the field, the offending value and a reason code (see
 * <code>au.com.garravio.common.validation.ReasonCode</code>).
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValidationError", propOrder = {
    "errorType",
    "fieldName",
    "value",
    "reasonCode"
})
public class ValidationError {

    @XmlElement(required = true)
    protected ErrorType errorType;
    @XmlElement(required = true)
    protected String fieldName;
    protected String value;
    protected String reasonCode;

    /**
     * Default constructor
     * 
     */
    public ValidationError() {
        // Needed by JAXB for unmarshalling; leaves every field null.
        super();
    }

    /**
     * Fully-initialising value constructor
     * 
     */
    public ValidationError(final ErrorType _errorType, final String _fieldName, final String _value, final String _reasonCode) {
        super();
        this.errorType = _errorType;
        this.fieldName = _fieldName;
        this.value = _value;
        this.reasonCode = _reasonCode;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getValue() {
        return value;
    }

    public String getReasonCode() {
        return reasonCode;
    }

}
