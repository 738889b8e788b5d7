package au.com.garravio.common.schema;

import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.validation.ReasonCode;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.ValidationEvent;

/**
 * Translator for validation events via regular expressions.
 */
public class SchemaValidatorErrorTranslator {

    /**
     * A Trace object for use in logging.
     */
    private static final Trace sTrace = Trace.
        getTrace(SchemaValidatorErrorTranslator.class);

    /**
     * Map of the XML schema field names to the field names to be used
     * to build up the error results.
     */
    protected Map<String, String> mFieldNameMappings = new HashMap<String, String>();

    /**
     * Mutator for the error field names translation map.
     *
     * @param aFieldNameMap the field names translation map.
     */
    public void setFieldNameMappings(Map<String, String> aFieldNameMap) {
        // The map is stored as given, not copied, so later changes by the caller are seen. A null
        // map makes getTranslatedFieldName throw a NullPointerException.
        mFieldNameMappings = aFieldNameMap;
    }

    /**
     * Translates the JAXB validation event into an error detail based upon
     * regular expressions.
     *
     * @param anEvent the validation event.
     * @return the error data structure for this validation event, or null if
     * the event is ignored.
     */
    public ValidationErrorDetail translate(ValidationEvent anEvent) {

        // Dispatch is on the error key at the start of the message. A message in any other form,
        // or a null message, cannot pass the checks below.
        String message = anEvent.getMessage();

        ValidationErrorDetail error = null;

        // Ignore pattern, length, digits, enumeration and bound validation errors.
        if (message.startsWith("cvc-pattern-valid")
            || message.startsWith("cvc-maxLength-valid")
            || message.startsWith("cvc-totalDigits-valid")
            || message.startsWith("cvc-fractionDigits-valid")
            || message.startsWith("cvc-length-valid")
            || message.startsWith("cvc-minLength-valid")
            || message.startsWith("cvc-minExclusive-valid")
            || message.startsWith("cvc-minInclusive-valid")
            || message.startsWith("cvc-maxExclusive-valid")
            || message.startsWith("cvc-maxInclusive-valid")
            || message.startsWith("cvc-enumeration-valid")) {
            // For these keys error stays null, so callers must accept a null result and skip it.
            sTrace.debug("Ignoring validation error: " + message);

        } else {
            // Element not found...
            if (message.startsWith("cvc-complex-type.2.4.a")
                || message.startsWith("cvc-complex-type.2.4.b")) {
                error = createInvalidContentEntry(anEvent);

                // Constraint failure...
            } else if (message.startsWith("cvc-type.3.1.3")) {
                error = createConstraintViolationEntry(anEvent);
                // The create methods leave the reason code unset, so it is set here after
                // creation.
                error.setReasonCode(ReasonCode.PATTERN_MATCHES_ERROR);

                // Data type criteria not met...
            } else if (message.startsWith("cvc-datatype-valid.1.2.1")) {
                error = createDataTypeViolationEntry(anEvent);
                error.setReasonCode(ReasonCode.PATTERN_MATCHES_ERROR);

                // Unknown validation error
            } else {
                sTrace.error("No translation found for message: " + message);
                // Any key not listed above throws instead of being ignored, so a new key to ignore
                // must be added to the first condition.
                throw new IllegalArgumentException("No translation for message: " + message);
            }
        }

        return error;
    }

    /**
     * This method will return the translated field name. If no translation is
     * found, then the field name itself will be returned.
     *
     * @param anOriginalFieldName the original field name.
     * @return the translated field name. If no translation is
     * found, then the field name itself will be returned.
     */
    protected String getTranslatedFieldName(String anOriginalFieldName) {
        String field = mFieldNameMappings.get(anOriginalFieldName);
        // A key explicitly mapped to null also falls back to the original name.
        if (field == null) {
            field = anOriginalFieldName;
        }
        return field;
    }

