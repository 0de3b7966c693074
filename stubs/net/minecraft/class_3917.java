// Stand-in for Minecraft's ScreenHandlerType: registered kinds of screen; other mods may register more.
package net.minecraft;

public class class_3917<T extends class_1703> {
	public static final class_3917<class_1703> field_18664 = register("generic_9x1");
	public static final class_3917<class_1703> field_18665 = register("generic_9x2");
	public static final class_3917<class_1703> field_17326 = register("generic_9x3");

	private static class_3917<class_1703> register(String path) {
		return class_7923.field_41187.register(class_2960.method_60655("minecraft", path), new class_3917<>());
	}
}
