// A plain stand-in for the billing service (no payment is made): it answers "not paid",
// unless a test's own call to setPaid(true) has told it to answer "paid".
package standin;

public class Billing {
	private static boolean paid = false;

	// For tests only.
	public static void setPaid(boolean b) {
		paid = b;
	}

	// Asks to charge the pay code; true when it was paid.
	public static boolean charge(String payCode) {
		return paid;
	}
}
