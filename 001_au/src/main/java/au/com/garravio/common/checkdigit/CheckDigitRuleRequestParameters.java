package au.com.garravio.common.checkdigit;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Pairs a rule name with an optional adjustment and optional explicit parameters. Nothing here
 * requires exactly one of the name and the parameters, so both may be set or both may be null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CheckDigitRuleRequestParameters", propOrder = {
	"checkDigitRuleName",
	"addToTotal",
	"checkDigitRuleParameters"
})
public class CheckDigitRuleRequestParameters {

    protected String checkDigitRuleName;
    // Long rather than long, so an absent value stays null and is distinct from 0.
    protected Long addToTotal;
    protected CheckDigitRuleParameters checkDigitRuleParameters;

	// Leaves every field null.
	public CheckDigitRuleRequestParameters() {
		super();
	}

	/** @deprecated Use default constructor and set fields explicitly */
    @Deprecated
	public CheckDigitRuleRequestParameters(String checkDigitRuleName, Long addToTotal,
			CheckDigitRuleParameters checkDigitRuleParameters) {
		super();
		this.checkDigitRuleName = checkDigitRuleName;
		this.addToTotal = addToTotal;
		this.checkDigitRuleParameters = checkDigitRuleParameters;
	}

	/**
     * Gets the value of the checkDigitRuleName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCheckDigitRuleName() {
        return checkDigitRuleName;
    }

    /**
     * Sets the value of the checkDigitRuleName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCheckDigitRuleName(String value) {
        this.checkDigitRuleName = value;
    }

    /**
     * Gets the value of the addToTotal property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getAddToTotal() {
        return addToTotal;
    }

    /**
     * Sets the value of the addToTotal property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setAddToTotal(Long value) {
        this.addToTotal = value;
    }

    /**
     * Gets the value of the checkDigitRuleParameters property.
     * 
     * @return
     *     possible object is
     *     {@link CheckDigitRuleParameters }
     *     
     */
    public CheckDigitRuleParameters getCheckDigitRuleParameters() {
        return checkDigitRuleParameters;
    }

    /**
     * Sets the value of the checkDigitRuleParameters property.
     * 
     * @param value
     *     allowed object is
     *     {@link CheckDigitRuleParameters }
     *     
     */
    public void setCheckDigitRuleParameters(CheckDigitRuleParameters value) {
        this.checkDigitRuleParameters = value;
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
		// Compares the nested parameters through their own reflective equals, so any difference in
		// weights, options or lengths makes two requests unequal.
		return EqualsBuilder.reflectionEquals(this,  that);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}

    public CheckDigitRuleRequestParameters withCheckDigitRuleName(String value) {
        setCheckDigitRuleName(value);
        return this;
	}

    public CheckDigitRuleRequestParameters withAddToTotal(Long value) {
        setAddToTotal(value);
        return this;
	}

    public CheckDigitRuleRequestParameters withCheckDigitRuleParameters(CheckDigitRuleParameters value) {
        setCheckDigitRuleParameters(value);
        return this;
	}

}
