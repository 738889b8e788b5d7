package au.com.garravio.common.template;

import au.com.garravio.common.logging.Trace;

import java.io.StringWriter;
import java.util.Properties;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

/**
 * Merges a Velocity template, found on the classpath, with the values added to its context.
 */
public class TemplateParser {

	private static final Trace sTrace = Trace.getTrace(TemplateParser.class);

	private final String mResource;
	private final VelocityContext mContext = new VelocityContext();

	/**
	 * @param aResource the classpath path of the template, e.g. "help/home.html"
	 */
	public TemplateParser(String aResource) {
		mResource = aResource;
	}

	/**
	 * Makes a value available to the template as <code>$aName</code>.
	 *
	 * @param aName the name in the template
	 * @param aValue the value
	 */
	public void addToContext(String aName, Object aValue) {
		mContext.put(aName, aValue);
	}

	/**
	 * @return the merged template
	 * @throws TemplateException if the template cannot be found, parsed or merged
	 */
	public StringWriter processTemplate() throws TemplateException {
		Properties props = new Properties();
		props.setProperty(RuntimeConstants.RESOURCE_LOADERS, "class");
		props.setProperty("resource.loader.class.class", ClasspathResourceLoader.class.getName());
		StringWriter writer = new StringWriter();
		try {
			VelocityEngine engine = new VelocityEngine(props);
			Template template = engine.getTemplate(mResource, "UTF-8");
			template.merge(mContext, writer);
		} catch (RuntimeException e) {
			throw new TemplateException("Could not process template [" + mResource + "]", e);
		}
		return writer;
	}
}
