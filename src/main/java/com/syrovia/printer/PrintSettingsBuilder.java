/*
 * Builds a CommandBuffer of printer settings read from a Bundle, followed by the commands of a
 * CommandSource. Each setting defaults to -1 when absent, and only in-range values add a command.
 * The buffer therefore holds the valid settings in fixed order, then the source's commands.
 */
package com.syrovia.printer;

import android.os.Bundle;

import com.syrovia.data.CommandWriter.CommandBuffer;

public final class PrintSettingsBuilder {
	private CommandBuffer commands = new CommandBuffer();

	public PrintSettingsBuilder(CommandSource commandSource, Bundle newCfg) {
		String regName_PRINT_DENSITY = "PRINT_DENSITY";
		String regName_PRINT_SPEED = "PRINT_SPEED";
		String regName_GAP_TYPE = "GAP_TYPE";
		String regName_GAP_LENGTH = "GAP_LENGTH_01MM";
		String regName_MOTOR_MODE = "MOTOR_MODE";

		if (newCfg != null) {
			int printDensity = newCfg.getInt(regName_PRINT_DENSITY, -1);
			if (printDensity >= 0 && printDensity <= 255) {
				commands.writeByte((byte) 67, (byte) printDensity);
			}

			int printSpeed = newCfg.getInt(regName_PRINT_SPEED, -1);
			if (printSpeed >= 0 && printSpeed <= 255) {
				commands.writeByte((byte) 68, (byte) printSpeed);
			}

			int gapType = newCfg.getInt(regName_GAP_TYPE, -1);
			if (gapType >= 0 && gapType <= 255) {
				commands.writeByte((byte) 66, (byte) gapType);
			}

			int gapLength01mm = newCfg.getInt(regName_GAP_LENGTH, -1);
			if (gapLength01mm >= 0) {
				// For example, 20000 (0x4E20) is above 16383 and goes out as 0xC0, 0x4E, 0x20;
				// anything above 4194303 is clamped to that value first.
				if (gapLength01mm > 16383) {
					// Lengths above 14 bits go out as three bytes with the top two bits set
					gapLength01mm = Math.min(gapLength01mm, (1 << 22) -1);
					commands.writeBytes((byte) 69, new byte[] { (byte) (0xC0 | (gapLength01mm >>> 16) & 0x3F), (byte) (gapLength01mm >>> 8),
							(byte) gapLength01mm });
				} else {
					commands.writeShort((byte) 69, (short) gapLength01mm, true);
				}
			}

			int motorMode = newCfg.getInt(regName_MOTOR_MODE, -1);
			if (motorMode >= 0 && motorMode <= 255) {
				commands.writeByte((byte) 71, (byte) motorMode);
			}
		}
		commands.appendCommands(commandSource.getCommands());
	}

	public final CommandBuffer getCommands() {
		// An empty buffer comes back as null, for instance when no setting is valid and the source
		// adds nothing.
		if (commands.isEmpty()) {
			return null;
		}
		return commands;
	}
}
