// Stand-in for Brigadier (com.mojang:brigadier): registers command trees and executes input against them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public CommandDispatcher() {
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        // Input is cut at every single space and each piece must match one node, so an argument
        // here sees only one word, unlike Brigadier, whose argument types read from the whole
        // input and may span spaces.
        for (String token : input.split(" ", -1)) {
            node = matchChild(node, token, source, arguments);
        }
        Command<S> command = node.getCommand();
        if (command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return command.run(new CommandContext<>(source, arguments));
    }

    private CommandNode<S> matchChild(CommandNode<S> node, String token, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode && child.getName().equals(token) && child.canUse(source)) {
                return child;
            }
        }
        CommandSyntaxException parseError = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof ArgumentCommandNode) || !child.canUse(source)) {
                continue;
            }
            StringReader reader = new StringReader(token);
            try {
                Object value = ((ArgumentCommandNode<S, ?>) child).getType().parse(reader);
                if (reader.canRead()) {
                    throw new CommandSyntaxException("Invalid argument: " + token);
                }
                arguments.put(child.getName(), value);
                return child;
            } catch (CommandSyntaxException e) {
                if (parseError == null) {
                    parseError = e;
                }
            }
        }
        if (parseError != null) {
            throw parseError;
        }
        throw new CommandSyntaxException("Unknown or incomplete command: " + token);
    }
}
