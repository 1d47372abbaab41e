package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bratavio.platform.database.PerformanceDb;
import com.bratavio.platform.market.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * This month's closed apps from PerformanceDb: how often each was closed, its memory per day as a
 * graph, and an uninstall button.
 */
public class FrgPfReports extends Fragment {

	private static final int	BAR_WIDTH		= 4;
	private static final int	GRAPH_HEIGHT	= 40;

	private View	rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tablet_pf_reports, container, false);
		loadReports();
		return rootView;
	}

	/**
	 * The month is stored as Calendar.MONTH, as PerformanceMonitor records it.
	 */
	private void loadReports() {
		ArrayList records = PerformanceDb.getInstance().getRecordsForMonth(String.valueOf(Calendar.getInstance().get(Calendar.MONTH)));
		((ListView) rootView.findViewById(R.id.lv_pf_reports)).setAdapter(new FrgPfReportsAdapter(this, getActivity(), records));
		rootView.findViewById(R.id.tv_pf_reports_empty).setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Back from the uninstall (request 1): the list shows what is left.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && isAdded()) {
			loadReports();
		}
	}

	/**
	 * One bar per value, scaled to the largest one.
	 */
	final Bitmap createGraph(float[] values) {
		Bitmap graph = Bitmap.createBitmap(Math.max(1, values.length) * BAR_WIDTH, GRAPH_HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(graph);
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.tablet_selected_title_text_color));
		float max = 0;
		for (float value : values) {
			max = Math.max(max, value);
		}
		for (int i = 0; i < values.length && max > 0; i++) {
			canvas.drawRect(i * BAR_WIDTH, GRAPH_HEIGHT - values[i] / max * GRAPH_HEIGHT, (i + 1) * BAR_WIDTH - 1, GRAPH_HEIGHT, paint);
		}
		return graph;
	}
}
