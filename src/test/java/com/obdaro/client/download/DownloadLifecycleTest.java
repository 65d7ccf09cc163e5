/*
 * Drives the download service end to end under Robolectric, with shadows standing in for the
 * DownloadManager and the package installer. Each test binds a fresh service, starts downloads
 * through IDownloadService, and checks the shadow requests, the rows in DownloadStore, the
 * activities started, and the content-resolver updates for pause and resume. The helpers complete
 * and progress move a download forward as the system would. A real APK, named by the sample.apk
 * system property, supplies the file that a finished download leaves.
 */
package com.obdaro.client.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDownloadManager;

import com.obdaro.client.constant.DownloadStatus;
import com.obdaro.client.model.DownloadRecord;
import com.obdaro.client.storage.DownloadStore;

public class DownloadLifecycleTest extends ServiceTestCase {

    /**
     * The tests expect the APK at sample.apk to declare this package. It comes back as the app
     * name, and it is the package whose addition marks a download installed.
     */
    private static final String SAMPLE_PACKAGE = "com.obdaro.sample";

    private Application application;
    private IDownloadService service;
    private DownloadStore store;

    @Before
    public void bind() {
        application = RuntimeEnvironment.getApplication();
        DownloadServiceExample.bind(application);
        service = DownloadServiceConnector.getService();
        store = AppDownloadService.downloadController.dataStore;
    }

    private static File downloaded(String packageName) {
        // Where startDownload is expected to put a file: the public Downloads directory, with the
        // package name as the file name.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), packageName);
    }

    // Plays the DownloadManager's part: the download ends in status, the file arrives (when given) and it is announced complete
    private DownloadRecord complete(long id, int status, boolean withFile) throws Exception {
        request(id).setStatus(status);
        // Read before the broadcast to learn the path the service chose for the file.
        final DownloadRecord record = store.findByDownloadId(Long.toString(id));
        if (withFile) {
            // Files.copy without REPLACE_EXISTING throws if the target is already there, so a
            // given path can receive a file only once.
            Files.copy(Paths.get(System.getProperty("sample.apk")), Paths.get(record.getFilePath()));
        }
        application.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Runs the receiver on the main looper; the record is then read again to see what the
        // receiver changed.
        shadowOf(Looper.getMainLooper()).idle();
        return store.findByDownloadId(Long.toString(id));
    }

    private ShadowDownloadManager.ShadowRequest request(long id) {
        // Two shadowOf steps: first the DownloadManager's shadow, then the shadow of the Request
        // enqueued under that id.
        return shadowOf(shadowOf((DownloadManager) application.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id));
    }

    // Plays the DownloadManager's part: the state that the download has reached
    private void progress(long id, int status, long bytesSoFar, long totalSize) {
        request(id).setStatus(status);
        request(id).setBytesSoFar(bytesSoFar);
        request(id).setTotalSize(totalSize);
    }

    @Test
    public void startDownloadEnqueuesEncodedUrlAndRecordsIt() throws Exception {
        // A space and non-ASCII characters in the path test the encoding done before enqueue.
        final String url = "http://store.test/apps/my app/应用.apk";
        final long id = service.startDownload(url, "My App", "com.example.my");

        final ShadowDownloadManager.ShadowRequest request = request(id);
        // Only the enqueued URI is percent-encoded; the stored record keeps the URL as given.
        assertEquals("http://store.test/apps/my%20app/%D3%A6%D3%C3.apk", request.getUri().toString());
        assertEquals("My App", request.getTitle());
        assertEquals(Uri.fromFile(downloaded("com.example.my")), request.getDestination());
        final DownloadRecord record = store.findByDownloadId(Long.toString(id));
        assertEquals("com.example.my", record.getPackageName());
        assertEquals(url, record.getDownloadUrl());
        assertEquals("My App", record.getAppName());
        assertEquals("com.example.my", record.getFileName());
        assertEquals(downloaded("com.example.my").getPath(), record.getFilePath());
        assertEquals(DownloadStatus.DOWNLOADING.toString(), record.getStatus());

        try {
            service.startDownload("ftp://store.test/other.apk", "Other", "com.example.other");
            fail("a url that isn't http(s) is refused");
        } catch (IllegalArgumentException expected) {
            // The refused call wrote no row, so only the first download is DOWNLOADING.
            assertEquals(1, store.findByStatus(DownloadStatus.DOWNLOADING).size());
        }
    }

    @Test
    public void completedDownloadTurnsSuccessAndIsInstalledWhereItsFileIs() throws Exception {
        final long sample = service.startDownload("http://store.test/s.apk", "Sample", "sample");
        final long gone = service.startDownload("http://store.test/g.apk", "Gone", "gone");
        final long failed = service.startDownload("http://store.test/f.apk", "Failed", "failed");
        final DownloadRecord record = complete(sample, DownloadManager.STATUS_SUCCESSFUL, true);

        assertEquals(DownloadStatus.SUCCESS.toString(), record.getStatus());
        // The app name is replaced by the package that the downloaded APK declares.
        assertEquals(SAMPLE_PACKAGE, record.getAppName());
        final Intent install = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(downloaded("sample")), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Three downloads were started, but only one has completed with its file, so only one
        // installer is opened.
        assertNull("installed once, however many downloads were started", shadowOf(application).getNextStartedActivity());

        // A successful download without a file still turns SUCCESS, but no installer is opened.
        final DownloadRecord missing = complete(gone, DownloadManager.STATUS_SUCCESSFUL, false);
        assertEquals(DownloadStatus.SUCCESS.toString(), missing.getStatus());
        assertNull(shadowOf(application).getNextStartedActivity());
        // A failed download stays DOWNLOADING and opens nothing, even though its file is present.
        final DownloadRecord unfinished = complete(failed, DownloadManager.STATUS_FAILED, true);
        assertEquals(DownloadStatus.DOWNLOADING.toString(), unfinished.getStatus());
        assertNull(shadowOf(application).getNextStartedActivity());
    }

