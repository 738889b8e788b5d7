package au.com.garravio.common.checkdigit;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Every field is a wrapper type, so an element absent from the XML stays null and can be told
 * apart from false or zero. Fields are bound directly, not through the getters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CheckDigitRuleInfo", propOrder = {
	"ruleNameDeprecated",
	"recommendedRuleName",
	"checkDigitLength",
	"ruleAvailable"
})
public class CheckDigitRuleInfo {

	protected Boolean ruleNameDeprecated;
	protected String recommendedRuleName;
	// Null means the length was not supplied. No range is enforced here.
	protected Integer checkDigitLength;
	protected Boolean ruleAvailable;
	
	// Leaves every field null.
	public CheckDigitRuleInfo() {
		super();
	}
	
	/** @deprecated Use default constructor and set fields explicitly */
	@Deprecated
	public CheckDigitRuleInfo(Boolean ruleNameDeprecated, String recommendedRuleName,
			Integer checkDigitLength, Boolean ruleAvailable) {
		super();
		this.ruleNameDeprecated = ruleNameDeprecated;
		this.recommendedRuleName = recommendedRuleName;
		this.checkDigitLength = checkDigitLength;
		this.ruleAvailable = ruleAvailable;
	}

	/**
     * Gets the value of the ruleNameDeprecated property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isRuleNameDeprecated() {
        return ruleNameDeprecated;
    }

    /**
     * Sets the value of the ruleNameDeprecated property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setRuleNameDeprecated(Boolean value) {
        this.ruleNameDeprecated = value;
    }

    /**
     * Gets the value of the recommendedRuleName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRecommendedRuleName() {
        return recommendedRuleName;
    }

    /**
     * Sets the value of the recommendedRuleName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRecommendedRuleName(String value) {
        this.recommendedRuleName = value;
    }

    /**
     * Gets the value of the checkDigitLength property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getCheckDigitLength() {
        return checkDigitLength;
    }

    /**
     * Sets the value of the checkDigitLength property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setCheckDigitLength(Integer value) {
        this.checkDigitLength = value;
    }

    /**
     * Gets the value of the ruleAvailable property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isRuleAvailable() {
        return ruleAvailable;
    }

    /**
     * Sets the value of the ruleAvailable property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setRuleAvailable(Boolean value) {
        this.ruleAvailable = value;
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
		// Compares all four fields reflectively, and two null values count as equal.
		return EqualsBuilder.reflectionEquals(this,  that);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}

    public CheckDigitRuleInfo withRuleNameDeprecated(Boolean value) {
        setRuleNameDeprecated(value);
        return this;
	}

    public CheckDigitRuleInfo withRecommendedRuleName(String value) {
        setRecommendedRuleName(value);
        return this;
	}

    public CheckDigitRuleInfo withCheckDigitLength(Integer value) {
        setCheckDigitLength(value);
        return this;
	}

    public CheckDigitRuleInfo withRuleAvailable(Boolean value) {
        setRuleAvailable(value);
        return this;
	}

}
