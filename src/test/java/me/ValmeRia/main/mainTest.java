/*
 * Drives the plugin end to end through the console of the org.bukkit Server class, which enables
 * the plugin that plugin.yml names and prints every player message and teleport to standard
 * output. Each test starts with Settings.yml and Locations.yml deleted, System.out swapped for a
 * buffer and a new Server; run() feeds console lines and returns only what they printed.
 * restartWith() writes Settings.yml before building another Server, so the newly enabled plugin
 * starts from that file. The expected strings cover the whole printed transcript, so their order
 * is the order in which teleports, messages and broadcasts happen.
 */
package me.ValmeRia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class mainTest {
	/**
	 * Kept so restore() can put the real console back; otherwise later output would keep going
	 * into this test's buffer.
	 */
	private static final PrintStream STDOUT = System.out;
	/**
	 * Teleport line for the location setSpawn() saves, in the order Location.toString uses: world,
	 * X, Y, Z, yaw, pitch.
	 */
	private static final String SPAWN = " is at world 10.0 70.0 -5.0 90.0 45.0\n";
	/**
	 * Teleport line for the server's fixed spawn at 0 64 0, where each joining player is first
	 * placed.
	 */
	private static final String START = " is at world 0.0 64.0 0.0 0.0 0.0\n";
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@Before
	public void start() throws Exception {
		// Both files go so each test begins as a first start; the Server built below enables the
		// plugin, which the first test expects to recreate them.
		Files.deleteIfExists(path("Settings.yml"));
		Files.deleteIfExists(path("Locations.yml"));
		System.setOut(new PrintStream(out, true));
		server = new Server();
	}

	@After
	public void restore() {
		System.setOut(STDOUT);
	}

	private static Path path(String file) {
		return Path.of("plugins/CustomSpawnTeleporter", file);
	}

	private String run(String... lines) {
		// Drops the output of plugin enabling and of earlier runs, so the result holds only these
		// lines' text.
		out.reset();
		for (String line : lines) {
			server.console(line);
		}
		return out.toString();
	}

	private void restartWith(String settings) throws Exception {
		Files.writeString(path("Settings.yml"), settings);
		server = new Server();
	}

	private String setSpawn() {
		// The star grants alice every permission; the move puts her at 10 70 -5 facing 90 45,
		// which SPAWN prints.
		return run("join alice *", "move alice 10 70 -5 90 45", "as alice cst setspawn");
	}

	@Test
	public void startSeedsSettingsAndKeepsEditedValues() throws Exception {
		assertEquals("JoinMessage: null1\nJoinMessageToAll: null1\nDeathMessage: null1\nDeathMessageToAll: null1\n",
				Files.readString(path("Settings.yml")));
		assertTrue(Files.exists(path("Locations.yml")));
		restartWith("JoinMessage: hi\n");
		// The edited JoinMessage must survive, with the missing keys written after it.
		assertTrue(Files.readString(path("Settings.yml")).startsWith("JoinMessage: hi\nJoinMessageToAll: null1\n"));
	}

	@Test
	public void versionLineWithNoArgumentOrTwo() {
		assertEquals("§6CustomSpawnTeleporter §ev2.0\n", run("cst"));
		assertTrue(run("join alice", "as alice customspawnteleporter a b").endsWith("[alice] §6CustomSpawnTeleporter §ev2.0\n"));
	}

	@Test
	public void setspawnWritesThePlayersLocation() throws Exception {
		assertTrue(setSpawn().endsWith("[alice] §aSpawn created!\n"));
		assertEquals("Spawn:\n  X: 10.0\n  Y: 70.0\n  Z: -5.0\n  YAW: 90.0\n  PITCH: 45.0\n  WORLD: world\n",
				Files.readString(path("Locations.yml")));
	}

	@Test
	public void spawnTeleportsToTheSavedSpawn() {
		setSpawn();
		assertEquals("alice" + START + "alice" + SPAWN, run("move alice 0 64 0 0 0", "as alice cst spawn"));
	}

	@Test
	public void reloadTakesEditsAndMissingJoinMessageToAllHidesIt() throws Exception {
		Files.writeString(path("Settings.yml"), "JoinMessage: hi\n");
		Files.writeString(path("Locations.yml"), "Spawn: {X: 1, Y: 2, Z: 3, YAW: 0, PITCH: 0, WORLD: world}\n");
		assertEquals("§aFiles reloaded!\n", run("cst reload"));
		// The flow map's whole numbers print as 1.0, 2.0, 3.0; no [all] line is expected, since
		// JoinMessageToAll is absent.
		assertEquals("bob" + START + "[bob] hi\nbob is at world 1.0 2.0 3.0 0.0 0.0\n", run("join bob *"));
	}

	@Test
	public void otherArgumentIsUnknown() {
		assertEquals("§cunknown command!\n", run("cst nothing"));
	}

	@Test
	public void joinSendsMessagesAndTeleportsToTheSpawn() throws Exception {
		setSpawn();
		restartWith("JoinMessage: hi\nJoinMessageToAll: welcome\n");
		assertEquals("bob" + START + "[bob] hi\nbob" + SPAWN + "[all] welcome\n", run("join bob *"));
	}

	@Test
	public void respawnAtTheSavedSpawn() {
		setSpawn();
		assertEquals("alice" + SPAWN, run("respawn alice"));
	}

	@Test
	public void deathSendsMessages() throws Exception {
		restartWith("DeathMessage: oops\nDeathMessageToAll: alice fell\n");
		assertTrue(run("join alice *", "die alice").endsWith("[alice] oops\n[all] alice fell\n"));
	}

	@Test
	public void stopDisablesThePlugin() throws Exception {
		System.setIn(new ByteArrayInputStream("stop\n".getBytes()));
		Server.main(new String[0]);
		assertTrue(out.toString().endsWith("Das Plugin <lobbyPlugin> wurde deaktiviert\n"));
	}

	@Test
	public void colorLoggerSendsToTheNamedPlayer() {
		run("join alice");
		new main().ColorLogger2("hi", "Player", "alice");
		assertTrue(out.toString().endsWith("[alice] hi\n"));
	}

	@Test
	public void withoutPermissionsNothingIsDoneForThePlayer() throws Exception {
		setSpawn();
		restartWith("JoinMessage: hi\nJoinMessageToAll: welcome\nDeathMessage: oops\n");
		String refused = "[bob] §cYou don't have the permission to execute that command!\n";
		// Bob has no permissions, so the server's own join and death broadcasts appear, all three
		// commands are refused, and respawn leaves him at START.
		assertEquals("bob" + START + "[all] bob joined the game\n" + refused + refused + refused
				+ "[all] bob died\nbob" + START,
				run("join bob", "as bob cst setspawn", "as bob cst spawn", "as bob cst reload", "die bob", "respawn bob"));
	}

	@Test
	public void spawnCommandsThatCannotRun() {
		assertEquals("§cOnly a Player can execute that command!\n".repeat(2), run("cst setspawn", "cst spawn"));
		assertTrue(run("join alice *", "as alice cst spawn").contains("[alice] §cYou haven't set the spawn yet."));
		assertEquals("[alice] Fehler1\nalice" + START, run("respawn alice"));
	}

	@Test
	public void spawnInAWorldThatIsNotLoaded() throws Exception {
		setSpawn();
		// The case-sensitive replace changes only the WORLD value, and Server.getWorld returns
		// null for any name but world.
		Files.writeString(path("Locations.yml"), Files.readString(path("Locations.yml")).replace("world", "nether"));
		run("cst reload");
		assertTrue(run("as alice cst spawn").startsWith("[alice] §cThe Spawn is located in an unknown world!"));
		assertEquals("bob" + START + "[all] bob joined the game\n[alice] Fehler3\nalice" + START,
				run("join bob cst.spawn.onjoin", "respawn alice"));
	}

	@Test
	public void reloadOfInvalidYamlIsAnError() throws Exception {
		// An unclosed flow sequence, which the YAML parser rejects.
		Files.writeString(path("Settings.yml"), "JoinMessage: [\n");
		assertEquals("§cAn error occured!\n", run("cst reload"));
		assertTrue(run("join alice *", "as alice cst reload").endsWith("[alice] §cAn error occured!\n"));
	}

	@Test
	public void null1KeepsTheServersMessages() {
		assertEquals("alice" + START + "[all] alice joined the game\n[all] alice died\n", run("join alice *", "die alice"));
	}
}
