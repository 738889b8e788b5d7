/*
 * Holds the outcome of one check digit calculation as a JAXB-mapped value object: the number
 * before and after its check digits, the check digits themselves, their positions and a
 * CheckDigitReturnCode. Callers fill it through setters or through the chained with* methods,
 * which return the same instance. The constructors, list setters and lazy getters keep both list
 * fields non-null, so code can call add on them without checking for null. equals, hashCode and
 * toString all work by reflection over the fields, so a field added later takes part in them
 * automatically.
 */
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
 * Field access means JAXB reads and writes these fields directly rather than through the getters,
 * and propOrder fixes the XML element order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CheckDigitCalculationResult", propOrder = {
	"numberWithoutCheckDigit",
	"numberWithCheckDigit",
	"checkDigits",
	"checkDigitPositions",
	"returnCode"
})
public class CheckDigitCalculationResult {
    protected String numberWithoutCheckDigit;
    protected String numberWithCheckDigit;
    protected List<String> checkDigits;
    // The type attribute maps each list entry to its own integer XML element.
    @XmlElement(type = Integer.class)
    protected List<Integer> checkDigitPositions;
    protected CheckDigitReturnCode returnCode;

    // Both lists start empty so that the with* methods can append straight away.
    public CheckDigitCalculationResult() {
    	checkDigits = new ArrayList<>();
    	checkDigitPositions = new ArrayList<>();
    }
    
    /** @deprecated Use default constructor and initialise values as required*/
    @Deprecated
    public CheckDigitCalculationResult(String numberWithoutCheckDigit, String numberWithCheckDigit,
			List<String> checkDigits, List<Integer> checkDigitPositions, CheckDigitReturnCode returnCode) {
		super();
		this.numberWithoutCheckDigit = numberWithoutCheckDigit;
		this.numberWithCheckDigit = numberWithCheckDigit;
		// A null argument becomes a fresh empty list. A non-null list is stored by reference, so
		// later appends through this object also change the caller's list.
		if (checkDigits != null)
			this.checkDigits = checkDigits;
		else
			this.checkDigits = new ArrayList<>();
		if (checkDigitPositions != null)
			this.checkDigitPositions = checkDigitPositions;
		else
			this.checkDigitPositions = new ArrayList<>();
		this.returnCode = returnCode;
	}

	/**
     * Gets the value of the numberWithoutCheckDigit property.
     * 
     */
    public String getNumberWithoutCheckDigit() {
        return numberWithoutCheckDigit;
    }

    /**
     * Sets the value of the numberWithoutCheckDigit property.
     * 
     */
    public void setNumberWithoutCheckDigit(String value) {
        this.numberWithoutCheckDigit = value;
    }

    /**
     * Gets the value of the numberWithCheckDigit property.
     * 
     */
    public String getNumberWithCheckDigit() {
        return numberWithCheckDigit;
    }

    /**
     * Sets the value of the numberWithCheckDigit property.
     * 
     */
    public void setNumberWithCheckDigit(String value) {
        this.numberWithCheckDigit = value;
    }

    /**
     * Gets the value of the checkDigits property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public List<String> getCheckDigits() {
    	// Guards against a null field, because field access lets the list be assigned without
    	// going through setCheckDigits.
    	if (checkDigits == null) checkDigits = new ArrayList<String>();
        return checkDigits;
    }
    
    /**
     * Gets the value of the checkDigitPositions property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public List<Integer> getCheckDigitPositions() {
    	if (checkDigitPositions == null) checkDigitPositions = new ArrayList<Integer>();
        return checkDigitPositions;
    }

    /**
     * Gets the value of the returnCode property.
     * 
     * @return
     *     possible object is
     *     {@link CheckDigitReturnCode }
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

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// SHORT_PREFIX_STYLE prints the simple class name followed by every field, lists included.
		return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object that) {
		// Compares all fields by reflection, so the lists must hold equal elements in the same
		// order: digits ["1","2"] and ["2","1"] make two results unequal.
		return EqualsBuilder.reflectionEquals(this,  that);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Built from the same fields as equals, so equal objects get equal hash codes.
		return HashCodeBuilder.reflectionHashCode(this);
	}
	
    public CheckDigitCalculationResult withNumberWithoutCheckDigit(String value) {
        setNumberWithoutCheckDigit(value);
        return this;
	}

    public CheckDigitCalculationResult withNumberWithCheckDigit(String value) {
        setNumberWithCheckDigit(value);
        return this;
	}

    // Appends rather than replaces: withCheckDigits("1","2") followed by withCheckDigits("3")
    // leaves ["1","2","3"]. A null array is ignored, but null elements inside it are added.
    public CheckDigitCalculationResult withCheckDigits(String... values) {
    	if (values != null) {
		    for (String value: values) {
		        getCheckDigits().add(value);
		    }
    	}
		return this;
	}
    
    // Follows the same append rule for a collection; a null collection leaves the list unchanged.
    public CheckDigitCalculationResult withCheckDigits(Collection<String> values) {
    	if (values != null) {
    		getCheckDigits().addAll(values);
    	}
		return this;
	}
    
    // Positions follow the same append rule, so two calls accumulate; nothing here keeps their
    // count matched to the check digits.
    public CheckDigitCalculationResult withCheckDigitPositions(Integer... values) {
    	if (values != null) {
		    for (Integer value: values) {
		        getCheckDigitPositions().add(value);
		    }
    	}
		return this;
	}
    
    public CheckDigitCalculationResult withCheckDigitPositions(Collection<Integer> values) {
    	if (values != null) {
    		getCheckDigitPositions().addAll(values);
    	}
		return this;
	}

    public CheckDigitCalculationResult withReturnCode(CheckDigitReturnCode value) {
        setReturnCode(value);
        return this;
	}

	// Null resets the list to an empty one instead of storing null. Otherwise the given list is
	// kept by reference, not copied.
	public void setCheckDigits(List<String> checkDigits)
	{
		if (checkDigits == null) {
			this.checkDigits = new ArrayList<String>();
		}
		else {
			this.checkDigits = checkDigits;
		}
	}

	public void setCheckDigitPositions(List<Integer> checkDigitPositions)
	{
		if (checkDigitPositions == null) {
			this.checkDigitPositions = new ArrayList<Integer>();
		}
		else {
			this.checkDigitPositions = checkDigitPositions;
		}
	}

}
