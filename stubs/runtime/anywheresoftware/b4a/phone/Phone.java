// Stand-in for the B4A Phone library: runs a shell command.
package anywheresoftware.b4a.phone;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

public class Phone {
	/**
	 * Runs the command (split on white space) with the given arguments, waits for it to end and returns its
	 * exit code. Its standard output is added to stdOut and its error output to stdErr, where given.
	 */
	public int Shell(String command, String[] args, StringBuilder stdOut, StringBuilder stdErr) throws IOException, InterruptedException {
		ArrayList<String> cmd = new ArrayList<String>(Arrays.asList(command.trim().split("\\s+")));
		if (args != null)
			cmd.addAll(Arrays.asList(args));
		ProcessBuilder pb = new ProcessBuilder(cmd);
		if (stdErr == null)
			pb.redirectError(ProcessBuilder.Redirect.DISCARD);
		Process p = pb.start();
		read(p.getInputStream(), stdOut);
		read(p.getErrorStream(), stdErr);
		return p.waitFor();
	}

	private static void read(InputStream in, StringBuilder sb) throws IOException {
		String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		if (sb != null)
			sb.append(text);
	}
}
