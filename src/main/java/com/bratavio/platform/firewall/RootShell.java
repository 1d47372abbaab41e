package com.bratavio.platform.firewall;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

/**
 * Runs commands as root for the firewall. The default is the device's su; AppLifecycle.setRootShell
 * installs another one.
 */
public interface RootShell {

	/**
	 * Runs the commands in one root shell, in order. Returns what they printed, or null when root
	 * is refused or the last command fails.
	 */
	String run(List<String> commands);

	/** The device's su binary, fed the commands on its input. */
	final class Su implements RootShell {
		@Override
		public String run(List<String> commands) {
			try {
				Process su = new ProcessBuilder("su").redirectErrorStream(true).start();
				Writer in = new OutputStreamWriter(su.getOutputStream());
				for (String command : commands)
					in.write(command + "\n");
				in.write("exit\n");
				in.close();

				StringBuilder out = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(su.getInputStream()));
				for (String line; (line = reader.readLine()) != null;)
					out.append(line).append('\n');
				return su.waitFor() == 0 ? out.toString() : null;
			} catch (Exception e) {
				return null;
			}
		}
	}
}
