// Stand-in for rxdownload3 (zlc.season:rxdownload3, not served); see download.DownloadClient.
package zlc.season.rxdownload3.core;

public class Succeed extends Status {
    public Succeed(long downloadSize, long totalSize) {
        super(downloadSize, totalSize);
    }
}
