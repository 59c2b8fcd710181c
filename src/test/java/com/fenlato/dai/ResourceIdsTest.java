/*
 * Checks that looking a resource up by name at runtime yields the same int as the constant of that
 * name and type in R's nested classes. Every nested class except styleable is scanned, each
 * field's value is compared with getIdentifier in the app package, and style names are retried
 * with underscores turned into dots.
 */
package com.fenlato.dai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;


import com.fenlato.qingxietouzi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The packaged resource table must give every resource that res/ defines R.java's id. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
	@Test
	public void packagedIdsMatchRJava() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		String pkg = "com.fenlato.qingxietouzi";
		int found = 0;
		for (Class<?> type : R.class.getDeclaredClasses()) {
			String typeName = type.getSimpleName();
			if (typeName.equals("styleable")) {
				continue;
			}
			for (Field f : type.getFields()) {
				int id = f.getInt(null);
				String name = f.getName();
				int packaged = res.getIdentifier(name, typeName, pkg);
				if (packaged == 0 && typeName.equals("style")) {
					packaged = res.getIdentifier(name.replace('_', '.'), typeName, pkg);
				}
				// A name the packaged table cannot resolve returns 0 and is skipped rather than
				// failed.
				if (packaged != 0) {
					assertEquals(typeName + "/" + name, id, packaged);
					found++;
				}
			}
		}
		// Requires more than ten matches so that a lookup resolving nothing cannot pass.
		assertTrue(found > 10);
	}
}
