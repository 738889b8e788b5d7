package au.com.garravio.common.checkdigit;

import au.com.garravio.common.commons.ResponseStatus;
import au.com.garravio.common.commons.ValidationError;
import au.com.garravio.common.commons.ValidationFailureExceptionInfo;

import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Error code details for a Check-Digit validation request where the validation parameters were invalid
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CheckDigitValidationParametersExceptionInfo", propOrder = {
    "returnCode"
})
public class CheckDigitValidationParametersExceptionInfo
    extends ValidationFailureExceptionInfo
{

    // Marked required for the XML binding, but neither constructor nor setter rejects null.
    @XmlElement(required = true)
    protected CheckDigitReturnCode returnCode;

    /**
     * Default constructor
     * 
     */
    public CheckDigitValidationParametersExceptionInfo() {
        super();
    }

    /**
     * Fully-initialising value constructor
     * 
     */
    public CheckDigitValidationParametersExceptionInfo(final ResponseStatus _status, final List<ValidationError> _validationErrors, final CheckDigitReturnCode _returnCode) {
        // Status and the error list are handled by ValidationFailureExceptionInfo. Only returnCode
        // is stored here.
        super(_status, _validationErrors);
        this.returnCode = _returnCode;
    }

    /**
     * Gets the value of the returnCode property.
     * 
     */
    public CheckDigitReturnCode getReturnCode() {
        return returnCode;
    }

    /**
     * Sets the value of the returnCode property.
     * 
     */
    public void setReturnCode(CheckDigitReturnCode value) {
        this.returnCode = value;
    }

    /**
     * Use Commons-Lang to generate a toString implementation
     * 
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }

    /**
     * Use Commons-Lang to generate an equals implementation
     * 
     */
    @Override
    public boolean equals(Object that) {
        // The comparison includes fields inherited from ValidationFailureExceptionInfo and
        // ExceptionInfo, not only returnCode.
        return EqualsBuilder.reflectionEquals(this, that);
    }

    /**
     * Use Commons-Lang to generate a hashCode implementation
     * 
     */
    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    /**
     * Sets the value of the returnCode property.
     * 
     */
    public CheckDigitValidationParametersExceptionInfo withReturnCode(CheckDigitReturnCode value) {
        setReturnCode(value);
        return this;
    }

    /**
     * Adds values to the validationErrors property.
     * 
     */
    @Override
    public CheckDigitValidationParametersExceptionInfo withValidationErrors(ValidationError... values) {
        // Overridden to return this type for chaining. A null array is ignored, and null elements
        // are added as they are.
        if (values!= null) {
            for (ValidationError value: values) {
                getValidationErrors().add(value);
            }
        }
        return this;
    }

    /**
     * Adds values to the validationErrors property.
     * 
     */
    @Override
    public CheckDigitValidationParametersExceptionInfo withValidationErrors(Collection<ValidationError> values) {
        // A null collection is ignored. Entries are appended to whatever getValidationErrors()
        // returns, and duplicates are kept.
        if (values!= null) {
            getValidationErrors().addAll(values);
        }
        return this;
    }

    /**
     * Sets the value of the status property.
     * 
     */
    @Override
    public CheckDigitValidationParametersExceptionInfo withStatus(ResponseStatus value) {
        // Overridden only to narrow the return type for chaining.
        setStatus(value);
        return this;
    }

}
