// Part of the backend stand-in (see Backend.java): log in and the user's own account calls.
package backend;

import org.json.JSONObject;

class AccountApi {
	static void register(final Backend b) {
		// url_login: username (phone) and password (MD5); the session id goes back in the body.
		b.route("login", r -> {
			JSONObject u = b.users.get(r.param("username", ""));
			if (u == null || !u.getString("_pwd").equalsIgnoreCase(r.param("password", ""))) {
				return Backend.result("1", "用户名或密码错误");
			}
			JSONObject session = new JSONObject();
			session.put("phone", u.getString("phone"));
			JSONObject out = Backend.ok("登录成功");
			out.put("user", Backend.publicUser(u));
			out.put("JSESSIONID", b.newSession(session));
			return out;
		});
	}
}
