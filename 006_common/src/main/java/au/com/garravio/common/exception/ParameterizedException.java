package au.com.garravio.common.exception;

import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.resource.SystemProperties;
import au.com.garravio.common.resource.SystemPropertiesManager;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;

/**
 * A base class for exceptions that support parameterized messages. The
 * format of the message is looked up, by the class name of the concrete
 * class derived from this class, in the properties file
 * {@link au.com.garravio.common.exception.ParameterizedException#DEFAULT_MESSAGES}
 * or in the properties passed to {@link #getMessage(Properties)}. The
 * {@link #getParameters()} method provides the actual parameters to be
 * substituted in the format message. If no format is found, the message
 * of the cause is used, or a default message listing the parameters.
 */
public abstract class ParameterizedException extends Exception {

    private static final Trace trace = Trace.getTrace(ParameterizedException.class);

    public static final String DEFAULT_MESSAGES = "ParameterizedException.properties";

    private static final String NO_MESSAGE_PREFIX = "No message available, ";
    private static Properties systemMessages;

    static {
        try {
            systemMessages =
                SystemPropertiesManager
                    .getSystemProperties(DEFAULT_MESSAGES,
                                         null,
                                         null,
                                         Locale.getDefault());
        }
        catch (MissingResourceException e) {
            trace.warn("static: MissingResourceException: " + e.getMessage());
            systemMessages = new SystemProperties();
        }
        catch (IOException e) {
            trace.error("static: ", e);
            throw new RuntimeException(e);
        }
        catch (RuntimeException e) {
            trace.error("static: ", e);
            throw e;
        }
    }

    public ParameterizedException(Throwable e) {
        super(e);
    }

    public ParameterizedException() {
        super();
    }

    public String getMessage() {
        return getMessage(systemMessages);
    }

    public String getMessage(Properties exceptionMessages) {
        trace.debug("getMessage: start");

        // The key is the concrete subclass name, so renaming a subclass needs its properties key
        // renamed too.
        String msgFormat = exceptionMessages.getProperty(getClass().getName());
        String result = null;

        if (msgFormat == null) {
            Throwable cause = getCause();
            if (cause == null) {
                // With parameters 42 and "abc" in an ArrayList this gives "No message available,
                // [42, abc]".
                result = NO_MESSAGE_PREFIX + getParameters();
            }
            else if (cause instanceof ParameterizedException) {
                // Follows the cause chain with the same properties, so a wrapped parameterized
                // cause can still supply the text.
                result = ((ParameterizedException)cause).getMessage(exceptionMessages);
            }
            else {
                result = cause.getMessage();
            }
        }
        else {
            // Format "Account {0} not found" with parameters [17] gives "Account 17 not found".
            // Single quotes in a format act as escapes.
            result = MessageFormat.format(msgFormat, getParameters().toArray());
        }

        if (trace.isDebugEnabled()) {
            trace.debug("getMessage: result=" + result);
        }

        return result;
    }

    /**
     * Returns the values that are to be substituted in the formatted
     * message.
     *
     * @return List of parameters, in the order in which they are
     *         substituted in the message.
     */
    protected abstract List getParameters();
}
