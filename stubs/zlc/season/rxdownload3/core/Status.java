// Stand-in for rxdownload3 (zlc.season:rxdownload3, not served); see download.DownloadClient.
// State of one download: bytes so far and total bytes, as text or as numbers.
package zlc.season.rxdownload3.core;

public class Status {
    public final long downloadSize;
    public final long totalSize;

    public Status(long downloadSize, long totalSize) {
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
    }

    public String formatDownloadSize() {
        return downloadSize + " B";
    }

    public String formatTotalSize() {
        return totalSize + " B";
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
