// Stand-in for the device's root shell (su) and its iptables, which this machine has not: tests and the start
// install it with AppLifecycle.setRootShell. It grants or denies root per rootGranted, records every command it
// gets, keeps the rule table of OUTPUT and the chains made with -N, answers whether a uid is blocked on an
// interface, and counts the packets of blocked connection attempts on the rule that rejected them.
package com.bratavio.host;

import com.bratavio.platform.firewall.RootShell;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IptablesShell implements RootShell {

	/** A rule: matches on out-interface ("wlan+" = prefix) and owner uid when set, then jumps to target. */
	static final class Rule {
		String out;
		Integer uid;
		String target;
		long packets;

		boolean sameSpec(Rule o) {
			return String.valueOf(out).equals(String.valueOf(o.out)) && String.valueOf(uid).equals(String.valueOf(o.uid))
					&& target.equals(o.target);
		}

		boolean matches(int u, String iface) {
			boolean ifaceOk = out == null || (out.endsWith("+") ? iface.startsWith(out.substring(0, out.length() - 1)) : iface.equals(out));
			return ifaceOk && (uid == null || uid == u);
		}
	}

	public boolean rootGranted;
	public final List<String> commands = new ArrayList<String>();
	final Map<String, List<Rule>> chains = new LinkedHashMap<String, List<Rule>>();

	public IptablesShell(boolean rootGranted) {
		this.rootGranted = rootGranted;
		chains.put("OUTPUT", new ArrayList<Rule>());
	}

	/** Runs the commands as a shell would: each one, the last one's status deciding. */
	@Override
	public synchronized String run(List<String> script) {
		commands.addAll(script);
		if (!rootGranted)
			return null;
		StringBuilder out = new StringBuilder();
		boolean ok = true;
		for (String command : script)
			ok = execute(command.trim().split("\\s+"), out);
		return ok ? out.toString() : null;
	}

	private boolean execute(String[] args, StringBuilder out) {
		if (args[0].equals("id")) {
			out.append("uid=0(root) gid=0(root)\n");
			return true;
		}
		if (!args[0].equals("iptables") || args.length < 3)
			return fail(out, args[0] + ": not found");
		String op = args[1];
		String chain = args[2];
		List<Rule> rules = chains.get(chain);
		if (op.equals("-N")) {
			if (rules != null)
				return fail(out, "iptables: Chain already exists.");
			chains.put(chain, new ArrayList<Rule>());
			return true;
		}
		if (rules == null)
			return fail(out, "iptables: No chain/target/match by that name.");
		if (op.equals("-F")) {
			rules.clear();
		} else if (op.equals("-Z")) {
			for (Rule r : rules)
				r.packets = 0;
		} else if (op.equals("-L")) {
			list(chain, rules, out);
		} else if (op.equals("-A") || op.equals("-I") || op.equals("-D")) {
			Rule rule = parse(args);
			if (rule.target == null || !(rule.target.equals("REJECT") || rule.target.equals("ACCEPT") || chains.containsKey(rule.target)))
				return fail(out, "iptables: No chain/target/match by that name.");
			if (op.equals("-A"))
				rules.add(rule);
			else if (op.equals("-I"))
				rules.add(0, rule);
			else if (!remove(rules, rule))
				return fail(out, "iptables: Bad rule (does a matching rule exist in that chain?).");
		} else {
			return fail(out, "iptables: unknown option " + op);
		}
		return true;
	}

	private static boolean fail(StringBuilder out, String message) {
		out.append(message).append('\n');
		return false;
	}

	private static Rule parse(String[] args) {
		Rule rule = new Rule();
		for (int i = 3; i + 1 < args.length; i++) {
			if (args[i].equals("-o"))
				rule.out = args[++i];
			else if (args[i].equals("--uid-owner"))
				rule.uid = Integer.valueOf(args[++i]);
			else if (args[i].equals("-j"))
				rule.target = args[++i];
		}
		return rule;
	}

	private static boolean remove(List<Rule> rules, Rule rule) {
		for (int i = 0; i < rules.size(); i++) {
			if (rules.get(i).sameSpec(rule)) {
				rules.remove(i);
				return true;
			}
		}
		return false;
	}

	/** The listing of "iptables -L chain -n -v -x". */
	private void list(String chain, List<Rule> rules, StringBuilder out) {
		int references = 0;
		for (List<Rule> other : chains.values())
			for (Rule r : other)
				if (r.target.equals(chain))
					references++;
		out.append("Chain ").append(chain).append(" (").append(references).append(" references)\n");
		out.append("    pkts      bytes target     prot opt in     out     source               destination\n");
		for (Rule r : rules) {
			out.append(String.format("%8d %10d %-10s all  --  *      %-7s 0.0.0.0/0            0.0.0.0/0           %s%s\n",
					r.packets, r.packets * 60, r.target, r.out == null ? "*" : r.out,
					r.uid == null ? "" : "owner UID match " + r.uid + " ",
					r.target.equals("REJECT") ? "reject-with icmp-port-unreachable" : ""));
		}
	}

	/** The rule that decides a packet of uid leaving by iface: REJECT/ACCEPT found walking OUTPUT, or null. */
	private Rule verdict(String chain, int uid, String iface) {
		for (Rule r : chains.get(chain)) {
			if (!r.matches(uid, iface))
				continue;
			if (r.target.equals("REJECT") || r.target.equals("ACCEPT"))
				return r;
			Rule inner = verdict(r.target, uid, iface);
			if (inner != null)
				return inner;
		}
		return null;
	}

	/** Whether the rules reject uid's packets on iface (e.g. "wlan0", "rmnet0"). */
	public synchronized boolean isBlocked(int uid, String iface) {
		Rule r = verdict("OUTPUT", uid, iface);
		return r != null && r.target.equals("REJECT");
	}

	/** An app's connection attempt: false and counted on the rejecting rule when blocked. */
	public synchronized boolean connect(int uid, String iface) {
		Rule r = verdict("OUTPUT", uid, iface);
		if (r == null || !r.target.equals("REJECT"))
			return true;
		r.packets++;
		return false;
	}
}
