// Stand-in for Minecraft's MutableText. Translated texts are looked up in the
// assets/<namespace>/lang/en_us.json files found on the class path (namespace: the key's second part).
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
	private static final Map<String, Map<String, String>> LANGUAGES = new ConcurrentHashMap<>();
	private final String literal;
	private final String key;
	private final Object[] args;
	private final List<class_2561> siblings = new ArrayList<>();
	private class_2583 style = class_2583.EMPTY;

	class_5250(String literal, String key, Object[] args) {
		this.literal = literal;
		this.key = key;
		this.args = args;
	}

	public class_5250 method_10852(class_2561 sibling) {
		siblings.add(sibling);
		return this;
	}

	public class_5250 method_10862(class_2583 style) {
		this.style = style;
		return this;
	}

	public class_5250 method_27694(UnaryOperator<class_2583> styler) {
		return method_10862(styler.apply(style));
	}

	public class_5250 method_27692(class_124 formatting) {
		return method_10862(style.withFormatting(formatting));
	}

	public class_5250 method_27695(class_124... formattings) {
		for (class_124 formatting : formattings) method_27692(formatting);
		return this;
	}

	@Override
	public class_2583 method_10866() {
		return style;
	}

	@Override
	public List<class_2561> getSiblings() {
		return siblings;
	}

	@Override
	public String getString() {
		StringBuilder text = new StringBuilder(key == null ? literal : translate());
		for (class_2561 sibling : siblings) text.append(sibling.getString());
		return text.toString();
	}

	private String translate() {
		String[] parts = key.split("\\.");
		String namespace = parts.length > 1 ? parts[1] : "minecraft";
		// Looks only in the one file named by the key's second dot-part, or minecraft for a key
		// without a dot, where Minecraft merges every loaded language file into one table.
		String pattern = LANGUAGES.computeIfAbsent(namespace, class_5250::loadLanguage).getOrDefault(key, key);
		Object[] shown = Arrays.stream(args).map(arg -> arg instanceof class_2561 text ? text.getString() : String.valueOf(arg)).toArray();
		try {
			// Java's String.format fills any specifier it accepts and leaves a pattern it rejects
			// unfilled, while Minecraft parses only %s, %n$s and %% itself.
			return String.format(pattern, shown);
		} catch (IllegalFormatException e) {
			return pattern;
		}
	}

	private static Map<String, String> loadLanguage(String namespace) {
		try (InputStream in = class_5250.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
			if (in == null) return Map.of();
			return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() { }.getType());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof class_5250 text && Objects.equals(literal, text.literal) && Objects.equals(key, text.key)
				&& Arrays.equals(args, text.args) && siblings.equals(text.siblings) && style.equals(text.style);
	}

	@Override
	public int hashCode() {
		return Objects.hash(literal, key, siblings);
	}

	@Override
	public String toString() {
		return getString();
	}
}
