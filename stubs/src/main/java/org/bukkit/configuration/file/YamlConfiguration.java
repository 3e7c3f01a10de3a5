// Stand-in for the Bukkit API, not part of ggKD: only what ggKD calls.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	/** A missing or unreadable file gives an empty configuration. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.isFile()) {
			try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
				Map<?, ?> map = new Yaml().load(in);
				if (map != null) {
					for (Map.Entry<?, ?> entry : map.entrySet()) {
						config.values.put(String.valueOf(entry.getKey()), entry.getValue());
					}
				}
			} catch (IOException | RuntimeException e) {
				e.printStackTrace();
			}
		}
		return config;
	}
}
