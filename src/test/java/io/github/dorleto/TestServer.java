/*
 * Test helper: installs the compiled plugin as a server owner would (target/classes packed into
 * plugins/DorleTo.jar of a fresh folder), starts the stand-in server on it and drives its console.
 */
package io.github.dorleto;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import standin.Console;

final class TestServer implements AutoCloseable {

    final Path dir;
    private final Console console;

    private TestServer(Path dir, String... plugins) {
        this.dir = dir;
        this.console = Console.start(dir, plugins);
    }

    /** Starts a server with the named stand-in plugins and DorleTo; files are "path", "text" pairs written first. */
    static TestServer start(String[] files, String... plugins) {
        try {
            Path dir = Files.createTempDirectory("dorleto");
            Path jar = dir.resolve("plugins/DorleTo.jar");
            Files.createDirectories(jar.getParent());
            Path classes = Path.of("target/classes");
            try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar));
                 Stream<Path> all = Files.walk(classes)) {
                for (Path p : (Iterable<Path>) all.filter(Files::isRegularFile)::iterator) {
                    out.putNextEntry(new JarEntry(classes.relativize(p).toString().replace('\\', '/')));
                    out.write(Files.readAllBytes(p));
                }
            }
            for (int i = 0; i < files.length; i += 2) {
                Path f = dir.resolve(files[i]);
                Files.createDirectories(f.getParent());
                Files.writeString(f, files[i + 1]);
            }
            return new TestServer(dir, plugins);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static TestServer start(String... plugins) {
        return start(new String[0], plugins);
    }

    /** Runs console lines; returns every line printed since the last call, start-up included. */
    List<String> run(String... lines) {
        return console.run(lines);
    }

    /** The printed lines joined, for contains checks. */
    String out(String... lines) {
        return String.join("\n", run(lines));
    }

    @Override
    public void close() {
        console.stop();
    }
}
