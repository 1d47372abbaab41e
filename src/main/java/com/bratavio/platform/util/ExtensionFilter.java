package com.bratavio.platform.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts a name that ends with any of the given suffixes. The match is case-sensitive and needs
 * no dot, so "txt" also matches "mytxt".
 */
final class ExtensionFilter implements FilenameFilter
{
	private final String[] _extentions;
	final DataWiper main;
    ExtensionFilter(final DataWiper main, final String[] extensions) 
    {
    	this.main = main;
    	_extentions = extensions;
    }

    public boolean accept(final File dir,final String name)
    {
    	boolean result = false;
    	for(int i=0;i<_extentions.length;i++)
    	{
    		if (name.endsWith(_extentions[i]))
    		{
    			result = true;
    			break;
    		}
    	}
		return result;
    }
}
