// Stand-in for Brigadier (com.mojang:brigadier): a string with a cursor, used by argument parsers.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public void skip() {
        cursor++;
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        // Reads up to the next space, where Brigadier stops at the first non-numeric character.
        while (canRead() && peek() != ' ') {
            skip();
        }
        String text = string.substring(start, cursor);
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            cursor = start;
            throw new CommandSyntaxException("Expected integer: " + text);
        }
    }
}
