package au.com.garravio.common.checkdigit;

import java.util.ArrayList;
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
 * A set of translations that can be applied to the digits in a string.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CheckDigitTranslations", propOrder = {
    "translations"
})
public class CheckDigitTranslations {

    // Each entry is written as its own repeated translation element, in list order.
    @XmlElement(name = "translation")
    protected List<CheckDigitTranslation> translations = new ArrayList<CheckDigitTranslation>();

    /**
     * Default constructor
     * 
     */
    public CheckDigitTranslations() {
        super();
    }

    /**
     * value constructor - deprecated
     * 
     */
    @Deprecated
    public CheckDigitTranslations(final List<CheckDigitTranslation> _translations) {
        super();
        if (_translations != null) {
            // Keeps the caller's list itself rather than a copy, so later changes on either side
            // are shared. A null argument leaves the empty list from the field initializer.
            this.translations = _translations;
        }
    }

    /**
     * Gets the value of the translations property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
     * the returned list will be present inside the JAXB object.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getTranslations().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link CheckDigitTranslation }
     * 
     * 
     */
    public List<CheckDigitTranslation> getTranslations() {
        // Recreates the list if the field has become null, so callers never receive null.
        if (this.translations == null) {
            this.translations = new ArrayList<CheckDigitTranslation>();
        }
        return this.translations;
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
        // The list is compared with its own equals, so the same translations in a different order
        // are not equal.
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
     * Adds values to the translations property.
     * 
     */
    public CheckDigitTranslations withTranslations(CheckDigitTranslation... values) {
        // A null array is ignored. Null elements inside it are added as they are.
        if (values!= null) {
            for (CheckDigitTranslation value: values) {
                getTranslations().add(value);
            }
        }
        return this;
    }

    /**
     * Adds values to the translations property.
     * 
     */
    public CheckDigitTranslations withTranslations(Collection<CheckDigitTranslation> values) {
        if (values!= null) {
            // Appends without removing duplicates.
            getTranslations().addAll(values);
        }
        return this;
    }

    /**
     * Sets the value of the translations property.
     * 
     */
    public void setTranslations(List<CheckDigitTranslation> translations) {
        // A null argument becomes a fresh empty list, keeping the list never null. A non-null list
        // is stored by reference, not copied.
        if (translations == null) {
            this.translations = new ArrayList<CheckDigitTranslation>();
        } else {
            this.translations = translations;
        }
    }

}
