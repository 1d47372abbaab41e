package com.bratavio.platform.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.bratavio.platform.Main;

import java.util.ArrayList;
import java.util.List;

/**
 * The running apps and their memory, as ActivityManager reports them.
 */
public final class ProcessManager
{
	private static ProcessManager	instance;

	private ProcessManager()
	{
	}

	public static ProcessManager getInstance()
	{
		if (instance == null)
		{
			instance = new ProcessManager();
		}
		return instance;
	}

	/**
	 * One AppInfo per installed package of the running processes, this app left out; its kind is
	 * the memory (total PSS) in KB, summed over the package's processes. A host without
	 * per-process memory gives 0.
	 */
	public final ArrayList<AppInfo> listRunningProcessesWithMemory()
	{
		ActivityManager manager = (ActivityManager) Main.appContext.getSystemService(Context.ACTIVITY_SERVICE);
		ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes == null)
		{
			return apps;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes)
		{
			Debug.MemoryInfo[] memory = manager.getProcessMemoryInfo(new int[] { process.pid });
			int kilobytes = memory == null || memory.length == 0 ? 0 : memory[0].getTotalPss();
			for (String pkg : process.pkgList)
			{
				AppInfo app = new AppInfo(pkg);
				if (pkg.equals(Main.appContext.getPackageName()) || app.isNotFound())
				{
					continue;
				}
				int index = apps.indexOf(app);
				if (index >= 0)
				{
					apps.get(index).setKind(apps.get(index).getKind() + kilobytes);
				}
				else
				{
					app.setKind(kilobytes);
					apps.add(app);
				}
			}
		}
		return apps;
	}
}
