package au.com.garravio.common.checkdigit;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * The definition of an individual single-digit translation.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CheckDigitTranslation", propOrder = {
    "translateFrom",
    "translateTo"
})
public class CheckDigitTranslation {

    // Both fields are primitive ints, so a translation built by the default constructor reads as 0
    // to 0, never null. JAXB reads and writes these fields directly, not through the setters.
    protected int translateFrom;
    protected int translateTo;

    /**
     * Default constructor
     * 
     */
    public CheckDigitTranslation() {
        super();
    }

    /**
     * Fully-initialising value constructor
     * 
     */
    public CheckDigitTranslation(final int _translateFrom, final int _translateTo) {
        super();
        this.translateFrom = _translateFrom;
        this.translateTo = _translateTo;
    }

    /**
     * Gets the value of the translateFrom property.
     * 
     */
    public int getTranslateFrom() {
        return translateFrom;
    }

    /**
     * Sets the value of the translateFrom property.
     * 
     */
    public void setTranslateFrom(int value) {
        this.translateFrom = value;
    }

    /**
     * Gets the value of the translateTo property.
     * 
     */
    public int getTranslateTo() {
        return translateTo;
    }

    /**
     * Sets the value of the translateTo property.
     * 
     */
    public void setTranslateTo(int value) {
        this.translateTo = value;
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
        // Two translations are equal only when both translateFrom and translateTo match. A field
        // added later joins equality automatically.
        return EqualsBuilder.reflectionEquals(this, that);
    }

    /**
     * Use Commons-Lang to generate a hashCode implementation
     * 
     */
    @Override
    public int hashCode() {
        // Uses the same fields as equals, so the two stay consistent. Changing a translation while
        // it sits in a hash-based set changes its hash.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    /**
     * Sets the value of the translateFrom property.
     * 
     */
    public CheckDigitTranslation withTranslateFrom(int value) {
        // Returns this so calls can chain, e.g. new
        // CheckDigitTranslation().withTranslateFrom(3).withTranslateTo(7).
        setTranslateFrom(value);
        return this;
    }

    /**
     * Sets the value of the translateTo property.
     * 
     */
    public CheckDigitTranslation withTranslateTo(int value) {
        setTranslateTo(value);
        return this;
    }

}
