package au.com.dalsavan.payments.crngenerator.services.impl;

import au.com.dalsavan.payments.crngenerator.exception.CRNPrefixRolloverException;
import au.com.dalsavan.payments.crngenerator.model.GenerationParams;
import au.com.garravio.common.logging.Trace;

import java.math.BigInteger;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.apache.commons.lang.StringUtils;

/**
 * Iterates over consecutive numbers without check digit: the start number, then each following
 * one a step further, as many as the parameters ask for. Each number keeps the width of the start
 * number, padded on the left with zeros.
 * 
 * 
 */
public class IncrementalSequenceGenerator implements Iterator<String> {

    private static final Trace sTrace = Trace.getTrace(IncrementalSequenceGenerator.class);

    private final int mWidth;
    private final BigInteger mStep;
    private BigInteger mNext;
    private int mRemaining;

    /**
     * Constructor.
     * 
     * @param aParams
     *            the start number, the amount to generate and the prefix
     * @param aStep
     *            the difference between two numbers
     * @throws CRNPrefixRolloverException
     *             if the last number would no longer start with the prefix
     */
    public IncrementalSequenceGenerator(GenerationParams aParams, int aStep) throws CRNPrefixRolloverException {
        mWidth = aParams.getStartCRN().length();
        mStep = BigInteger.valueOf(aStep);
        mNext = new BigInteger(aParams.getStartCRN());
        mRemaining = aParams.getNumberToGenerate().intValue();

        String prefix = aParams.getCRNPrefix();
        if (!StringUtils.isBlank(prefix) && mRemaining > 0) {
            String last = format(mNext.add(mStep.multiply(BigInteger.valueOf(mRemaining - 1))));
            if (!last.startsWith(prefix)) {
                throw new CRNPrefixRolloverException("Creating " + mRemaining + " CRNs from " + aParams.getStartCRN()
                        + " runs past the CRN prefix " + prefix + ".");
            }
        }
    }

    private String format(BigInteger aNumber) {
        return StringUtils.leftPad(aNumber.toString(), mWidth, '0');
    }

    /**
     * {@inheritDoc}
     */
    public boolean hasNext() {
        return mRemaining > 0;
    }

    /**
     * {@inheritDoc}
     */
    public String next() {
        if (mRemaining <= 0) {
            throw new NoSuchElementException();
        }
        String result = format(mNext);
        mNext = mNext.add(mStep);
        mRemaining--;
        return result;
    }
}
