package com.syrovia.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads printer commands written as text: hexadecimal bytes separated by spaces or commas, one
 * package per line. Packages that start with the start char are framed commands (command type
 * 0); any other package is raw printer language (command type 16, ESC commands).
 */
public final class CommandParser {

    public enum ParseResult {
        Success, Empty, InvalidFormat, MixedTypes
    }

    public int commandType = -1;
    public final List<CommandWriter.CommandBuffer> packages = new ArrayList<>();

    /**
     * @param target receives the first package; null starts a new buffer for it
     */
    public ParseResult parse(CommandWriter.CommandBuffer target, String content) {
        if (content == null) {
            return ParseResult.Empty;
        }
        for (String line : content.split("\r?\n")) {
            String[] tokens = line.trim().split("[\\s,]+");
            if (tokens.length == 0 || tokens[0].isEmpty()) {
                continue;
            }
            byte[] bytes = new byte[tokens.length];
            for (int i = 0; i < tokens.length; i++) {
                String token = tokens[i].startsWith("0x") || tokens[i].startsWith("0X") ? tokens[i].substring(2) : tokens[i];
                if (token.isEmpty() || token.length() > 2) {
                    return ParseResult.InvalidFormat;
                }
                try {
                    bytes[i] = (byte) Integer.parseInt(token, 16);
                } catch (NumberFormatException e) {
                    return ParseResult.InvalidFormat;
                }
            }
            int type = bytes[0] == PrintCommand.startChar ? 0 : 16;
            if (commandType >= 0 && commandType != type) {
                return ParseResult.MixedTypes;
            }
            commandType = type;
            CommandWriter.CommandBuffer buffer = packages.isEmpty() && target != null ? target : new CommandWriter.CommandBuffer();
            buffer.append(bytes);
            packages.add(buffer);
        }
        return packages.isEmpty() ? ParseResult.Empty : ParseResult.Success;
    }
}
