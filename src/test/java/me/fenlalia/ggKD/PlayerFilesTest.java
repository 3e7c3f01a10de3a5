/*
 * Tests ggKD's per-player file storage. Each test starts a fresh server in a temporary plugins
 * folder, may write config or player files first, then runs console lines and checks the messages
 * sent or the counts in Players/<name>.yml.
 */
package me.fenlalia.ggKD;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PlayerFilesTest extends ServerTest {
	@BeforeEach
	void enable() throws Exception {
		start();
	}

	/**
	 * A missing file or key reads as 0, so an unknown player gives "0 0".
	 */
	String counts(String player) {
		FileConfiguration file = YamlConfiguration.loadConfiguration(data("Players/" + player + ".yml"));
		return file.getInt("Kills") + " " + file.getInt("Deaths");
	}

	@Test
	void enablingWritesTheDefaultConfig() throws Exception {
		FileConfiguration config = YamlConfiguration.loadConfiguration(data("config.yml"));
		assertEquals("false true", config.getString("MySQL") + " " + config.getString("Player Files"));
	}

	@Test
	void aDeathCountsForTheVictimAndAKillOnlyForAPlayerKiller() throws Exception {
		// Bob dies twice to Alice and Carol once with no killer, so only Alice gains kills.
		run("kill Bob Alice", "kill Bob Alice", "kill Carol");
		assertEquals("2 0", counts("Alice"));
		assertEquals("0 2", counts("Bob"));
		assertEquals("0 1", counts("Carol"));
	}

	@Test
	void kdShowsKillsDeathsAndTheKdrByItsRule() throws Exception {
		write("Players/Ann.yml", "Kills: 7\nDeaths: 2\n");
		write("Players/Ben.yml", "Kills: 3\nDeaths: 0\n");
		write("Players/Cat.yml", "Kills: 0\nDeaths: 4\n");
		// Ann's 7 kills and 2 deaths show a KDR of 3, Ben's 3 and 0 show 3, and Cat's 0 and 4 show
		// 0.
		assertEquals("Ann: §3Kills: §67\nAnn: §3Deaths: §62\nAnn: §3KDR: §63\n", run("Ann /kd"));
		assertTrue(run("Ben /kd").endsWith("Ben: §3KDR: §63\n"));
		assertTrue(run("Cat /kd").endsWith("Cat: §3KDR: §60\n"));
	}

	@Test
	void kdreloadReloadsForOperatorsAndHoldersOfGgReloadOnly() throws Exception {
		// The new MySQL setting only counts after a reload, so /kd keeps answering from the files
		// until Bob, made an operator, reloads.
		write("config.yml", "MySQL: true\n");
		assertEquals("", run("Bob /kdreload"));
		assertTrue(run("Bob /kd").contains("Kills"));
		run("op Bob");
		assertEquals("Bob: §2Reloaded ggKD Config!\n", run("Bob /kdreload"));
		assertTrue(run("Bob /kd").contains("MySQL Error"));
		run("grant Eve gg.reload");
		assertEquals("Eve: §2Reloaded ggKD Config!\n", run("Eve /kdreload"));
	}

	@Test
	void theConsoleGetsNothing() throws Exception {
		assertEquals("", run("/kd", "/kdreload"));
	}
}
