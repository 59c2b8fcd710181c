// Part of the backend stand-in (see Backend.java): recharge, withdrawals and bank cards.
package backend;

class MoneyApi {
	static void register(final Backend b) {
	}
}
