package com.jalbevex.taeulju;

import static com.jalbevex.taeulju.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TtsAgreementActivityTest
{
	@Test
	public void termsAcceptedBuildTheMainScreenAndAreNotAskedAgain()
	{
		TtsAgreementActivity activity = launch(false);
		assertNull(activity.mainLayout);
		assertEquals("이용약관", shadowOf(dialog()).getTitle().toString());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(exists("agreed.dat"));
		assertNotNull(activity.mainLayout);
		assertNotNull(launch(false).mainLayout);
	}
}
