/*
 * Issue message model. convertToMessages turns an issue's raw message maps into LASMessage
 * objects, copying every field and reading "fromSelf" into mFromSelf. issueUpdatedAt is set from
 * outside through setIssueUpdatedAt. After a send, the conversation screen stores this time as its
 * last fetch time.
 */
package com.teltavo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A message of an issue: to send, its issueId and content; read back from the issue's msgs, also
 * its createdAt and whether the app user wrote it.
 */
@LASClassName("_Message")
public class LASMessage extends LASObject {
    /**
     * Package-visible so that convertToMessages and other library code can set it directly.
     */
    boolean mFromSelf;
    private Date issueUpdatedAt;

    public LASMessage() {
    }

    public LASMessage(String issueId, String content) {
        put("issueId", issueId);
        put("content", content);
    }

    /**
     * Returns an empty list when the issue has no messages. fromSelf counts only when it is
     * Boolean true, so a missing value or the string "true" gives false.
     */
    public static List<LASMessage> convertToMessages(LASIssue issue) {
        List<LASMessage> messages = new ArrayList<LASMessage>();
        if (issue.getMessages() == null) {
            return messages;
        }
        for (Map<String, Object> fields : issue.getMessages()) {
            LASMessage message = new LASMessage();
            for (Map.Entry<String, Object> field : fields.entrySet()) {
                message.put(field.getKey(), field.getValue());
            }
            message.mFromSelf = Boolean.TRUE.equals(fields.get("fromSelf"));
            messages.add(message);
        }
        return messages;
    }

    public String getContent() {
        return getString("content");
    }

    void setIssueUpdatedAt(Date date) {
        issueUpdatedAt = date;
    }

    public Date getIssueUpdatedAt() {
        return issueUpdatedAt;
    }
}
