/*
 * Robolectric tests of the library's local state: the file cache, stored help-center flags and
 * times, the score callback, how an issue fills itself before saving, status codes and the FAQ
 * section order. Each test starts from a fresh LASConfig initialization and needs no server
 * answer.
 */
package com.teltavo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.teltavo.fragments.LASDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Saved and cached values, and the local rules of issues and of the FAQ order. */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    @Before
    public void setUp() {
        // These tests make no server call, so the address only has to be well formed.
        LASConfig.initialize(RuntimeEnvironment.getApplication(), "test-app", "http://127.0.0.1:1");
    }

    @Test
    public void cacheFilesAreReadBack() {
        LASHelpCenter.saveCache("a.bin", new byte[] {1, 2});
        assertArrayEquals(new byte[] {1, 2}, LASHelpCenter.loadCache("a.bin"));
        // Cache files live under hcfiles in the files directory, and loadCachePath gives that
        // absolute path.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "hcfiles/a.bin");
        assertEquals(file.getAbsolutePath(), LASHelpCenter.loadCachePath("a.bin"));
        // A name never saved reads back as null rather than failing.
        assertNull(LASHelpCenter.loadCache("missing.bin"));
    }

    @Test
    public void storedStateSurvivesUntilCleared() {
        Date time = new Date(1234567);
        LASIssue issue = new LASIssue();
        issue.put("objectId", "issue-1");
        String installationId = LASInstallation.getInstallationId();
        // The alert flag starts true on a fresh store.
        assertTrue(LASHelpCenter.shouldAlertNewMessage());
        LASHelpCenter.allowAlertNewMessage(false);
        LASHelpCenter.saveLastFetchMessageTime(time);
        LASHelpCenter.saveCurrentIssue(issue);
        assertFalse(LASHelpCenter.shouldAlertNewMessage());
        assertEquals(time, LASHelpCenter.loadLastFetchMessageTime());
        assertEquals("issue-1", LASHelpCenter.getLastIssueId());

        // Saving a null issue resets the last issue id, the fetch time and the alert flag
        // together, while the installation id stays the same.
        LASHelpCenter.saveCurrentIssue(null);
        assertNull(LASHelpCenter.getLastIssueId());
        assertNull(LASHelpCenter.loadLastFetchMessageTime());
        assertTrue(LASHelpCenter.shouldAlertNewMessage());
        assertEquals(installationId, LASInstallation.getInstallationId());
    }

    @Test
    public void scoreCallbackComesBack() {
        LASDialogFragment.ClickScoreCallback callback = score -> { };
        LASHelpCenter.setOnScoreClickedCallback(callback);
        assertSame(callback, LASHelpCenter.getOnScoreClickedCallback());
    }

    @Test
    public void deviceInfoIsBuiltOnce() throws Exception {
        LASIssue issue = new LASIssue();
        issue.updateDeviceInfo();
        Object deviceInfo = issue.toJSON().getJSONObject("deviceInfo");
        issue.updateDeviceInfo();
        // A second updateDeviceInfo keeps the very same deviceInfo object instead of building a
        // new one.
        assertSame(deviceInfo, issue.toJSON().get("deviceInfo"));
    }

    @Test
    public void newIssuesGetPlatformAndInstallationOnly() {
        LASIssue issue = new LASIssue();
        // A new issue with no objectId gets platform ["1"] and this installation's id.
        issue.prepareForSave();
        assertEquals(Arrays.asList("1"), issue.getList("platform"));
        assertEquals(LASInstallation.getInstallationId(), issue.getString("installId"));

        LASIssue given = new LASIssue();
        given.put("installId", "given");
        // An installId that is already set is kept.
        given.prepareForSave();
        assertEquals("given", given.getString("installId"));

        LASIssue saved = new LASIssue();
        saved.put("objectId", "saved");
        // Once the issue has an objectId, prepareForSave adds neither field.
        saved.prepareForSave();
        assertFalse(saved.has("platform") || saved.has("installId"));
    }

    @Test
    public void emptyEmailIsLeftOut() {
        LASIssue issue = new LASIssue();
        // An empty email leaves the email key out of the user info map, while the name is still
        // stored.
        issue.setUserInfo("Ann", "");
        assertEquals("Ann", issue.getUserInfo().get("userName"));
        assertFalse(issue.getUserInfo().containsKey("email"));
    }

    @Test
    public void statusCodesMapBothWays() {
        for (LASIssue.Status status : LASIssue.Status.values()) {
            assertEquals(status, LASIssue.Status.getStatus(status.getCode()));
        }
        assertNull(LASIssue.Status.getStatus(null));
        // getStatus maps null to null, and the code "9" to CREATED.
        assertEquals(LASIssue.Status.CREATED, LASIssue.Status.getStatus("9"));
    }

    private static LASFaqSection section(String title, int seq, String updatedAt) {
        LASFaqSection section = new LASFaqSection();
        section.put("title", title);
        section.put("seq", seq);
        section.put("updatedAt", updatedAt);
        return section;
    }

    @Test
    public void faqOrderIsSeqThenNewerThenReverseTitle() {
        List<LASFaqSection> sections = new ArrayList<LASFaqSection>(Arrays.asList(
                section("a", 1, null), section("b", 1, null), section("old", 2, "2026-01-01T00:00:00.000Z"),
                section("new", 2, "2026-02-01T00:00:00.000Z"), section("top", 3, null)));
        LASFaqManager.sortList(sections);
        List<String> titles = new ArrayList<String>();
        for (LASFaqSection section : sections) {
            titles.add(section.getTitle());
        }
        // Higher seq comes first, so top (3) leads. Within seq 2 the later updatedAt, new, comes
        // before old. Within seq 1, with no dates, b comes before a by reverse title.
        assertEquals(Arrays.asList("top", "new", "old", "b", "a"), titles);
    }
}
