/*
 * Tracks each player's kills and deaths on death events and reports them with the kd command.
 * Counts live either in per-player YAML files under the plugin's Players folder or in a MySQL
 * table named ggKD, chosen by the MySQL config flag. onEnable must run first: it writes config
 * defaults, registers the death listener and, with the flag on, creates the MySQL helper and the
 * table. onDeath and onCommand read the flag on every call and pick the file or SQL path. The SQL
 * helpers share the one MySQL field through getMySQL, and each inserts a row for a name it does
 * not find.
 */
package me.fenlalia.ggKD;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	/**
	 * Set only in onEnable when the MySQL flag is true; it stays null when the flag is off or the
	 * MySQL constructor throws.
	 */
	private MySQL sql;

	@Override
	public void onEnable()
	{
		getConfig().addDefault("MySQL", false);
		getConfig().addDefault("Player Files", true);
		getConfig().addDefault("MySQL Host", "localhost");
		getConfig().addDefault("MySQL Port", 3306);
		getConfig().addDefault("MySQL Database", "minecraft");
		getConfig().addDefault("MySQL User", "root");
		getConfig().addDefault("MySQL Password", "");
		// copyDefaults followed by saveConfig writes any missing keys into the config file, so
		// existing values are kept and new keys appear with these defaults.
		getConfig().options().copyDefaults(true);
		saveConfig();

		getServer().getPluginManager().registerEvents(this, this);
		if (getConfig().getBoolean("MySQL") == true){
			try {
		// Any exception from connecting or creating the table is caught below and only logged, so
		// the plugin keeps running with the field possibly unset.
		sql = new MySQL();
		sql.queryUpdate("CREATE TABLE IF NOT EXISTS ggKD (Name VARCHAR(20), Kills INT(100), Deaths INT(100));");
		System.out.println("Succesfully Connected To Database");
		}
			catch (Exception e){
				System.err.println("Failed To start ggKD MySQL Service (" + e.getMessage());
			}
		}
	}
	/**
	 * Only player senders reach either command, and any other sender gets no reply. It always
	 * returns true, so Bukkit never prints the command's usage text.
	 */
	public boolean onCommand (CommandSender sender, Command command, String label, String[] args)
	{
		if (sender instanceof Player) {
		if (label.equalsIgnoreCase("kd"))
		{	if (getConfig().getBoolean("MySQL") == false){
			 
			Player player = (Player) sender;
			FileConfiguration conf = YamlConfiguration.loadConfiguration(this.getPlayerF(player.getName()));
			player.sendMessage("§3Kills: §6" + conf.getInt("Kills"));
			player.sendMessage("§3Deaths: §6" + conf.getInt("Deaths"));
			// When either count is zero, no division happens. A player with 5 kills and 0 deaths
			// sees 5, and 0 kills shows 0 whatever the deaths.
			if (conf.getInt("Kills") == 0 || conf.getInt("Deaths") == 0)
			{
				if(conf.getInt("Kills") >= 1){
				player.sendMessage("§3" + "KDR: §6" + conf.getInt("Kills"));
				}
				else{
					player.sendMessage("§3" + "KDR: §60");
				}
			}
			else {
				// Integer division truncates, so 7 kills and 2 deaths shows 3.
				player.sendMessage("§3" + "KDR: §6" + (conf.getInt("Kills") / conf.getInt("Deaths")));
			}
		}
			else {
				// SQL failures, including calls made while the MySQL field was never set, land in
				// the catch below and send the player a red error line.
				try{
				Player player = (Player) sender;
				int k = this.getKills(player.getName(), player);
				int d = this.getDeaths(player.getName(), player);
				player.sendMessage("§3Kills: §6" + k);
				player.sendMessage("§3Deaths: §6" + d);
				if (k == 0 || d == 0)
				{
					if(k >= 1){
					player.sendMessage("§3" + "KDR: §6" + k);
					}
					else{
						player.sendMessage("§3" + "KDR: §60");
					}
				}
				else {
					player.sendMessage("§3" + "KDR: §6" + (k / d));
				}
				}
			catch(Exception e){
				sender.sendMessage("§4MySQL Error. Check If MySQL is Enabled And Check The DB, Else Contact The Dev");
			}
			}
		}
		else {
			if (label.equalsIgnoreCase("kdreload"))
			{
				
				// Reload rereads the config, so a changed MySQL flag switches storage for later
				// commands and deaths, but the MySQL field is only created in onEnable.
				if (sender.isOp() || sender.hasPermission("gg.reload")){
				
					this.reloadConfig();
					sender.sendMessage("§2Reloaded ggKD Config!");
				}
			}
		}
		
		return true;
		}
		return true;
	}
	/**
	 * A file that already has a Deaths entry is returned from untouched. Only new or incomplete
	 * files get zero Kills and Deaths written, and save failures are silently ignored.
	 */
	public void createPlayerF(String player){
		File file =  new File(this.getDataFolder() + "/Players/", player + ".yml");
		FileConfiguration config = YamlConfiguration.loadConfiguration(file);
		if(config.getString("Deaths") == null){
			config.addDefault("Deaths", 0);
			config.addDefault("Kills", 0);
			config.options().copyDefaults(true);}
		else{
			return;
		}
		try {
			config.save(file);
		} catch (IOException e) {}
	}
	/**
	 * Runs createPlayerF first, so the file has its default keys before every load and before
	 * every save in onDeath.
	 */
	public File getPlayerF(String player){
		createPlayerF(player);
		return new File(this.getDataFolder() + "/Players/", player + ".yml");
	}
	@EventHandler
	public void onDeath(PlayerDeathEvent event)
	{
		Player player = event.getEntity();
		Player killer;
		// The outer catch turns any failure on the SQL path, such as an unset MySQL field, into a
		// console message instead of an exception leaving the handler.
		try {
		if (getConfig().getBoolean("MySQL") == false){
			// With a killer, both files are loaded, incremented, then saved victim first and
			// killer second; without one, only the victim's deaths go up.
			if (player.getKiller()!= null)
				{	
				killer = player.getKiller();
				FileConfiguration	 killc = YamlConfiguration.loadConfiguration(this.getPlayerF(killer.getName()));
				FileConfiguration plc = YamlConfiguration.loadConfiguration(this.getPlayerF(player.getName()));
				killc.set("Kills", killc.getInt("Kills") +1);
				plc.set("Deaths", plc.getInt("Deaths")+1);
				try {
					plc.save(getPlayerF(player.getName()));
				} catch (IOException e) {}
				try {
					killc.save(getPlayerF(killer.getName()));
				} catch (IOException e) {}
				}
			else{
				FileConfiguration plc = YamlConfiguration.loadConfiguration(this.getPlayerF(player.getName()));
				plc.set("Deaths", plc.getInt("Deaths")+1);
				try {
					plc.save(getPlayerF(player.getName()));
				} catch (IOException e) {}
			}
		}
		else {
			if (player.getKiller() != null){
				killer = player.getKiller();
				this.addKills(killer.getName(), 1, killer);
				this.addDeaths(player.getName(), 1, player);
			}
			else{
				this.addDeaths(player.getName(), 1, player);
			}
		}
		} catch (Exception e) {
			System.out.println("There Seems To Be An MySQL Error. Check If You Enabled MySQL, And Check Your DB. Else Contact The Dev");		}
		}
	/**
	 * Adds kills to the name's stored total and returns the new total, for example stored 4 plus 1
	 * gives 5. The lookup moves to the last row so that getRow reports 0 for an empty result. For
	 * a missing name, a row is inserted holding just the added value.
	 */
	public int addKills(String name, int kills, Player player){
		MySQL sql = getMySQL();
        Connection conn = sql.getConnection();
        ResultSet rs = null;
        PreparedStatement st = null;
   
        int kill = 0;
   
        try{
                st = conn.prepareStatement("SELECT * FROM ggKD WHERE Name = ?;");
                st.setString(1, name);
                rs = st.executeQuery();
                rs.last();
               
                if(rs.getRow() != 0){
                        rs.first();
                        kill = rs.getInt("Kills") + kills;
                    }
               
                else{
                	kill = kills;
                	try (PreparedStatement insert = conn.prepareStatement("INSERT INTO ggKD (Name, Kills, Deaths) VALUES (?, ?, ?);")) {
                		insert.setString(1, name);
                		insert.setInt(2, kill);
                		insert.setInt(3, 0);
                		insert.executeUpdate();
                	}
                    }
                }
        catch(SQLException e){
                e.printStackTrace();
                // Returning here skips the UPDATE; the finally block still closes the lookup
                // resources first.
                return kill;
            }
   finally {
           sql.closeResources(rs, st);   
   }
   // Runs in both branches: after an insert it rewrites the same value, and after a found row it
   // stores the sum. Errors are printed and the computed total is still returned.
   try (PreparedStatement update = conn.prepareStatement("UPDATE ggKD SET Kills=? WHERE Name=?;")) {
	   update.setInt(1, kill);
	   update.setString(2, name);
	   update.executeUpdate();
   } catch (SQLException e) {
	   e.printStackTrace();
   }

		return kill;
		
	}
	/**
	 * Same steps as addKills, applied to the Deaths column; a new name gets Kills 0 and Deaths
	 * equal to the added count.
	 */
	public int addDeaths(String name, int deaths, Player player){
		MySQL sql = getMySQL();
	        Connection conn = sql.getConnection();
	        ResultSet rs = null;
	        PreparedStatement st = null;
	   
	        int death = 0;
	   
	        try{
	                st = conn.prepareStatement("SELECT * FROM ggKD WHERE Name = ?;");
	                st.setString(1, name);
	                rs = st.executeQuery();
	                rs.last();
	               
	                if(rs.getRow() != 0){
	                        rs.first();
	                        death = rs.getInt("Deaths") + deaths;
	                    }
	               
	                else{
	                	death = deaths;
	                	try (PreparedStatement insert = conn.prepareStatement("INSERT INTO ggKD (Name, Kills, Deaths) VALUES (?, ?, ?);")) {
	                		insert.setString(1, name);
	                		insert.setInt(2, 0);
	                		insert.setInt(3, death);
	                		insert.executeUpdate();
	                	}
	                    }
	                }
	        catch(SQLException e){
	                e.printStackTrace();
	                return death;
	            }
	   finally {
	           sql.closeResources(rs, st);	   
	   }
	   try (PreparedStatement update = conn.prepareStatement("UPDATE ggKD SET Deaths=? WHERE Name=?;")) {
		   update.setInt(1, death);
		   update.setString(2, name);
		   update.executeUpdate();
	   } catch (SQLException e) {
		   e.printStackTrace();
	   }

			return death;

	}
	/**
	 * Reads the Deaths value and inserts a zero row for an unknown name, so later add calls find
	 * it. Any SQL error is printed and 0 is returned.
	 */
	public int getDeaths(String name, Player player){
		MySQL sql = getMySQL();
				Connection conn = sql.getConnection();
				ResultSet rs = null;
				PreparedStatement st = null;
		   
				int death = 0;
		   
				try{
		                st = conn.prepareStatement("SELECT * FROM ggKD WHERE Name = ?;");
		                st.setString(1, name);
		                rs = st.executeQuery();
		                rs.last();
		               
		                if(rs.getRow() != 0){
		                        rs.first();
		                        death = rs.getInt("Deaths");
		                    }
		               
		                else{
		                	death = 0;
		                	try (PreparedStatement insert = conn.prepareStatement("INSERT INTO ggKD (Name, Kills, Deaths) VALUES (?, ?, ?);")) {
		                		insert.setString(1, name);
		                		insert.setInt(2, 0);
		                		insert.setInt(3, death);
		                		insert.executeUpdate();
		                	}
		                    }
					}
				catch(SQLException e){
						e.printStackTrace();
					}
				finally {
		           sql.closeResources(rs, st);
				}
				return death;

	}
	/**
	 * Mirror of getDeaths for the Kills column, with the same zero-row insert for unknown names.
	 */
	public int getKills(String name, Player player){
		MySQL sql = getMySQL();
		Connection conn = sql.getConnection();
		ResultSet rs = null;
		PreparedStatement st = null;
   
		int kill = 0;
   
		try{
				st = conn.prepareStatement("SELECT * FROM ggKD WHERE Name = ?;");
				st.setString(1, name);
				rs = st.executeQuery();
				rs.last();
               
				if(rs.getRow() != 0){
						rs.first();
						kill = rs.getInt("Kills");
						    }
               
				else{
					kill = 0;
					try (PreparedStatement insert = conn.prepareStatement("INSERT INTO ggKD (Name, Kills, Deaths) VALUES (?, ?, ?);")) {
						insert.setString(1, name);
						insert.setInt(2, kill);
						insert.setInt(3, 0);
						insert.executeUpdate();
					}
						    }
						}
				catch(SQLException e){
						e.printStackTrace();
						    }
				finally {
					sql.closeResources(rs, st);
							}
		return kill;

	}
	/**
	 * Returns the shared field without checking it, so callers get null when MySQL was never set
	 * up.
	 */
	private MySQL getMySQL() {
		return this.sql;
		}
	}