    @Test
    public void addedPackageMarksItsDownloadInstalledAndLaunchesIt() throws Exception {
        final long installed = service.startDownload("http://store.test/s.apk", "Sample", "sample");
        final long missing = service.startDownload("http://store.test/g.apk", "Gone", "gone");
        complete(installed, DownloadManager.STATUS_SUCCESSFUL, true);
        complete(missing, DownloadManager.STATUS_SUCCESSFUL, false);
        // Drops the installer intents left by complete, so only the launch remains to be checked.
        shadowOf(application).clearNextStartedActivities();
        final PackageInfo info = new PackageInfo();
        info.packageName = SAMPLE_PACKAGE;
        final ComponentName main = new ComponentName(SAMPLE_PACKAGE, SAMPLE_PACKAGE + ".Main");
        final IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(application.getPackageManager()).installPackage(info);
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(main);
        // A launcher filter on Main lets the package manager resolve a launch intent for the
        // package.
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(main, launcher);

        // The package: data URI is how the broadcast names the added package.
        application.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + SAMPLE_PACKAGE)));
        shadowOf(Looper.getMainLooper()).idle();

        // The download whose file declares the added package becomes INSTALLED; the one without a
        // file stays SUCCESS.
        assertEquals(DownloadStatus.INSTALLED.toString(), store.findByDownloadId(Long.toString(installed)).getStatus());
        assertEquals(DownloadStatus.SUCCESS.toString(), store.findByDownloadId(Long.toString(missing)).getStatus());
        // The added package's launcher activity is started, and nothing else is.
        assertEquals(main, shadowOf(application).getNextStartedActivity().getComponent());
        assertNull(shadowOf(application).getNextStartedActivity());
    }

    @Test
    public void proxyCarriesCallsAcrossTheBinder() throws Exception {
        final String url = "http://store.test/p.apk";
        // Wrapping the service's binder in a proxy sends the calls across the binder instead of
        // straight to the service.
        final IDownloadService proxy = new DownloadServiceProxy(service.asBinder());

        final long id = proxy.startDownload(url, "Proxy", "com.example.proxy");
        proxy.pause(url);
        proxy.resume(url);
        // Set after pause and resume, so the queries read a running download at 50 of 200 bytes.
        progress(id, DownloadManager.STATUS_RUNNING, 50, 200);

        assertEquals("com.example.proxy", store.findByDownloadId(Long.toString(id)).getPackageName());
        // One update each for pause and for resume.
        assertEquals(2, shadowOf(application.getContentResolver()).getUpdateStatements().size());
        assertEquals(DownloadManager.STATUS_RUNNING, proxy.queryStatus(url));
        // 50 of 200 bytes gives 50 * 100 / 200 = 25.
        assertEquals(25, proxy.queryProgress(url));
    }

    @Test
    public void pauseThenResumeSetsControlOfTheAppsDownloads() throws Exception {
        // Neither call needs a started download for this URL, yet each still writes one update.
        service.pause("http://store.test/p.apk");
        service.resume("http://store.test/p.apk");

        final List<ShadowContentResolver.UpdateStatement> updates =
                shadowOf(application.getContentResolver()).getUpdateStatements();
        assertEquals(Uri.parse("content://downloads/my_downloads"), updates.get(0).getUri());
        // Pause writes 1 to the control column of the app's downloads.
        assertEquals(1, (int) updates.get(0).getContentValues().getAsInteger("control"));
        assertEquals(Uri.parse("content://downloads/my_downloads"), updates.get(1).getUri());
        // Resume writes 0 to the same column.
        assertEquals(0, (int) updates.get(1).getContentValues().getAsInteger("control"));
    }

    @Test
    public void statusAndProgressFollowTheNewestDownloadOfEachUrl() throws Exception {
        final String first = "http://store.test/a b.apk";
        final String second = "http://store.test/b.apk";
        // The same URL is started twice: the older download fails and the newer one runs.
        progress(service.startDownload(first, "A", "com.example.a"), DownloadManager.STATUS_FAILED, 0, 0);
        progress(service.startDownload(first, "A", "com.example.a"), DownloadManager.STATUS_RUNNING, 30, 120);
        // A total of -1 leaves the size unknown.
        progress(service.startDownload(second, "B", "com.example.b"), DownloadManager.STATUS_PAUSED, 10, -1);

        // The newer, running download decides the status, not the failed one.
        assertEquals(DownloadManager.STATUS_RUNNING, service.queryStatus(first));
        // 30 of 120 bytes gives 30 * 100 / 120 = 25.
        assertEquals(25, service.queryProgress(first));
        assertEquals(DownloadManager.STATUS_PAUSED, service.queryStatus(second));
        // With the total at -1, progress reads 0.
        assertEquals(0, service.queryProgress(second));
        // A URL that was never started gives 0 for both status and progress.
        assertEquals(0, service.queryStatus("http://store.test/never.apk"));
        assertEquals(0, service.queryProgress("http://store.test/never.apk"));
    }

}
