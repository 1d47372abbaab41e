package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;

/**
 * Web-security row "Restrict websites": FrgWsBaseLoader on the restricted list.
 */
public class FrgWsRestrictWebsites extends FrgWsBaseLoader {
    public FrgWsRestrictWebsites() {
        Bundle args = new Bundle();
        args.putBoolean("EXCLUDE_FRAGMENT", false);
        setArguments(args);
    }
}
