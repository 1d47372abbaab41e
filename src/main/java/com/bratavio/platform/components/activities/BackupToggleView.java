/*
 * Binds the backup screen's on/off toggle: it looks up the icon and heading views and stores them
 * in ScrBackup's fields. It then shows the enabled or disabled icon and subheading according to
 * whether service 7 is enabled in SettingsStore.
 */
package com.bratavio.platform.components.activities;

import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.core.SettingsStore;
import com.bratavio.platform.market.R;

final class BackupToggleView {
    public boolean enabled;
    final ScrBackup screen;

    public BackupToggleView(ScrBackup scrBackup) {
        this.screen = scrBackup;
        // The constructor renders at once, so the screen's content view must already hold these
        // views.
        refreshViews();
    }

    /**
     * Calling this again re-reads the enabled flag and redraws the icon and texts.
     */
    final void refreshViews() {
        this.screen.toggleIcon = (ImageView) this.screen.findViewById(R.id.on_off_button);
        this.screen.enableStatusText = (TextView) this.screen.findViewById(R.id.tvHeading);
        this.screen.backupDataStatusText = (TextView) this.screen.findViewById(R.id.tvSubheading);
        this.enabled = SettingsStore.getInstance().isServiceEnabled(7);
        this.screen.toggleIconRes = this.enabled ? this.screen.enabledIconRes : this.screen.disabledIconRes;
        this.screen.toggleIcon.setImageResource(this.screen.toggleIconRes);
        this.screen.enableStatusText.setTextAppearance(this.screen, R.style.ListItemHeading);
        this.screen.backupDataStatusText.setTextAppearance(this.screen, R.style.ListItemSubHeading);
        ((TextView) this.screen.findViewById(R.id.custom_list_item_enable_disable_backup).findViewById(R.id.tvItemBottom)).setText(this.enabled ? R.string.list_backup_subheading_enabled : R.string.list_backup_subheading_disabled);
    }
}
