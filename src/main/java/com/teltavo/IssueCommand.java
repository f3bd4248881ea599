package com.teltavo;

class IssueCommand extends Command {

    IssueCommand(Endpoint endpoint, LASIssue issue) {
        super(endpoint, issue);
    }

    IssueCommand(Endpoint endpoint, LASQuery<LASIssue> query) {
        super(endpoint, query);
    }

    IssueCommand(Endpoint endpoint, long lastUpdateTime, LASQuery<LASIssue> query) {
        super(endpoint, query);
        this.lastUpdateTime = lastUpdateTime;
    }
}
