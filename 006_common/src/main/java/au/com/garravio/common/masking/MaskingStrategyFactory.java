/*
 * Creates one MaskingStrategy when the class loads. It reads the implementation class name from
 * the maskingStrategy key of the properties resource and instantiates that class through its
 * no-argument constructor. getMaskingStrategy returns this same instance to every caller, such as
 * the masking stream loggers, so one implementation is shared across all of them. Any failure is
 * logged and rethrown, so the class fails to initialise and later uses of it throw
 * NoClassDefFoundError.
 */
package au.com.garravio.common.masking;

import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.resource.SystemPropertiesManager;

import java.util.Locale;
import java.util.Properties;

public class MaskingStrategyFactory
{
    private static final Trace         TRACE           = Trace.getTrace( MaskingStrategyFactory.class );

    private static final String        PROPERTIES_FILE = "MaskingStrategy.properties";                            //$NON-NLS-1$
    private static final String        STRATEGY_KEY    = "maskingStrategy";                                       //$NON-NLS-1$
    /**
     * Assigned exactly once, inside the static block.
     */
    private static final MaskingStrategy strategy;

    static {
        try {
            Properties props = SystemPropertiesManager.getSystemProperties( PROPERTIES_FILE,
                                                                            null,
                                                                            null,
                                                                            Locale.getDefault() );

            String clazz = props.getProperty( STRATEGY_KEY );

            // A missing key or a failed instantiation is logged below and rethrown, so the class
            // fails to initialise.
            strategy = (MaskingStrategy) Class.forName( clazz ).newInstance();

        } catch (Exception ex) {
            TRACE.error( "Unable to create MaskingStrategy", ex ); //$NON-NLS-1$
            throw new RuntimeException( ex );
        }
    }

    public static MaskingStrategy getMaskingStrategy()
    {
        return strategy;
    }

    /**
     * Only the static accessor is meant to be used, so instances cannot be created.
     */
    private MaskingStrategyFactory()
    {
        // Disable constructor
    }

}
