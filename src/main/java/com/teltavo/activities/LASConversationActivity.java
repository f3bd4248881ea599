/*
 * Shows the current issue as lines of text. onCreate loads the issue whose id LASHelpCenter stored
 * and lists its content, then its messages. The send menu item passes non-empty text to send.
 * issue stays null until that load or the first save succeeds, and send uses it to choose between
 * creating the issue and adding a message. After each success, the list gains the text, the input
 * clears and a last fetch time is stored.
 */
package com.teltavo.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.teltavo.LASActionProvider;
import com.teltavo.LASActivity;
import com.teltavo.LASHelpCenter;
import com.teltavo.LASIssue;
import com.teltavo.LASIssueManager;
import com.teltavo.LASMessage;
import com.teltavo.LASObject;
import com.teltavo.R;
import com.teltavo.callback.GetCallback;
import com.teltavo.callback.SaveCallback;
import com.teltavo.exception.LASException;

import java.util.Date;

/**
 * The conversation of the current issue. The first text sent creates the issue and makes it
 * current; later ones are added to it as messages.
 */
public class LASConversationActivity extends LASActivity {
    private ArrayAdapter<String> adapter;
    private EditText messageText;
    private LASIssue issue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.las_hc_conversation);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.las_hc_lvMessages)).setAdapter(adapter);
        messageText = (EditText) findViewById(R.id.las_hc_etMessage);

        // With no stored id there is no issue yet, so the list starts empty and the first send
        // creates the issue.
        String issueId = LASHelpCenter.getLastIssueId();
        if (issueId != null) {
            LASIssueManager.getInBackground(issueId, new GetCallback<LASIssue>() {
                @Override
                public void done(LASObject object, LASException exception) {
                    if (exception != null) {
                        showError(exception);
                        return;
                    }
                    // Set only on success. After a failed load, issue stays null and the next send
                    // creates a new issue.
                    issue = (LASIssue) object;
                    adapter.add(issue.getContent());
                    for (LASMessage message : LASMessage.convertToMessages(issue)) {
                        adapter.add(message.getContent());
                    }
                    // Stores the issue's updatedAt, the same kind of time that sent stores after a
                    // send.
                    LASHelpCenter.saveLastFetchMessageTime(issue.getUpdatedAt());
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        new LASActionProvider(this).provideMenu(getMenuInflater(), menu).provideSend();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.las_action_send) {
            return super.onOptionsItemSelected(item);
        }
        // Empty text is ignored, but the item still counts as handled.
        String text = messageText.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            send(text);
        }
        return true;
    }

    private void send(final String text) {
        if (issue == null) {
            final LASIssue newIssue = new LASIssue();
            newIssue.setContent(text);
            LASIssueManager.saveInBackground(newIssue, new SaveCallback() {
                @Override
                public void done(LASException exception) {
                    if (exception == null) {
                        // Set only after the save succeeds; a failed save leaves issue null, so
                        // the next send tries creating again.
                        issue = newIssue;
                        LASHelpCenter.saveCurrentIssue(issue);
                    }
                    // getUpdatedAt reads the updatedAt that the save answer merged into newIssue.
                    sent(text, newIssue.getUpdatedAt(), exception);
                }
            });
        }
        else {
            // The message is tied to the current issue by its objectId.
            final LASMessage message = new LASMessage(issue.getObjectId(), text);
            LASIssueManager.addMessageInBackground(message, new SaveCallback() {
                @Override
                public void done(LASException exception) {
                    sent(text, message.getIssueUpdatedAt(), exception);
                }
            });
        }
    }

    /**
     * The time stored is the one after which replies count as new.
     */
    private void sent(String text, Date time, LASException exception) {
        // On failure the text stays in the input box, so it can be sent again.
        if (exception != null) {
            showError(exception);
            return;
        }
        adapter.add(text);
        messageText.setText("");
        LASHelpCenter.saveLastFetchMessageTime(time);
    }

    private void showError(LASException exception) {
        Toast.makeText(this, exception.getMessage(), Toast.LENGTH_LONG).show();
    }
}
