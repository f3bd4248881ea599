/*
 * Fetches FAQ sections and items through commands built from queries or from a search string, and
 * hands the results to the caller's callback. Every list result goes through the same checks: an
 * error passes straight through, an empty list becomes a null list with a not-found error, and a
 * non-empty list is sorted in place by sortByDisplayOrder before delivery. getItem instead
 * delivers only the first match.
 */
package com.teltavo;

import com.teltavo.callback.FindCallback;
import com.teltavo.callback.GetCallback;
import com.teltavo.exception.LASException;
import com.teltavo.exception.LASExceptionHandler;
import com.teltavo.utils.DeviceInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public final class LASFaqManager {

    private LASFaqManager() {
    }

    /**
     * Sorts in place by descending seq. Ties go to the later updatedAt first when both objects
     * have one, or, when both lack it, to the title that sorts later alphabetically. For example,
     * two items with seq 2 order themselves by the more recent update. Every object needs a
     * numeric seq.
     */
    private static <T extends LASObject> void sortByDisplayOrder(List<T> itemList) {
        Collections.sort(itemList, new Comparator<T>() {
            public int compare(T object1, T object2) {
                return compareItems(object1, object2);
            }

            private int compareItems(T object1, T object2) {
                Number order1 = object1.getNumber("seq");
                Number order2 = object2.getNumber("seq");

                if (order1.doubleValue() == order2.doubleValue()) {
                    Date updatedAt1 = object1.getUpdatedAt();
                    Date updatedAt2 = object2.getUpdatedAt();
                    if (updatedAt1 != null && updatedAt2 != null) {
                        return updatedAt2.compareTo(updatedAt1);
                    }
                    else if (updatedAt1 == updatedAt2) {
                        String title1 = object1.getString("title");
                        String title2 = object2.getString("title");
                        if (title1 != null && title2 != null) {
                            return title2.compareTo(title1);
                        }
                    }

                }
                // Sorts higher seq first. For example, seq 3 against seq 1 gives -1, so 3 comes
                // before 1.
                return Double.compare(order2.doubleValue(), order1.doubleValue());
            }
        });
    }

    public static void findSectionsByAppId(final FindCallback<LASFaqSection> callback) {
        LASQuery<LASFaqSection> query = LASQuery.getQuery(LASFaqSection.class);
        // No filters are added, so the query asks for every section the endpoint returns.
        FaqSectionCommand command = new FaqSectionCommand(Command.Endpoint.FAQ_SECTION_FIND, query);
        command.execute(new FindCallback<LASFaqSection>() {
            @Override
            public void done(List<LASFaqSection> sections, LASException exception) {
                if (exception == null) {
                    if (sections.isEmpty()) {
                        // An empty result becomes an error here, so callers never receive an empty
                        // list on success.
                        sections = null;
                        exception = LASExceptionHandler.notFound();
                    }
                    else {
                        sortList(sections);
                    }
                }
                callback.internalDone(sections, exception);
            }
        });
    }

    public static void findSectionItems(final String sectionId, final FindCallback<LASFaqItem> callback) {
        LASQuery<LASFaqItem> query = LASQuery.getQuery(LASFaqItem.class);
        query.whereEqualTo("sectionId", sectionId);
        // Restricts items to platform "1", the same value LASIssue stores in its platform list for
        // new issues.
        query.whereEqualTo("platform", "1");
        FaqItemCommand command = new FaqItemCommand(Command.Endpoint.FAQ_ITEM_FIND, query);
        command.execute(new FindCallback<LASFaqItem>() {
            @Override
            public void done(List<LASFaqItem> faqItems, LASException exception) {
                if (exception == null) {
                    if (faqItems.isEmpty()) {
                        faqItems = null;
                        exception = LASExceptionHandler.notFound();
                    }
                    else {
                        sortList(faqItems);
                    }
                }
                callback.internalDone(faqItems, exception);
            }
        });
    }

    public static void getItem(final String itemId, final GetCallback<LASFaqItem> callback) {
        LASQuery<LASFaqItem> query = LASQuery.getQuery(LASFaqItem.class);
        query.whereEqualTo("objectId", itemId);
        FaqItemCommand command = new FaqItemCommand(Command.Endpoint.FAQ_ITEM_FIND, query);
        command.execute(new FindCallback<LASFaqItem>() {
            @Override
            public void done(List<LASFaqItem> faqItems, LASException exception) {
                // An error ends the lookup with a null item.
                if (exception != null) {
                    if (callback != null) {
                        callback.internalDone(null, exception);
                    }
                    return;
                }

                // Only the first match of the objectId lookup is passed on; none at all is notFound.
                LASFaqItem faqItem = faqItems.isEmpty() ? null : faqItems.get(0);
                callback.internalDone(faqItem, faqItem == null ? LASExceptionHandler.notFound() : null);
            }
        });
    }

    public static void fullTextSearchItems(String searchString, final FindCallback<LASFaqItem> callback) {
        // The locale is appended as an extra query parameter, so a search for wifi is sent as
        // wifi&langCode= followed by the device locale.
        searchString += "&langCode=" + DeviceInfo.getLocale();
        FaqItemCommand command = new FaqItemCommand(Command.Endpoint.FAQ_ITEM_SEARCH, searchString);
        command.execute(new FindCallback<LASFaqItem>() {
            @Override
            public void done(List<LASFaqItem> faqItems, LASException exception) {
                if (exception == null) {
                    if (faqItems.isEmpty()) {
                        faqItems = null;
                        exception = LASExceptionHandler.notFound();
                    }
                    else {
                        sortList(faqItems);
                    }
                }
                callback.internalDone(faqItems, exception);
            }
        });
    }

    /**
     * Takes a raw List so that any list of LASObject subclasses can be passed; each element must
     * carry a seq value for the comparator.
     */
    public static void sortList(final List list) {
        sortByDisplayOrder(list);
    }
}
