package au.com.garravio.common.checkdigit;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A code of a mix-and-match rule part (weights, modulus, flag or translation scheme) with a
 * description of what it stands for.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MixAndMatchParameterValue", propOrder = {
    "code",
    "description"
})
public class MixAndMatchParameterValue {

    @XmlElement(required = true)
    protected String code;
    protected String description;

    /**
     * Default constructor
     * 
     */
    public MixAndMatchParameterValue() {
        super();
    }

    /**
     * Gets the value of the code property.
     * 
     */
    public String getCode() {
        return code;
    }

    /**
     * Sets the value of the code property.
     * 
     */
    public void setCode(String value) {
        this.code = value;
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

}
