/*
 * Builds the help-center action bar from a base menu resource and switches on, one call at a time,
 * the contact, send, gallery and search items, each call returning the same instance so the calls
 * chain. provideMenu must run first, because every other call looks items up in the menu it
 * stores. setQuerySubmitAction needs provideSearchView to have run, so that the search view field
 * is set. The contact item's action view holds a message-count badge that setMessageCount later
 * shows or hides, and its button opens the conversation screen.
 */
package com.teltavo;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.teltavo.fragments.LASFaqListFragment;
import com.teltavo.utils.ResourcesUtils;

public class LASActionProvider {
    private Context context;
    private MenuInflater menuInflater;
    private Menu menu;
    /**
     * Set only at the end of provideSearchView; null until then.
     */
    private SearchView searchView;
    /**
     * Null until provideContact runs; setMessageCount uses this to tell whether the badge exists.
     */
    private TextView messageCountView;
    private View messageCountContainer;

    public LASActionProvider(Context context){
        this.context = context;
    }

    public LASActionProvider provideMenu(MenuInflater menuInflater, Menu menu){
        // Inflates the base menu into the caller's menu; the provide methods below then make
        // chosen items visible one by one.
        menuInflater.inflate(ResourcesUtils.menu("las_hc_menu_base"), menu);
        this.menuInflater = menuInflater;
        this.menu = menu;
        return this;
    }

    public LASActionProvider provideContact() {
        MenuItem item = menu.findItem(ResourcesUtils.id("las_action_contact"));
        item.setVisible(true);
        View view = MenuItemCompat.getActionView(item);

        messageCountContainer =
                ResourcesUtils.find(view, "las_action_tvMessageCountContainer");
        // The badge starts hidden, so nothing shows until setMessageCount receives a non-zero
        // count.
        messageCountContainer.setVisibility(View.GONE);
        messageCountView =
                (TextView)ResourcesUtils.find(view, "las_action_tvMessageCount");

        ImageButton contactButton =
                (ImageButton)ResourcesUtils.find(view, "las_action_ibContactUs");

        contactButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionContact();
                    }
                }
        );
        return this;
    }

    public LASActionProvider provideSend() {
        MenuItem item = menu.findItem(ResourcesUtils.id("las_action_send"));
        item.setVisible(true);
        return this;
    }

    public LASActionProvider provideGallery() {
        MenuItem item = menu.findItem(ResourcesUtils.id("las_hc_action_album"));
        item.setVisible(true);
        return this;
    }

    public LASActionProvider setQuerySubmitAction(final LASFaqListFragment.QuerySubmitCallback callback) {
        final MenuItem searchItem =
                menu.findItem(ResourcesUtils.id("las_action_search"));

        // Replaces any earlier query listener on the view; only submits are handled, and returning
        // false from onQueryTextChange leaves typing to the view's own handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                callback.onQuerySubmit(s);
                // Collapsing after the callback closes the search field once the query has been
                // handed off.
                MenuItemCompat.collapseActionView(searchItem);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        return this;
    }

    public LASActionProvider provideSearchView() {
        final MenuItem searchItem =
                menu.findItem(ResourcesUtils.id("las_action_search"));
        searchItem.setVisible(true);

        SearchView view = (SearchView)MenuItemCompat.getActionView(searchItem);
        // Losing focus, for example by tapping elsewhere, collapses the search item without
        // submitting anything.
        view.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    MenuItemCompat.collapseActionView(searchItem);
                }
            }
        });
        // Hides the view's submit button, so a query is submitted only from the keyboard's search
        // action.
        view.setSubmitButtonEnabled(false);

        // Reads the hint color from the current theme attribute, defaulting to opaque white when
        // the theme does not set it; recycle releases the TypedArray right after the read.
        TypedArray a = context.obtainStyledAttributes(
                new int[]{ResourcesUtils.attr("las_hc_searchHintTextColor")});
        int hintTextColor = a.getColor(0, 0xFFFFFFFF);
        a.recycle();

        view.setQueryHint(
                Html.fromHtml("<font color='" + hintTextColor + "'>" +
                        ResourcesUtils.str("las_hc_search_hint") +
                        "</font>")
        );
        // Stored last, so setQuerySubmitAction called before this method finds a null field.
        searchView = view;
        return this;
    }

    public void actionContact() {
        LASHelpCenter.openConversation(context);
    }

    public SearchView getSearchView() {
        return searchView;
    }

    public boolean isMessageCountViewExist() {
        return (messageCountView != null);
    }

    /**
     * Does nothing before provideContact has run. A count of 0 hides the badge; any other value,
     * negatives included, is shown as text, so 3 displays "3".
     */
    public void setMessageCount(int messageCount) {
        if (isMessageCountViewExist() == false) {
            return;
        }

        if (messageCount == 0) {
            messageCountContainer.setVisibility(View.GONE);
        }
        else {
            messageCountView.setText("" + messageCount);
            messageCountContainer.setVisibility(View.VISIBLE);
        }
    }
}
