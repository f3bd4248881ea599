/*
 * Saves and looks up support issues and their messages through commands, scoping every lookup to
 * the current installation id. Single-issue lookups reuse the list lookups and keep only the first
 * result, turning an empty result into a not-found error. Variants that take a time value pass it
 * on to the command. findNewMessages combines these with LASHelpCenter's stored fetch time to
 * return only messages this user did not send.
 */
package com.teltavo;

import com.teltavo.callback.FindCallback;
import com.teltavo.callback.GetCallback;
import com.teltavo.callback.SaveCallback;
import com.teltavo.exception.LASException;
import com.teltavo.exception.LASExceptionHandler;
import com.teltavo.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class LASIssueManager {

    private LASIssueManager() {
    }

    public static void saveInBackground(LASIssue issue, SaveCallback callback) {
        // Device info and the current locale are written onto the issue before the command is
        // built, so each save sends the device's present langCode.
        issue.updateDeviceInfo();
        issue.put("langCode", DeviceInfo.getLocale());
        IssueCommand command = new IssueCommand(Command.Endpoint.ISSUE_SAVE, issue);
        command.execute(callback);
    }

    public static void findAllInBackground(LASQuery<LASIssue> query, FindCallback<LASIssue> callback) {
        if (query == null) {
            query = LASQuery.getQuery(LASIssue.class);
        }
        // The installId filter is added even to a caller's query, which is modified in place, so
        // results are limited to this installation's issues.
        query.whereEqualTo("installId", LASInstallation.getInstallationId());
        IssueCommand command = new IssueCommand(Command.Endpoint.ISSUE_FIND, query);
        command.execute(callback);
    }

    public static void findAllInBackground(LASQuery<LASIssue> query, long lastUpdateTime, FindCallback<LASIssue> callback) {
        if (query == null) {
            query = LASQuery.getQuery(LASIssue.class);
        }
        query.whereEqualTo("installId", LASInstallation.getInstallationId());
        IssueCommand command = new IssueCommand(
                Command.Endpoint.ISSUE_FIND,
                lastUpdateTime,
                query
        );
        command.execute(callback);
    }

    public static void getInBackground(String issueId, GetCallback<LASIssue> callback) {
        LASQuery<LASIssue> query = LASQuery.getQuery(LASIssue.class);
        // A null issueId adds no objectId filter, so the first issue of this installation is
        // returned.
        if (issueId != null) {
            query.whereEqualTo("objectId", issueId);
        }
        getFirstInBackground(query, callback);
    }

    public static void getInBackground(String issueId, long lastUpdatedTime, GetCallback<LASIssue> callback) {
        LASQuery<LASIssue> query = LASQuery.getQuery(LASIssue.class);
        if (issueId != null) {
            query.whereEqualTo("objectId", issueId);
        }
        getFirstInBackground(query, lastUpdatedTime, callback);
    }

    private static void getFirstInBackground(LASQuery<LASIssue> query, final GetCallback<LASIssue> callback) {
        findAllInBackground(query, new FindCallback<LASIssue>() {
            @Override
            public void done(List<LASIssue> objects, LASException exception) {
                if (exception != null) {
                    callback.internalDone(null, exception);
                    return;
                }

                // Only the first result is passed on; none at all is notFound.
                LASIssue issue = objects.isEmpty() ? null : objects.get(0);
                callback.internalDone(issue, issue == null ? LASExceptionHandler.notFound() : null);
            }
        });
    }

    private static void getFirstInBackground(LASQuery<LASIssue> query, long lastUpdatedTime, final GetCallback<LASIssue> callback) {
        findAllInBackground(query, lastUpdatedTime, new FindCallback<LASIssue>() {
            @Override
            public void done(List<LASIssue> objects, LASException exception) {
                if (exception != null) {
                    callback.internalDone(null, exception);
                    return;
                }

                LASIssue issue = objects.isEmpty() ? null : objects.get(0);
                callback.internalDone(issue, issue == null ? LASExceptionHandler.notFound() : null);
            }
        });
    }


    /**
     * On failure the caller gets the exception and the message is left unchanged. On success the
     * message's updatedAt is copied into its issue-updated-at field before the caller is told.
     */
    public static void addMessageInBackground(final LASMessage message, final SaveCallback callback) {
        MessageCommand command = new MessageCommand(Command.Endpoint.MESSAGE_ADD, message);
        command.execute(new SaveCallback() {
            @Override
            public void done(LASException exception) {
                if (exception != null) {
                    callback.internalDone(null, exception);
                    return;
                }

                message.setIssueUpdatedAt(message.getUpdatedAt());
                callback.internalDone(null, null);
            }
        });
    }

    public static void findNewMessages(String issueId, FindCallback<LASMessage> callback) {
        findNewMessages(issueId, null, callback);
    }

    public static void findNewMessages(String issueId, Date lastFetchTime, final FindCallback<LASMessage> callback) {
        // Without an explicit time the stored last fetch time is used; if none was ever saved, the
        // method returns without calling the callback at all.
        if (lastFetchTime == null) {
            lastFetchTime = LASHelpCenter.loadLastFetchMessageTime();
        }

        if (lastFetchTime == null) {
            return;
        }

        // Adding 1 ms makes the bound exclusive: with a stored time of 1000 ms the value passed is
        // 1001, so a message stamped exactly 1000 is not fetched again.
        LASIssueManager.getInBackground(issueId, lastFetchTime.getTime() + 1, new GetCallback<LASIssue>() {
            @Override
            public void done(LASObject object, LASException exception) {
                handleIssue((LASIssue) object, exception);
            }

            public void handleIssue(LASIssue issue, LASException exception) {
                if (exception != null) {
                    callback.internalDone(null, exception);
                    return;
                }

                List<LASMessage> result = new ArrayList<LASMessage>();
                for (LASMessage message: LASMessage.convertToMessages(issue)) {
                    // Messages written by this user are skipped, so only replies from the other
                    // side count as new.
                    if (message.mFromSelf) {
                        continue;
                    }
                    result.add(message);
                }

                // An issue with no messages from the other side is reported as not found, matching
                // how empty results are handled elsewhere.
                if (result.size() > 0) {
                    callback.internalDone(result, null);
                }
                else {
                    callback.internalDone(null, LASExceptionHandler.notFound());
                }
            }
        });
    }
}
