/*
 * Checks through the console the rules that the jobs rely on: which blocks lie inside an area,
 * when two areas overlap, and that areas.yml keeps an area across restarts. One test instead
 * builds a server and LanguageManager by hand to check message and item lookups and their
 * fallbacks. Each test starts in a new temporary folder with English messages and Alice joined as
 * op. check moves Alice and expects a text from area check, and create moves her and returns what
 * area create printed.
 */
package me.lims.limsarea;

import static me.lims.limsarea.JobsTest.ALICE;
import static me.lims.limsarea.JobsTest.areaId;
import static me.lims.limsarea.JobsTest.has;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Server;

/** The rules the jobs rest on: an area's bounds, overlaps, language fallbacks and areas.yml. */
class RulesTest {
    @TempDir
    Path folder;
    Console console;

    @BeforeEach
    void start() throws Exception {
        console = new Console(folder, "en");
        console.run("join Alice", "op Alice");
    }

    void check(String position, String expected) throws Exception {
        has(console.run("tp Alice " + position, "cmd Alice area check"), expected);
    }

    /**
     * Returns the output, not a verdict, so callers can look for either "Area created." or the
     * overlap message.
     */
    String create(String position, String size) throws Exception {
        return console.run("tp Alice " + position, "cmd Alice area create " + size);
    }

    @Test
    void boundsAreInclusiveAroundTheCentreFromOneBelowItAndPerWorld() throws Exception {
        console.run("tp Alice world 10 70 -10", "cmd Alice area create 2 5"); // x 8..12, y 69..74, z -12..-8
        // Opposite corners of the box, to show that both ends of each range count as inside.
        for (String inside : List.of("world 8 69 -12", "world 12 74 -8")) {
            check(inside, "You are inside an area.");
        }
        // Each point lies one block past one face of the box, and the last one has the same
        // coordinates but is in another world.
        for (String outside : List.of("world 7 70 -10", "world 13 70 -10", "world 10 68 -10", "world 10 75 -10",
                "world 10 70 -13", "world 10 70 -7", "world_nether 10 70 -10")) {
            check(outside, "You are not inside any area.");
        }
    }

    @Test
    void overlapCountsASharedRowIgnoresOtherWorldsAndSpansGridCells() throws Exception {
        String overlap = "This area would overlap another area.";
        console.run("cmd Alice area create 2 2"); // x and z -2..2, y 63..65
        // Centre x 4 with radius 2 covers x 2..6, so the two areas meet only on x = 2.
        has(create("world 4 64 0", "2 2"), overlap); // shares the row x = 2
        // Centre y 66 gives y 65..67, sharing only y = 65 with the first area's 63..65.
        has(create("world 0 66 0", "2 2"), overlap); // shares the layer y = 65
        // x 3..7 and y 66..68 each miss the first area by one block; the nether point shows that
        // areas in other worlds never overlap.
        for (String free : List.of("world 5 64 0", "world 0 67 0", "world_nether 0 64 0")) {
            has(create(free, "2 2"), "Area created.");
        }
        has(create("world -40 64 -40", "20 2"), "Area created."); // x and z -60..-20: grid cells -3..-1
        // A point near the far corner, to check that lookups work across the grid cells the area
        // spans.
        check("world -59 64 -21", "You are inside an area.");
        // Radius 1 about -60 64 -60 reaches x and z -61..-59; about -21 64 -19 it covers x
        // -22..-20 and z -20..-18. Each box touches a different corner of the large area.
        for (String corner : List.of("world -60 64 -60", "world -21 64 -19")) {
            has(create(corner, "1 2"), overlap);
        }
    }

    @Test
    void languageLookupFallsBackToEnglishThenToTheKey() throws Exception {
        // No Console here: the files go straight into a data folder under a separate server root.
        Path data = folder.resolve("bare/plugins/LimsArea");
        Files.createDirectories(data.resolve("lang"));
        Files.writeString(data.resolve("config.yml"), "language:\n  default: ko\n");
        Files.writeString(data.resolve("lang/ko.yml"), "messages:\n  greeting: 안녕\n");
        Files.writeString(data.resolve("lang/en.yml"), "messages:\n  greeting: Hello\n  farewell: Bye {player}\n"
                + "items:\n  sign:\n    name: Sign\n    lore:\n      - Hi {player}\n  bare:\n    name: Bare\n");
        // Output is thrown away, and the next line reads Bukkit.getServer(), which is expected to
        // be this new server.
        new Server(folder.resolve("bare").toFile(), new PrintStream(OutputStream.nullOutputStream()));
        LimsArea plugin = new LimsArea();
        // A class loader without the bundled language files, so only the files on disk answer.
        plugin.init(Bukkit.getServer(), "LimsArea", data.toFile(), new URLClassLoader(new URL[0], null));
        LanguageManager languages = new LanguageManager(plugin);
        languages.loadLanguages();
        // Korean is the configured language, so its greeting wins over the English one.
        assertEquals("안녕", languages.getMessage("greeting"));
        // farewell is only in en.yml, so the English text is used, with {player} filled in.
        assertEquals("Bye Bob", languages.getMessage("farewell", Map.of("player", "Bob")));
        // A key found in neither file comes back as the key itself.
        assertEquals("nowhere", languages.getMessage("nowhere"));
        assertEquals("Sign", languages.getItemName("sign"));
        assertEquals("ghost", languages.getItemName("ghost"));
        assertEquals(List.of("Hi Bob"), languages.getItemLore("sign", Map.of("player", "Bob")));
        // An item with a name but no lore gives an empty list.
        assertEquals(List.of(), languages.getItemLore("bare"));
    }

    @Test
    void areasYmlRoundTripKeepsIdOwnerWorldCentreRadiusAndHeight() throws Exception {
        String id = areaId(console.run("tp Alice world_nether 7 70 -9", "cmd Alice area create 2 3", "cmd Alice area check"));
        // x 5..9, y 69..72, z -11..-7
        console.stop();
        // Taken before the restart, to compare with the file written after a second stop with no
        // changes in between.
        String saved = Files.readString(console.file("areas.yml"));
        console.start();
        console.run("join Alice");
        for (String inside : List.of("world_nether 5 69 -11", "world_nether 9 72 -7")) {
            // The two lines must follow one another exactly, so the id and the owner's UUID are
            // both read back from the file.
            check(inside, "Area ID: " + id + "\n[Alice] Owner: " + ALICE);
        }
        for (String outside : List.of("world_nether 10 72 -7", "world_nether 9 73 -7", "world_nether 9 72 -6",
                "world_nether 5 68 -11", "world 7 70 -9")) {
            check(outside, "You are not inside any area.");
        }
        console.stop();
        // A load-then-save with no changes must reproduce areas.yml byte for byte.
        assertEquals(saved, Files.readString(console.file("areas.yml")));
    }
}
