package com.selvidex.ap46;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A fixed screen size and density, so tap coordinates land on the same slots in every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStartTest {
	@Test
	public void firstStartOffersPresetsAndSavesThePickedOne() {
		Phone phone = new Phone();
		Dialog welcome = Phone.dialog();
		// The same preferences file that MainService reads.
		SharedPreferences preferences = phone.launcher.getSharedPreferences("ap46", 0);

		assertTrue(Phone.texts(welcome).contains("Now start by adding one of the combinations below"));
		assertTrue(Phone.texts(welcome).contains("Remind me to meditate at a specific time"));
		// Nothing is saved until a preset is picked.
		assertNull(preferences.getString("cells", null));

		Phone.click("Remind me to meditate at a specific time");

		// The preset lands in the first free rows below the top one, with a belt up column 7.
		assertEquals("4:0:7:0|0:1:3:0:1:22:30|1:1:4:0|7:1:5:0:Meditate:Remember to meditate|4:1:6:1|4:1:7:0",
				preferences.getString("cells", null));
	}
}
