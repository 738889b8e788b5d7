/*
 * Holds a payment's amount, payment date and expiry date as mutable fields, and prints all three
 * on labelled lines.
 */
package au.com.garravio.common.checkdigit.model;

import java.math.BigDecimal;
import java.util.Date;

public class PaymentInformation {
	
	private BigDecimal paymentAmount;
	private Date paymentDate;
	private Date expiryDate;
	
	public BigDecimal getPaymentAmount() {
		return paymentAmount;
	}
	public void setPaymentAmount(BigDecimal paymentAmount) {
		this.paymentAmount = paymentAmount;
	}
	public Date getPaymentDate() {
		return paymentDate;
	}
	public void setPaymentDate(Date paymentDate) {
		this.paymentDate = paymentDate;
	}
	public Date getExpiryDate() {
		return expiryDate;
	}
	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}
	@Override
	public String toString() {
		// Each value is concatenated as-is, so an unset field prints as null; the text starts and
		// ends with a newline.
		String stringRepresentation = "\nPayment Amount: " + this.paymentAmount;
		stringRepresentation += "\nPayment Date: " + this.paymentDate;
		stringRepresentation += "\nExpiry Date: " + this.expiryDate + "\n";
		return stringRepresentation;
	}
	
}
