/*
 * Finds FAQ sections by posting its query; Command supplies all of the behavior.
 */
package com.teltavo;

class FaqSectionCommand extends Command {

    FaqSectionCommand(Endpoint endpoint, LASQuery<LASFaqSection> query) {
        super(endpoint, query, null);
    }
}
