// Stand-in for Fabric Loader's FabricLoader: reads every fabric.mod.json on the class path,
// gives the mods' entrypoints and mixin configs, and puts the config folder under the run folder.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();
	private final List<JsonObject> mods = new ArrayList<>();

	private FabricLoader() {
		try {
			for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
				try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
					mods.add(JsonParser.parseReader(reader).getAsJsonObject());
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	public boolean isModLoaded(String id) {
		// Only mods with a fabric.mod.json on the class path count, whereas Fabric Loader also
		// reports built-in ids such as minecraft and java.
		return mods.stream().anyMatch(mod -> mod.get("id").getAsString().equals(id));
	}

	public Path getConfigDir() {
		Path dir = Paths.get("config").toAbsolutePath();
		try {
			Files.createDirectories(dir);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return dir;
	}

	public <T> List<T> getEntrypoints(String key, Class<T> type) {
		List<T> entrypoints = new ArrayList<>();
		for (String className : values(key, "entrypoints")) {
			try {
				// A new instance is made on each call, where Fabric Loader creates each entrypoint
				// once and hands out the same object.
				entrypoints.add(type.cast(Class.forName(className).getDeclaredConstructor().newInstance()));
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot create entrypoint " + className, e);
			}
		}
		return entrypoints;
	}

	/** The mixin config files that the mods name. */
	public List<String> getMixinConfigs() {
		return values("mixins", null);
	}

	private List<String> values(String key, String section) {
		List<String> values = new ArrayList<>();
		for (JsonObject mod : mods) {
			JsonObject owner = section == null ? mod : mod.getAsJsonObject(section);
			if (owner == null || !owner.has(key)) continue;
			for (JsonElement element : owner.getAsJsonArray(key)) {
				values.add(element.isJsonObject() ? element.getAsJsonObject().get(element.getAsJsonObject().has("value") ? "value" : "config").getAsString() : element.getAsString());
			}
		}
		return values;
	}
}
