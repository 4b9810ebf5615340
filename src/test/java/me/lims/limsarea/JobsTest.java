/*
 * Runs each job of the plugin end to end by feeding console lines such as join, tp, cmd, place,
 * click, view and wait to a Console, then checking the printed text. Each test gets a new
 * temporary folder with English messages and an area that Alice owns. The has and lacks helpers
 * look for substrings of the whole output of the lines just run. The other helpers pull an area
 * id, a count of "(cancelled)" markers or a particle count out of that text, so most checks depend
 * on the exact wording of the English messages.
 */
package me.lims.limsarea;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test a job of the plugin, each driven through the stand-in's console as its users run it. */
class JobsTest {
    /**
     * Name-based UUID built from the bytes of "OfflinePlayer:Alice"; owner lines are expected to
     * print exactly this text for Alice.
     */
    static final String ALICE = UUID.nameUUIDFromBytes("OfflinePlayer:Alice".getBytes(StandardCharsets.UTF_8)).toString();

    /**
     * JUnit makes a new empty directory for each test, so config.yml, the lang files and areas.yml
     * never carry over between tests.
     */
    @TempDir
    Path folder;
    Console console;

    /** English messages; Alice (op) owns an area of radius 3 and height 4 at 0 64 0; Bob and Carol are not ops. */
    @BeforeEach
    void start() throws Exception {
        console = new Console(folder, "en");
        // Alice must be op before creating, since job09 shows that a non-op (Carol) is refused;
        // later tests rely on this area and its hitbox at 0.5 64 0.5.
        console.run("join Alice", "join Bob", "join Carol", "op Alice", "cmd Alice area create 3 4");
    }

    String run(String... lines) throws Exception {
        // Returns only what these lines printed, not what start or earlier calls printed.
        return console.run(lines);
    }

    static void has(String output, String... parts) {
        for (String part : parts) {
            // The message supplier runs only on failure and shows the whole output, so a changed
            // message wording is easy to spot.
            assertTrue(output.contains(part), () -> "missing \"" + part + "\" in:\n" + output);
        }
    }

    static void lacks(String output, String part) {
        assertFalse(output.contains(part), () -> "unexpected \"" + part + "\" in:\n" + output);
    }

    static String areaId(String output) {
        // 36 characters of hex digits and hyphens is the length of a UUID's text form; only the
        // first match is used, and the test fails if there is none.
        Matcher matcher = Pattern.compile("Area ID: ([0-9a-f-]{36})").matcher(output);
        assertTrue(matcher.find(), output);
        return matcher.group(1);
    }

    static int cancellations(String output) {
        // A limit of -1 keeps trailing empty pieces, so a marker at the very end still counts:
        // "a(cancelled)b(cancelled)" splits into 3 pieces, which gives 2, whereas the default
        // split would drop the final empty piece and give 1.
        return output.split("\\(cancelled\\)", -1).length - 1;
    }

    static int particles(String output) {
        // Takes the first "particles <name>: <n>" line only, and fails if the output has none.
        Matcher matcher = Pattern.compile("particles \\w+: (\\d+)").matcher(output);
        assertTrue(matcher.find(), output);
        return Integer.parseInt(matcher.group(1));
    }

    @Test
    void job01FirstRunWritesFilesLanguageComesFromConfigAndAreasAreReloaded() throws Exception {
        // A null language leaves config.yml unwritten, so this checks the plugin's first-run
        // defaults, which are expected to be Korean.
        Console fresh = new Console(folder.resolve("fresh"), null);
        has(fresh.output(), "LanguageManager loaded with language: ko", "LimsArea Plugin Enabled");
        assertTrue(Files.exists(fresh.file("lang/en.yml")) && Files.exists(fresh.file("lang/ko.yml")));
        // The Korean label is renamed so that areaId's English pattern can find the id.
        String id = areaId(fresh.run("join Alice", "op Alice", "cmd Alice area create 3 4", "cmd Alice area check")
                .replace("영역 ID", "Area ID"));
        Path config = fresh.file("config.yml");
        Files.writeString(config, Files.readString(config).replace("default: ko", "default: en"));
        // Editing en.yml on disk and then expecting "Landlord:" proves that the language file on
        // disk is read, not a bundled copy.
        fresh.write("lang/en.yml", Files.readString(fresh.file("lang/en.yml")).replace("Owner: ", "Landlord: "));
        // Stop and start reload config.yml, the language file and areas.yml from disk.
        fresh.stop();
        fresh.start();
        has(Files.readString(fresh.file("areas.yml")), id);
        has(fresh.output(), "LanguageManager loaded with language: en");
        has(fresh.run("join Alice", "cmd Alice area check"), "Area ID: " + id, "Landlord: " + ALICE);
        Files.writeString(config, Files.readString(config).replace("default: en", "default: fr"));
        fresh.stop();
        fresh.start();
        // An unknown language code is expected to fall back to Korean, not to English.
        has(fresh.output(), "Language 'fr' not found, using default 'ko'", "language: ko");
    }

