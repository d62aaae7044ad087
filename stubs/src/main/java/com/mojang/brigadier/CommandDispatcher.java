// Stand-in for Brigadier's CommandDispatcher (Brigadier is not served here): holds the registered
// command trees and runs a typed line through them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    /**
     * Brigadier returns the built LiteralCommandNode; this stub returns nothing.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /**
     * Each word of the line must match a child of the node before it; the last node's command
     * runs with the arguments parsed on the way. An unknown word, a refused argument or a node
     * without a command is an error.
     */
    public int execute(String input) throws CommandSyntaxException {
        // Brigadier's execute also takes the command source.
        List<ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        Map<String, Object> arguments = new HashMap<>();
        for (String word : input.trim().split(" +")) {
            ArgumentBuilder<S, ?> match = null;
            CommandSyntaxException refused = null;
            for (ArgumentBuilder<S, ?> child : children) {
                try {
                    Object value = child.parse(word);
                    if (value != null) { match = child; arguments.put(child.getName(), value); break; }
                } catch (CommandSyntaxException e) {
                    refused = e;
                }
            }
            if (match == null) throw refused != null ? refused : new CommandSyntaxException("Unknown command: " + word);
            node = match;
            children = match.getArguments();
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Incomplete command: " + input.trim());
        return node.getCommand().run(new CommandContext<>(arguments));
    }
}
