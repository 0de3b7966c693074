// Stand-in for Minecraft's DrawContext: keeps the texts drawn, in order.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
	public final List<String> drawnTexts = new ArrayList<>();

	public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
		drawnTexts.add(text.getString());
	}

	public int method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
		drawnTexts.add(text.getString());
		return x + 6 * text.getString().length();
	}
}
