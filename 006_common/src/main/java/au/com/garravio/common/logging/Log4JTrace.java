/*
 * Configures log4j once, when the class is initialised, from Log4JTrace.properties loaded through
 * SystemPropertiesManager, optionally replacing the root logger level with a JVM system property.
 * Each instance is a Trace that forwards every call to one log4j Logger, passing messages and
 * throwables through unchanged. The nested Factory builds these wrappers, so Trace.getTrace
 * returns them when Trace.properties names that factory.
 */
package au.com.garravio.common.logging;

import au.com.garravio.common.resource.SystemPropertiesManager;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.log4j.PropertyConfigurator;

/**
 * Provides a common logging resource. Assumes that log4j is on the classpath of
 * the application.
 */
public class Log4JTrace extends Trace {

    /**
     * Declared above the static block so it is already set when that block logs, since static
     * initialisers run in source order.
     */
    private static final Logger log = Logger.getLogger(Log4JTrace.class);

    // Assumes that there is a property file on the classpath
    // named "Log4JTrace.properties"
    private static final String CONFIG_FILE_NAME = "Log4JTrace.properties";

    // If this VM parameter is set, log level will be taken from it.
    private static final String LEVEL_VM_PARAMETER_NAME = "au.com.dalsavan.ebpp.common.logging.loggingLevel";

    // This is a log4j property, not to be confused with LEVEL_VM_PARAMETER_NAME 
    private static final String ROOT_LOGGER_KEY = "log4j.rootLogger";
    
    static {

        // An IOException while loading the properties skips PropertyConfigurator entirely and is
        // only reported on standard error.
        try {
        	
        	log4jSystemDiagnostics();

            Properties props = SystemPropertiesManager.getSystemProperties(CONFIG_FILE_NAME, null, null, Locale.getDefault());
            // Allow VM property to override default settings
            String loggerLevelVMParameter = System.getProperty(LEVEL_VM_PARAMETER_NAME);
            if (loggerLevelVMParameter != null) {
            	String defaultLevel = (String)props.get(ROOT_LOGGER_KEY);
            	// Only DEBUG, INFO, WARN and ERROR, in upper case, are accepted; any other value
            	// is logged and the file's root logger setting stays as it is. This error is
            	// issued before configure runs, so it goes through whatever log4j setup exists at
            	// that moment.
            	if (!(loggerLevelVMParameter.equals("DEBUG") ||
            		  loggerLevelVMParameter.equals("INFO")  ||
            		  loggerLevelVMParameter.equals("WARN")  ||   
            		  loggerLevelVMParameter.equals("ERROR")   )) 			
            	{
            		log.error("'static initializer': default debugging level VM parameter (" + LEVEL_VM_PARAMETER_NAME
            				+ ") must be one of DEBUG, INFO, WARN or ERROR. Using default rootLogger property: " +
                        	defaultLevel);            		 	
            	} else {
            		// Keep the appenders listed after the level in the configured root logger property.
            		StringBuffer sb = new StringBuffer(loggerLevelVMParameter);
            		// Keeps the appender list from the first comma on: a root logger of "INFO,
            		// stdout" with the parameter DEBUG becomes "DEBUG, stdout". A missing setting,
            		// one without a comma, or one whose comma is at index 0 leaves just the new
            		// level.
            		if (defaultLevel != null && defaultLevel.indexOf(',') > 0) {
            		    sb.append(defaultLevel.substring(defaultLevel.indexOf(',')));
            		}
            		props.setProperty(ROOT_LOGGER_KEY, sb.toString());
            	}
            
            }
        	
            PropertyConfigurator.configure(props);
            
            if (log.isDebugEnabled()) {
            	log.debug("static: properties=" + props);
            }

            log.info("'static initializer': setting OracleLog to append to stdout");

        }
        catch (IOException e) {
            System.err.println("Could not load log4j configuration file \"" + CONFIG_FILE_NAME + "\"");
            e.printStackTrace();
        }
    }

    private static void log4jSystemDiagnostics() {
    	System.out.println("Log4JTrace: static: log4j configuration: " + CONFIG_FILE_NAME);
    	System.out.println("Log4JTrace: static: working dir: " + new File(".").getAbsolutePath());
    }

	private Logger logger;

    public Log4JTrace(Logger aLogger) {
        logger = aLogger;
    }

    /**
     * @see Trace#debug(java.lang.Throwable)
     */
    public void debug(Throwable aThrowable) {
        // Passes a null message so the throwable is the only payload of the event.
        logger.debug(null, aThrowable);
    }
	
	public void debug(String message) {
		logger.debug(message);
	}
    
    public void debug(String message, Throwable t) {
        logger.debug(message, t);
    }

    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }
       
    /**
     * Level INFO alarm severity.
     * @see Trace#info(java.lang.Throwable)
     */
    public void info(Throwable aThrowable) {
        // info(Throwable) and info(String) both route through info(String, Throwable), so INFO
        // output has a single call into log4j.
        info(null, aThrowable);
    }
    
    public void info(String message) {
    	info(message, null);
    }
    
    public void info(String message, Throwable t) {
        logger.info(message, t);
    }

    public boolean isInfoEnabled() {
        return logger.isInfoEnabled();
    }

    /**
     * Level WARN alarm severity.
     * @see Trace#warn(java.lang.Throwable)
     */
    public void warn(Throwable aThrowable) {
        logger.warn(null, aThrowable);
    }
    
    public void warn(String message) {
    	logger.warn(message);
    }
    
    /**
     * @see Trace#warn(String, Throwable)
     */
    public void warn(String message, Throwable cause) {
        logger.warn(message, cause);
    }

    /**
     * Uses isEnabledFor with the WARN priority, which honours the effective level the logger
     * inherits from its ancestors.
     */
    public boolean isWarnEnabled() {
        return logger.isEnabledFor(Priority.WARN);
    }


    /**
     * Level ERROR alarm severity.
     * @see Trace#error(java.lang.Throwable)
     */
    public void error(Throwable aThrowable) {
        logger.error(null, aThrowable);
    }

    /**
     * @see Trace#error(String, Throwable)
     */
    public void error(String message, Throwable aThrowable) {
        logger.error(message, aThrowable);
    }

    /**
     * @see Trace#error(String)
     */
    public void error(String message) {
        logger.error(message);
    }

    public boolean isErrorEnabled() {
        return logger.isEnabledFor(Priority.ERROR);
    }

	/**
	 * Trace's static initialiser can instantiate this reflectively when Trace.properties sets
	 * factoryClass to it, relying on the implicit no-argument constructor. Each createTrace call
	 * returns a new wrapper, though log4j hands back the same Logger for the same name.
	 */
	static class Factory extends Trace.TraceFactory {
        public Trace createTrace(Class clazz) {
            Logger logger = Logger.getLogger(clazz);
            return new Log4JTrace(logger);
        }
        
        public Trace createTrace(String traceName) {
            Logger logger = Logger.getLogger(traceName);
            return new Log4JTrace(logger);
        }

    }

    
}
