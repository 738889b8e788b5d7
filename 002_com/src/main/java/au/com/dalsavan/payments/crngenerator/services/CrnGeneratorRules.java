package au.com.dalsavan.payments.crngenerator.services;

/**
 * The check digit rules the CRN generator offers; the name of each is the rule name.
 * 
 * 
 */
public enum CrnGeneratorRules {
    MOD10V01,
    MOD10V05
}
