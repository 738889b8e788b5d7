package au.com.garravio.common.checkdigit;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * checkDigitLength, startLeft and dividedBy are primitives, so when unset they read as 0 and false
 * and cannot be told apart from explicit values. The other fields are objects and stay null until
 * set.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CheckDigitRuleParameters", propOrder = {
	"checkDigitLength",
	"startLeft",
	"addDigitsOption",
	"weights",
	"dividedBy",
	"remainderSubtractionOption",
	"checkDigitTranslations"
})
public class CheckDigitRuleParameters {

    // Any int is accepted. Nothing here relates it to the weights or to dividedBy.
    protected int checkDigitLength;
    protected boolean startLeft;
    // Required applies to the XML binding only. The default constructor leaves addDigitsOption and
    // weights null.
    @XmlElement(required = true)
    protected PerDigitWeightedProductProcessOption addDigitsOption;
    @XmlElement(required = true)
    protected CheckDigitRuleWeights weights;
    // Not validated here, so 0 and negative values are stored as given.
    protected int dividedBy;
    // Optional, and null when not supplied.
    protected RemainderSubtractionOption remainderSubtractionOption;
    protected CheckDigitTranslations checkDigitTranslations;

    public CheckDigitRuleParameters() {
    }

    // Leaves remainderSubtractionOption and checkDigitTranslations null.
    public CheckDigitRuleParameters(int checkDigitLength, boolean startLeft,
			PerDigitWeightedProductProcessOption addDigitsOption, CheckDigitRuleWeights weights,
			int dividedBy) {
		super();
		this.checkDigitLength = checkDigitLength;
		this.startLeft = startLeft;
		this.addDigitsOption = addDigitsOption;
		// The weights object is kept by reference, so changes made to it elsewhere show up here
		// and in equals and hashCode.
		this.weights = weights;
		this.dividedBy = dividedBy;
	}

    /** @deprecated Use default constructor and set fields explicitly */
    @Deprecated
	public CheckDigitRuleParameters(int checkDigitLength, boolean startLeft,
			PerDigitWeightedProductProcessOption addDigitsOption, CheckDigitRuleWeights weights,
			int dividedBy, RemainderSubtractionOption remainderSubtractionOption,
			CheckDigitTranslations checkDigitTranslations) {
		super();
		this.checkDigitLength = checkDigitLength;
		this.startLeft = startLeft;
		this.addDigitsOption = addDigitsOption;
		this.weights = weights;
		this.dividedBy = dividedBy;
		this.remainderSubtractionOption = remainderSubtractionOption;
		this.checkDigitTranslations = checkDigitTranslations;
	}

	/**
     * Gets the value of the checkDigitLength property.
     * 
     */
    public int getCheckDigitLength() {
        return checkDigitLength;
    }

    /**
     * Sets the value of the checkDigitLength property.
     * 
     */
    public void setCheckDigitLength(int value) {
        this.checkDigitLength = value;
    }

    /**
     * Gets the value of the startLeft property.
     * 
     */
    public boolean isStartLeft() {
        return startLeft;
    }

    /**
     * Sets the value of the startLeft property.
     * 
     */
    public void setStartLeft(boolean value) {
        this.startLeft = value;
    }

    /**
     * Gets the value of the addDigitsOption property.
     * 
     * @return
     *     possible object is
     *     {@link PerDigitWeightedProductProcessOption }
     *     
     */
    public PerDigitWeightedProductProcessOption getAddDigitsOption() {
        return addDigitsOption;
    }

    /**
     * Sets the value of the addDigitsOption property.
     * 
     * @param value
     *     allowed object is
     *     {@link PerDigitWeightedProductProcessOption }
     *     
     */
    public void setAddDigitsOption(PerDigitWeightedProductProcessOption value) {
        this.addDigitsOption = value;
    }

    /**
     * Gets the value of the weights property.
     * 
     * @return
     *     possible object is
     *     {@link CheckDigitRuleWeights }
     *     
     */
    public CheckDigitRuleWeights getWeights() {
        // Returns the stored object itself, which may be null.
        return weights;
    }

    /**
     * Sets the value of the weights property.
     * 
     * @param value
     *     allowed object is
     *     {@link CheckDigitRuleWeights }
     *     
     */
    public void setWeights(CheckDigitRuleWeights value) {
        this.weights = value;
    }

    /**
     * Gets the value of the dividedBy property.
     * 
     */
    public int getDividedBy() {
        return dividedBy;
    }

    /**
     * Sets the value of the dividedBy property.
     * 
     */
    public void setDividedBy(int value) {
        this.dividedBy = value;
    }

    /**
     * Gets the value of the remainderSubtractionOption property.
     * 
     * @return
     *     possible object is
     *     {@link RemainderSubtractionOption }
     *     
     */
    public RemainderSubtractionOption getRemainderSubtractionOption() {
        return remainderSubtractionOption;
    }

    /**
     * Sets the value of the remainderSubtractionOption property.
     * 
     * @param value
     *     allowed object is
     *     {@link RemainderSubtractionOption }
     *     
     */
    public void setRemainderSubtractionOption(RemainderSubtractionOption value) {
        this.remainderSubtractionOption = value;
    }

    /**
     * Gets the value of the checkDigitTranslations property.
     * 
     * @return
     *     possible object is
     *     {@link CheckDigitTranslations }
     *     
     */
    public CheckDigitTranslations getCheckDigitTranslations() {
        return checkDigitTranslations;
    }

    /**
     * Sets the value of the checkDigitTranslations property.
     * 
     * @param value
     *     allowed object is
     *     {@link CheckDigitTranslations }
     *     
     */
    public void setCheckDigitTranslations(CheckDigitTranslations value) {
        this.checkDigitTranslations = value;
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
		// Nested objects are compared with their own equals, so the result depends on how those
		// types define equality. Weights compare their lists in order.
		return EqualsBuilder.reflectionEquals(this,  that);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}

    public CheckDigitRuleParameters withCheckDigitLength(int value) {
        setCheckDigitLength(value);
        return this;
	}

    public CheckDigitRuleParameters withStartLeft(boolean value) {
        setStartLeft(value);
        return this;
	}

    public CheckDigitRuleParameters withAddDigitsOption(PerDigitWeightedProductProcessOption value) {
        setAddDigitsOption(value);
        return this;
	}

    public CheckDigitRuleParameters withWeights(CheckDigitRuleWeights value) {
        setWeights(value);
        return this;
	}

    public CheckDigitRuleParameters withDividedBy(int value) {
        setDividedBy(value);
        return this;
	}

    public CheckDigitRuleParameters withRemainderSubtractionOption(RemainderSubtractionOption value) {
        setRemainderSubtractionOption(value);
        return this;
	}

    public CheckDigitRuleParameters withCheckDigitTranslations(CheckDigitTranslations value) {
        setCheckDigitTranslations(value);
        return this;
	}

}
