/*
 * Commands for FAQ items. A query find posts the query as Command does. A search, marked by a
 * non-null searchString, switches to GET with no body and puts the string after "?" in the URL,
 * for example ".../faq/items/search?keyword=abc".
 */
package com.teltavo;

import com.android.volley.Request;

class FaqItemCommand extends Command {
    private String searchString;

    FaqItemCommand(Endpoint endpoint, LASQuery<LASFaqItem> query) {
        super(endpoint, query, null);
    }

    /**
     * A search is a GET with searchString, in query-string form, appended to the URL.
     */
    FaqItemCommand(Endpoint endpoint, String searchString) {
        super(endpoint, LASQuery.getQuery(LASFaqItem.class), null);
        this.searchString = searchString;
    }

    @Override
    String getBody() {
        return searchString == null ? super.getBody() : null;
    }

    @Override
    int getMethod() {
        return searchString == null ? super.getMethod() : Request.Method.GET;
    }

    @Override
    String getUrl() {
        return searchString == null ? super.getUrl() : super.getUrl() + "?" + searchString;
    }
}
