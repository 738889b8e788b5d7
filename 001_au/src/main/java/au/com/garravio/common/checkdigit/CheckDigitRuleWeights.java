/*
 * Wraps an ordered list of integer weights for a check digit rule, mapped to XML as repeated
 * weight elements. The constructors, setter and lazy getter keep the list non-null, and the
 * withWeights methods append to it. Equality, hashing and printing come from reflection, so two
 * objects are equal when their lists hold the same weights in the same order.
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

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CheckDigitRuleWeights", propOrder = {
	"weights"
})
public class CheckDigitRuleWeights {

    // name = "weight" makes each list entry a repeated element called weight, instead of an
    // element named after the field.
    @XmlElement(name = "weight", type = Integer.class)
    protected List<Integer> weights;

    public CheckDigitRuleWeights() {
    	weights = new ArrayList<>();
    }

    // A null list falls back to the empty list from the first assignment. A non-null list is
    // stored by reference, so appends through withWeights show up in the caller's list.
    public CheckDigitRuleWeights(List<Integer> weights) {
    	this.weights = new ArrayList<>();
    	if (weights != null) {
    		this.weights = weights;
    	}
    }

	/**
     * Gets the value of the weights property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public List<Integer> getWeights() {
        if (weights == null) weights = new ArrayList<Integer>();
        return weights;
    }

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this,  ToStringStyle.SHORT_PREFIX_STYLE);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object that) {
		return EqualsBuilder.reflectionEquals(this,  that);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}

    // Appends: withWeights(1, 3) followed by withWeights(7) gives [1, 3, 7]. A null array is
    // skipped, but null entries inside it are added.
    public CheckDigitRuleWeights withWeights(Integer... values) {
    	if (values != null) {
		    for (Integer value: values) {
		        getWeights().add(value);
		    }
    	}
		return this;
	}
    
    public CheckDigitRuleWeights withWeights(Collection<Integer> values) {
    	if (values != null) {
	    	getWeights().addAll(values);
    	}
		return this;
	}

	// Null becomes an empty list, so getWeights never returns null after this call.
	public void setWeights(List<Integer> weights)
	{
		if (weights == null) {
			this.weights = new ArrayList<Integer>();
		}
		else {
			this.weights = weights;
		}
	}

}
