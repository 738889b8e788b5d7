package au.com.garravio.common.commons;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Fault details of a request that failed validation: the errors found.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValidationFailureExceptionInfo", propOrder = {
    "validationErrors"
})
public class ValidationFailureExceptionInfo
    extends ExceptionInfo
{

    protected List<ValidationError> validationErrors;

    /**
     * Default constructor
     * 
     */
    public ValidationFailureExceptionInfo() {
        super();
    }

    /**
     * Fully-initialising value constructor
     * 
     */
    public ValidationFailureExceptionInfo(final ResponseStatus _status, final List<ValidationError> _validationErrors) {
        super(_status);
        this.validationErrors = _validationErrors;
    }

    /**
     * Gets the live list of the validationErrors property.
     * 
     */
    public List<ValidationError> getValidationErrors() {
        if (validationErrors == null) {
            validationErrors = new ArrayList<ValidationError>();
        }
        return this.validationErrors;
    }

    /**
     * Adds values to the validationErrors property.
     * 
     */
    public ValidationFailureExceptionInfo withValidationErrors(ValidationError... values) {
        if (values!= null) {
            for (ValidationError value: values) {
                getValidationErrors().add(value);
            }
        }
        return this;
    }

    /**
     * Adds values to the validationErrors property.
     * 
     */
    public ValidationFailureExceptionInfo withValidationErrors(Collection<ValidationError> values) {
        if (values!= null) {
            getValidationErrors().addAll(values);
        }
        return this;
    }

    /**
     * Sets the value of the status property.
     * 
     */
    @Override
    public ValidationFailureExceptionInfo withStatus(ResponseStatus value) {
        setStatus(value);
        return this;
    }

}
