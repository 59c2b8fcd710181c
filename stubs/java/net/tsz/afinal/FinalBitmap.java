// Plain stand-in for the afinal library's FinalBitmap (not served by a registry); the app only creates it.
package net.tsz.afinal;

import android.content.Context;

public class FinalBitmap {
	private FinalBitmap() {
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}
}
