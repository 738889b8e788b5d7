package au.com.garravio.common.checkdigit.model;

import au.com.garravio.common.logging.Trace;

import java.util.Date;
import java.util.regex.Pattern;

/**
 * This class describes a check digit rule by its name, name format and implementation class. For deprecated rules 
 * it also holds the deprecated name pattern and the recommended name format.
 *
 */
public class CheckDigitRuleSpecification {

    
    private static final Trace logger = Trace.getTrace(CheckDigitRuleSpecification.class);
    private final String name;
    private final String nameFormat;
    private final Class<? extends CheckDigitRuleBuilder> implementationClass;
    private Date effectiveDate;
    private final Pattern deprecatedPattern;
    private final String recommendedNameFormat;
    
    
    public CheckDigitRuleSpecification(String name, String nameFormat, 
            Class<? extends CheckDigitRuleBuilder> implementationClass, Date effectiveDate, 
            Pattern deprecatedPattern, String recommendedNameFormat) {
        // The Date and the Pattern are copied so that later changes by the caller cannot alter
        // this specification. The pattern text and its compile flags are carried over.
        this.name = name;
        this.nameFormat = nameFormat;
        this.implementationClass = implementationClass;
        this.effectiveDate = effectiveDate == null ? null : new Date(effectiveDate.getTime());
        this.deprecatedPattern = deprecatedPattern == null ? 
            null : Pattern.compile(deprecatedPattern.pattern(), deprecatedPattern.flags());
        this.recommendedNameFormat = recommendedNameFormat;
    }


    public String getName() {
        return this.name;
    }
    
    
    public String getNameFormat() {
        return this.nameFormat;
    }
    
    
    public Class<? extends CheckDigitRuleBuilder> getImplementationClass() {
        return this.implementationClass;
    }
    
    
    public Date getEffectiveDate() {
        // A copy is returned so that callers cannot mutate the stored date.
        return this.effectiveDate == null ? null : new Date(this.effectiveDate.getTime());
    }
    
    
    public Pattern getDeprecatedPattern() {
        // Each call compiles a fresh Pattern from the stored source text and flags.
        return this.deprecatedPattern == null ? null : 
            Pattern.compile(this.deprecatedPattern.pattern(), this.deprecatedPattern.flags());
    }
    
    
    public String getRecommendedNameFormat() {
        return this.recommendedNameFormat;
    }

}
