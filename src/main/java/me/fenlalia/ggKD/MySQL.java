/*
 * Wraps one JDBC connection that stays open for the object's life and is built from the Main
 * plug-in's config, so Main must be loaded before construction. queryUpdate runs a statement on
 * that connection, and closeResources closes what callers opened from getConnection.
 */
package me.fenlalia.ggKD;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One connection to the database that config.yml names, opened on construction. Throws when it
 * can't connect.
 */
public class MySQL {
	private final Connection connection;

	public MySQL() throws SQLException {
		FileConfiguration config = JavaPlugin.getPlugin(Main.class).getConfig();
		connection = DriverManager.getConnection("jdbc:mysql://" + config.getString("MySQL Host") + ":"
				+ config.getInt("MySQL Port") + "/" + config.getString("MySQL Database"),
				config.getString("MySQL User"), config.getString("MySQL Password"));
	}

	public void queryUpdate(String query) throws SQLException {
		try (PreparedStatement st = connection.prepareStatement(query)) {
			st.executeUpdate();
		}
	}

	public Connection getConnection() {
		return connection;
	}

	/**
	 * Each close runs on its own, so a failure closing rs still lets st close; either argument may
	 * be null.
	 */
	public void closeResources(ResultSet rs, PreparedStatement st) {
		try {
			if (rs != null) rs.close();
		} catch (SQLException e) {}
		try {
			if (st != null) st.close();
		} catch (SQLException e) {}
	}
}
