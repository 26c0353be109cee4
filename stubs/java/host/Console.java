// Host example (stubs/): reads console commands from standard input, one a line, and prints what the player would see.
// The game's and the mods' own log lines go to standard error, as to a log.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class Console {
    public static void main(String[] args) throws Exception {
        java.io.PrintStream console = new java.io.PrintStream(System.out, true, "UTF-8");
        System.setOut(System.err);
        Host host = Host.start(new File(System.getProperty("host.dir", "run")));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) continue;
            for (String out : host.run(line)) console.println(out);
            if (host.stopped()) break;
        }
        if (!host.stopped()) for (String out : host.run("quit")) console.println(out);
    }
}
