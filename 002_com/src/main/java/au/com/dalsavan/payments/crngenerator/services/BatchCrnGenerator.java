package au.com.dalsavan.payments.crngenerator.services;

import java.util.Iterator;

/**
 * Generates CRNs, one at a time or in batches, by appending the check digit of a check digit rule
 * to numbers.
 * 
 * 
 */
public interface BatchCrnGenerator {

    /**
     * Generates one CRN.
     * 
     * @param aCheckDigitRuleName
     *            check digit rule name
     * @param anInputNumber
     *            the number without check digit
     * @return the number with its check digit
     * @throws CrnGeneratorException
     *             if the number gives no valid CRN
     */
    String generateCrn(String aCheckDigitRuleName, String anInputNumber) throws CrnGeneratorException;

    /**
     * Generates a CRN for each number of the iterator and hands each result, good or bad, to the
     * handler.
     * 
     * @param aCheckDigitRuleName
     *            check digit rule name
     * @param aNumberIterator
     *            the numbers without check digit
     * @param aCrnGeneratorResultHandler
     *            the handler of the results
     */
    void generateCrns(String aCheckDigitRuleName, Iterator<String> aNumberIterator,
            CrnGeneratorResultHandler aCrnGeneratorResultHandler);

    /**
     * Checks whether the given check digit rule is available.
     * 
     * @param aCheckDigitRuleName
     *            check digit rule name
     * @return true, if check digit rule is available, false otherwise
     */
    boolean isCheckDigitRuleAvailable(String aCheckDigitRuleName);

    /**
     * Receives the results of a batch: start first, then one call per number, then end.
     */
    interface CrnGeneratorResultHandler {

        /**
         * Called before the first result.
         */
        void start();

        /**
         * Called for a number that gave a CRN.
         * 
         * @param aNumberWithoutCheckDigit
         *            the number without check digit
         * @param aCheckDigit
         *            the check digit
         * @param aNumberWithCheckDigit
         *            the number with check digit
         * @param aCheckDigitPosition
         *            the check digit position
         */
        void processResult(String aNumberWithoutCheckDigit, String aCheckDigit, String aNumberWithCheckDigit,
                int aCheckDigitPosition);

        /**
         * Called for a number that gave no CRN.
         * 
         * @param aNumberWithoutCheckDigit
         *            the number without check digit
         * @param aCrnGeneratorException
         *            the failure, with its return code
         */
        void processErrorResult(String aNumberWithoutCheckDigit, CrnGeneratorException aCrnGeneratorException);

        /**
         * Called after the last result.
         */
        void end();
    }
}
