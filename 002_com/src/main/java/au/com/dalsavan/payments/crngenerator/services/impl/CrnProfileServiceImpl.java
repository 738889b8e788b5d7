/*
 * Loads and saves CRN profiles by handing each call to a file-based profile repository, which each
 * instance creates for itself when it is constructed.
 */
package au.com.dalsavan.payments.crngenerator.services.impl;

import au.com.dalsavan.payments.crngenerator.crnprofile.respoitory.CrnProfileRespoitory;
import au.com.dalsavan.payments.crngenerator.crnprofile.respoitory.FileCrnProfileRepository;
import au.com.dalsavan.payments.crngenerator.model.CrnProfile;
import au.com.dalsavan.payments.crngenerator.services.CrnProfileService;
import au.com.garravio.common.logging.Trace;

/**
 * Provider methods to load and persist CRN Generator profiles.
 * 
 */
public class CrnProfileServiceImpl implements CrnProfileService {
    private static final Trace sTrace = Trace.getTrace(CrnProfileServiceImpl.class);
    private CrnProfileRespoitory mProfileRepository = new FileCrnProfileRepository();

    /**
     * {@inheritDoc}
     */
    public CrnProfile getProfile(String aBillerCode) {
        // Looks up the profile by biller code and returns the repository's answer unchanged.
        return mProfileRepository.getProfile(aBillerCode);
    }

    public void save(CrnProfile aProfile) {
        // Persistence is handled entirely by the repository.
        mProfileRepository.save(aProfile);
    }
}
