package au.com.garravio.common.checkdigit;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Adjustments to make to the check digit when the remainder is subtracted from the number specified.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RemainderSubtractionOption", propOrder = {
    "zeroKept",
    "subtractFrom"
})
public class RemainderSubtractionOption {

    // Primitive fields default to false and 0 when absent, so an unset option cannot be told apart
    // from one set to those values.
    protected boolean zeroKept;
    protected int subtractFrom;

    /**
     * Default constructor
     * 
     */
    public RemainderSubtractionOption() {
        super();
    }

    /**
     * Fully-initialising value constructor
     * 
     */
    public RemainderSubtractionOption(final boolean _zeroKept, final int _subtractFrom) {
        super();
        this.zeroKept = _zeroKept;
        this.subtractFrom = _subtractFrom;
    }

    /**
     * Gets the value of the zeroKept property.
     * 
     */
    public boolean isZeroKept() {
        return zeroKept;
    }

    /**
     * Sets the value of the zeroKept property.
     * 
     */
    public void setZeroKept(boolean value) {
        this.zeroKept = value;
    }

    /**
     * Gets the value of the subtractFrom property.
     * 
     */
    public int getSubtractFrom() {
        return subtractFrom;
    }

    /**
     * Sets the value of the subtractFrom property.
     * 
     */
    public void setSubtractFrom(int value) {
        this.subtractFrom = value;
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
        // Equal only when both zeroKept and subtractFrom match.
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
     * Sets the value of the zeroKept property.
     * 
     */
    public RemainderSubtractionOption withZeroKept(boolean value) {
        // Returns this so calls can chain, e.g. new
        // RemainderSubtractionOption().withZeroKept(true).withSubtractFrom(10).
        setZeroKept(value);
        return this;
    }

    /**
     * Sets the value of the subtractFrom property.
     * 
     */
    public RemainderSubtractionOption withSubtractFrom(int value) {
        setSubtractFrom(value);
        return this;
    }

}
