package com.teltavo;

import static com.teltavo.StandIn.error;
import static com.teltavo.StandIn.find;
import static com.teltavo.StandIn.get;
import static com.teltavo.StandIn.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.teltavo.callback.LASCallback;
import com.teltavo.exception.LASException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1 to 10 against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    private static List<String> ids(List<? extends LASObject> objects) {
        List<String> ids = new ArrayList<String>();
        for (LASObject object : objects) {
            ids.add(object.getObjectId());
        }
        return ids;
    }

    private static LASIssue savedIssue(String content) throws Exception {
        LASIssue issue = new LASIssue();
        issue.setContent(content);
        assertNull(save(cb -> LASIssueManager.saveInBackground(issue, cb)));
        return issue;
    }

    @Test
    public void sectionsComeSorted() throws Exception {
        List<LASFaqSection> sections = find(LASFaqManager::findSectionsByAppId);
        assertEquals(Arrays.asList("s2", "s3", "s1"), ids(sections));
    }

    @Test
    public void sectionItemsAreThoseOfPlatformOne() throws Exception {
        assertEquals(Arrays.asList("i2", "i1"), ids(StandIn.<LASFaqItem>find(cb -> LASFaqManager.findSectionItems("s1", cb))));
        assertNull(StandIn.<LASFaqItem>find(cb -> LASFaqManager.findSectionItems("none", cb)));
        assertEquals(LASException.OBJECT_NOT_FOUND, error.getCode());
    }

    @Test
    public void oneItemWithItsData() throws Exception {
        LASFaqItem item = get(cb -> LASFaqManager.getItem("i1", cb));
        assertEquals("How do I reset my password?", item.getTitle());
        assertEquals("Open Settings, then Account, then Reset password.", item.getContent());
        assertEquals("Settings", item.getData().get(0).get("label"));
    }

    @Test
    public void searchFindsItemsInTheDeviceLanguage() throws Exception {
        assertEquals(Arrays.asList("i1"), ids(StandIn.<LASFaqItem>find(cb -> LASFaqManager.fullTextSearchItems("keyword=password", cb))));
        assertNull(StandIn.<LASFaqItem>find(cb -> LASFaqManager.fullTextSearchItems("keyword=nothing-like-it", cb)));
        assertEquals(LASException.OBJECT_NOT_FOUND, error.getCode());
    }

    @Test
    public void issueIsSavedThenUpdated() throws Exception {
        LASIssue issue = new LASIssue();
        issue.setContent("The app stops");
        issue.setUserInfo("Ann", "ann@example.com");
        assertNull(save(cb -> LASIssueManager.saveInBackground(issue, cb)));
        assertNotNull(issue.getUpdatedAt());

        LASIssue held = get(cb -> LASIssueManager.getInBackground(issue.getObjectId(), cb));
        assertEquals("The app stops", held.getContent());
        assertEquals("ann@example.com", held.getUserInfo().get("email"));
        assertEquals("test-app", held.getMap("deviceInfo").get("appId"));
        assertEquals("en", held.getLangCode());
        assertEquals(Arrays.asList("1"), held.getList("platform"));
        assertEquals(LASInstallation.getInstallationId(), held.getString("installId"));

        issue.changeStatus(LASIssue.Status.CLOSE_BY_APP_USER);
        assertNull(save(cb -> LASIssueManager.saveInBackground(issue, cb)));
        held = get(cb -> LASIssueManager.getInBackground(issue.getObjectId(), cb));
        assertEquals(LASIssue.Status.CLOSE_BY_APP_USER, held.getStatus());
    }

    @Test
    public void onlyThisInstallationsIssuesAreFound() throws Exception {
        LASIssue other = new LASIssue();
        other.put("installId", "another-installation");
        assertNull(save(cb -> LASIssueManager.saveInBackground(other, cb)));
        LASIssue own = savedIssue("mine");

        assertEquals(Arrays.asList(own.getObjectId()), ids(StandIn.<LASIssue>find(cb -> LASIssueManager.findAllInBackground(null, cb))));
        assertEquals(own.getObjectId(), StandIn.<LASIssue>get(cb -> LASIssueManager.getInBackground(null, cb)).getObjectId());
    }

    @Test
    public void messageIsAddedAsTheUsersOwn() throws Exception {
        LASIssue issue = savedIssue("first");
        LASMessage message = new LASMessage(issue.getObjectId(), "second");
        assertNull(save(cb -> LASIssueManager.addMessageInBackground(message, cb)));

        LASIssue held = get(cb -> LASIssueManager.getInBackground(issue.getObjectId(), cb));
        Map<String, Object> last = held.getMessages().get(0);
        assertEquals("second", last.get("content"));
        assertEquals(true, last.get("fromSelf"));
        assertEquals(held.getUpdatedAt(), message.getIssueUpdatedAt());
    }

    @Test
    public void newRepliesAreFound() throws Exception {
        LASIssue issue = savedIssue("question");
        Date before = new Date(issue.getUpdatedAt().getTime() - 1);
        assertNull(save(cb -> LASIssueManager.addMessageInBackground(new LASMessage(issue.getObjectId(), "mine"), cb)));
        LASMessage reply = new LASMessage(issue.getObjectId(), "answer");
        reply.put("fromSelf", false);
        assertNull(save(cb -> LASIssueManager.addMessageInBackground(reply, cb)));

        List<LASMessage> replies = find(cb -> LASIssueManager.findNewMessages(issue.getObjectId(), before, cb));
        assertEquals(1, replies.size());
        assertEquals("answer", replies.get(0).getContent());

        LASHelpCenter.saveLastFetchMessageTime(reply.getUpdatedAt());
        assertNull(StandIn.<LASMessage>find(cb -> LASIssueManager.findNewMessages(issue.getObjectId(), cb)));
        assertEquals(LASException.OBJECT_NOT_FOUND, error.getCode());

        LASHelpCenter.saveCurrentIssue(null);
        boolean[] called = new boolean[1];
        LASIssueManager.findNewMessages(issue.getObjectId(), new com.teltavo.callback.FindCallback<LASMessage>() {
            @Override
            public void done(List<LASMessage> messages, LASException exception) {
                called[0] = true;
            }
        });
        StandIn.await(() -> true);
        assertFalse(called[0]);
    }

    @Test
    public void translateFailureReachesTheCallback() throws Exception {
        LASException[] failure = new LASException[1];
        LASHelpCenter.translate("hello", "en", "fr", new LASCallback<String>() {
            @Override
            public void done(String result, LASException exception) {
                failure[0] = exception;
            }
        });
        StandIn.await(() -> failure[0] != null);
    }

    @Test
    public void serverErrorsReachTheCallback() throws Exception {
        LASIssue unknown = new LASIssue();
        unknown.put("objectId", "no-such-issue");
        assertEquals(404, save(cb -> LASIssueManager.saveInBackground(unknown, cb)).getCode());
        assertEquals("issue not found: no-such-issue", error.getMessage());

        LASConfig.initialize(RuntimeEnvironment.getApplication(), "test-app", StandIn.url + "/elsewhere");
        assertNull(StandIn.<LASFaqItem>get(cb -> LASFaqManager.getItem("i1", cb)));
        assertEquals(400, error.getCode());
    }
}
