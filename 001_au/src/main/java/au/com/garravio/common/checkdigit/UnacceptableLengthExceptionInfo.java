package au.com.garravio.common.checkdigit;

import au.com.garravio.common.commons.ResponseStatus;
import au.com.garravio.common.commons.ValidationError;

import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Error code details for a Check-Digit validation request where the length of the value was unacceptable
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UnacceptableLengthExceptionInfo", propOrder = {
    "unacceptableLength"
})
@XmlRootElement(name = "UnacceptableLengthExceptionInfo")
public class UnacceptableLengthExceptionInfo
    extends CheckDigitValidationParametersExceptionInfo
{

    // A primitive int, so it defaults to 0, and no range check is applied. Unlike its parent, this
    // class is a root element and can be marshalled without a JAXBElement wrapper.
    protected int unacceptableLength;

    /**
     * Default constructor
     * 
     */
    public UnacceptableLengthExceptionInfo() {
        super();
    }

    /**
     * Fully-initialising value constructor
     * 
     */
    public UnacceptableLengthExceptionInfo(final ResponseStatus _status, final List<ValidationError> _validationErrors, final CheckDigitReturnCode _returnCode, final int _unacceptableLength) {
        // Status, validation errors and returnCode are passed up the superclass chain. Only the
        // length is stored here.
        super(_status, _validationErrors, _returnCode);
        this.unacceptableLength = _unacceptableLength;
    }

    /**
     * Gets the value of the unacceptableLength property.
     * 
     */
    public int getUnacceptableLength() {
        return unacceptableLength;
    }

    /**
     * Sets the value of the unacceptableLength property.
     * 
     */
    public void setUnacceptableLength(int value) {
        this.unacceptableLength = value;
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
        // The comparison includes inherited fields such as returnCode and status, not only
        // unacceptableLength.
        return EqualsBuilder.reflectionEquals(this, that);
    }

    /**
     * Use Commons-Lang to generate a hashCode implementation
     * 
     */
    @Override
    public int hashCode() {
        // Covers the same inherited fields as equals, so the two stay consistent.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    /**
     * Sets the value of the unacceptableLength property.
     * 
     */
    public UnacceptableLengthExceptionInfo withUnacceptableLength(int value) {
        setUnacceptableLength(value);
        return this;
    }

    /**
     * Sets the value of the returnCode property.
     * 
     */
    @Override
    public UnacceptableLengthExceptionInfo withReturnCode(CheckDigitReturnCode value) {
        // Overridden only so a chain started on this class keeps this type. It behaves the same as
        // the parent method.
        setReturnCode(value);
        return this;
    }

    /**
     * Adds values to the validationErrors property.
     * 
     */
    @Override
    public UnacceptableLengthExceptionInfo withValidationErrors(ValidationError... values) {
        // A null array is ignored. Null elements are added as they are.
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
    public UnacceptableLengthExceptionInfo withValidationErrors(Collection<ValidationError> values) {
        // A null collection is ignored. Entries are appended, and duplicates are kept.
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
    public UnacceptableLengthExceptionInfo withStatus(ResponseStatus value) {
        // Overridden only to narrow the return type for chaining.
        setStatus(value);
        return this;
    }

}
