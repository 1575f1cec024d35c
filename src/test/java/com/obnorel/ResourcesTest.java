package com.obnorel;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	@Test
	public void stringsTakeTheirCallersArgumentsAndMenusHaveAnItemPerBranch() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("3 songs added to Mine", context.getString(R.string.add_music_info, 3, "Mine"));
		// PlaylistActionListener handles items 0..3.
		assertEquals(4, context.getResources().getStringArray(R.array.user_plst_option).length);
	}
}
