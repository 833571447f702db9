// Stand-in for rxdownload3 (zlc.season:rxdownload3, not served); see download.DownloadClient.
// What to download: the URL, the file name and the folder it is saved in.
package zlc.season.rxdownload3.core;

public class Mission {
    private final String url;
    private final String saveName;
    private final String savePath;

    public Mission(String url, String saveName, String savePath, boolean rangeFlag, String tag,
                   boolean overwrite, boolean enableNotification) {
        this.url = url;
        this.saveName = saveName;
        this.savePath = savePath;
    }

    public String getSaveName() {
        return saveName;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getUrl() {
        return url;
    }
}
