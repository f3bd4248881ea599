/*
 * Lists the FAQ sections at start, and later the items of a clicked section or of a search. All of
 * these go through lister, which replaces both shown and the adapter's titles. shown keeps the
 * objects in row order, so onListItemClick can map a position back to its object: a section loads
 * its items, and an item opens a dialog.
 */
package com.teltavo.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.teltavo.LASFaqItem;
import com.teltavo.LASFaqManager;
import com.teltavo.LASFaqSection;
import com.teltavo.LASObject;
import com.teltavo.callback.FindCallback;
import com.teltavo.exception.LASException;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the FAQ sections; a section opens its items, an item shows its title and content, and a
 * search lists the items found.
 */
public class LASFaqListFragment extends ListFragment {
    /**
     * Holds sections or items, with indexes that match the adapter's rows.
     */
    private List<? extends LASObject> shown = new ArrayList<LASObject>();

    public interface QuerySubmitCallback {
        void onQuerySubmit(String query);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the activity exists, because lister builds its adapter with getActivity.
        LASFaqManager.findSectionsByAppId(this.<LASFaqSection>lister());
    }

    public void search(String query) {
        // Builds the query string for the search. For example, "how to" becomes
        // "keyword=how%20to", since Uri.encode encodes spaces as %20.
        LASFaqManager.fullTextSearchItems("keyword=" + android.net.Uri.encode(query), this.<LASFaqItem>lister());
    }

    /**
     * Shows the objects found by their titles; an error, notFound among them, shows an empty list
     * with its message.
     */
    private <T extends LASObject> FindCallback<T> lister() {
        return new FindCallback<T>() {
            @Override
            public void done(List<T> objects, LASException exception) {
                // A failure passes a null list, which becomes an empty one, so later clicks and
                // the adapter never see null.
                shown = objects == null ? new ArrayList<T>() : objects;
                List<String> titles = new ArrayList<String>();
                for (LASObject object : shown) {
                    titles.add(object.getString("title"));
                }
                if (exception != null) {
                    // The empty text shows only while the list is empty, which is always the case
                    // after an error.
                    setEmptyText(exception.getMessage());
                }
                // Titles are read with getString("title"), so an object without a title shows an
                // empty row.
                setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
            }
        };
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        LASObject clicked = shown.get(position);
        // Anything that is not a section is cast to LASFaqItem.
        if (clicked instanceof LASFaqSection) {
            LASFaqManager.findSectionItems(clicked.getObjectId(), this.<LASFaqItem>lister());
        }
        else {
            LASFaqItem item = (LASFaqItem) clicked;
            new AlertDialog.Builder(getActivity()).setTitle(item.getTitle()).setMessage(item.getContent()).show();
        }
    }
}