    @Test
    void job02CreateSpawnsTheBeaconAndRefusesBadRequests() throws Exception {
        // Both beacon entities sit at the centre of block 0 64 0, offset by half a block and
        // tagged so they can be found.
        has(run("entities"), "BlockDisplay world 0.5 64.0 0.5 tags=[LimsArea_Visual]",
                "Interaction world 0.5 64.0 0.5 tags=[LimsArea_Hitbox]");
        // A radius of 51 and a height of 101 are each refused with the same message.
        has(run("cmd Alice area create 51 4"), "The radius or height is too large.");
        has(run("cmd Alice area create 3 101"), "The radius or height is too large.");
        // Alice is still standing in her own area, so even a 1 by 1 area overlaps it.
        has(run("cmd Alice area create 1 1"), "This area would overlap another area.");
        has(run("cmd Alice area create 3"), "Usage: /area create <radius> <height>");
        has(run("cmd Alice area create a b"), "Radius and height must be whole numbers.");
    }

    @Test
    void job03GiveHandsOutATaggedGenerator() throws Exception {
        // The item's name, lore and each persistent data entry show up in the inventory dump.
        has(run("cmd Alice area give 7 9", "inv Alice"), "slot 0: BEACON x1 name=Area Generator",
                "Radius: 7 | Height: 9", "limsarea:is_area_generator=1", "limsarea:area_radius=7", "limsarea:area_height=9");
        has(run("cmd Alice area give x 9"), "Radius and height must be whole numbers.");
        has(run("cmd Alice area give 7"), "Usage: /area give <radius> <height>");
    }

    @Test
    void job04CheckReportsTheAreaAndShowsItsBoundary() throws Exception {
        // wait 1 lets one tick pass so that the boundary started by check has been drawn before
        // particles are counted.
        String inside = run("tp Bob world 1 64 1", "cmd Bob area check", "wait 1", "particles Bob");
        has(inside, "Your location: 1, 64, 1", "You are inside an area.", "Owner: " + ALICE);
        assertTrue(particles(inside) > 0);
        // With radius 3 about x and z 0, the area spans -3..3, so 9 64 9 lies outside it.
        has(run("tp Bob world 9 64 9", "cmd Bob area check"), "You are not inside any area.");
    }

    @Test
    void job05DeleteRemovesTheAreaAndItsEntities() throws Exception {
        has(run("cmd Alice area delete", "entities", "cmd Alice area check"), "Area deleted.", "not inside any area");
        // Every entity line names its world, so no "world" at all means the beacon display and the
        // hitbox are both gone.
        lacks(run("entities"), "world");
        // Creating at the same spot succeeds again, which shows the deleted area no longer counts
        // for overlap.
        has(run("cmd Alice area create 3 4"), "Area created.");
        has(run("tp Alice world 20 64 20", "cmd Alice area delete"), "You are not standing in an area.");
    }

    @Test
    void job06ReclaimGivesTheGeneratorBackToTheOwnerOnly() throws Exception {
        // Bob stands inside Alice's area here; where he joined is the same spot.
        has(run("cmd Bob area reclaim"), "Only the owner can reclaim this area.");
        has(run("tp Bob world 20 64 20", "cmd Bob area reclaim"), "You are not standing in an area.");
        // The returned generator carries the area's radius 3 and height 4.
        has(run("cmd Alice area reclaim", "inv Alice"), "Area reclaimed.", "limsarea:area_radius=3 limsarea:area_height=4");
        lacks(run("entities"), "world");
        has(run("cmd Alice area check"), "not inside any area");
        // With no room for the generator item, the area is kept.
        run(IntStream.rangeClosed(1, 35).mapToObj(radius -> "cmd Alice area give " + radius + " 1").toArray(String[]::new));
        // With no free slot the reclaim fails, and the area created at 5 4 is still there
        // afterwards.
        has(run("cmd Alice area create 5 4", "cmd Alice area reclaim", "cmd Alice area check"), "could not be reclaimed",
                "You are inside an area.");
    }

    @Test
    void job07ManageOpensTheMenuOfTheAreaStoodIn() throws Exception {
        has(run("cmd Alice area manage", "view Alice"), "menu: Area Management");
        has(run("tp Alice world 20 64 20", "cmd Alice area manage"), "You are not standing in an area.");
    }

    @Test
    void job08TabCompletesSubcommandsThenPlaceholders() throws Exception {
        has(run("tab Bob area "), "completions: create, delete, reclaim, give, manage, check");
        // The trailing newline checks that check is the last completion, so no other subcommand
        // starting with c is offered.
        has(run("tab Bob area c"), "completions: create, check\n");
        // After give, the first argument is offered as a placeholder text rather than real values.
        has(run("tab Bob area give "), "completions: <radius>");
        has(run("tab Bob area create 3 "), "completions: <height>");
    }

