/*
 * Wraps a commons-mail SimpleEmail so callers can build and send a plain-text message.
 * Email.properties is loaded once when the class initialises. Each constructor copies that file's
 * host setting into its new message. Callers then set sender, recipients, subject and body before
 * calling sendMessage, and library EmailExceptions come back as this module's EmailException.
 */
package au.com.garravio.common.email;

import au.com.garravio.common.resource.SystemPropertiesManager;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Locale;
import java.util.Properties;

import org.apache.commons.mail.SimpleEmail;

/**
 * Wrapper class for Apache SimpleEmail object
 *
 */
public class Email {

	public static final String PROPERTY_EMAIL_HOSTNAME = "email.hostname";
	private static final String PROPERTIES_FILE_NAME = "Email.properties";

	private static Properties properties;
	private static String hostName;
	
	static {
		try {
			properties = SystemPropertiesManager.getSystemProperties(PROPERTIES_FILE_NAME, null, null, Locale.getDefault());
		} catch (IOException exception) {
			// A load failure aborts class initialisation, so no Email can be constructed
			// afterwards.
			throw new RuntimeException(exception);
		}		
	}

	/**
	 * Constructor
	 */
	public Email() {
		super();
		// Field initialisers run before this body, so email already exists even though it is
		// declared last; a missing property gives a null host.
		hostName = properties.getProperty(PROPERTY_EMAIL_HOSTNAME);
		email.setHostName(hostName);
	}
	
	public void setHostName(String aHostName) {
		email.setHostName(aHostName);
	}
	
	public void addTo(String emailAddress, String alias) throws EmailException {
		try {
			email.addTo(emailAddress, alias);
		} catch (org.apache.commons.mail.EmailException e) {
			// Only the library exception's message and cause are carried over, and the same
			// conversion repeats in each wrapper below.
			throw new EmailException(e.getMessage(), e.getCause());
		}
	}
	
	public void addCc(String emailAddress, String alias) throws EmailException {
		try {
			email.addCc(emailAddress, alias);
		} catch (org.apache.commons.mail.EmailException e) {
			throw new EmailException(e.getMessage(), e.getCause());
		}
	}
	
	public void addBcc(String emailAddress, String alias) throws EmailException {
		try {
			email.addBcc(emailAddress, alias);
		} catch (org.apache.commons.mail.EmailException e) {
			throw new EmailException(e.getMessage(), e.getCause());
		}
	}
	
	public void setFrom(String emailAddress, String alias) throws EmailException {
		try {
			email.setFrom(emailAddress, alias);
		} catch (org.apache.commons.mail.EmailException e) {
			throw new EmailException(e.getMessage(), e.getCause());
		}
	}

	public void setSubject(String subject) {
		email.setSubject(subject);
	}
	
	public void setMessage(StringWriter message) throws EmailException {
		try {
			// The writer's accumulated text becomes the body; a null writer throws
			// NullPointerException before the try.
			email.setMsg(message.toString());
		} catch (org.apache.commons.mail.EmailException e) {
			throw new EmailException(e.getMessage(), e.getCause());
		}
	}
	
	public void sendMessage() throws EmailException {
		try {
			email.send();
		} catch (org.apache.commons.mail.EmailException e) {
			throw new EmailException(e.getMessage(), e.getCause());
		}
	}
		
	private SimpleEmail email = new SimpleEmail();
}
