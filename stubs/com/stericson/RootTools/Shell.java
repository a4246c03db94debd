package com.stericson.RootTools;

import com.stericson.RootTools.c.b;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the outside root tools library: the root shell of the stand-in phone (see a_2).
 * It knows the commands the app sends, acting on the phone's folder, and fails on any other.
 */
public final class Shell {
	private static final Pattern SED_DELETE = Pattern.compile("sed -i '/(.+)/d' (\\S+)");
	private static final Pattern ECHO_APPEND = Pattern.compile("echo (.*) >> (\\S+)");
	private static final Pattern CHOWN_CHMOD = Pattern.compile("(chown|chmod) \\S+ (\\S+)");

	Shell() {
	}

	/**
	 * Runs the command's lines in order, stopping at the first that fails.
	 */
	public b a(b command) {
		try {
			for (String line : command.commands) {
				run(line.trim());
			}
			command.finish(null);
		} catch (Exception e) {
			command.finish(e);
		}
		return command;
	}

	private static void run(String line) throws IOException {
		Matcher m;
		if (line.equals("reboot")) {
			a_2.reboot();
		} else if ((m = SED_DELETE.matcher(line)).matches()) {
			File file = a_2.writableFile(m.group(2));
			Pattern pattern = Pattern.compile(m.group(1));
			List<String> kept = new ArrayList<String>();
			for (String l : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				if (!pattern.matcher(l).find()) {
					kept.add(l);
				}
			}
			Files.write(file.toPath(), kept, StandardCharsets.UTF_8);
		} else if ((m = ECHO_APPEND.matcher(line)).matches()) {
			FileWriter out = new FileWriter(a_2.writableFile(m.group(2)), true);
			try {
				// A real shell strips quotes from echoed text; this writes the text as it stands.
				out.write(m.group(1) + "\n");
			} finally {
				out.close();
			}
		} else if ((m = CHOWN_CHMOD.matcher(line)).matches()) {
			// A real chown or chmod changes the owner or mode; this only checks that the file
			// exists.
			if (!a_2.writableFile(m.group(2)).exists()) {
				throw new IOException(line + ": no such file");
			}
		} else {
			throw new IOException(line + ": not found");
		}
	}
}
