package com.stericson.RootTools.c;

/**
 * Stand-in for the outside root tools library: shell commands to run as root, one after another.
 * The stand-in shell runs them at once, so b() finds them finished.
 */
public class b {
	public final String[] commands;
	private Exception failure;
	private boolean finished = false;

	public b(String... commands) {
		this.commands = commands;
	}

	/** Called by the shell when the commands have run; failure is null when all succeeded. */
	public void finish(Exception failure) {
		this.failure = failure;
		this.finished = true;
	}

	/**
	 * Waits for the commands to finish; throws when one failed.
	 */
	public void b() throws Exception {
		if (!finished) {
			throw new IllegalStateException("command not run");
		}
		if (failure != null) {
			throw failure;
		}
	}
}