    /**
     * This method will create an invalid format error detail for the specified
     * constraint violation event, holding the translated field name and the
     * invalid value.
     *
     * @param anEvent the validation event.
     * @return the error detail for the specified validation event.
     */
    protected ValidationErrorDetail createConstraintViolationEntry(ValidationEvent anEvent) {
        // The value '' of element '' is not valid.
        String message = anEvent.getMessage();

        // DOTALL lets a value spanning several lines match. The greedy group runs to the last "'
        // of element" in the message.
        Pattern fieldPattern = Pattern.compile("The value '(.*)' of element", Pattern.DOTALL);
        Matcher fieldMatcher = fieldPattern.matcher(message);

        // The optional prefix group drops any namespace prefix. For "The value 'abc' of element
        // 'ns:code' is not valid." the value is "abc" and the field name is "code".
        Pattern namePattern = Pattern.compile("of element '([^']+:){0,1}([^']+)' is not valid");
        Matcher nameMatcher = namePattern.matcher(message);

        ValidationErrorDetail error = new ValidationErrorDetail();
        error.setErrorType(ValidationErrorType.INVALID_FORMAT);

        // Find invalid field value...
        if (fieldMatcher.find()) {
            String value = fieldMatcher.group(1);
            // The value is set before the name is searched for, but a missing name still throws,
            // so a half-filled detail is never returned.
            error.setFieldValue(value);

            // Find field name...
            if (nameMatcher.find()) {
                String field = nameMatcher.group(2);
                error.setFieldName(getTranslatedFieldName(field));
            } else {
                throw new IllegalArgumentException("Unable to find invalid value field name in ["
                    + anEvent.getMessage() + "]");
            }
        } else {
            throw new IllegalArgumentException("Unable to find invalid value content in ["
                + anEvent.getMessage() + "]");
        }

        return error;
    }

    /**
     * This method will create an invalid format error detail for the specified
     * data type violation event, holding the translated field name and the
     * invalid value.
     *
     * @param anEvent the validation event.
     * @return the error detail for the specified validation event.
     */
    protected ValidationErrorDetail createDataTypeViolationEntry(ValidationEvent anEvent) {
        // : '' is not a valid value for ''.
        String message = anEvent.getMessage();

        // Without DOTALL, a value containing a line break does not match, and the method throws.
        Pattern fieldPattern = Pattern.compile(": '(.*)' is not a valid value");
        Matcher fieldMatcher = fieldPattern.matcher(message);

        // The closing quote must be followed by a period. For "'x1' is not a valid value for
        // 'ns:amount'." the value is "x1" and the name is "amount".
        Pattern namePattern = Pattern.compile("a valid value for '([^']+:){0,1}([^']+)'\\.");
        Matcher nameMatcher = namePattern.matcher(message);

        ValidationErrorDetail error = new ValidationErrorDetail();
        error.setErrorType(ValidationErrorType.INVALID_FORMAT);

        // Find invalid field value...
        if (fieldMatcher.find()) {
            String value = fieldMatcher.group(1);
            error.setFieldValue(value);

            // Find field name...
            if (nameMatcher.find()) {
                String field = nameMatcher.group(2);
                error.setFieldName(getTranslatedFieldName(field));
            } else {
                throw new IllegalArgumentException("Unable to find invalid value field name in ["
                    + anEvent.getMessage() + "]");
            }
        } else {
            throw new IllegalArgumentException("Unable to find invalid value content in ["
                + anEvent.getMessage() + "]");
        }

        return error;
    }

