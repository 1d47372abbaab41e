/*
 * Tracks a mount state per canonical mount path from media broadcasts and forwards selected
 * transitions to the default engine. Eject maps to 1, unmounted to 2, checking to 3, mounted to 4,
 * bad removal to 5, and an unseen path reads as 0. Opcode 16 fires on unmounted right after eject,
 * 15 on mounted right after checking, and 34 on every eject or bad removal.
 */
package com.bratavio.platform.components.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratavio.core.DefaultEngine;
import com.bratavio.platform.util.SystemInfo;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ExternalMediaReceiver extends BroadcastReceiver
{
	/**
	 * Values are state codes; getCurrentMountState only finds an entry when the external storage
	 * path equals the canonical form used as key.
	 */
	private static Map	mountStates	= new HashMap();

	public static final int getCurrentMountState()
	{
		return getMountState(SystemInfo.getExternalStoragePath());
	}

	private static final int getMountState(String path)
	{
		Integer state = (Integer) mountStates.get(path);
		return state == null ? 0 : state.intValue();
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		File mountPtF = new File(intent.getData().getPath());
		String mountPt = null;
		try
		{
			// The canonical form lets symlinked or relative paths share one key; if resolving
			// fails, the absolute path is used instead.
			mountPt = mountPtF.getCanonicalPath();
		}
		catch (IOException e)
		{
			mountPt = mountPtF.getAbsolutePath();
		}
		int prevState = getMountState(mountPt);
		int state;

		String action = intent.getAction();

		if (action.equals(Intent.ACTION_MEDIA_EJECT))
		{
			state = 1;
		}
		else
			if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED))
			{
				state = 2;
			}
			else
				if (action.equals(Intent.ACTION_MEDIA_CHECKING))
				{
					state = 3;
				}
				else
					if (action.equals(Intent.ACTION_MEDIA_MOUNTED))
					{
						state = 4;
					}
					else
						if (action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL))
						{
							state = 5;
						}
						else
						{
							throw new IllegalArgumentException(
									"Illegal media broadcast action received");
						}

		mountStates.put(mountPt, state);

		switch (state)
		{
		case 2:
			if (prevState == 1)
			{
				DefaultEngine.getInstance().handle(16, mountPt);
			}
			break;
		case 4:
			if (prevState == 3)
			{
				DefaultEngine.getInstance().handle(15, mountPt);
			}
			break;
		case 1:
		case 5:
			DefaultEngine.getInstance().handle(34, mountPt);
			break;
		}
	}
}
