package com.obdaro.client.download;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.obdaro.client.util.AppConfig;

/**
 * Each test starts as a new process of the app does: Robolectric keeps static fields from test to test
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTestCase {

    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(DownloadController.class, "instance", null);
        AppDownloadService.downloadController = null;
        DownloadServiceConnector.service = null;
        AppConfig.needsMigration = false;
    }

}
