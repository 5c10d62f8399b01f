/*
 * Drives the plugin end to end. Each test wipes the data folder, starts a server process on the
 * compiled classes, and feeds it a script of commands for a player named alice on standard input.
 * It then checks the process's combined output or the YAML file the plugin wrote. State carries
 * between runs only through the data folder, and the tests grant permissions again in each run.
 */
package com.norravik.plugins.backpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.Before;
import org.junit.Test;
import org.yaml.snakeyaml.Yaml;

public class BackpackTest {
	private static final File DATA = new File("target/Backpack");
	/**
	 * This is the same players/<uuid>.yml path the plugin builds from the player's unique id, so
	 * read() sees what join and saveBackpack wrote.
	 */
	private static final File ALICE = new File(DATA, "players/" + new Player("alice").getUniqueId() + ".yml");
	/**
	 * The nine items fill the crafting grid row by row, matching the recipes' "-#-", "#%#", "-#-"
	 * shape: corners and edges around the chest in the centre.
	 */
	private static final String SMALL = "craft alice STRING LEATHER STRING LEATHER CHEST LEATHER STRING LEATHER STRING";
	private static final String MEDIUM = "craft alice GOLD_INGOT IRON_INGOT GOLD_INGOT IRON_INGOT CHEST IRON_INGOT GOLD_INGOT IRON_INGOT GOLD_INGOT";
	private static final String LARGE = "craft alice NETHER_BRICK DIAMOND NETHER_BRICK DIAMOND CHEST DIAMOND NETHER_BRICK DIAMOND NETHER_BRICK";

