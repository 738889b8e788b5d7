package au.com.dalsavan.payments.crngenerator.crnprofile.respoitory;

import au.com.dalsavan.payments.crngenerator.model.CrnProfile;

/**
 * 
 * Represent the set of methods that can be performed on a repository contain
 * previously entered CRN Profile information
 * 
 */
public interface CrnProfileRespoitory
{
	/**
	 * Retrieve the profile information based on unique identifier
	 * such as primary key, nickname, biller code etc
	 * 
	 * @param aBillerCode the data used to uniquely identify the profile
	 * @return {@link CrnProfile}
	 */
	public CrnProfile getProfile( String aBillerCode );
	
	/**
	 * Stores the profile so that a later getProfile call with the same identifier can find it.
	 */
	public void save( CrnProfile aProfile );
}
