/*
 * Lists the app detections passed in the launching intent and lets the user act on each one.
 * Tapping a row opens dialog 21 of DialogManager with that item; its result either starts
 * ScrUninstaller for the package or drops the row. removePackage drops the row of a package that
 * has been removed. Pressing back hands every remaining item to ScanManager, and the screen
 * finishes whenever the last row is removed.
 */
package com.bratavio.platform.components.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.scan.ondemand.ScanItem;
import com.bratavio.scan.ondemand.ScanManager;
import com.bratavio.platform.market.R;
import com.bratavio.platform.scan.VirusBundles;
import com.bratavio.platform.ui.MenuRow;
import com.bratavio.platform.ui.UiHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class ScrThreatList extends CustomListBaseClass implements AdapterView.OnItemClickListener
{
    /**
     * Both extra keys are class names; flagExtra also serves as a broadcast action that can be
     * added to the receiver filter.
     */
    public final static String  flagExtra = ThreatListReceiver.class.getName();
    public final static String  threatsExtra = ScanItem.class.getName();
    
    private ThreatListReceiver  packageReceiver;
    /**
     * Read from the flagExtra boolean; when true, the filter also listens for the flagExtra
     * action.
     */
    private boolean                 closeOnRemove;

    /**
     * Row index of the item whose dialog is open, or -1 when no dialog is open.
     */
    private int                 selectedPosition;
    
    ScanManager   threatRecorder;
    /**
     * threats and rows are parallel lists: index i in both refers to the same item, so every
     * removal must touch both.
     */
    ArrayList               threats;
    ArrayList               rows;

    /**
     * Expects a bundle of bundles keyed by decimal index. Each key is parsed and used as the array
     * slot, so rows follow index order whatever order keySet yields. A key that is not a number,
     * is out of range or fails VirusBundles.fromBundle is skipped silently. Example: keys "0" and
     * "2" with size 2 store only slot 0, since 2 is past the end, leaving n at 1.
     */
    final void loadThreats(Bundle bundles)
    {
        if ((bundles == null) || (bundles.size() == 0))
        {
            threats = null;
            rows = null;
            finish();
        }
        else
        {
            ScanItem[]           objects;
            Iterator<String>      it;
            int                 n;

            objects = new ScanItem[bundles.size()];

            // Reconstruct the threat records
            it = bundles.keySet().iterator();
            n = 0;
            while (it.hasNext() == true)
            {
                String key = it.next();
                try
                {
                    objects[Integer.parseInt(key)] = VirusBundles.fromBundle(bundles.getBundle(key));
                    n += 1;
                }
                catch (Exception e)
                {

                }
            }

            // n counts stored records before the status filter below, so the list can still come
            // out empty when every record has status 4.
            if (n == 0)
                this.finish();
            else
            {  
                threats = new ArrayList<ScanItem>(n);
                rows = new ArrayList<MenuRow>(n);
                
                // Store the records
            	findViewById(R.id.list_start_separator_top).setVisibility(View.VISIBLE);
        		findViewById(R.id.twoTextTitle).setVisibility(View.VISIBLE);
                UiHelper.setTextViewStyle(this, R.id.tvSubTitle, getString(R.string.lbl_threat_list_heading), R.style.WhiteBodyText);               
                findViewById(R.id.twoTextTitle).setBackgroundColor(getResources().getColor(R.color.list_subheading));  
                ((TextView) findViewById(R.id.tvSubTitle)).setTextAppearance(this, R.style.Subtitle);
        		findViewById(R.id.list_start_separator).setVisibility(View.VISIBLE);
                // Null slots from skipped keys and items with status 4 are left out of both lists.
                for (ScanItem o : objects)
                {
                    if ((o != null)&&(o.getStatus() != 4))
                    {
                    	threats.add(o);
                        // The object array holds the icon, four texts, four matching styles and
                        // the trailing arrow.
                        rows.add(new MenuRow(ListItemLayoutType.IMAGE_FOUR_TEXT_WITH_IMAGE, new Object[] {
                                R.drawable.ic_block,
                                o.getPath().trim(),
                                getString(R.string.lbl_infected_application_name), 
                                o.getLabel().trim(),
                                getString(R.string.lbl_date) + o.getSizeText().trim(),
                                R.style.ThreatNameText,
                                R.style.ThreatDetailsHeader,
                                R.style.ThreatDetails,
                                R.style.ThreatDetailsTimestamp,
                                R.drawable.bt_arrow}));
                    }
                }
                
                adapter = new BlockedItemListAdapter(this, this, R.layout.custom_list_item_threat_list , rows);
                listView.setAdapter(adapter);
            }
        }
    }

    // Drops the threat belonging to a removed package from the list
    void removePackage(String packageName)
    {
        // Removes only the first match and then stops, since removal shifts the indices. The item
        // is reported with code 29 before it is dropped, and the screen finishes when the last one
        // goes.
        for (int index = 0; index < threats.size(); index++)
        {
            if (((ScanItem) threats.get(index)).getPackageName().equals(packageName))
            {
                threatRecorder.handle(29, threats.get(index));
                threats.remove(index);
                rows.remove(index);
                if (threats.size() == 0)
                    this.finish();
                else
                    adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        int     position;
        Intent  intent;
        
        switch (requestCode)
        {
        case 21:
            // Result 100 starts ScrUninstaller for the selected package, using the row index as
            // the request code; 101 drops the row and reports the item with code 30.
            if (resultCode == 100)
            {
                position = selectedPosition;
                intent = new Intent(this, ScrUninstaller.class);
                intent.setData(Uri.parse(((ScanItem) threats.get(position)).getPackageName()));
                startActivityForResult(intent, position);
            }
            else if (resultCode == 101)
            {
            	position = selectedPosition;
                rows.remove(position);
            	// rows is trimmed first, then the item removed from threats is passed straight to
            	// ScanManager.
            	threatRecorder.handle(30, threats.remove(position));
                if (threats.size() == 0)
                    this.finish();
                else
                    adapter.notifyDataSetChanged();
            }
            else
                break;
            // Reset only after result 100 or 101; any other result leaves selectedPosition set.
            selectedPosition = -1;
            break;
        }
    }
    
    @Override
    public void onBackPressed()
    {
        int     size;
        
        // super finishes the activity; the receiver is then unregistered and nulled so onDestroy
        // does not unregister it a second time.
        super.onBackPressed();

        if (packageReceiver != null)
        {
            unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }

        size = threats.size();
        if (size > 0)
        {
            ScanItem[]    objects;
            
            objects = new ScanItem[size];
            threats.toArray(objects);
            
            // Whatever is still listed is handed over as one array with code 31, then the list is
            // cleared.
            threatRecorder.handle(31, objects);
            
            threats.clear();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        threatRecorder = ScanManager.getInstance();

        selectedPosition = -1;

        setTitle(R.string.title_threat_list);

        listView = (ListView)findViewById(R.id.custom_items_list);

        listView.setOnItemClickListener(this);
    
        // Runs before the receiver is set up; if it finishes the activity, the rest of onCreate
        // still runs.
        loadThreats(getIntent().getBundleExtra(threatsExtra));
        
        this.closeOnRemove = getIntent().getBooleanExtra(flagExtra, false);
        this.packageReceiver = new ThreatListReceiver(this, (byte) 0);

        // Listen for removed packages, and for the close request if asked to
        IntentFilter filter = new IntentFilter();
        if (this.closeOnRemove)
            filter.addAction(flagExtra);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package-removed broadcasts carry a package: URI, so the filter needs this scheme to
        // match them.
        filter.addDataScheme("package");
        registerReceiver(this.packageReceiver, filter);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (packageReceiver != null)
        {
            unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
    
        // A dialog still open for a row is closed along with this screen.
        if (selectedPosition != -1)
        {
            finishActivity(21);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id)
    {
        // Remembered so onActivityResult knows which row the dialog was about.
        this.selectedPosition = position;
        
        Intent intent = new Intent(this, DialogManager.class);
        intent.putExtra("dialog", 21);
        intent.putExtras(VirusBundles.toBundle((ScanItem) threats.get(position)));

        startActivityForResult(intent, 21);
    }
 
    @Override
    protected void onResume()
    {
        super.onResume();
        
        // When launched from history, go back to the main screen instead
        if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0)
        {
        	finish();
        	Intent intent = new Intent(this, Mobsec.class);
        	intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        	intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        	startActivity(intent);
        }
    }
}
