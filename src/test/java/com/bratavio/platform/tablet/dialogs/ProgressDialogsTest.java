package com.bratavio.platform.tablet.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ProgressDialogsTest {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void progressDialogGoesOnlyWithItsOwnTag() {
		FragmentActivity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FragmentManager fm = act.getSupportFragmentManager();
		ProgressDialogs.showProgressDialog(act, "Please wait", "SCAN");
		idle();
		Dialog dlg = ((DialogFragment) fm.findFragmentByTag("SCAN")).getDialog();
		assertTrue(dlg.isShowing());

		ProgressDialogs.dismissDialog(act, "OTHER");
		idle();
		assertTrue(dlg.isShowing());

		ProgressDialogs.dismissDialog(act, "SCAN");
		idle();
		assertFalse(dlg.isShowing());
		assertNull(fm.findFragmentByTag("SCAN"));
	}

	@Test
	public void pleaseWaitClosesAfterTheActivityStateWasSaved() {
		ActivityController<FragmentActivity> ctl = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity act = ctl.get();
		DlgFrgPleaseWait wait = DlgFrgPleaseWait.getOrCreate(act);
		wait.show(act);
		idle();
		Dialog dlg = wait.getDialog();
		assertNotNull(DlgFrgPleaseWait.find(act));

		ctl.pause().saveInstanceState(new Bundle()).stop();
		wait.dismissAllowingStateLoss();
		idle();
		assertFalse(dlg.isShowing());
		assertNull(DlgFrgPleaseWait.find(act));
	}

	/** The file picker's confirm step (SelectFilesConfirmListener) drops only what lies inside another pick. */
	@Test
	public void pickedFoldersKeepASiblingWhoseNameStartsLikeAnotherPick() {
		assertEquals(Arrays.asList("/sdcard/a", "/sdcard/ab"), DlgFrgSelectFilesnFolders.removeNestedPaths(
				new ArrayList<String>(Arrays.asList("/sdcard/a", "/sdcard/ab", "/sdcard/a/b"))));
	}
}
