// Stand-in for rxdownload3 (zlc.season:rxdownload3, not served); see download.DownloadClient.
package zlc.season.rxdownload3.core;

public class Failed extends Status {
    public final Throwable error;

    public Failed(long downloadSize, long totalSize, Throwable error) {
        super(downloadSize, totalSize);
        this.error = error;
    }
}