	private static String run(String... lines) throws Exception {
		String classpath = new File(Server.class.getProtectionDomain().getCodeSource().getLocation().toURI()) + File.pathSeparator
				+ new File(Yaml.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		// The java command is split on spaces into its arguments, and target/classes is passed to
		// the server as its argument.
		Process server = new ProcessBuilder((System.getProperty("java.home") + "/bin/java -cp " + classpath + " org.bukkit.Server target/classes").split(" "))
				.redirectErrorStream(true).start();
		// Standard input is closed once the whole script is written, so the server sees the end of
		// its input.
		try (OutputStream input = server.getOutputStream()) {
			input.write(String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
		}
		// The \A delimiter makes next() return everything up to the end of the stream, and a
		// process that prints nothing yields the empty string.
		try (Scanner output = new Scanner(server.getInputStream(), "UTF-8").useDelimiter("\\A")) {
			return output.hasNext() ? output.next() : "";
		}
	}

	/**
	 * Children are deleted first because File.delete does not remove a non-empty directory.
	 * listFiles is null for a plain file or a missing path, which ends the recursion.
	 */
	private static void delete(File file) {
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			delete(files[i]);
		}
		file.delete();
	}

	private static String read() throws Exception {
		return new String(Files.readAllBytes(ALICE.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Right-clicking air equips because onPlayerUse handles every action except RIGHT_CLICK_BLOCK.
	 */
	private static String equipped(String craft) {
		return "join alice\nperm alice Backpack.craft.small\nperm alice Backpack.craft.medium\nperm alice Backpack.craft.large\nperm alice Backpack.open\n"
				+ craft + "\nuse alice RIGHT_CLICK_AIR";
	}

	@Before
	public void clean() {
		delete(DATA);
	}

	@Test
	public void enableCopiesConfigAndMakesPlayerFolder() throws Exception {
		run();
		assertTrue(new File(DATA, "config.yml").isFile());
		assertTrue(new File(DATA, "players").isDirectory());
	}

	@Test
	public void joinWritesThePlayerFileOnce() throws Exception {
		run("join alice");
		assertEquals("name: alice\nBackpack:\n  equipped: false\n  slots: 0\n", read());
		Files.write(ALICE.toPath(), "name: kept\n".getBytes(StandardCharsets.UTF_8));
		// The file already exists, so the second join leaves the hand-written content untouched.
		run("join alice");
		assertEquals("name: kept\n", read());
	}

	@Test
	public void craftGivesEachSizeOnlyWithItsPermission() throws Exception {
		// The first LARGE is crafted while its permission is missing, so the click is cancelled
		// and the medium backpack stays the held item.
		String output = run("join alice", SMALL, "perm alice Backpack.craft.small", SMALL, "perm alice Backpack.craft.medium", MEDIUM, LARGE,
				"perm alice Backpack.craft.large", LARGE);
		assertTrue(output, output.startsWith("[alice] \u00a7cYou do not have permission to do that\nalice holds 0 AIR\n"
				+ "alice holds 1 CHEST \u00a7bSmall Backpack\nalice holds 1 CHEST \u00a7bMedium Backpack\n"
				+ "[alice] \u00a7cYou do not have permission to do that\nalice holds 1 CHEST \u00a7bMedium Backpack\n"
				+ "alice holds 1 CHEST \u00a7bLarge Backpack\n"));
	}

	@Test
	public void useEquipsOneBackpackAndRefusesASecond() throws Exception {
		// RIGHT_CLICK_BLOCK leaves both backpacks in hand. LEFT_CLICK_AIR equips one and the stack
		// drops from 2 to 1, so the last use reaches the already-equipped branch.
		String output = run("join alice", "perm alice Backpack.craft.small", SMALL, SMALL, "use alice RIGHT_CLICK_BLOCK", "use alice LEFT_CLICK_AIR",
				"use alice RIGHT_CLICK_AIR");
		// The name keeps its aqua prefix, so the gold code is followed directly by the aqua one.
		assertTrue(output, output.contains("alice holds 2 CHEST \u00a7bSmall Backpack\nalice holds 2 CHEST \u00a7bSmall Backpack\n"
				+ "[alice] [Backpack] \u00a7aYou have equipped a \u00a76\u00a7bSmall Backpack\nalice holds 1 CHEST \u00a7bSmall Backpack\n"
				+ "[alice] [Backpack]\u00a7c You already have a chest equipped\n"));
		assertTrue(read().contains("equipped: true\n  slots: 18\n"));
	}

	@Test
	public void placeRefusesABackpackButPlacesAChest() throws Exception {
		// A plain chest has no display name, so placeBackpack lets it through.
		String output = run("join alice", "perm alice Backpack.craft.small", SMALL, "place alice", "give alice CHEST", "place alice");
		assertTrue(output, output.contains("[alice] [Backpack]\u00a7c You cannot place that\nalice holds 1 CHEST \u00a7bSmall Backpack\n"
				+ "alice holds 1 CHEST\nalice placed CHEST\nalice holds 0 AIR\n"));
	}

	@Test
	public void openShowsTheBackpackOfTheEquippedSize() throws Exception {
		// The medium size opens under the title Backpack, and the second call shows that the
		// command and subcommand are matched ignoring case.
		assertTrue(run(equipped(MEDIUM), "cmd alice backpack open").contains("alice opened Backpack, 27 slots\n"));
		delete(DATA);
		assertTrue(run(equipped(LARGE), "cmd alice BACKPACK Open").contains("alice opened Large Backpack, 36 slots\n"));
	}

	@Test
	public void openAnswersEveryOtherCase() throws Exception {
		// Three arguments make onCommand return false, which yields the lowercase usage line
		// rather than the method's own /Backpack message. The last line has no player and so comes
		// from the console.
		String output = run("join alice", "cmd alice backpack open", "perm alice Backpack.open", "cmd alice backpack open", "cmd alice backpack",
				"cmd alice backpack open now", "backpack open");
		assertTrue(output, output.contains("[alice] [Backpack] \u00a7cYou do not have permission to do that\n"
				+ "[alice] [Backpack] \u00a7cYou do not have a backpack equipped\n[alice] /Backpack <open/destroy>\n"
				+ "[alice] /backpack <open/destroy>\n[console] [Backpack] \u00a7c/Backpack may only be used in-game\n"));
	}

	@Test
	public void closeSavesTheBackpackForTheNextOpen() throws Exception {
		// Slot 3 gets a diamond with durability 7, slot 17 the 20 leather just given, and slot 5 a
		// freshly crafted medium backpack, which covers amount, durability and meta.
		run(equipped(SMALL), "cmd alice backpack open", "put alice 3 DIAMOND 7", "give alice LEATHER 20", "put alice 17", MEDIUM, "put alice 5", "close alice");
		// a chest that bears a backpack's title is not the backpack
		String output = run("join alice", "perm alice Backpack.open", "chest alice Large Backpack", "put alice 1 GOLD_INGOT", "close alice",
				"cmd alice backpack open");
		// The reopen happens in a new process. The other chest's gold ingot is absent because that
		// chest's holder is not the player.
		assertTrue(output, output.endsWith("alice opened Small Backpack, 18 slots\n  slot 3: 1 DIAMOND durability 7\n"
				+ "  slot 5: 1 CHEST \u00a7bMedium Backpack durability 0\n  slot 17: 20 LEATHER durability 0\n"));
	}

	@Test
	public void destroyUnequipsAndEmptiesTheBackpack() throws Exception {
		// The first destroy lacks Backpack.destroy. After the second one succeeds, a further
		// destroy and an open both report no backpack.
		String output = run(equipped(SMALL), "cmd alice backpack open", "put alice 3 DIAMOND", "close alice", "cmd alice backpack destroy",
				"perm alice Backpack.destroy", "cmd alice backpack destroy", "cmd alice backpack destroy", "cmd alice backpack open", SMALL,
				"use alice RIGHT_CLICK_AIR", "cmd alice backpack open");
		assertTrue(output, output.contains("[alice] [Backpack] \u00a7cYou do not have permission to do that\n"
				+ "[alice] [Backpack] \u00a7aYou have destroyed your backpack!\n[alice] [Backpack] \u00a7cYou do not have a backpack equipped\n"
				+ "[alice] [Backpack] \u00a7cYou do not have a backpack equipped\n"));
		// Equipping again resets every item entry to AIR, so the reopened backpack lists no slots
		// and the diamond saved earlier is gone.
		assertTrue(output, output.endsWith("alice opened Small Backpack, 18 slots\n"));
		// Loading the slots that destroy and equip set to AIR must not throw.
		assertFalse(output, output.contains("Exception"));
	}
}
