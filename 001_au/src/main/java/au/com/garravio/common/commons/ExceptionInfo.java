package au.com.garravio.common.commons;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Base of the fault details that a service returns.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExceptionInfo", propOrder = {
    "status"
})
public class ExceptionInfo {

    protected ResponseStatus status;

    /**
     * Default constructor
     * 
     */
    public ExceptionInfo() {
        super();
    }

    /**
     * Fully-initialising value constructor
     * 
     */
    public ExceptionInfo(final ResponseStatus _status) {
        super();
        this.status = _status;
    }

    /**
     * Gets the value of the status property.
     * 
     */
    public ResponseStatus getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     * 
     */
    public void setStatus(ResponseStatus value) {
        this.status = value;
    }

    /**
     * Sets the value of the status property.
     * 
     */
    public ExceptionInfo withStatus(ResponseStatus value) {
        setStatus(value);
        return this;
    }

}
