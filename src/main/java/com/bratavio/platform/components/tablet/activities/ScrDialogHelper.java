/*
 * Routes on the KEY string extra of its launching intent: it shows one dialog, opens a link, or
 * forwards to Tabsec. Branches that forward or open a link finish at once, while dialog branches
 * leave this transparent activity open behind the dialog. The update progress dialog gets this
 * activity as its ActionCallback, and execute() ends it through finish(). finish() first dismisses
 * the dialog tagged DLG_NEWS_UPDATE.
 */
package com.bratavio.platform.components.tablet.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.components.activities.Tabsec;
import com.bratavio.platform.components.services.MobsecService;
import com.bratavio.platform.components.tablet.activities.helper.ActionCallback;
import com.bratavio.platform.market.R;
import com.bratavio.platform.news.MessengerSettings;
import com.bratavio.platform.tablet.dialogs.DlgFrgToolsUpdateProgress;
import com.bratavio.platform.tablet.dialogs.NewsDialog;
import com.bratavio.platform.tablet.dialogs.ProgressDialogs;
import com.bratavio.platform.tablet.dialogs.RingAlertDialog;

public class ScrDialogHelper extends TabletActivity implements MessageHandler, ActionCallback {

    @Override
    public void finish() {

        /* Close the news dialog, if shown, before finishing */
        ProgressDialogs.dismissDialog(ScrDialogHelper.this, "DLG_NEWS_UPDATE");

        super.finish();

    }

    /** {@inheritDoc} */
    @Override
    public final int handle(int message, Object response) {

        // Every message and response gets the same result, 3.
        return 3;
    }

    @Override
    public final void execute() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.tablet_transparent_background);

        // A relaunch from the recents list never reads KEY and always goes to Tabsec with KEY
        // MobsecService, so the dialog from the first launch is not shown again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            Intent intent = new Intent(this, Tabsec.class);
            intent.putExtra("KEY", "MobsecService");
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            // Zero animations are requested both before and after finish, so neither the start of
            // Tabsec nor the closing of this screen is animated.
            overridePendingTransition(0, 0);
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        // Every launch not from history must carry extras with a KEY string, since equals is
        // called on it directly; a value matching no branch leaves only the transparent layout
        // showing.
        String KEY_VALUE = getIntent().getExtras().getString("KEY");

        /* News Dialog */
        if (KEY_VALUE.equals("QhMessenger")) {

            NewsDialog dlgNews = new NewsDialog(this);
            ProgressDialogs.showDialog(ScrDialogHelper.this, dlgNews, "DLG_NEWS_UPDATE");
        }
        else if (KEY_VALUE.equals("Notification")) {

            String NOTIFICATION_MESSAGE = getIntent().getExtras().getString("DATA");
            // DATA is parsed as a URI and opened with ACTION_VIEW after the news is marked
            // visited; the activity finishes whether or not DATA was present.
            if (NOTIFICATION_MESSAGE != null) {
                new MessengerSettings();
                MessengerSettings settings = MessengerSettings.getInstance();
                settings.saveNewsVisited(true);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(NOTIFICATION_MESSAGE));
                startActivity(intent);
            }
            finish();

        } else if (KEY_VALUE.equals("PushHelper")) {

            String message = getIntent().getExtras().getString("DATA");

            // Without DATA no dialog appears, yet the activity stays open.
            if (message != null) {
                PushAlertDialog dialog = new PushAlertDialog(ScrDialogHelper.this);
                dialog.setOtpText(message);
                ProgressDialogs.showDialog(ScrDialogHelper.this, dialog, "DlgPushNotification");
            }

        } else if (KEY_VALUE.equals("UDPATE_NOTIFICATION")) {

            DlgFrgToolsUpdateProgress updateDialog = new DlgFrgToolsUpdateProgress();
            // Registers this activity as the dialog's callback; its execute() then finishes the
            // activity.
            updateDialog.setActionCallback(this);
            updateDialog.show(getSupportFragmentManager(), "DlgFrgToolsUpdateProgress");

        } else if (KEY_VALUE.equals("MobsecService")) {

            Intent intent = new Intent(this, Tabsec.class);
            // getSimpleName() yields "MobsecService", the same KEY value the history branch sends
            // as a literal.
            intent.putExtra("KEY", MobsecService.class.getSimpleName());
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        }
        else if (KEY_VALUE.equals("RingService")) {
            ProgressDialogs.showDialog(this, new RingAlertDialog(this), "DlgAtRingAlert");
        }

    }

}
