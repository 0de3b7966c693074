// Stand-in for Fabric Loader's ModInitializer: the "main" entrypoint type.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
	void onInitialize();
}
