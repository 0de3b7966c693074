// Stand-in for Minecraft's MinecraftClient: the one client of the stand-in host, its current screen,
// and its loopback connection to a server player. Starting it runs the "client" entrypoints once.
package net.minecraft;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;

public class class_310 {
	private static class_310 instance;
	public final class_327 textRenderer = new class_327();
	public class_437 currentScreen;
	/** The server player that this client plays, while connected. */
	public class_3222 serverPlayer;

	private class_310() {
	}

	public static synchronized class_310 start() {
		if (instance == null) {
			MinecraftServer.bootstrap();
			instance = new class_310();
			FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
		}
		return instance;
	}

	public static class_310 method_1551() {
		return instance;
	}

	public boolean method_1496() {
		return serverPlayer != null && serverPlayer.method_37908().method_8503().method_3724();
	}

	public void method_1507(class_437 screen) {
		if (currentScreen != null) currentScreen.method_25432();
		currentScreen = screen;
		if (screen != null) screen.init(this, 400, 240);
	}
}
