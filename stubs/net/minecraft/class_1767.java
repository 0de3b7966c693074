// Stand-in for Minecraft's DyeColor: the sixteen dye colours with their map colours.
package net.minecraft;

public enum class_1767 {
	WHITE("white", 0xFFFFFF),
	ORANGE("orange", 0xD87F33),
	MAGENTA("magenta", 0xB24CD8),
	LIGHT_BLUE("light_blue", 0x6699D8),
	YELLOW("yellow", 0xE5E533),
	LIME("lime", 0x7FCC19),
	PINK("pink", 0xF27FA5),
	GRAY("gray", 0x4C4C4C),
	LIGHT_GRAY("light_gray", 0x999999),
	CYAN("cyan", 0x4C7F99),
	PURPLE("purple", 0x7F3FB2),
	BLUE("blue", 0x334CB2),
	BROWN("brown", 0x664C33),
	GREEN("green", 0x667F33),
	RED("red", 0x993333),
	BLACK("black", 0x191919);

	private final String name;
	private final class_3620 mapColor;

	class_1767(String name, int mapColor) {
		this.name = name;
		// Builds a new map colour object for each dye, where Minecraft gives each dye one of the
		// shared MapColor constants.
		this.mapColor = new class_3620(mapColor);
	}

	public class_3620 method_7794() {
		return mapColor;
	}

	public String method_15434() {
		return name;
	}
}
