package com.bratavio.platform.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bratavio.platform.components.activities.ListItemType;

import java.util.ArrayList;

import org.junit.Test;

public class ListBuilderTest {

	@Test
	public void rowsBindTheirArgumentsInTheOrderOfTheirType() {
		ArrayList<ListItem> items = new ArrayList<ListItem>();
		ListBuilder builder = new ListBuilder(items);
		builder.addToggleItem("Block", "on", true, ListItemType.DOUBLETEXT_ON_OFF_BUTTON, "v1");
		builder.addResourceItem(7, "Folder", "/sdcard", true, ListItemType.IMAGE_DOUBLE_TEXT_MARK_CHECKBOX, "v2");
		items.get(0).bindArgs();
		items.get(1).bindArgs();
		assertEquals("v1", items.get(0).value);
		assertEquals("on", items.get(0).subtitle);
		assertTrue(items.get(0).on);
		assertEquals(7, items.get(1).imageRes);
		assertEquals("/sdcard", items.get(1).subtitle);
		assertTrue(items.get(1).checked);
		// a new subtitle survives the next bind, which reads it from the type's own position
		items.get(1).setSubtitle("/data");
		items.get(1).bindArgs();
		assertEquals("Folder", items.get(1).title);
		assertEquals("/data", items.get(1).subtitle);
	}
}
