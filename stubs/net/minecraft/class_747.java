// Stand-in for Minecraft's SimpleNamedScreenHandlerFactory: a screen handler factory with a title
// (the title is shown by the client's screen, which no job of the stand-in host reads).
package net.minecraft;

public final class class_747 implements class_3908 {
	private final class_1270 factory;

	public class_747(class_1270 factory, class_2561 name) {
		this.factory = factory;
	}

	@Override
	public class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player) {
		return factory.createMenu(syncId, playerInventory, player);
	}
}
