/*
 * Runs the built plugin jar in a child JVM under each host class from stubs.jar and checks what it
 * prints, with every test run once per host. install copies target/MagicConch.jar into a fresh
 * temp folder before each test, so both jars must be built first. Tests that change settings write
 * config.yml before calling run. run starts three players (alice may consult and receive public
 * messages, bob may only receive, carol has neither), feeds the command lines to standard input,
 * then closes it so the host ends its loop, disables the plugin and exits.
 */
package me.belbetor.magicconch;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.Parameter;
import org.junit.jupiter.params.ParameterizedClass;
import org.junit.jupiter.params.provider.ValueSource;
import org.yaml.snakeyaml.Yaml;

/** Starts each host stand-in as the README does, with the built jar in plugins/, and reads what it prints. */
@ParameterizedClass
@ValueSource(strings = {"org.bukkit.Bukkit", "net.md_5.bungee.BungeeCord"})
class MagicConchIT {
	
	// This class name is the child JVM's main class, and tests that assume "bungee" are skipped
	// for the Bukkit host.
	@Parameter
	String host;
	
	@TempDir
	Path dir;
	
	Path config;
	
	@BeforeEach
	void install() throws Exception {
		// Only the folder is made, so config.yml exists only once a test writes it or the plugin
		// saves it.
		config = dir.resolve("plugins/MagicConch/config.yml");
		Files.createDirectories(config.getParent());
		Files.copy(Path.of("target/MagicConch.jar"), dir.resolve("plugins/MagicConch.jar"));
	}
	
	static String bundledConfig() throws Exception {
		return Files.readString(Path.of("src/main/resources/me/belbetor/magicconch/bungee/config.yml"));
	}
	
	String run(String input) throws Exception {
		// The child works in the temp folder so that the host's relative plugins path resolves
		// there, which is why stubs.jar is made absolute first.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", new File("stubs/target/stubs.jar").getAbsolutePath(), host,
				"alice=magicconch.consult,magicconch.receivepublic", "bob=magicconch.receivepublic", "carol")
				.directory(dir.toFile()).redirectErrorStream(true).start();
		// Closing standard input lets the host's readLine return null; without that the child
		// never exits and readAllBytes below never returns.
		try(OutputStream in = process.getOutputStream()) {
			in.write(input.getBytes(UTF_8));
		}
		return new String(process.getInputStream().readAllBytes(), UTF_8);
	}
	
	@Test
	void enablesWithDefaultConfigAndDisables() throws Exception {
		String out = run("");
		assertTrue(out.contains("MagicConch has been enabled!"), out);
		assertTrue(out.contains("MagicConch has been disabled!"), out);
		// Parsed YAML is compared so that key order and layout from saving do not matter, and the
		// cast picks the Object overload.
		assertEquals(new Yaml().load(bundledConfig()), (Object) new Yaml().load(Files.readString(config)));
	}
	
	@Test
	void answersAskerAndTellsPlayersWithPermission() throws Exception {
		String out = run("alice magicconch will R&D pay off\n");
		// The capture keeps the random answer so that bob's broadcast can be checked for the same
		// one.
		Matcher answer = Pattern.compile("\\[alice] §5The conch has spoken! Your answer: §d(.+)").matcher(out);
		assertTrue(answer.find(), out);
		assertTrue(out.contains("[bob] §2alice §ahas consulted the conch: §5will R&D pay off §7- §d" + answer.group(1)), out);
		// alice also holds receivepublic, yet she must appear only once, so the asker is not sent
		// the public message as well.
		assertFalse(out.contains("[carol]") || out.indexOf("[alice]") != out.lastIndexOf("[alice]"), out);
	}
	
	@Test
	void answersToEachAlias() throws Exception {
		assumeTrue(host.contains("bungee"));
		String out = run("alice maco a b c d\nalice mc a b c d\nalice magischemiesmuschel a b c d\nalice mamimu a b c d\nalice mmm a b c d\n");
		// Five commands give five answers, so splitting on the answer prefix leaves six pieces,
		// counting the text before the first.
		assertEquals(6, out.split("\\[alice] §5The conch has spoken!").length, out);
	}
	
	@Test
	void answersWithBundledConfigWhenFileIsBroken() throws Exception {
		assumeTrue(host.contains("bungee"));
		Files.writeString(config, "answer: [\n");
		assertTrue(run("alice magicconch will it rain today\n").contains("[alice] §5The conch has spoken!"));
	}
	
	@Test
	void refusesWithoutPermissionOrEnoughWords() throws Exception {
		String out = run("carol magicconch will it rain today\nalice magicconch will it\n");
		// "will it" has two words, under the bundled arguments-min of 4, while "will it rain
		// today" has four.
		assertTrue(out.contains("[carol] §cYou are unworthy!\n[alice] §cWhat are you trying to tell me?\n"), out);
		assertFalse(out.contains("[bob]"), out);
	}
	
	@Test
	void failsToEnableWithoutPositiveChances() throws Exception {
		Files.writeString(config, "positive-chance: 0\nneutral-chance: 0\nnegative-chance: 0\ncustom-chance: 0\n");
		String out = run("alice magicconch will it rain today\n");
		assertTrue(out.contains("The chances cannot be lower or equal to zero! Setup your configuration properly!"), out);
		assertFalse(out.contains("[alice]"), out);
	}
	
	@Test
	void picksTheWeightedBandAndConvertsColourCodes() throws Exception {
		String rules = "arguments-min: 1\nanswer: '&&<answer>'\npublic-message: '<answer>'\npositive-chance: 0\nneutral-chance: 0\n";
		Files.writeString(config, rules + "negative-chance: 0\ncustom-chance: 2\npositives: [a]\nneutrals: [b]\nnegatives: [c]\ncustoms: ['R&&D &bno']\n");
		// With only custom-chance above zero the customs entry is always chosen, and two answers
		// split into three pieces; the expected line shows "&&" becoming "&" and "&b" becoming
		// "§b".
		assertEquals(3, run("alice magicconch why\nalice magicconch why\n").split("\\[alice] &R&D §bno\n").length);
		// an empty list in the chosen band gives "..."
		Files.writeString(config, rules + "negative-chance: 1\ncustom-chance: 0\nnegatives: []\n");
		assertTrue(run("alice magicconch why\n").contains("[alice] &...\n"));
	}
	
	@Test
	void keepsConfiguredValues() throws Exception {
		// An arguments-min of 1 lets the one-word question through only if the file is read, and
		// cutting at customs: drops that key and everything after it.
		String kept = bundledConfig().replace("arguments-min: 4", "arguments-min: 1");
		kept = kept.substring(0, kept.indexOf("customs:"));
		Files.writeString(config, kept);
		assertTrue(run("alice magicconch why\n").contains("[alice] §5The conch has spoken!"));
		String saved = Files.readString(config);
		// Bukkit fills in missing keys; the proxy keeps the file as it is
		if(host.contains("bukkit"))
			assertTrue(saved.contains("arguments-min: 1") && saved.contains("customs:"), saved);
		else
			assertEquals(kept, saved);
	}
	
}
