// Part of the backend stand-in (see Backend.java): registration with an SMS code and the reset of a forgotten password.
package backend;

class RegisterApi {
	static void register(final Backend b) {
	}
}
