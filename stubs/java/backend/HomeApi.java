// Part of the backend stand-in (see Backend.java): home screen, version check and info pages.
package backend;

class HomeApi {
	static void register(final Backend b) {
	}
}
