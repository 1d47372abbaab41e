package com.bratavio.platform.components.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bratavio.filescan.LogSettings;
import com.bratavio.filescan.Logger;
import com.bratavio.platform.market.R;
import com.bratavio.platform.network.CommunicationManager;
import com.bratavio.platform.ui.ListBuilder;
import com.bratavio.platform.ui.MenuEntry;
import com.bratavio.platform.ui.MenuItemListener;
import com.bratavio.platform.ui.MenuManager;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.LinkUrls;
import com.bratavio.platform.util.SupportReport;
import com.bratavio.platform.util.SystemInfo;

import java.util.ArrayList;

/**
 * Support list: FAQ and web support open their pages in a browser, contact us opens the contacts
 * screen and send log mails the logs. The menu switches logging on or off.
 */
public class ScrSupportHome extends SettingsListBaseClass implements
		AdapterView.OnItemClickListener, MenuItemListener {

	private SupportHomeStrings texts;
	private MenuManager optionsMenu;

	// One row per SupportAction; send log is usable only while logging is on.
	private void buildItems() {
		ArrayList items = new ArrayList();
		ListBuilder builder = new ListBuilder(items);
		builder.addItem(texts.faqHeading, texts.faqSubheading, ListItemType.DOUBLE_TEXT, SupportAction.VISIT_FAQ);
		builder.addItem(texts.webHeading, texts.webSubheading, ListItemType.DOUBLE_TEXT, SupportAction.WEB_SUPPORT);
		builder.addItem(texts.contactHeading, texts.contactSubheading, ListItemType.DOUBLE_TEXT, SupportAction.CONTACT_US);
		builder.addItem(texts.sendLogHeading, texts.sendLogSubheading, LogSettings.getInstance().isEnabled()
				? ListItemType.DOUBLE_TEXT : ListItemType.DOUBLE_TEXT_DISABLED, SupportAction.SEND_LOG);

		listAdapter = new SettingsListAdapter(this, this, items);
		listView = (ListView) findViewById(R.id.mainlist);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
	}

	// Opens the page only when the network is usable; otherwise its error message is shown.
	private void openPage(String url) {
		int error = CommunicationManager.getNetworkError();
		if (error == 0) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} else {
			UiHelper.showCenteredText(UiHelper.getNetworkMessage(error), Toast.LENGTH_LONG);
		}
	}

	private void sendLogs() {
		if (!SystemInfo.isExternalStorageMounted()) {
			UiHelper.showCenteredText(getString(R.string.MSG_SDCARD_NOT_PRESENT_LOG_ENABLED_BUILD), Toast.LENGTH_LONG);
			return;
		}
		SupportReport.getInstance().copyLogsToSd();
		try {
			// A null intent (info file or log copy unreadable) shows no chooser.
			Intent emailIntent = SupportReport.getInstance().createEmailIntent();
			if (emailIntent != null) {
				startActivity(Intent.createChooser(emailIntent, getString(R.string.msg_support_send_log)));
			}
		} catch (Exception e) {
			Logger.log("LOGGER", 5, "ScrSupportHome sendEmail()", e);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		switch ((SupportAction) getItemValue(position)) {
		case VISIT_FAQ:
			openPage(LinkUrls.getFaqUrl());
			break;
		case WEB_SUPPORT:
			openPage(LinkUrls.getSubmitTicketUrl());
			break;
		case CONTACT_US:
			startActivity(new Intent(this, ScrSupportContactUs.class));
			break;
		case SEND_LOG:
			sendLogs();
			break;
		}
	}

	// Toggles the options menu: its one row switches logging on or off.
	private boolean refreshOptionsMenu() {
		optionsMenu.reset();
		if (optionsMenu.isVisible()) {
			optionsMenu.hide();
		} else {
			optionsMenu.show();
			optionsMenu.addRow(1, LogSettings.getInstance().isEnabled() ? texts.disableLogsLabel : texts.enableLogsLabel);
		}
		return true;
	}

	@Override
	public final boolean onMenuItemClicked(MenuEntry item) {
		optionsMenu.hide();
		boolean enabled = LogSettings.getInstance().isEnabled();
		// Turning logging on needs mounted external storage; turning it off does not.
		if (!enabled && !SystemInfo.isExternalStorageMounted()) {
			UiHelper.showCenteredText(getString(R.string.MSG_SDCARD_NOT_PRESENT_LOG_ENABLED_BUILD), Toast.LENGTH_LONG);
			return true;
		}
		SupportReport.createLogFile();
		LogSettings.getInstance().setEnabled(!enabled);
		// Switching logging off also removes its files.
		if (enabled) {
			SupportReport.getInstance().deleteLogFiles();
		}
		buildItems();
		return true;
	}

	@Override
	public void onBackPressed() {
		if (optionsMenu.isVisible())
			optionsMenu.hide();
		else
			super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		texts = new SupportHomeStrings(this);
		setTitle(texts.title);
		optionsMenu = new MenuManager(this, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		optionsMenu.hide();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The custom menu is toggled instead of the system one.
		refreshOptionsMenu();
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		buildItems();
	}
}
