/*
 * Defines looking up a profile by biller code and saving a profile.
 */
package au.com.dalsavan.payments.crngenerator.services;

import au.com.dalsavan.payments.crngenerator.model.CrnProfile;

public interface CrnProfileService
{
	public CrnProfile getProfile( String aBillerCode );
	
	public void save( CrnProfile aProfile );
}
