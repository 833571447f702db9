/*
 * Declares one method that hands out a CommandBuffer of commands.
 */
package com.syrovia.printer;

import com.syrovia.data.CommandWriter.CommandBuffer;

public interface CommandSource {
	CommandBuffer getCommands();
}
