package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;

/**
 * Web-security row "Exclude websites": FrgWsBaseLoader on the exclusion list.
 */
public class FrgWsExcludeWebsites extends FrgWsBaseLoader {
    public FrgWsExcludeWebsites() {
        Bundle args = new Bundle();
        args.putBoolean("EXCLUDE_FRAGMENT", true);
        setArguments(args);
    }
}
