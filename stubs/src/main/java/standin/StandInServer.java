// Stand-in for a Bukkit server, not part of ggKD: it loads plug-ins and takes console lines.
package standin;

import java.io.*;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.*;

import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager {
	private final File pluginsFolder;
	private final PrintStream out;
	private final List<Listener> listeners = new ArrayList<>();
	private final Map<String, JavaPlugin> commands = new HashMap<>();
	private final Map<String, Person> players = new HashMap<>();
	private final Sender console = new Sender("CONSOLE");

	public StandInServer(File pluginsFolder, PrintStream out) {
		this.pluginsFolder = pluginsFolder;
		this.out = out;
	}

	/** Loads a plug-in jar or class folder as its plugin.yml says. */
	@SuppressWarnings("unchecked")
	public void load(File location) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { location.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
		for (String label : ((Map<String, Object>) description.get("commands")).keySet()) {
			commands.put(label, plugin);
		}
		plugin.onEnable();
	}

	/** Runs one console line, as the README lists them. */
	public void run(String line) throws Exception {
		String[] words = line.trim().split("\\s+");
		if (words[0].equals("kill")) {
			Person victim = player(words[1]);
			victim.killer = words.length > 2 ? player(words[2]) : null;
			PlayerDeathEvent event = new PlayerDeathEvent(victim);
			for (Listener listener : listeners) {
				for (Method method : listener.getClass().getMethods()) {
					// Only public methods are scanned here, unlike Bukkit, which also finds
					// handlers that are not public.
					if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
						method.invoke(listener, event);
					}
				}
			}
		} else if (words[0].equals("op")) {
			player(words[1]).op = true;
		} else if (words[0].equals("grant")) {
			player(words[1]).permissions.add(words[2]);
		} else if (words[0].startsWith("/")) {
			command(console, words, 0);
		} else if (words.length > 1 && words[1].startsWith("/")) {
			command(player(words[0]), words, 1);
		} else if (!words[0].isEmpty()) {
			out.println("Unknown line: " + line);
		}
	}

	private void command(Sender sender, String[] words, int at) {
		String label = words[at].substring(1);
		JavaPlugin plugin = commands.get(label.toLowerCase());
		if (plugin == null) {
			sender.sendMessage("Unknown command.");
		} else {
			// The boolean result is ignored, unlike Bukkit, which sends the command's usage when
			// onCommand returns false.
			plugin.onCommand(sender, new Command() {
			}, label, Arrays.copyOfRange(words, at + 1, words.length));
		}
	}

	private Person player(String name) {
		return players.computeIfAbsent(name, Person::new);
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		// The plugin argument is ignored here.
		listeners.add(listener);
	}

	/** Prints each message it is sent after its name. */
	class Sender implements CommandSender {
		private final String name;
		boolean op;
		final Set<String> permissions = new HashSet<>();

		Sender(String name) {
			this.name = name;
		}

		public void sendMessage(String message) {
			out.println(name + ": " + message);
		}

		public String getName() {
			return name;
		}

		public boolean isOp() {
			return op;
		}

		/**
		 * Operator status is not consulted, unlike Bukkit, where an operator holds any permission
		 * that is undeclared or defaults to op.
		 */
		public boolean hasPermission(String permission) {
			return permissions.contains(permission);
		}
	}

	class Person extends Sender implements Player {
		Player killer;

		Person(String name) {
			super(name);
		}

		public Player getKiller() {
			return killer;
		}
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File("plugins"), System.out);
		for (String location : args) {
			server.load(new File(location));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			try {
				server.run(line);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
