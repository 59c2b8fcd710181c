// Part of the backend stand-in (see Backend.java): records, contracts, collections and coupons.
package backend;

class RecordApi {
	static void register(final Backend b) {
	}
}
