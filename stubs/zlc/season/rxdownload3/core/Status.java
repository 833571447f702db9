// Stand-in for rxdownload3 (zlc.season:rxdownload3, not served); see download.DownloadClient.
// State of one download: bytes so far and total bytes. a()/c() are those as text, e()/f() as
// numbers, as the callers name them.
package zlc.season.rxdownload3.core;

public class Status {
    public final long downloadSize;
    public final long totalSize;

    public Status(long downloadSize, long totalSize) {
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
    }

    public String a() {
        return downloadSize + " B";
    }

    public String c() {
        return totalSize + " B";
    }

    public long e() {
        return downloadSize;
    }

    public long f() {
        return totalSize;
    }
}
