/*
 * Shows a titled message with a single confirm button and a check box below a prompt. onCreate
 * fills all texts from OtherBrowserDialogStrings and routes both the check box and the button to
 * onClick. Pressing the button with the box ticked passes false to WebSecurityManager's
 * setOtherBrowserNotification, and the screen finishes whether or not the box is ticked.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ViewStyler;
import com.bratavio.platform.websec.WebSecurityManager;

public class ScrWSOtherBrowserSelectedDialg extends Activity implements View.OnClickListener {
    LinearLayout buttonLayout;
    private TextView messageView;
    private TextView titleView;
    private Button confirmButton;
    private CheckBox showAgainCheckBox;
    private TextView promptText;
    private OtherBrowserDialogStrings strings;

    @Override
    public void onClick(View v) {
        // The check box also reports here, but its id matches no case, so ticking it has no effect
        // until the button is pressed.
        switch(v.getId()) {
            case R.id.dlg_confirm_single_btn:
                // Only a ticked box writes the setting; with the box unticked, the button just
                // closes the screen.
                if(this.showAgainCheckBox.isChecked()) {
                    Boolean flag = new Boolean(false);
                    Logger.log("WEB SECURITY", 3, "Make prompt display setting from web security properties file false here");
                    WebSecurityManager.getInstance().setOtherBrowserNotification(flag.booleanValue());
                }

                this.finish();
            default:
        }
    }

    @Override
    protected void onCreate(Bundle iceCream) {
        super.onCreate(iceCream);
        this.strings = new OtherBrowserDialogStrings(this, (byte) 0);
        this.setContentView(R.layout.dlg_other_browser_selected);
        this.titleView = (TextView)this.findViewById(R.id.dlg_other_browser_title);
        this.titleView.setText(this.strings.title);
        this.messageView = (TextView)this.findViewById(R.id.dlg_alert_msg);
        this.messageView.setText(this.strings.message);
        this.promptText = (TextView)this.findViewById(R.id.dlg_prompt_enable_disable_text);
        this.promptText.setText(this.strings.showAgainPrompt);
        this.showAgainCheckBox = (CheckBox)this.findViewById(R.id.dlg_prompt_show_selection);
        // Starts unticked every time, so the setting changes only when the user ticks the box.
        this.showAgainCheckBox.setChecked(false);
        this.showAgainCheckBox.setOnClickListener(this);
        ViewStyler.style(this.showAgainCheckBox);
        this.buttonLayout = (LinearLayout)this.findViewById(R.id.dlg_single_btn_layout);
        this.buttonLayout.setVisibility(View.VISIBLE);
        this.confirmButton = (Button)this.findViewById(R.id.dlg_confirm_single_btn);
        this.confirmButton.setText(this.strings.okLabel);
        this.confirmButton.setOnClickListener(this);
        // The confirm button uses styleAlt, while the check box uses the plain style.
        ViewStyler.styleAlt(this.confirmButton);
    }
}
