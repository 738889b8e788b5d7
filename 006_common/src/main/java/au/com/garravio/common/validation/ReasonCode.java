/*
 * Holds the string keys that report why a validation failed. They are grouped as presence checks,
 * built-in length, range, enum and pattern checks, custom date, entity, format, size and authority
 * checks, and a generic fallback. Every value is a dotted upper-case key ending in ".ERROR".
 * Because each is a static final String literal, it is a compile-time constant that callers copy
 * into their own code, so changing a value needs those callers recompiled.
 */
package au.com.garravio.common.validation;

import au.com.garravio.common.logging.Trace;

/**
 * The class is abstract and its constructor is protected, so it cannot be created directly, but a
 * subclass can extend it and add its own codes next to these.
 */
public abstract class ReasonCode
{
    private static final Trace TRACE = Trace.getTrace(ReasonCode.class);

    // valid
    public static final String PRESENT_ERROR = "PRESENT.ERROR";

    public static final String NOTPRESENT_ERROR = "NOTPRESENT.ERROR";

    // inbuilt
    public static final String STRING_LENGTH_ERROR = "STRING.LENGTH.ERROR";

    public static final String STRING_MINLENGTH_ERROR = "STRING.MINLENGTH.ERROR";

    public static final String STRING_MAXLENGTH_ERROR = "STRING.MAXLENGTH.ERROR";

    public static final String VALUE_MIN_ERROR = "VALUE.MIN.ERROR";

    public static final String VALUE_MAX_ERROR = "VALUE.MAX.ERROR";

    public static final String VALUE_ENUM_ERROR = "VALUE.ENUM.ERROR";

    public static final String PATTERN_MATCHES_ERROR = "PATTERN.MATCHES.ERROR";

    // custom
    public static final String VALUE_UNIQUE_ERROR = "VALUE.UNIQUE.ERROR";

    public static final String DATE_FUTURE_ERROR = "DATE.FUTURE.ERROR";

    public static final String DATE_PAST_ERROR = "DATE.PAST.ERROR";

    public static final String DATE_BEFORE_ERROR = "DATE.BEFORE.ERROR";

    public static final String DATE_AFTER_ERROR = "DATE.AFTER.ERROR";

    public static final String DATE_FORMAT_ERROR = "DATE.FORMAT.ERROR";

    public static final String ENTITY_EXISTS_ERROR = "ENTITY.EXISTS.ERROR";

    public static final String ENTITY_INACTIVE_ERROR = "ENTITY.INACTIVE.ERROR";

    public static final String STRING_EMAIL_ERROR = "STRING.EMAIL.ERROR";

    public static final String STRING_URL_ERROR = "STRING.URL.ERROR";

    public static final String NUMBER_FORMAT_ERROR = "NUMBER.FORMAT.ERROR";

    public static final String SIZE_MIN_ERROR = "SIZE.MIN.ERROR";

    public static final String SIZE_MAX_ERROR = "SIZE.MAX.ERROR";

    /**
     * The fallback code that follows has the value "COMMON.ERROR", not "OTHER.ERROR", so any code
     * comparing raw strings must use that text.
     */
    public static final String AUTHORITY_ERROR    = "AUTHORITY.ERROR";

    // generic
    public static final String OTHER_ERROR = "COMMON.ERROR";

    /**
     * Protected so that subclasses can still call it.
     */
    protected ReasonCode()
    {
    }
}
