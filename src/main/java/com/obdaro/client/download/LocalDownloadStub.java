/*
 * Binder object the service returns; it passes each call to the static
 * AppDownloadService.downloadController, which onCreate sets. pause and resume ignore the URL and
 * set the control of every download of the app.
 */
package com.obdaro.client.download;

/**
 * LocalDownloadStub
 */
final class LocalDownloadStub extends DownloadServiceStub {

    /**
     * The service argument is not kept.
     */
    LocalDownloadStub(AppDownloadService service) {
    }

    @Override
    public final long startDownload(String url, String title, String packageName) {
        return AppDownloadService.downloadController.startDownload(url, title, packageName);
    }

    @Override
    public final void pause(String url) {
        DownloadController.pauseService();
    }

    @Override
    public final void resume(String url) {
        DownloadController.resumeService();
    }

    @Override
    public final long queryStatus(String url) {
        return AppDownloadService.downloadController.queryStatus(url);
    }

    @Override
    public final long queryProgress(String url) {
        return AppDownloadService.downloadController.queryProgress(url);
    }

}
