package me.fenlalia.ggKD;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** ggKD loaded from its plugin.yml by the stand-in server, in a temporary plugins folder. */
abstract class ServerTest {
	@TempDir
	File plugins;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private StandInServer server;

	File data(String path) {
		return new File(plugins, "ggKD/" + path);
	}

	void write(String path, String text) throws IOException {
		data(path).getParentFile().mkdirs();
		Files.write(data(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	void start() throws Exception {
		server = new StandInServer(plugins, new PrintStream(out, true, "UTF-8"));
		server.load(new File("target/classes"));
	}

	/** Runs console lines and returns the messages they sent. */
	String run(String... lines) throws Exception {
		out.reset();
		for (String line : lines) {
			server.run(line);
		}
		return out.toString("UTF-8");
	}
}
