package com.bratavio.platform.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {

	static final class Parent extends BaseDialog {
		int resultCode;
		Intent data;

		Parent() {
			super(RuntimeEnvironment.getApplication());
		}

		@Override
		protected void onActivityResult(int resultCode, Intent data) {
			this.resultCode = resultCode;
			this.data = data;
		}
	}

	@Test
	public void screenShowsOnceBuiltAndHandsItsResultToTheParentWhenItFinishes() {
		Parent parent = new Parent();
		BaseDialog child = new BaseDialog(parent, 9);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(child.getRoot().getParent());
		Intent data = new Intent();
		child.setResult(data);
		child.finishScreen();
		assertEquals(Activity.RESULT_OK, parent.resultCode);
		assertSame(data, parent.data);
		assertFalse(child.isActive());
		assertNull(child.getRoot().getParent());
	}
}
