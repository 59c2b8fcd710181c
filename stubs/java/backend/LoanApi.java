// Part of the backend stand-in (see Backend.java): loans, bids and investing.
package backend;

class LoanApi {
	static void register(final Backend b) {
	}
}
