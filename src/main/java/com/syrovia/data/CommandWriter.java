package com.syrovia.data;

import java.util.Arrays;

/**
 * One package written to the printer at a time: command packages laid out back to back in
 * buffer, up to the package size. A command that does not fit is refused. The packages of a
 * CommandBuffer are chained through next().
 */
public final class CommandWriter {
    /**
     * Package size for printers on extended frames, and for the others. A printer reports its
     * free buffer in units of 500 bytes, so a package always fits into one free unit, or four.
     */
    private static final int EXTENDED_SIZE = 2000;
    private static final int PACKAGE_SIZE = 500;

    public byte[] buffer;
    private int length;
    // A block of a CommandBuffer grows as needed; a package has a fixed size.
    private final boolean growable;
    private CommandWriter next;

    public CommandWriter() {
        this(new byte[packageSize()], false);
    }

    private CommandWriter(byte[] buffer, boolean growable) {
        this.buffer = buffer;
        this.growable = growable;
    }

    private static int packageSize() {
        return PrintCommand.extendedFrame ? EXTENDED_SIZE : PACKAGE_SIZE;
    }

    public int length() {
        return length;
    }

    public CommandWriter next() {
        return next;
    }

    public boolean addCommand(byte command) {
        return add(new PrintCommand(command));
    }

    public boolean addCommandWithByte(byte command, byte value) {
        return add(new PrintCommand(command, value));
    }

    public boolean addCommandWithBytes(byte command, byte[] data) {
        return add(new PrintCommand(command, data));
    }

    public boolean addCommandWithShort(byte command, short value, boolean compact) {
        return add(new PrintCommand(command, value, compact));
    }

    public boolean add(PrintCommand command) {
        return append(command.toBytes(), 0, -1);
    }

    /**
     * Appends bytes[from..to), the whole array when to is negative, if they fit.
     */
    private boolean append(byte[] bytes, int from, int to) {
        int count = (to < 0 ? bytes.length : to) - from;
        if (length + count > buffer.length) {
            if (!growable) {
                return false;
            }
            buffer = Arrays.copyOf(buffer, Math.max(buffer.length * 2, length + count));
        }
        System.arraycopy(bytes, from, buffer, length, count);
        length += count;
        return true;
    }

    /**
     * The commands of one print job. They collect in one block, which can still be changed in
     * place through currentBlock(); firstPackage() cuts the block into packages of the package
     * size, since the printer reads the packages as one stream.
     */
    public static final class CommandBuffer {
        private final CommandWriter block = new CommandWriter(new byte[PACKAGE_SIZE], true);
        // The packages cut last; a command added later cuts them anew.
        private CommandWriter packages;
        // The block length the packages were cut from.
        private int cutLength;

        /**
         * The first of the chained packages, or null while the buffer is empty. Until a command is
         * added, every call returns the same chain, so a sender can tell the first package.
         */
        public CommandWriter firstPackage() {
            if (packages != null && cutLength == block.length) {
                return packages;
            }
            int size = packageSize();
            CommandWriter first = null;
            CommandWriter last = null;
            for (int offset = 0; offset < block.length; offset += size) {
                CommandWriter pkg = new CommandWriter(new byte[size], false);
                pkg.append(block.buffer, offset, Math.min(offset + size, block.length));
                if (last == null) {
                    first = pkg;
                } else {
                    last.next = pkg;
                }
                last = pkg;
            }
            cutLength = block.length;
            return packages = first;
        }

        public CommandWriter currentBlock() {
            return block;
        }

        /**
         * The number of packages firstPackage() makes.
         */
        public int count() {
            int size = packageSize();
            return (block.length + size - 1) / size;
        }

        public int getLength() {
            return block.length;
        }

        public boolean isEmpty() {
            return block.length == 0;
        }

        public void add(PrintCommand command) {
            packages = null;
            block.add(command);
        }

        public void writeByte(byte command, byte value) {
            add(new PrintCommand(command, value));
        }

        public void writeBytes(byte command, byte[] data) {
            add(new PrintCommand(command, data));
        }

        public void writeShort(byte command, short value, boolean compact) {
            add(new PrintCommand(command, value, compact));
        }

        /**
         * Appends the commands of other; null appends nothing.
         */
        public void appendCommands(CommandBuffer other) {
            if (other != null) {
                packages = null;
                block.append(other.block.buffer, 0, other.block.length);
            }
        }

        /**
         * Appends bytes as they are; null or empty bytes are refused.
         */
        public boolean append(byte[] bytes) {
            if (bytes == null || bytes.length == 0) {
                return false;
            }
            packages = null;
            return block.append(bytes, 0, -1);
        }
    }
}
