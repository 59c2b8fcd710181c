// Part of the backend stand-in (see Backend.java): home screen, version check and info pages.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class HomeApi {
	/** Colours of the banner images, one per banner in seed order. */
	private static final int[] COLOURS = { 0xE8453C, 0x3C8CE8, 0x3CB371, 0xF0A020 };

	static void register(final Backend b) throws java.io.IOException, org.json.JSONException {
		// The newcomer loans (seed "xinshou": true) still open for tender (status 1).
		b.route("xinshou", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject l : b.loans) {
				if (l.optBoolean("xinshou") && l.optInt("status") == 1) {
					list.put(l);
				}
			}
			return Backend.ok("").put("loans_xinshou", list);
		});
		// type "0": the top banners (bannerList), type "2": the middle ones (bannerList_jubu).
		b.route("ad_banner", r -> {
			String type = r.param("type", "0");
			JSONArray list = b.seed.getJSONObject("banners").optJSONArray(type);
			if (list == null) {
				return Backend.result("-1", "没有该类广告");
			}
			return Backend.ok("").put("2".equals(type) ? "bannerList_jubu" : "bannerList", list);
		});
		// The banner images that seed "banners" names: a PNG of its own colour for each.
		JSONObject banners = b.seed.getJSONObject("banners");
		int n = 0;
		for (String type : new String[] { "0", "2" }) {
			JSONArray list = banners.optJSONArray(type);
			for (int i = 0; list != null && i < list.length(); i++) {
				final byte[] png = png(640, 240, COLOURS[n++ % COLOURS.length]);
				b.route(java.net.URI.create(list.getJSONObject(i).getString("url")).getPath().substring(1),
						r -> new Backend.Binary("image/png", png));
			}
		}
		// The latest version's name (seed "appVersion"); the app compares it with its own.
		b.route("AppVerr", r -> Backend.ok(b.seed.getString("appVersion")));
		// The latest package. The stand-in can build no signed release: it serves a package-shaped
		// zip naming the package and version, which the app's package check refuses.
		b.route("newAPP", r -> {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			zip.write(("<manifest package=\"com.fenlato.qingxietouzi\" android:versionName=\""
					+ b.seed.getString("appVersion") + "\"/>").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
			zip.close();
			return new Backend.Binary("application/vnd.android.package-archive", bytes.toByteArray());
		});
		b.route("aboutus", r -> page("关于我们", "我们是一家专注于个人和小微企业借贷撮合的网络借贷信息中介平台，"
				+ "为出借人提供透明、稳健的出借服务，为借款人提供便捷的融资渠道。"));
		b.route("help_center", r -> page("帮助中心", "<h3>如何投资？</h3><p>注册并登录后开通托管账户、充值，"
				+ "在首页或散标列表选择项目，输入金额和支付密码即可投资。</p>"
				+ "<h3>如何提现？</h3><p>在我的账户中绑定银行卡，点击提现并输入金额和支付密码，审核后到账。</p>"));
		b.route("safePro", r -> page("安全保障", "<p>资金由第三方支付机构托管，平台不触碰用户资金。</p>"
				+ "<p>每个借款项目都经过实地审核，并设有风险备用金。</p>"));
		b.route("com_question", r -> page("常见问题", "<h3>投资有最低金额吗？</h3><p>单笔最低投资100元。</p>"
				+ "<h3>收益何时到账？</h3><p>借款人按期还款后，本息自动回到您的账户余额。</p>"));
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title>"
				+ "<meta name=\"viewport\" content=\"width=device-width\"></head><body><h2>" + title + "</h2>"
				+ body + "</body></html>";
	}

	static byte[] png(int w, int h, int rgb) throws java.io.IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, y < h - 24 ? rgb : 0xFFFFFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
