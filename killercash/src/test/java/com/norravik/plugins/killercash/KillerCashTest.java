/*
 * Starts the stub server in a child JVM with plugin folders as arguments, feeds it console lines,
 * and checks both what it printed and the config.yml it writes under target. Closing the child's
 * input ends the server's read loop, so run returns only after the plugins are disabled. All tests
 * share that one config file, which is deleted before each test.
 */
package com.norravik.plugins.killercash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Server;
import org.junit.Before;
import org.junit.Test;
import org.yaml.snakeyaml.Yaml;

public class KillerCashTest {
	private static final File CONFIG = new File("target/KillerCash/config.yml");
	/**
	 * These are two plugin folders. run splits its command on single spaces, so neither path may
	 * contain a space.
	 */
	private static final String WITH_VAULT = "../stubs/vault target/classes";

	private static String run(String plugins, String... lines) throws Exception {
		// The child's classpath holds only the stub server and SnakeYAML; the plugins are loaded
		// from the folders passed as arguments.
		String classpath = new File(Server.class.getProtectionDomain().getCodeSource().getLocation().toURI()) + File.pathSeparator
				+ new File(Yaml.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		// German number formats: the decimal separator is a comma
		Process server = new ProcessBuilder((System.getProperty("java.home") + "/bin/java -Duser.language.format=de -cp " + classpath + " org.bukkit.Server " + plugins).split(" "))
				.redirectErrorStream(true).start();
		try (OutputStream input = server.getOutputStream()) {
			input.write(String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
		}
		// The start-of-input delimiter makes the whole stream one token, and a server that printed
		// nothing gives the empty string.
		try (Scanner output = new Scanner(server.getInputStream(), "UTF-8").useDelimiter("\\A")) {
			return output.hasNext() ? output.next() : "";
		}
	}

	@Before
	public void clean() {
		CONFIG.delete();
	}

	@Test
	public void enableWithVaultMakesTheConfigAndFindsTheEconomy() throws Exception {
		String output = run(WITH_VAULT);
		assertTrue(CONFIG.isFile());
		assertEquals("", output);
	}

	@Test
	public void enableWithoutVaultDisablesThePlugin() throws Exception {
		String output = run("target/classes", "join alice", "kill ZOMBIE alice");
		assertEquals("[SEVERE] [KillerCash] - Disabled due to no Vault dependency found!\n", output);
	}

	@Test
	public void eachKillPaysWithinItsRange() throws Exception {
		String output = run(WITH_VAULT, "join alice", "kill ZOMBIE alice", "kill ZOMBIE alice", "kill BAT alice", "kill ENDER_DRAGON alice");
		// The groups are the amount, the entity, Vault's deposit and Vault's balance. The pattern
		// accepts only a dot, so an amount shown with the German decimal comma fails to match.
		Matcher paid = Pattern.compile("\\[alice\\] \\$(\\d+\\.?\\d{0,2})\u00a7a has been added to your account for killing a \u00a7f(\\w+)\n"
				+ "\\[Vault\\] alice \\+([\\d.]+), balance ([\\d.]+)\n").matcher(output);
		// There is one range per kill line, in order. For example, zombie payments of 2.5 and then
		// 3 must show balances of 2.5 and then 5.5.
		double[][] ranges = { { 1.5, 4 }, { 1.5, 4 }, { 0.5, 1.5 }, { 500, 1000 } };
		double balance = 0;
		for (double[] range : ranges) {
			assertTrue(output, paid.find());
			double amount = Double.parseDouble(paid.group(1));
			balance += amount;
			assertTrue(paid.group(), range[0] <= amount && amount <= range[1]);
			assertEquals(amount, Double.parseDouble(paid.group(3)), 0.001);
			assertEquals(balance, Double.parseDouble(paid.group(4)), 0.001);
		}
		assertTrue(output, output.contains("killing a \u00a7fBAT") && output.contains("killing a \u00a7fENDER_DRAGON"));
	}

	@Test
	public void badBoundsAndDeathsWithoutAKillerPayNothing() throws Exception {
		run(WITH_VAULT);
		String config = new String(Files.readAllBytes(CONFIG.toPath()), StandardCharsets.UTF_8);
		// Each replace changes nothing if the default config lacks that exact text, so these
		// strings must follow its layout.
		Files.write(CONFIG.toPath(), config.replace("ZOMBIE: {Minimum: 1.5", "ZOMBIE: {Minimum: 5").replace("COW: {Minimum: 0.25", "COW: {Minimum: 0")
				.replace("BAT: {Minimum: 0.5", "BAT: {Minimum: 1.5").getBytes(StandardCharsets.UTF_8));
		String output = run(WITH_VAULT, "join alice", "kill ZOMBIE alice", "kill COW alice", "kill BAT alice", "kill SHEEP");
		assertEquals("[alice] \u00a7cConfiguration File Error: Please contact an administrator\n", output);
	}
}
