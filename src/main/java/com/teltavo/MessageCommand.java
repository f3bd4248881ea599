/*
 * Saves one message by posting its fields; the answer is merged back into the message.
 */
package com.teltavo;

class MessageCommand extends Command {

    MessageCommand(Endpoint endpoint, LASMessage message) {
        super(endpoint, null, message);
    }
}