    @Test
    void job09PermissionGatesAndUsage() throws Exception {
        // Removing limsarea.use blocks even the check command.
        has(run("perm Bob -limsarea.use", "cmd Bob area check"), "You do not have permission to use this command.");
        has(run("cmd Carol area create 1 1"), "You do not have permission to create areas.");
        // The console is not a player, so it gets the usage lines, prefixed with its name in this
        // output.
        has(run("console area check"), "[console] /area create <radius> <height>");
        has(run("cmd Carol area"), "[Carol] /area check");
        // A subcommand that is not known gives its own message, not the usage lines.
        has(run("cmd Carol area fly"), "Unknown subcommand.");
    }

    @Test
    void job10PlacingAGeneratorCreatesAnAreaWithACooldown() throws Exception {
        // The two gives stack into one slot, so after one place "BEACON x1" is left.
        run("tp Alice world 20 64 20", "cmd Alice area give 2 2", "cmd Alice area give 2 2");
        has(run("place Alice 20 64 20", "inv Alice"), "Area created from the generator.", "BEACON x1");
        // The placed generator block does not stay in the world; it is set back to air.
        assertEquals(Material.AIR, Bukkit.getWorld("world").getBlockAt(20, 64, 20).getType());
        // A second place right away is refused with the wait message, and the item is kept.
        has(run("place Alice 30 64 30", "inv Alice"), "Wait a moment", "(cancelled)", "BEACON x1");
        // After 100 ticks the cooldown no longer applies, but 1 64 1 lies inside Alice's area, so
        // the place is cancelled for the overlap instead.
        has(run("wait 100", "place Alice 1 64 1", "inv Alice"), "would overlap", "(cancelled)", "BEACON x1");
        has(run("wait 100", "place Alice 30 64 30"), "Area created from the generator.");
        lacks(run("inv Alice"), "BEACON");
        // A generator of radius 60 is refused at placing, and the item keeps area_radius=60.
        has(run("cmd Alice area give 60 2", "wait 100", "place Alice 40 64 40", "inv Alice"),
                "over the limit", "(cancelled)", "area_radius=60");
    }

    @Test
    void job11ProtectionStopsOnlyStrangersInsideAreas() throws Exception {
        // Bob is neither the owner nor op, and he stands inside Alice's area.
        String stranger = run("tp Bob world 1 64 1", "break Bob 2 64 2", "place Bob 2 65 2 STONE", "use Bob 2 64 2",
                "attack Bob Alice", "shoot Bob Alice");
        has(stranger, "You cannot break blocks", "You cannot place blocks", "You cannot use blocks", "You cannot attack");
        // Five actions give five cancellations; the shot has no message among those checked but is
        // still cancelled.
        assertEquals(5, cancellations(stranger));
        // At 20 64 20 and 21 64 21 both players are outside every area, so nothing is stopped.
        lacks(run("tp Bob world 20 64 20", "tp Carol world 21 64 21", "break Bob 20 64 20", "attack Bob Carol"),
                "(cancelled)");
        // Neither the owner nor a player made op is stopped inside the area.
        lacks(run("break Alice 2 64 2", "op Carol", "break Carol 1 64 1", "use Carol 1 64 1"), "(cancelled)");
    }

    @Test
    void job12HitboxOpensOwnerOrVisitorMenuAndRemovesOrphans() throws Exception {
        // The hitbox is at the centre of the area; the owner gets the management menu and a
        // visitor gets the info menu.
        has(run("interact Alice 0.5 64 0.5", "view Alice"), "menu: Area Management");
        has(run("interact Bob 0.5 64 0.5", "view Bob"), "menu: Area Info");
        console.stop();
        // Emptying areas.yml while the server is stopped leaves the hitbox entity behind with no
        // area to belong to.
        console.write("areas.yml", "");
        console.start();
        // The restart drops online players, so Alice joins again before she clicks.
        has(run("join Alice", "interact Alice 0.5 64 0.5"), "This area no longer exists");
        lacks(run("entities"), "Interaction");
    }

