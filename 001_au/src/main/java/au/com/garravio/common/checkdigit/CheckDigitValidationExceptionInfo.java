package au.com.garravio.common.checkdigit;

import au.com.garravio.common.commons.ExceptionInfo;
import au.com.garravio.common.commons.ResponseStatus;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Error code details for a Check-Digit validation request
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CheckDigitValidationExceptionInfo", propOrder = {
    "returnCode",
    "description"
})
@XmlRootElement(name = "CheckDigitValidationExceptionInfo")
public class CheckDigitValidationExceptionInfo
    extends ExceptionInfo
{

    // Marked required for the XML binding, but nothing here checks for null. The default
    // constructor and the setter can leave it unset.
    @XmlElement(required = true)
    protected CheckDigitReturnCode returnCode;
    // Not marked required, so it is optional. When null, no element is written for it.
    protected String description;

    /**
     * Default constructor
     * 
     */
    public CheckDigitValidationExceptionInfo() {
        super();
    }

    /**
     * Value constructor for the status and return code
     * 
     */
    public CheckDigitValidationExceptionInfo(final ResponseStatus _status, final CheckDigitReturnCode _returnCode) {
        // Status is passed up to ExceptionInfo. Description stays null until it is set.
        super(_status);
        this.returnCode = _returnCode;
    }

    /**
     * value constructor - deprecated
     * 
     */
    @Deprecated
    public CheckDigitValidationExceptionInfo(final ResponseStatus _status, final CheckDigitReturnCode _returnCode, final String _description) {
        // Same as the two-argument constructor, but also sets description.
        super(_status);
        this.returnCode = _returnCode;
        this.description = _description;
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
     * Gets the value of the description property.
     * 
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Use Commons-Lang to generate a toString implementation
     * 
     */
    @Override
    public String toString() {
        // The output includes fields inherited from ExceptionInfo as well as the ones declared
        // here.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }

    /**
     * Use Commons-Lang to generate an equals implementation
     * 
     */
    @Override
    public boolean equals(Object that) {
        // Inherited fields such as status take part in the comparison, not just returnCode and
        // description.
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
     * Sets the value of the returnCode property.
     * 
     */
    public CheckDigitValidationExceptionInfo withReturnCode(CheckDigitReturnCode value) {
        setReturnCode(value);
        return this;
    }

    /**
     * Sets the value of the description property.
     * 
     */
    public CheckDigitValidationExceptionInfo withDescription(String value) {
        setDescription(value);
        return this;
    }

    /**
     * Sets the value of the status property.
     * 
     */
    @Override
    public CheckDigitValidationExceptionInfo withStatus(ResponseStatus value) {
        // Overridden only to narrow the return type, so a chain started on this class keeps this
        // type.
        setStatus(value);
        return this;
    }

}
