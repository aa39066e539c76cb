// The stand-in server's program: java -jar standin.jar [stand-in plugins...]; runs in the current
// directory, reads console lines from standard input; the end of input is "stop".
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public final class Main {
    private Main() { }

    public static void main(String[] args) throws IOException {
        Console console = Console.start(Path.of("."), args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !console.stopped && (line = in.readLine()) != null; ) console.run(line);
        console.stop();
    }
}
