// Stand-in for Minecraft's BundleItem. Using it drops its contents; in inventory screens a right click
// with an item on the cursor puts it in, a right click with an empty cursor takes the newest stack out,
// and a bundle on the cursor right-clicked onto a slot takes that slot's items in (or puts one out into an empty slot).
package net.minecraft;

/**
 * This stub plays no sounds; Minecraft's bundle plays one when items go in, come out or drop.
 */
public class class_5537 extends class_1792 {
	public class_5537() {
		super(1);
	}

	public static float method_31561(class_1799 stack) {
		return stack.method_57825(class_9334.field_49650, class_9276.field_49289).getOccupancy();
	}

	@Override
	public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
		class_1799 bundle = user.method_5998(hand);
		class_9276 contents = bundle.method_57381(class_9334.field_49650);
		if (contents == null || contents.method_57429()) return class_1269.field_5814;
		contents.method_57421().forEach(stack -> user.method_7328(stack, true));
		return class_1269.field_21466;
	}

	@Override
	public boolean method_31565(class_1799 bundle, class_1735 slot, class_5536 clickType, class_1657 player) {
		if (clickType != class_5536.field_27014) return false;
		class_9276.class_9277 builder = new class_9276.class_9277(bundle.method_57825(class_9334.field_49650, class_9276.field_49289));
		class_1799 slotStack = slot.method_7677();
		if (slotStack.method_7960()) {
			class_1799 removed = builder.removeFirst();
			if (removed != null) {
				class_1799 left = slot.insertStack(removed, removed.method_7947());
				if (!left.method_7960()) builder.method_57432(left);
			}
		} else {
			int added = builder.method_57432(slotStack.method_7972());
			if (added > 0) slot.takeStack(added);
		}
		bundle.method_57379(class_9334.field_49650, builder.method_57435());
		return true;
	}

	@Override
	public boolean method_31566(class_1799 bundle, class_1799 otherStack, class_1735 slot, class_5536 clickType, class_1657 player, class_5630 cursorStackReference) {
		if (clickType != class_5536.field_27014) return false;
		class_9276.class_9277 builder = new class_9276.class_9277(bundle.method_57825(class_9334.field_49650, class_9276.field_49289));
		if (otherStack.method_7960()) {
			class_1799 removed = builder.removeFirst();
			if (removed != null) cursorStackReference.set(removed);
		} else {
			builder.method_57432(otherStack);
		}
		bundle.method_57379(class_9334.field_49650, builder.method_57435());
		slot.method_7668();
		return true;
	}
}
