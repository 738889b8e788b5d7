package au.com.dalsavan.payments.crngenerator.exception;

/**
 * Thrown when a batch of consecutive numbers would run past the CRN prefix.
 */
public class CRNPrefixRolloverException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param aMessage the message
	 */
	public CRNPrefixRolloverException( String aMessage )
	{
		super( aMessage );
	}
}
