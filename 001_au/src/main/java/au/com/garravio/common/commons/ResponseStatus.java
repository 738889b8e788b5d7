package au.com.garravio.common.commons;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The status of a service response: the message that tells what happened.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ResponseStatus", propOrder = {
    "message"
})
public class ResponseStatus {

    protected String message;

    /**
     * Default constructor
     * 
     */
    public ResponseStatus() {
        super();
    }

    /**
     * Fully-initialising value constructor
     * 
     */
    public ResponseStatus(final String _message) {
        super();
        this.message = _message;
    }

    /**
     * Gets the value of the message property.
     * 
     */
    public String getMessage() {
        return message;
    }

}
