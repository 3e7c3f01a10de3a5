/*
 * Runs ggKD with MySQL switched on in its config. One test needs a live MariaDB at
 * GGKD_TEST_DB_PORT and checks that kills, deaths and /kd lookups each land in one ggKD row per
 * player. The other test points the plug-in at the closed port 1 and checks both the logged
 * failure and the /kd error.
 */
package me.fenlalia.ggKD;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfEnvironmentVariable;

/** Needs the MariaDB that .ci/run starts, on 127.0.0.1 at GGKD_TEST_DB_PORT. */
class MySQLTest extends ServerTest {
	/**
	 * Null when the variable is unset; only the first test reads it, and that test is skipped
	 * then.
	 */
	static final String PORT = System.getenv("GGKD_TEST_DB_PORT");

	void start(Object port) throws Exception {
		write("config.yml", "MySQL: true\nMySQL Host: 127.0.0.1\nMySQL Port: " + port
				+ "\nMySQL Database: ggkd_test\nMySQL User: ggkd\nMySQL Password: ggkd\n");
		start();
	}

	/** Enables ggKD on the test database, its ggKD table dropped first. */
	Statement enable() throws Exception {
		// This connection is separate from the plug-in's. Dropping the table before start lets the
		// test see the plug-in create it again.
		Statement db = DriverManager.getConnection("jdbc:mysql://127.0.0.1:" + PORT + "/ggkd_test", "ggkd", "ggkd")
				.createStatement();
		db.execute("DROP TABLE IF EXISTS ggKD");
		start(PORT);
		return db;
	}

	String rows(Statement db) throws Exception {
		String rows = "";
		// Rows come sorted by Name, each as "Name Kills Deaths,"; no rows give an empty string.
		for (ResultSet rs = db.executeQuery("SELECT * FROM ggKD ORDER BY Name"); rs.next();) {
			rows += rs.getString("Name") + " " + rs.getInt("Kills") + " " + rs.getInt("Deaths") + ",";
		}
		return rows;
	}

	@Test
	@EnabledIfEnvironmentVariable(named = "GGKD_TEST_DB_PORT", matches = ".+")
	void deathsAddToOneRowAPlayerThatKdShowsOrMakes() throws Exception {
		Statement db = enable();
		assertTrue(db.executeQuery("SHOW TABLES LIKE 'ggKD'").next());
		run("kill Bob Alice", "kill Bob Alice", "kill Alice Bob", "kill Carol");
		// Alice killed Bob twice and died once to Bob, and Carol died with no killer, so Carol has
		// 0 kills.
		assertEquals("Alice 2 1,Bob 1 2,Carol 0 1,", rows(db));
		assertEquals("Alice: §3Kills: §62\nAlice: §3Deaths: §61\nAlice: §3KDR: §62\n", run("Alice /kd"));
		assertEquals("Dave: §3Kills: §60\nDave: §3Deaths: §60\nDave: §3KDR: §60\n", run("Dave /kd"));
		assertTrue(rows(db).endsWith("Carol 0 1,Dave 0 0,"));
	}

	@Test
	void aClosedPortLogsTheFailureAndKdAnswersTheError() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// The failure message is read from System.err, which is put back in finally even if start
		// throws.
		System.setErr(new PrintStream(log, true));
		try {
			start(1);
		} finally {
			System.setErr(err);
		}
		assertTrue(log.toString().contains("Failed To start ggKD MySQL Service"), log.toString());
		assertTrue(run("Bob /kd").startsWith("Bob: §4MySQL Error."));
	}
}
