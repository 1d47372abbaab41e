/*
 * Builds the rows of the threat alert list, one for each ResultHolder, whose payload is either a
 * ScanItem app result or a ThreatInfo file record. App rows show action buttons or a
 * skipped-action line, plus a do-not-prompt box for some flag values; file rows show the action
 * taken and the location. Button clicks go to the hosting screen's onClick, and checkbox changes
 * are written into that screen's checked-items list. The context must be that ScrThreatAlert
 * screen, since it is cast to it.
 */
package com.bratavio.platform.components.tablet.activities;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bratavio.scan.ondemand.OnDemandController;
import com.bratavio.scan.ondemand.ScanItem;
import com.bratavio.virusprotection.ThreatInfo;
import com.bratavio.platform.components.tablet.activities.helper.ResultHolder;
import com.bratavio.platform.market.R;
import com.bratavio.platform.virusprotection.ProtectionSettings;

import java.util.ArrayList;
import java.util.List;

public final class ThreatListAdapter extends ArrayAdapter
    implements android.view.View.OnClickListener, android.widget.CompoundButton.OnCheckedChangeListener
{

    private final Context context;
    /**
     * These row fields are overwritten for each row in getView, and each branch sets the ones it
     * reads before reading them.
     */
    private Object item;
    private List threats;
    private String title;
    private String type;
    private String actionTaken;
    private String location;
    private boolean avThreat;

    /**
     * The list must hold ResultHolder objects, since getView casts every entry.
     */
    public ThreatListAdapter(Context context, List list)
    {
        super(context, R.layout.tablet_custom_threat_item, list);

        item = null;
        threats = null;
        title = "";
        type = "";
        actionTaken = "";
        location = "";
        avThreat = false;
        this.context = context;
        threats = list;
    }

    /**
     * Both branches fill title and type, which are then written to the shared title and type views
     * at the end.
     */
    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        SpannableString spannablestring;
        LayoutInflater layoutinflater;
        String skippedText;
        View row;
        layoutinflater = (LayoutInflater)context.getSystemService("layout_inflater");
        // A new row is inflated on every call, so visibility changes made for one row never leak
        // into another.
        row = layoutinflater.inflate(R.layout.tablet_custom_threat_item, viewgroup, false);
        ResultHolder holder = (ResultHolder)threats.get(i);
        row.setTag(holder);

        item = ((ResultHolder)threats.get(i)).getPayload();
        // Any payload that is not a ScanItem is cast to ThreatInfo, so a payload of another type
        // throws ClassCastException here.
        if(item instanceof ScanItem)
        {
            avThreat = true;
            title = ((ScanItem)item).getLabel();
            type = ((ScanItem)item).getPath();
            location = ((ScanItem)item).getSourceDir();
            skippedText = context.getString(R.string.str_av_skipped);

            ProtectionSettings protectionsettings = new ProtectionSettings();
            // With on-demand scanning off and a scan depth of 4, the row reports only the skipped
            // action; otherwise it shows the action buttons.
            if(!OnDemandController.getInstance().isEnabled() && protectionsettings.getScanDepth() == 4)
            {
                row.findViewById(R.id.rl_av_file_threat_info).setVisibility(View.VISIBLE);
                TextView actionTakenView = (TextView)row.findViewById(R.id.tv_av_threat_action_taken);
                String message = String.format(context.getString(R.string.lbl_av_threat_action_taken), new Object[] {
                    skippedText
                });
                spannablestring = new SpannableString(message);
                // If the action text is absent from the formatted message, the plain text replaces
                // it. If skippedText is null, the layout default stays.
                if(skippedText != null)
                {
                    // The span starts at the first match of the action text and runs to the end of
                    // the message, so with the text at index 12 of a 20-character message,
                    // characters 12 to 19 turn orange.
                    int start = message.indexOf(skippedText);
                    if(start != -1)
                    {
                        int end = message.length();
                        spannablestring.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.tablet_orange)), start, end, 0);
                        actionTakenView.setText(spannablestring, android.widget.TextView.BufferType.SPANNABLE);
                    } else
                    {
                        actionTakenView.setText(skippedText);
                    }
                }
            } else
            {
                row.findViewById(R.id.rl_av_threat_action_buttons).setVisibility(View.VISIBLE);
            }
            // Both buttons are wired and tagged with the holder even when their container stays
            // hidden.
            Button uninstallButton = (Button)row.findViewById(R.id.btn_av_threat_uninstall);
            uninstallButton.setTag(holder);
            uninstallButton.setOnClickListener(this);
            Button skipButton = (Button)row.findViewById(R.id.btn_av_threat_skip);
            skipButton.setTag(holder);
            skipButton.setOnClickListener(this);
            protectionsettings.getScanInterval();
            int flags = ((ScanItem)item).getFlags();
            // For flag 3 or 4, the box state comes from the screen's checked-items list at this
            // row's position, and a ticked box disables uninstall.
            if(flags == 3 || flags == 4)
            {
                row.findViewById(R.id.rl_av_do_not_prompt).setVisibility(View.VISIBLE);
                CheckBox checkbox = (CheckBox)row.findViewById(R.id.cb_av_do_not_prompt);
                checkbox.setTag(holder);
                checkbox.setChecked(((Boolean)((ScrThreatAlert)context).getCheckedItems().get(i)).booleanValue());
                uninstallButton.setEnabled(!checkbox.isChecked());
                // The listener is attached after setChecked, so restoring the saved state does not
                // fire onCheckedChanged.
                checkbox.setOnCheckedChangeListener(this);
            }
        } else
        {
            // File threats always show the info block, with the action taken and the location
            // line.
            title = ((ThreatInfo)item).getFileName();
            type = ((ThreatInfo)item).getName();
            actionTaken = ((ThreatInfo)item).getActionText();
            location = ((ThreatInfo)item).getPath();
            row.findViewById(R.id.rl_av_file_threat_info).setVisibility(View.VISIBLE);
            TextView actionTakenView = (TextView)row.findViewById(R.id.tv_av_threat_action_taken);
            String message = String.format(context.getString(R.string.lbl_av_threat_action_taken), new Object[] {
                actionTaken
            });
            spannablestring = new SpannableString(message);
            // Same coloring as above; a null action leaves the layout's default text.
            if(actionTaken != null)
            {
                int start = message.indexOf(actionTaken);
                if(start != -1)
                {
                    int end = message.length();
                    spannablestring.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.tablet_orange)), start, end, 0);
                    actionTakenView.setText(spannablestring, android.widget.TextView.BufferType.SPANNABLE);
                } else
                {
                    actionTakenView.setText(actionTaken);
                }
            }
            TextView textview = (TextView)row.findViewById(R.id.tv_av_threat_location);
            textview.setText(String.format(context.getString(R.string.lbl_av_threat_location), new Object[] {
                location
            }));
        }
        TextView textview = (TextView)row.findViewById(R.id.tv_av_threat_title);
        textview.setText(title);

        textview = (TextView)row.findViewById(R.id.tv_av_threat_type);
        textview.setText(String.format(context.getString(R.string.lbl_av_threat_type), new Object[] {
            type
        }));

        return row;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        // The holder's code is the index that gets written, while getView reads the same list by
        // row position.
        ResultHolder resultholder = (ResultHolder)compoundbutton.getTag();
        ArrayList arraylist = ((ScrThreatAlert)context).getCheckedItems();
        arraylist.set(resultholder.getCode(), Boolean.valueOf(flag));
        ((ScrThreatAlert)context).setCheckedItems(arraylist);
        // Redrawing runs getView again, which enables or disables the uninstall button from the
        // new value.
        notifyDataSetChanged();
    }

    /**
     * Button clicks are forwarded unchanged to the hosting ScrThreatAlert.
     */
    @Override
    public final void onClick(View view)
    {
        ((ScrThreatAlert)context).onClick(view);
    }
}
