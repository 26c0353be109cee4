// Host example (stubs/): reads console commands from standard input, one a line, and prints what the player would see.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class Console {
    public static void main(String[] args) throws Exception {
        Host host = Host.start(new File(System.getProperty("host.dir", "run")));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) continue;
            for (String out : host.run(line)) System.out.println(out);
            if (host.stopped()) break;
        }
        if (!host.stopped()) for (String out : host.run("quit")) System.out.println(out);
    }
}
