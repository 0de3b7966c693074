// Stand-in for Minecraft's Screen: a title, a size and child widgets; rendering draws the children.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
	protected final class_2561 field_22785;
	protected class_310 field_22787;
	protected class_327 field_22793;
	public int field_22789;
	public int field_22790;
	private final List<class_364> children = new ArrayList<>();

	protected class_437(class_2561 title) {
		this.field_22785 = title;
	}

	public void init(class_310 client, int width, int height) {
		this.field_22787 = client;
		this.field_22793 = client.textRenderer;
		this.field_22789 = width;
		this.field_22790 = height;
		children.clear();
		method_25426();
	}

	protected void method_25426() {
	}

	public void method_25432() {
	}

	protected <T extends class_364> T method_37063(T child) {
		children.add(child);
		return child;
	}

	public List<class_364> children() {
		return children;
	}

	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		for (class_364 child : children) {
			if (child instanceof class_4068 drawable) drawable.method_25394(context, mouseX, mouseY, delta);
		}
	}
}
