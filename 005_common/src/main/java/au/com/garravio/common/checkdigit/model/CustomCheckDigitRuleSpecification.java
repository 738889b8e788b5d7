package au.com.garravio.common.checkdigit.model;

import au.com.garravio.common.logging.Trace;

import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.commons.lang.time.DateUtils;

/**
 * The CustomCheckDigitRuleSpecification is the meta definition of check digit rules. It is used by the CheckDigitRuleFactory 
 * to initialise and build custom check digit rules. This domain class is also used by the 
 * CustomCheckDigitRuleSpecificationRepository for retrieval.
 * 
 * @see CheckDigitRuleFactory
 * @see CustomCheckDigitRuleSpecificationRepository
 *
 */
public class CustomCheckDigitRuleSpecification {


    private static final Trace logger = Trace.getTrace(CustomCheckDigitRuleSpecification.class);
    private String name;
    private Class<? extends CheckDigitRuleBuilder> implementationClass;
    private Properties parameters;
    private Date effectiveDate;

    

    /**
     * Default constructor.
     */
    public CustomCheckDigitRuleSpecification() {
        // do nothing.
    }


    /**
     * Constructs an instance of CustomCheckDigitRuleSpecification.
     * @param name A string representing the name or ID of the rule.
     * @param implementationClass The strategy class implementing the rule.
     * @param params The rule parameter options of this rule.
     * @param effectiveDate The effective date from which the rule parameter options are applicable.
     */
    public CustomCheckDigitRuleSpecification(String name, Class<? extends CheckDigitRuleBuilder> implementationClass, 
            Properties params, Date effectiveDate) {
        // A null, empty or whitespace-only name fails here with an IllegalArgumentException.
        Validate.notEmpty(StringUtils.trimToEmpty(name));
        Validate.notNull(implementationClass);

        // Names are stored trimmed and upper-cased, so " luhn10 " becomes "LUHN10". This is the
        // standard name that lookups and listings expose.
        this.name = name.trim().toUpperCase();
        this.implementationClass = implementationClass;
        this.parameters = new Properties();
        // The parameters are copied, so later changes to the caller's Properties have no effect. A
        // null params argument fails here.
        this.parameters.putAll(params);
        this.effectiveDate = effectiveDate == null ? null : new Date(effectiveDate.getTime());
    }
    

    /**
     * Returns the principle name of the rule.
     * @return A string representing the rule name.
     */
    public String getStandardName() {
        return this.name;
    }

    
    /**
     * Returns the implementation class of the rule, expressed in its strategy form.
     * @return The rule implementation class.
     */
    public Class<? extends CheckDigitRuleBuilder> getImplementationClass() {
        return this.implementationClass;
    }
    

    /**
     * Returns a copy of the rule parameter options configured for this rule.
     * @return The rule parameters acceptable for this rule.
     */
    public Properties getParameters() {
        // A copy is returned each time, so callers may modify the result freely.
        Properties result = new Properties();
        result.putAll(this.parameters);
        return result;
    }

    
    /**
     * Returns the effective date of this rule parameter options, truncated to the day.
     * @return A date from which this rule parameter options are applicable.
     */
    public Date getEffectiveDate() {
        // The date is truncated to midnight in the default time zone. For example, 15 March 14:30
        // becomes 15 March 00:00.
        return this.effectiveDate == null ? null : new Date(DateUtils.truncate(this.effectiveDate,  Calendar.DATE).getTime());
    }


    /**
     * Returns whether the rule is effective for the supplied date.
     * @param date Any date for which the effectiveness need to be established.
     * @return true if effective date is null or effective date is on or before the supplied date; otherwise false.
     */
    public boolean isEffectiveOn(Date date) {
        Validate.notNull(date);
        Date eDate = getEffectiveDate();
        // Both sides are compared by day. A rule effective at 23:00 on a given day is therefore
        // effective at 00:01 that same day. A null effective date means the rule is always
        // effective.
        return eDate == null || ! eDate.after(DateUtils.truncate(date, Calendar.DATE));
    }

    
    @Override
    public int hashCode() {
        // The hash uses the upper-cased name, so names that differ only in case hash alike. This
        // matches the case-insensitive name comparison in equals.
        return this.name.toUpperCase().hashCode();
    }

    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) { return true; }
            
        if (obj == null || !(obj instanceof CustomCheckDigitRuleSpecification)) { 
            return false; 
        } else {
            CustomCheckDigitRuleSpecification other = (CustomCheckDigitRuleSpecification) obj;
            // Identity is the name alone. The implementation class, parameters and effective date
            // are ignored.
            return StringUtils.equalsIgnoreCase(this.name, other.name);
        }

    }
    
    
    @Override
    public String toString() {
        // Every field is included. This string is what the factory logs when building a rule
        // fails.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }


}
