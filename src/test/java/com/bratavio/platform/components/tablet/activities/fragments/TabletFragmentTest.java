package com.bratavio.platform.components.tablet.activities.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavio.platform.market.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabletFragmentTest {

	public static class PaneA extends Fragment {
	}

	public static class PaneB extends Fragment {
	}

	public static class PaneC extends Fragment {
	}

	/** Three rows; records every selectTab that reaches the override. */
	public static class Titles extends TabletFragment {
		final ArrayList<Integer> selected = new ArrayList<Integer>();

		public Titles() {
			LinkedHashMap map = new LinkedHashMap();
			map.put("a", PaneA.class);
			map.put("b", PaneB.class);
			map.put("c", PaneC.class);
			setFragmentMap(map);
			setFragmentNames(new String[] { "a", "b", "c" });
		}

		@Override
		public void selectTab(int position) {
			selected.add(position);
			super.selectTab(position);
		}
	}

	/** A tablet screen's two panes: the titles and fl_detailsLayout. */
	public static class Host extends FragmentActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LinearLayout root = new LinearLayout(this);
			FrameLayout titles = new FrameLayout(this);
			titles.setId(R.id.titles);
			FrameLayout details = new FrameLayout(this);
			details.setId(R.id.fl_detailsLayout);
			root.addView(titles, 200, 600);
			root.addView(details, 400, 600);
			setContentView(root);
		}
	}

	private Host host;

	private Titles show(Titles titles, Intent intent) {
		host = Robolectric.buildActivity(Host.class, intent).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(R.id.titles, titles).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		host.getSupportFragmentManager().executePendingTransactions();
		return titles;
	}

	private Fragment pane() {
		host.getSupportFragmentManager().executePendingTransactions();
		return host.getSupportFragmentManager().findFragmentById(R.id.fl_detailsLayout);
	}

	private void tap(Titles titles, int row) {
		titles.getListView().performItemClick(null, row, row);
	}

	@Test
	public void fragmentIdOpensItsRowAndTapsReplaceThePaneThroughTheOverride() {
		Titles titles = show(new Titles(), new Intent().putExtra("FragmentId", 1));
		assertTrue(pane() instanceof PaneB);
		tap(titles, 2);
		assertTrue(pane() instanceof PaneC);
		assertEquals(Arrays.asList(1, 2), titles.selected);
	}

	@Test
	public void lockedRowsOpenOnlyOnceTheStepsBeforeThemAreDone() {
		Titles titles = new Titles();
		titles.lockSelection();
		titles.setDisabledItems(new ArrayList(Arrays.asList(1, 2)));
		show(titles, new Intent());
		TextView row = (TextView) titles.getAdapter().getView(2, null, titles.getListView())
				.findViewById(R.id.tv_listfragment_list_item);
		assertEquals(host.getResources().getColor(R.color.grey), row.getCurrentTextColor());
		tap(titles, 2);
		assertTrue(pane() instanceof PaneA);
		// Step 1 done: the next row opens and only the last stays locked.
		titles.selectTab(1);
		titles.getAdapter().getView(0, null, titles.getListView());
		assertEquals(Arrays.asList(2), titles.getDisabledItems());
		tap(titles, 2);
		assertTrue(pane() instanceof PaneB);
		tap(titles, 0);
		assertTrue(pane() instanceof PaneA);
	}
}
