/*
 * Saves one issue or finds issues. The third constructor sets lastUpdateTime, so the find body
 * asks only for changes after that time.
 */
package com.teltavo;

class IssueCommand extends Command {

    IssueCommand(Endpoint endpoint, LASIssue issue) {
        super(endpoint, null, issue);
    }

    IssueCommand(Endpoint endpoint, LASQuery<LASIssue> query) {
        super(endpoint, query, null);
    }

    IssueCommand(Endpoint endpoint, long lastUpdateTime, LASQuery<LASIssue> query) {
        super(endpoint, query, null);
        this.lastUpdateTime = lastUpdateTime;
    }
}
