/*
 * Hosts LASFaqListFragment as the whole content and builds an action bar with contact and search
 * items. Submitted queries go to the fragment's search. Each time the menu is built, it asks
 * LASIssueManager for new messages on the last issue and shows their count on the contact badge.
 */
package com.teltavo.activities;

import android.os.Bundle;
import android.view.Menu;

import com.teltavo.LASActionProvider;
import com.teltavo.LASActivity;
import com.teltavo.LASHelpCenter;
import com.teltavo.LASIssueManager;
import com.teltavo.LASMessage;
import com.teltavo.callback.FindCallback;
import com.teltavo.exception.LASException;
import com.teltavo.fragments.LASFaqListFragment;

import java.util.List;

/**
 * The FAQ screen: the FAQ list, with search and a contact button whose badge counts the new
 * replies to the current issue.
 */
public class LASFaqListActivity extends LASActivity implements LASFaqListFragment.QuerySubmitCallback {
    private LASFaqListFragment fragment;
    private LASActionProvider actionProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new LASFaqListFragment();
        // Placed in android.R.id.content, so this screen needs no layout of its own.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        actionProvider = new LASActionProvider(this).provideMenu(getMenuInflater(), menu)
                .provideContact().provideSearchView().setQuerySubmitAction(this);
        // actionProvider is assigned before the find starts, so the callback can use it.
        LASIssueManager.findNewMessages(LASHelpCenter.getLastIssueId(), new FindCallback<LASMessage>() {
            @Override
            public void done(List<LASMessage> messages, LASException exception) {
                // A failure passes a null list, which shows as 0.
                actionProvider.setMessageCount(messages == null ? 0 : messages.size());
            }
        });
        return true;
    }

    @Override
    public void onQuerySubmit(String query) {
        fragment.search(query);
    }
}
