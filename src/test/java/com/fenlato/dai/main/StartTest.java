package com.fenlato.dai.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenlato.dai.AppTest;
import com.fenlato.qingxietouzi.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

	@Test
	public void firstLaunchGoesThroughTheGuideToTheMainWindow() throws Exception {
		Activity guide = StartProgram.pastSplash();
		assertTrue(guide instanceof GuideActivity);
		View entry = guide.findViewById(R.id.btn_entry);
		assertEquals(View.GONE, entry.getVisibility());
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
		assertEquals(View.VISIBLE, entry.getVisibility());
		entry.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE)
				.getBoolean("isFirstIn", true));
	}

	@Test
	public void laterLaunchGoesStraightToTheMainWindow() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit()
				.putBoolean("isFirstIn", false).commit();
		assertTrue(StartProgram.pastSplash() instanceof MainActivity);
	}
}
