package com.fenlato.dai.main;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import com.fenlato.dai.AppTest;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
public class HomeScratchTest extends AppTest {
	@Test public void parse() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		for (String f : new String[] {"/tmp/b-home/resources.ap_"}) {
			try {
				PackageInfo p = pm.getPackageArchiveInfo(f, PackageManager.GET_SIGNATURES);
				System.out.println("SCRATCH " + f + " -> " + (p == null ? null : p.packageName + " sigs=" + (p.signatures == null ? null : p.signatures.length)));
			} catch (Throwable t) { System.out.println("SCRATCH threw " + t); }
		}
	}
}
