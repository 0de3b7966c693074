// Stand-in for Fabric Loader's launcher (Knot): a Java agent that starts the real Mixin library
// with StubMixinService, adds the mixin configs that the mods' fabric.mod.json files name, and
// applies them to the game's classes (net.minecraft.*) as they load.
package net.fabricmc.loader.impl.launch;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent {
	private MixinAgent() {
	}

	public static void premain(String args, Instrumentation instrumentation) throws ReflectiveOperationException {
		MixinBootstrap.init();
		for (String config : FabricLoader.getInstance().getMixinConfigs()) {
			Mixins.addConfiguration(config);
		}
		Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		gotoPhase.setAccessible(true);
		gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
		gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
		IMixinTransformer transformer = ((StubMixinService) MixinService.getService()).createTransformer();
		instrumentation.addTransformer(new ClassFileTransformer() {
			@Override
			public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
				if (className == null || redefined != null || !className.startsWith("net/minecraft/")) return null;
				String name = className.replace('/', '.');
				try {
					byte[] transformed = transformer.transformClassBytes(name, name, bytes);
					return transformed == bytes ? null : transformed;
				} catch (Throwable t) {
					t.printStackTrace();
					throw t;
				}
			}
		});
	}
}