    @Test
    void job13OwnerMenuShowsBoundaryAndReclaims() throws Exception {
        Thread.sleep(3000); // a new boundary preview within 3 s of the one shown on creation is ignored
        String shown = run("cmd Alice area manage", "click Alice 2", "view Alice", "wait 1", "view Alice", "particles Alice");
        // The click is cancelled, and one tick later the menu is closed.
        has(shown, "Showing the area boundary for 30 seconds.", "(cancelled)", "menu: Area Management", "no menu open");
        int draw = particles(shown);
        // 600 ticks is the 30 seconds at 20 ticks per second; 59 more draws the size of the first
        // means 60 draws in all, one every 10 ticks.
        assertEquals(59 * draw, particles(run("wait 600", "particles Alice")));
        // Shift-clicks on a menu slot and on a slot of the player's own inventory are both
        // expected to be cancelled.
        String clicks = run("cmd Alice area manage", "click Alice 2 shift", "click Alice 13 shift", "view Alice", "inv Alice");
        assertEquals(2, cancellations(clicks));
        has(clicks, "slot 2: BEACON x1 name=Show Boundary");
        // Everything printed after the inv command has no slot line, so Alice's inventory stays
        // empty and no menu item moved into it.
        lacks(clicks.substring(clicks.indexOf("> inv")), "slot");
        // Slot 6 reclaims the area, closes the menu a tick later and hands back the generator of
        // radius 3 and height 4.
        has(run("click Alice 6", "wait 1", "view Alice", "inv Alice"), "Area reclaimed;", "no menu open",
                "limsarea:area_radius=3 limsarea:area_height=4");
        lacks(run("entities"), "world");
    }

    @Test
    void job14VisitorMenuShowsAreaInfoAndBoundary() throws Exception {
        has(run("interact Bob 0.5 64 0.5", "view Bob"), "slot 4: BEACON x1 name=Area Info lore=Owner: Alice | Radius: 3 | Height: 4");
        String clicked = run("click Bob 4", "wait 1", "view Bob", "particles Bob");
        // The visitor's click starts the boundary preview and closes the menu.
        has(clicked, "Showing the boundary of Alice's area for 30 seconds.", "no menu open");
        assertTrue(particles(clicked) > 0);
    }

    @Test
    void job15PermissionMenuListsOnlinePlayersButTheOwner() throws Exception {
        // Slot 8 opens the player list and slot 26 goes back to the management menu.
        has(run("cmd Alice area manage", "click Alice 4", "view Alice"), "menu: Permission Settings", "slot 8: NETHER_STAR",
                "slot 26: ARROW");
        String list = run("click Alice 8", "view Alice");
        // The list shows every online player except the owner; slot 53 leads back to the settings.
        has(list, "menu: Online Players", "PLAYER_HEAD x1 name=Bob", "PLAYER_HEAD x1 name=Carol", "slot 53: ARROW");
        lacks(list, "name=Alice");
        has(run("click Alice 53", "view Alice"), "menu: Permission Settings");
        has(run("click Alice 26", "view Alice"), "menu: Area Management");
    }

    @Test
    void job16ToggleGrantsAndRevokesOnePermission() throws Exception {
        // Slot 0 of the list is Bob, the first player other than the owner.
        run("cmd Alice area manage", "click Alice 4", "click Alice 8");
        // Three gray dyes: Bob starts with none of the three permissions.
        has(run("click Alice 0", "view Alice"), "menu: Permissions: Bob", "slot 0: ARROW", "slot 2: GRAY_DYE",
                "slot 4: GRAY_DYE", "slot 6: GRAY_DYE");
        // Slot 4 turns lime after one click; going by the next checks, it grants breaking.
        has(run("click Alice 4", "view Alice"), "slot 4: LIME_DYE");
        String bob = run("tp Bob world 1 64 1", "break Bob 2 64 2", "use Bob 2 64 2");
        // Only the use is cancelled, because the break is now allowed.
        assertEquals(1, cancellations(bob), bob);
        has(bob, "You cannot use blocks");
        has(run("click Alice 0", "view Alice"), "slot 0: PLAYER_HEAD x1 name=Bob");
        // Clicking slot 4 again takes the break permission away.
        has(run("click Alice 0", "click Alice 4", "break Bob 2 64 2"), "You cannot break blocks");
        // The comment on this line is the only evidence for the list being filtered; the test
        // shows only that Bob's head is gone once his last permission is removed.
        lacks(run("click Alice 0", "view Alice"), "PLAYER_HEAD"); // the last permission gone drops Bob from the list
    }

    @Test
    void job17BoundaryPreviewDrawsTheBoxEdgesAndIgnoresQuickRepeats() throws Exception {
        // This is the preview drawn on area creation in start, not one started here.
        String first = run("wait 1", "particles Alice");
        // Radius 3 about block 0 covers blocks -3..3, whose outer faces are at -3.0 and 4.0; a
        // height of 4 from one below y 64 covers blocks 63..66, yet the box reaches 68.0.
        has(first, "box x -3.0..4.0 y 63.0..68.0 z -3.0..4.0");
        // Over 400 ticks the expected count is exactly nine draws the size of the first, so the
        // check run within 3 seconds of creation adds no preview of its own.
        assertEquals(9 * particles(first), particles(run("cmd Alice area check", "wait 400", "particles Alice")));
    }
}
