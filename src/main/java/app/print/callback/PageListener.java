package app.print.callback;

import java.util.ArrayList;

import app.printer.PageProgress;

/**
 * Page feed of a ProtocolV3PrinterTask: pages handed back for resending, and requests for more.
 */
public interface PageListener {
    void onPagesReturned(ArrayList<PageProgress> pages);

    void onNeedPage();
}