    /**
     * This method will create a required field error detail for the specified
     * invalid content event, holding the translated name of the expected element.
     *
     * @param anEvent the validation event.
     * @return the error detail for the specified validation event.
     */
    protected ValidationErrorDetail createInvalidContentEntry(ValidationEvent anEvent) {
        // element name follows the namespace, as in {namespace:name}
        String message = anEvent.getMessage();

        // Takes the last word that sits directly between ':' and '}': the expected element, which
        // follows the element found where that is in braces too. For "{ns:amount}" this gives
        // "amount". Where several names share one pair of braces, only the last one, next to the
        // '}', matches, and a name containing '-' or '.' does not match at all.
        Pattern pattern = Pattern.compile("\\:(\\w+)\\}");
        Matcher matcher = pattern.matcher(message);

        ValidationErrorDetail error = new ValidationErrorDetail();

        // Find field name
        String element = null;
        while (matcher.find()) {
            element = matcher.group(1);
        }
        if (element != null) {
            error.setFieldName(getTranslatedFieldName(element));
            // Only this path sets the error type inside the create method; the other two set
            // INVALID_FORMAT before matching.
            error.setErrorType(ValidationErrorType.REQUIRED);
            error.setReasonCode(ReasonCode.PRESENT_ERROR);
        } else {
            throw new IllegalArgumentException("Unable to find xml field name in ["
                + anEvent.getMessage() + "]");
        }

        return error;
    }

    /**
     * Inner class which represents a validation error.
     */
    public class ValidationErrorDetail {

        /**
         * The name of the coded field which caused the error.
         */
        private String mFieldName;

        /**
         * The actual field value which caused the error.
         */
        private String mFieldValue;

        /**
         * The type of error.
         */
        private ValidationErrorType mErrorType;

        /**
         * The reason the error occurred.
         */
        private String mReasonCode;

        /**
         * Default constructor.
         */
        public ValidationErrorDetail() {
            // This is a non-static inner class, so creating one outside the translator needs an
            // enclosing instance, as in aTranslator.new ValidationErrorDetail().
            super();
        }

        /**
         * Constructor with all members.
         *
         * @param anFieldName the name of the coded field which caused the error.
         * @param anFieldValue the actual field value which caused the error.
         * @param anErrorType the type of error.
         * @param aReasonCode the reason the error occurred
         */
        public ValidationErrorDetail(String anFieldName, String anFieldValue,
                                     ValidationErrorType anErrorType, String aReasonCode) {
            super();
            mFieldName = anFieldName;
            mFieldValue = anFieldValue;
            mErrorType = anErrorType;
            mReasonCode = aReasonCode;
        }

        /**
         * Accessor for the type of error which occurred.
         *
         * @return the type of error.
         */
        public ValidationErrorType getErrorType() {
            return mErrorType;
        }

        /**
         * Mutator for the type of error which occurred.
         *
         * @param anErrorType the type of error.
         */
        public void setErrorType(ValidationErrorType anErrorType) {
            mErrorType = anErrorType;
        }

        /**
         * Accessor for the name of the coded field which caused the error.
         *
         * @return the name of the coded field which caused the error.
         */
        public String getFieldName() {
            return mFieldName;
        }

        /**
         * Mutator for the name of the coded field which caused the error.
         *
         * @param anFieldName the name of the coded field which caused the error.
         */
        public void setFieldName(String anFieldName) {
            mFieldName = anFieldName;
        }

        /**
         * Accessor for the actual field value which caused the error.
         *
         * @return the actual field value which caused the error.
         */
        public String getFieldValue() {
            return mFieldValue;
        }

        /**
         * Mutator for the actual field value which caused the error.
         *
         * @param anFieldValue the actual field value which caused the error.
         */
        public void setFieldValue(String anFieldValue) {
            mFieldValue = anFieldValue;
        }

        /**
         * Accessor for the reason code for the error occurred.
         *
         * @return the reason code for the error occurred.
         */
        public String getReasonCode() {
            return mReasonCode;
        }

        /**
         * Mutator for the reason code for the error occurred.
         *
         * @param anReason the reason code for the error occurred.
         */
        public void setReasonCode(String anReason) {
            mReasonCode = anReason;
        }
    }

    /**
     * Enumeration of the validation error types.
     */
    public enum ValidationErrorType {

        /**
         * The field has not been supplied.
         */
        REQUIRED,

        /**
         * The field supplied does not satisfy the schema's format criteria.
         */
        INVALID_FORMAT

    }

}
