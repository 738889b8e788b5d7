/*
 * Describes a check digit rule by name for XML exchange, together with an optional recommended
 * rule name and an effective date. It can be filled by a constructor, by setters or by chained
 * with* methods that return the same instance. Equality, hashing and printing use reflection over
 * all three fields.
 */
package au.com.garravio.common.checkdigit;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.w3._2001.xmlschema.Adapter2;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CheckDigitRuleDefinition", propOrder = {
	"ruleName",
	"recommendedRuleName",
	"effectiveDate"
})
public class CheckDigitRuleDefinition {

	// required = true marks ruleName as mandatory in the XML schema, but every constructor and
	// setter in this class still accepts null.
	@XmlElement(required = true)
    protected String ruleName;
    protected String recommendedRuleName;
    // The Date appears in XML as a string of schema type date, converted by Adapter2; type =
    // String.class names that XML-side type.
    @XmlElement(type = String.class)
    @XmlJavaTypeAdapter(Adapter2 .class)
    @XmlSchemaType(name = "date")
    protected Date effectiveDate;

    // JAXB needs this no-argument constructor to create an instance before it fills the fields.
    public CheckDigitRuleDefinition() {
    }

    // Sets only ruleName and leaves the recommended name and the effective date null.
    public CheckDigitRuleDefinition(String ruleName) {
		super();
		this.ruleName = ruleName;
	}

    /** @deprecated Use default constructor and set fields explicitly */
    @Deprecated
	public CheckDigitRuleDefinition(String ruleName, String recommendedRuleName, Date effectiveDate) {
		super();
		this.ruleName = ruleName;
		this.recommendedRuleName = recommendedRuleName;
		this.effectiveDate = effectiveDate;
	}

	/**
     * Gets the value of the ruleName property.
     * 
     */
    public String getRuleName() {
        return ruleName;
    }

    /**
     * Sets the value of the ruleName property.
     * 
     */
    public void setRuleName(String value) {
        this.ruleName = value;
    }

    /**
     * Gets the value of the recommendedRuleName property.
     * 
     */
    public String getRecommendedRuleName() {
        return recommendedRuleName;
    }

    /**
     * Sets the value of the recommendedRuleName property.
     * 
     */
    public void setRecommendedRuleName(String value) {
        this.recommendedRuleName = value;
    }

    /**
     * Gets the value of the effectiveDate property.
     * 
     */
    public Date getEffectiveDate() {
        return effectiveDate;
    }

    /**
     * Sets the value of the effectiveDate property.
     * 
     */
    public void setEffectiveDate(Date value) {
        this.effectiveDate = value;
    }

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object that) {
		// Two definitions are equal only when the name, the recommended name and the effective
		// date all match, so the same rule name with different dates counts as different.
		return EqualsBuilder.reflectionEquals(this,  that);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}

    // Chains setters, as in new CheckDigitRuleDefinition().withRuleName(n).withEffectiveDate(d),
    // and returns this instance rather than a copy.
    public CheckDigitRuleDefinition withRuleName(String value) {
        setRuleName(value);
        return this;
	}

    public CheckDigitRuleDefinition withRecommendedRuleName(String value) {
        setRecommendedRuleName(value);
        return this;
	}

    public CheckDigitRuleDefinition withEffectiveDate(Date value) {
        setEffectiveDate(value);
        return this;
	}

}
