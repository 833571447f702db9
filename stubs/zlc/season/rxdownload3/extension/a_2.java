// Stand-in for rxdownload3 (zlc.season:rxdownload3, not served); see download.DownloadClient.
// A second extension the app registers under a minified name; it holds no behaviour here.
package zlc.season.rxdownload3.extension;

public class a_2 {
}
