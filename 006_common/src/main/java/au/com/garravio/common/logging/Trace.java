package au.com.garravio.common.logging;

import au.com.garravio.common.resource.SystemPropertiesManager;

import java.io.IOException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class Trace {

	/**
	 * Implementations must extend this package-private class and have a no-argument constructor,
	 * because the static block creates them by reflection.
	 */
	static abstract class TraceFactory {
		public abstract Trace createTrace(Class clazz);
        public abstract Trace createTrace(String traceName);
	}

	/**
	 * Never null once the class has initialised.
	 */
	protected static TraceFactory factory;
	
	private static final String CONFIG_FILE_NAME = "Trace.properties";
	
	static {
        
        try {
            
            // Logs through the JDK global logger, since no Trace can be made until the factory
            // exists.
            Logger.global.fine("Attempting to load trace factory...");
            
            Properties props = SystemPropertiesManager.getSystemProperties(CONFIG_FILE_NAME, null, null, Locale.getDefault());
            
            String factoryClassName = props.getProperty("factoryClass");
            
            if (factoryClassName != null) {
            
                // A class that is not a TraceFactory throws ClassCastException, which no catch
                // handles. The finally block still installs the default, but the exception then
                // fails class initialisation.
                factory = (TraceFactory)Class.forName(factoryClassName).newInstance();
                
                Logger.global.info("trace factory is " + factory);
                
            } else {
            	
                Logger.global.fine("factoryClass is not present in properties");
                
            }
            
        } catch (MissingResourceException e) {

            Logger.global.info("Could not load trace factory, " + e.getMessage());
            
        } catch (ClassNotFoundException e){
            
        	Logger.global.log(Level.INFO, e.getMessage(), e);
            
        } catch (InstantiationException e){
            
        	Logger.global.log(Level.INFO, e.getMessage(), e);
            
        } catch (IllegalAccessException e){
            
        	Logger.global.log(Level.INFO, e.getMessage(), e);
            
        } catch (IOException e){
            
        	Logger.global.log(Level.WARNING, "IOException " + e.getMessage(), e);
            
        } finally {
            
            // A missing factoryClass or any caught failure leaves factory null, so the JDK-logging
            // LoggerTrace factory is the fallback.
            if (factory == null) {
            	
            	factory = new LoggerTrace.Factory();
                
                Logger.global.fine("Default trace factory is " + factory);
                
            }
            
        }
        
	} 
	
	/**
	 * Whether a call returns a new or a cached Trace depends on the factory.
	 */
	public static Trace getTrace(Class clazz) {
		return factory.createTrace(clazz);
	}

	public static Trace getTrace(String traceName) {
		return factory.createTrace(traceName);
	}

	
	/**
	 * Log an exception at some level between DEBUG and ERROR.
	 * Generally speaking, DEBUG level is meant for debugging and development. and thus typically
	 * <strong>will not be</strong> available to high volume environments such as
	 * production.
	 * @param aThrowable to be logged (deep log).
	 */
	public abstract void debug(Throwable aThrowable);
	
	public abstract void debug(String message);
	
	public abstract void debug(String message, Throwable t);

	public abstract boolean isDebugEnabled();

	/**
	 * Log an exception at some level between DEBUG and ERROR.
	 * Generally speaking, INFO level is meant for development and diagnostics and thus typically
	 * <strong>will not be</strong> available to high volume environments such as
	 * production.
	 * @param aThrowable to be logged (deep log).
	 */
	public abstract void info(Throwable aThrowable);
	
	public abstract void info(String message);

	public abstract void info(String message, Throwable t);
	
	public abstract boolean isInfoEnabled();

	/**
	 * Log an exception at some level between DEBUG and ERROR.
	 * Generally speaking, WARN level is meant for errors production that are recoverable perhaps by
	 * system retry or user intervention (e.g. invalid data entry).
	 * @param aThrowable to be logged (deep log).
	 */
	public abstract void warn(Throwable aThrowable);

	public abstract void warn(String message);
	
	/**
	 * Log an exception at some level between DEBUG and ERROR.
	 * Generally speaking, WARN level is meant for errors production that are recoverable perhaps by
	 * system retry or user intervention (e.g. invalid data entry).
	 * @param message to be logged.
	 * @param cause to be logged (deep log).
	 */
	public abstract void warn(String message, Throwable cause);
	
	public abstract boolean isWarnEnabled();

	/**
	 * Log an exception at some level between DEBUG and ERROR.
	 * Generally speaking, ERROR level is meant for errors that indicate system failure. Note that
	 * any exceptions are logged at ERROR level by the messaging or connector system. Thus this
	 * these errors should be reserved for exceptional circumstances that would require the attention
	 * of the system or application maintainers.
	 * @param anException to be logged (deep log).
	 */
	public abstract void error(Throwable anException);

	/**
	 * Log an exception at some level between DEBUG and ERROR.
	 * Generally speaking, ERROR level is meant for errors that indicate system failure. Note that
	 * any exceptions are logged at ERROR level by the system. Thus this
	 * these errors should be reserved for exceptional circumstances that would require the attention
	 * of the system or application maintainers.
	 * @param aMessage to be logged (deep log).
	 * @param throwingException to be logged (deep log).
	 */
	public abstract void error(String aMessage, Throwable throwingException);

	/**
	 * Log an exception at some level between DEBUG and ERROR.
	 * Generally speaking, ERROR level is meant for errors that indicate system failure. Note that
	 * any exceptions are logged at ERROR level by the system. Thus this
	 * these errors should be reserved for exceptional circumstances that would require the attention
	 * of the system or application maintainers.
	 * @param message to be logged.
	 */
	public abstract void error(String message);

	public abstract boolean isErrorEnabled();
	
	protected String getDebugString() {

        StackTraceElement[] stack = new Exception().getStackTrace();
        // Frame 0 is this method and frame 1 is the Trace method that called it, so frame 2 is
        // that method's caller. Example: a call from pkg.Foo.bar at line 42 gives
        // "Foo.bar(Foo.java:42) ".
        StackTraceElement element = stack[2];
        String className = element.getClassName();
        
        // Keeps only the simple class name. Without debug information the file name shows as null
        // and the line as a negative number.
        return className.substring(className.lastIndexOf('.') + 1, className.length()) 
            + "." + element.getMethodName()
            + "(" + element.getFileName() + ":" + element.getLineNumber() + ") ";
        
    }


}
