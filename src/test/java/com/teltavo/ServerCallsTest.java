package com.teltavo;

import static com.teltavo.StandIn.call;
import static com.teltavo.StandIn.error;
import static com.teltavo.StandIn.found;
import static com.teltavo.StandIn.got;
import static com.teltavo.StandIn.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.teltavo.callback.LASCallback;
import com.teltavo.exception.LASException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Calls to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

    @Before
    public void setUp() throws Exception {
        // Only the first test launches the server, but every test resets LASConfig to it, undoing
        // the address change in serverErrorsReachTheCallback.
        StandIn.start();
    }

    private static List<String> ids(List<? extends LASObject> objects) {
        List<String> ids = new ArrayList<String>();
        for (LASObject object : objects) {
            ids.add(object.getObjectId());
        }
        return ids;
    }

    private static LASIssue save(LASIssue issue) throws Exception {
        // saved() hands back the exception as the answer, so null means the save succeeded, and
        // callers then rely on the issue carrying its objectId.
        assertNull(call(() -> LASIssueManager.saveInBackground(issue, saved())));
        return issue;
    }

    private static LASIssue held(String issueId) throws Exception {
        return call(() -> LASIssueManager.getInBackground(issueId, got()));
    }

    private static void assertNotFound(Object answer) {
        assertNull(answer);
        // A missing object answers null, with code OBJECT_NOT_FOUND left in error.
        assertEquals(LASException.OBJECT_NOT_FOUND, error.getCode());
    }

    @Test
    public void sectionsComeSorted() throws Exception {
        // The three sample sections must come back in this order, not by id.
        assertEquals(List.of("s2", "s3", "s1"), ids(call(() -> LASFaqManager.findSectionsByAppId(found()))));
    }

    @Test
    public void sectionItemsAreThoseOfPlatformOne() throws Exception {
        // Section s1 lists i2 before i1, and an unknown section answers not found.
        assertEquals(List.of("i2", "i1"), ids(call(() -> LASFaqManager.findSectionItems("s1", found()))));
        assertNotFound(call(() -> LASFaqManager.findSectionItems("none", found())));
    }

    @Test
    public void oneItemWithItsData() throws Exception {
        LASFaqItem item = call(() -> LASFaqManager.getItem("i1", got()));
        assertEquals("How do I reset my password?", item.getTitle());
        assertEquals("Open Settings, then Account, then Reset password.", item.getContent());
        assertEquals("Settings", item.getData().get(0).get("label"));
        assertNotFound(call(() -> LASFaqManager.getItem("none", got())));
    }

    @Test
    public void searchFindsItemsInTheDeviceLanguage() throws Exception {
        // The query is sent as keyword=...; the match uses the device language, which is en here
        // as the langCode check below shows.
        assertEquals(List.of("i1"), ids(call(() -> LASFaqManager.fullTextSearchItems("keyword=password", found()))));
        assertNotFound(call(() -> LASFaqManager.fullTextSearchItems("keyword=nothing", found())));
    }

    @Test
    public void issueIsSavedThenUpdated() throws Exception {
        LASIssue issue = new LASIssue();
        issue.setContent("The app stops");
        issue.setUserInfo("Ann", "ann@example.com");
        // Saving fills deviceInfo with the app id and langCode with the device language, along
        // with platform and installId.
        save(issue);
        LASIssue held = held(issue.getObjectId());
        assertEquals("The app stops", held.getContent());
        assertEquals("ann@example.com", held.getUserInfo().get("email"));
        assertEquals("test-app", held.getMap("deviceInfo").get("appId"));
        assertEquals("en", held.getLangCode());
        assertEquals(List.of("1"), held.getList("platform"));
        assertEquals(LASInstallation.getInstallationId(), held.getString("installId"));

        // Saving again after a status change updates the stored issue rather than making a new
        // one.
        issue.changeStatus(LASIssue.Status.CLOSE_BY_APP_USER);
        save(issue);
        assertEquals(LASIssue.Status.CLOSE_BY_APP_USER, held(issue.getObjectId()).getStatus());
    }

    @Test
    public void onlyThisInstallationsIssuesAreFound() throws Exception {
        LASIssue other = new LASIssue();
        // An issue saved with another installId must not appear in this installation's list, and a
        // null id fetches this installation's own issue.
        other.put("installId", "another-installation");
        save(other);
        String own = save(new LASIssue()).getObjectId();
        assertEquals(List.of(own), ids(call(() -> LASIssueManager.findAllInBackground(null, found()))));
        assertEquals(own, held(null).getObjectId());
        assertNotFound(held("none"));
    }

    @Test
    public void messageIsAddedAsTheUsersOwn() throws Exception {
        String issueId = save(new LASIssue()).getObjectId();
        LASMessage message = new LASMessage(issueId, "more");
        assertNull(call(() -> LASIssueManager.addMessageInBackground(message, saved())));
        LASIssue held = held(issueId);
        Map<String, Object> added = held.getMessages().get(0);
        assertEquals("more", added.get("content"));
        // Added messages come back marked fromSelf true, and the message receives the issue's new
        // updatedAt.
        assertEquals(true, added.get("fromSelf"));
        assertEquals(held.getUpdatedAt(), message.getIssueUpdatedAt());
    }

    @Test
    public void onlyNewRepliesAreFound() throws Exception {
        LASIssue issue = save(new LASIssue());
        String issueId = issue.getObjectId();
        call(() -> LASIssueManager.addMessageInBackground(new LASMessage(issueId, "mine"), saved()));
        LASMessage reply = new LASMessage(issueId, "answer");
        reply.put("fromSelf", false);
        call(() -> LASIssueManager.addMessageInBackground(reply, saved()));

        // Since the issue's updatedAt only the reply, with fromSelf false, is new; the user's own
        // message is left out.
        List<LASMessage> replies = call(() -> LASIssueManager.findNewMessages(issueId, issue.getUpdatedAt(), found()));
        assertEquals("answer", replies.get(0).getContent());
        assertEquals(1, replies.size());
        // With the reply's time saved as the last fetch time, the two-argument form finds nothing
        // newer. An unknown issue id also answers not found.
        LASHelpCenter.saveLastFetchMessageTime(reply.getUpdatedAt());
        assertNotFound(call(() -> LASIssueManager.findNewMessages(issueId, found())));
        assertNotFound(call(() -> LASIssueManager.findNewMessages("none", reply.getUpdatedAt(), found())));

        // Clearing the current issue also clears the fetch time, so this call must not reach its
        // callback; one that did would throw.
        LASHelpCenter.saveCurrentIssue(null);
        LASIssueManager.findNewMessages(issueId, new com.teltavo.callback.FindCallback<LASMessage>() {
            @Override
            public void done(List<LASMessage> messages, LASException exception) {
                throw new AssertionError("called with no time");
            }
        });
        // The pause leaves room for a callback to arrive and fail the test.
        Thread.sleep(200);
        StandIn.await(() -> true);
    }

    @Test
    public void translateFailureReachesTheCallback() throws Exception {
        // The translation service is out of reach here: its requests go to the stand-in as a proxy.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", StandIn.url.substring(StandIn.url.lastIndexOf(':') + 1));
        LASException exception = call(() -> LASHelpCenter.translate("hello", "en", "fr", new LASCallback<String>() {
            @Override
            public void done(String result, LASException exception) {
                // The exception goes to saved() so that call returns it as the answer.
                saved().done(exception);
            }
        }));
        assertNotNull(exception);
    }

    @Test
    public void serverErrorsReachTheCallback() throws Exception {
        LASIssue unknown = new LASIssue();
        unknown.put("objectId", "no-such-issue");
        call(() -> LASIssueManager.saveInBackground(unknown, saved()));
        assertEquals(404, error.getCode());
        assertEquals("issue not found: no-such-issue", error.getMessage());

        LASConfig.initialize(RuntimeEnvironment.getApplication(), "test-app", StandIn.url + "/elsewhere");
        assertNull(call(() -> LASFaqManager.getItem("i1", got())));
        assertEquals(400, error.getCode());
    }
}
