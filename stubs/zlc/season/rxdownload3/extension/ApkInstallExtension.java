// Stand-in for rxdownload3 (zlc.season:rxdownload3, not served); see download.DownloadClient.
// Registered by the app to install downloaded APKs; the downloads the app makes are documents, so
// it holds no behaviour of its own here.
package zlc.season.rxdownload3.extension;

public class ApkInstallExtension {
}
