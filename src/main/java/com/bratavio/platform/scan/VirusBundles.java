/*
 * Converts ScanItem objects to Bundles and back, and packs an array of them into one Bundle keyed
 * by position.
 */
package com.bratavio.platform.scan;

import android.os.Bundle;

import com.bratavio.scan.ondemand.ScanItem;
import com.bratavio.platform.util.AppInfo;

public final class VirusBundles {
    public final static Bundle toBundle (ScanItem item)
    {
        Bundle bundle = new Bundle(3);

        bundle.putString("identifier", item.getPackageName());
        bundle.putString("virus", item.getPath());
        bundle.putInt("virus_type", item.getFlags());
        bundle.putLong("timestamp", item.getSize2());
        bundle.putInt("action", item.getStatus());

        return bundle;
    }

    public final static Bundle toBundleArray (ScanItem[] list)
    {
        int size = list.length;
        Bundle bundle = new Bundle(size);

        // Keys are the indices as strings, so three items land under "0", "1" and "2"; an empty
        // array gives an empty Bundle.
        for (int i=0; i<size; i++) {
            ScanItem item = list[i];
            bundle.putBundle(Integer.toString(i), toBundle(item));
        }

        return bundle;
    }

    public final static ScanItem fromBundle (Bundle bundle)
    {
        String identifier = bundle.getString("identifier");
        String virusName = bundle.getString("virus");
        int virusType = bundle.getInt("virus_type");
        long timestamp = bundle.getLong("timestamp");
        int status = bundle.getInt("action");

        // Keys missing from the Bundle come back as null strings or zero numbers, and the
        // identifier is wrapped in a new AppInfo; the last constructor argument is always null.
        AppInfo app = new AppInfo(identifier);
        ScanItem item = new ScanItem(
            app, virusName, virusType, timestamp, status,
            null
        );

        return item;
    }
}
