package me.lims.limsarea;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.github.stefvanschie.inventoryframework.gui.type.ChestGui;

import standin.Server;

/**
 * Starts the stand-in server in a folder, loads the plugin (and InventoryFramework) from the test
 * classpath through the server's own plugin class loader, and runs console lines.
 */
final class Console {
    private final File folder;
    private ByteArrayOutputStream output;
    private Server server;

    /** A language other than null is written to config.yml before the first start. */
    Console(Path folder, String language) throws Exception {
        this.folder = folder.toFile();
        if (language != null) {
            write("config.yml", "language:\n  default: " + language + "\n");
        }
        start();
    }

    void start() throws Exception {
        output = new ByteArrayOutputStream();
        server = new Server(folder, new PrintStream(output, true, StandardCharsets.UTF_8));
        server.load(codeSource(LimsArea.class), codeSource(ChestGui.class));
    }

    private static URL codeSource(Class<?> type) {
        return type.getProtectionDomain().getCodeSource().getLocation();
    }

    void stop() throws IOException {
        server.stop();
    }

    /** Everything printed since the last start. */
    String output() {
        return output.toString(StandardCharsets.UTF_8);
    }

    /** Runs the lines and returns what they printed. */
    String run(String... lines) throws IOException {
        int from = output.size();
        for (String line : lines) {
            server.run(line);
        }
        return new String(output.toByteArray(), from, output.size() - from, StandardCharsets.UTF_8);
    }

    /** A file in the plugin's data folder. */
    Path file(String name) {
        return new File(folder, "plugins/LimsArea/" + name).toPath();
    }

    void write(String name, String text) throws IOException {
        Files.createDirectories(file(name).getParent());
        Files.writeString(file(name), text);
    }
}
