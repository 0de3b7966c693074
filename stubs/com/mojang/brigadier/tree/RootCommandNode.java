// Stand-in for Brigadier (com.mojang:brigadier): the nameless root of a dispatcher's command tree.
package com.mojang.brigadier.tree;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super("", null, source -> true);
    }
}
