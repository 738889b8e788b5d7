/**
 * Puts this package's XML types in the checkdigit namespace, with qualified local elements.
 */
@XmlSchema(namespace = "http://common.garravio.com.au/checkdigit", elementFormDefault = XmlNsForm.QUALIFIED)
package au.com.garravio.common.checkdigit;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
