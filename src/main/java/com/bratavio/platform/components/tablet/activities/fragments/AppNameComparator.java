/*
 * Orders ExcludedApp objects by name with String.compareTo, which is case-sensitive, so "Zoo"
 * sorts before "apple"; a null name throws NullPointerException.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import java.util.Comparator;

/**
 * Comparator class for comparision of ExcludedApp objects
 * 
 */
final class AppNameComparator implements Comparator
{
    final FrgAvExclusionAppContent content;

    AppNameComparator(final FrgAvExclusionAppContent content)
    {
        this.content = content;
    }

    public int compare(final Object o1, final Object o2)
    {
        final ExcludedApp eFile1 = (ExcludedApp) o1;
        final ExcludedApp eFile2 = (ExcludedApp) o2;
        return eFile1.name.compareTo(eFile2.name);
    }
}
