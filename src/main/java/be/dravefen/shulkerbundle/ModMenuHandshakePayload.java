/*
 * Network payload with no fields, identified by shulkerbundle:modmenu_handshake. Its codec always
 * yields one shared empty instance, so only the payload id is sent.
 */
package be.dravefen.shulkerbundle;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ModMenuHandshakePayload() implements class_8710 {
    public static final class_8710.class_9154<ModMenuHandshakePayload> ID = new class_8710.class_9154<>(class_2960.method_60655("shulkerbundle", "modmenu_handshake"));
    public static final class_9139<class_9129, ModMenuHandshakePayload> CODEC = class_9139.method_56431(new ModMenuHandshakePayload());
    @Override  public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
