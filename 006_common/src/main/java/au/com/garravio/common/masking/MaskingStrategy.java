package au.com.garravio.common.masking;

/**
 * This class provides the base function for masking values, while the implementations provide the actual method of
 * masking.
 */
public interface MaskingStrategy
{
    /**
     * Determine if the supplied string can be masked
     * 
     * @param aValue the string to check for maskability
     * @return true if maskable, false if not
     */
    boolean isMaskable( String aValue );

    /**
     * Get a masked representation of the string
     * 
     * @param aValue the string to be masked
     * @return the masked string
     */
    String mask( String aValue );

    /**
     * Determine if a string contains a value that MaskingStrategy would be able to mask.
     * 
     * @param aValue the string to be checked
     * @return true if the string contains a maskable value, false if not
     */
    boolean containsMaskableValue( String aValue );

    /**
     * Mask the supplied StringBuffer
     * 
     * @param aValue the text
     */
    void maskValues( StringBuffer aValue );

}
