package com.teltavo;

import static com.teltavo.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltavo.activities.LASConversationActivity;
import com.teltavo.activities.LASFaqListActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** The screens and the action-bar menu. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static List<String> rows(ListAdapter adapter) {
        List<String> rows = new ArrayList<String>();
        // A null adapter counts as no rows, so a wait on the row count can begin before the
        // fragment has set its adapter.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Rows are compared by each item's string form.
            rows.add(String.valueOf(adapter.getItem(i)));
        }
        return rows;
    }

    @Test
    public void faqScreenListsSectionsItemsAndSearchResults() throws Exception {
        LASIssue issue = new LASIssue();
        StandIn.call(() -> LASIssueManager.saveInBackground(issue, StandIn.saved()));
        // Making the saved issue current, with its updatedAt as the last fetch time, means only
        // messages added after it count as new.
        LASHelpCenter.saveCurrentIssue(issue);
        LASHelpCenter.saveLastFetchMessageTime(issue.getUpdatedAt());
        LASMessage reply = new LASMessage(issue.getObjectId(), "answer");
        // With fromSelf false this message is a reply rather than the user's own, the kind the
        // badge count of 1 expects.
        reply.put("fromSelf", false);
        StandIn.call(() -> LASIssueManager.addMessageInBackground(reply, StandIn.saved()));
        LASHelpCenter.openFaqs(Robolectric.setupActivity(Activity.class));
        LASFaqListActivity activity = Robolectric.buildActivity(LASFaqListActivity.class, started()).setup().get();
        ListFragment list = (ListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Three rows are expected, one per sample section.
        await(() -> rows(list.getListAdapter()).size() == 3);
        TextView count = (TextView) activity.findViewById(R.id.las_action_tvMessageCount);
        await(() -> "1".equals(count.getText().toString()));

        // Clicking the first row opens that section's items in the same list. Clicking the first
        // item then shows its content in an alert dialog.
        list.onListItemClick(list.getListView(), null, 0, 0);
        await(() -> rows(list.getListAdapter()).equals(List.of("Which cards are taken?", "Quelles cartes ?")));
        list.onListItemClick(list.getListView(), null, 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("All major cards.", shadowOf(dialog).getMessage().toString());

        // A plain word is submitted, and only the matching item's title should be listed.
        activity.onQuerySubmit("password");
        await(() -> rows(list.getListAdapter()).equals(List.of("How do I reset my password?")));
    }

    @Test
    public void conversationSendsTheIssueThenMessages() throws Exception {
        LASHelpCenter.openConversation(Robolectric.setupActivity(Activity.class));
        LASConversationActivity activity = Robolectric.buildActivity(LASConversationActivity.class, started()).setup().get();
        EditText text = (EditText) activity.findViewById(R.id.las_hc_etMessage);
        ListView messages = (ListView) activity.findViewById(R.id.las_hc_lvMessages);

        // The first send saves a new issue, whose id becomes the last issue id. The second send,
        // awaited by the list growing to two rows, goes in as a message of that issue.
        text.setText("It crashes");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.las_action_send));
        await(() -> LASHelpCenter.getLastIssueId() != null);
        text.setText("On start");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.las_action_send));
        await(() -> messages.getAdapter().getCount() == 2);

        LASIssue issue = StandIn.call(() -> LASIssueManager.getInBackground(LASHelpCenter.getLastIssueId(), StandIn.got()));
        assertEquals("It crashes", issue.getContent());
        assertEquals("On start", issue.getMessages().get(0).get("content"));
        // After sending, the stored fetch time matches the issue's server updatedAt.
        assertEquals(issue.getUpdatedAt(), LASHelpCenter.loadLastFetchMessageTime());
    }

    @Test
    public void actionProviderShowsWhatItProvides() throws Exception {
        LASConversationActivity activity = Robolectric.setupActivity(LASConversationActivity.class);
        MenuBuilder menu = new MenuBuilder(activity);
        String[] submitted = new String[1];
        // provideMenu inflates the menu, and each provide call makes its item visible; items not
        // provided stay hidden.
        LASActionProvider provider = new LASActionProvider(activity).provideMenu(activity.getMenuInflater(), menu)
                .provideContact().provideSearchView().setQuerySubmitAction(query -> submitted[0] = query);
        assertTrue(menu.findItem(R.id.las_action_contact).isVisible());
        assertTrue(menu.findItem(R.id.las_action_search).isVisible());
        assertFalse(menu.findItem(R.id.las_action_send).isVisible());
        assertFalse(menu.findItem(R.id.las_hc_action_album).isVisible());
        provider.provideSend().provideGallery();
        assertTrue(menu.findItem(R.id.las_hc_action_album).isVisible());

        View badge = menu.findItem(R.id.las_action_contact).getActionView();
        // A count above zero shows the badge container with the number, and zero hides it with
        // GONE.
        provider.setMessageCount(2);
        assertEquals(View.VISIBLE, badge.findViewById(R.id.las_action_tvMessageCountContainer).getVisibility());
        assertEquals("2", ((TextView) badge.findViewById(R.id.las_action_tvMessageCount)).getText().toString());
        provider.setMessageCount(0);
        assertEquals(View.GONE, badge.findViewById(R.id.las_action_tvMessageCountContainer).getVisibility());

        assertEquals("Search FAQs", provider.getSearchView().getQueryHint().toString());
        // Passing true submits the query, which reaches the action set above.
        provider.getSearchView().setQuery("refund", true);
        assertEquals("refund", submitted[0]);

        // Tapping contact in the badge view starts the conversation screen.
        badge.findViewById(R.id.las_action_ibContactUs).performClick();
        assertEquals(LASConversationActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void baseScreenIsSmallerOnTabletsAndUpCloses() {
        LASConversationActivity activity = Robolectric.setupActivity(LASConversationActivity.class);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // On an xlarge screen the window is 80 percent of the display width, truncated to int: a
        // 1280-pixel display gives 1024.
        assertEquals((int) (width * 0.8), activity.getWindow().getAttributes().width);
        // The home item finishes the activity.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
