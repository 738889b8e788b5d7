package au.com.garravio.common.checkdigit.model;

/**
 * Information that needs to be passed along to make validation work.
 *
  */
public class ValidationContext {

    /** PaymentInformation to use for the validation. */
    private PaymentInformation paymentInformation;

    /** The mask to be passed along to make validation work. */
    private String fixedDigitsMask;

    /**
     * @return the paymentInformation
     */
    public PaymentInformation getPaymentInformation() {
        return paymentInformation;
    }

    /**
     * @param paymentInformation the paymentInformation to set
     */
    public void setPaymentInformation(final PaymentInformation paymentInformation) {
        this.paymentInformation = paymentInformation;
    }

    /**
     *
     * @return the fixedDigitsMask
     */
    public String getFixedDigitsMask() {
        return fixedDigitsMask;
    }

    /**
     *
     * @param fixedDigitsMask the fixedDigitsMask to set
     */
    public void setFixedDigitsMask(String fixedDigitsMask) {
        this.fixedDigitsMask = fixedDigitsMask;
    }

    @Override
    public String toString() {
        // String concatenation prints "null" for unset fields, so this works on an empty context.
        // The payment information is rendered by its own toString.
        return this.paymentInformation + "\n" + "Fixed digits mask: " + this.fixedDigitsMask
                + "\n";
    }
}
