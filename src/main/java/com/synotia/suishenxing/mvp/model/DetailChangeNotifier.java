package com.synotia.suishenxing.mvp.model;

import com.kw.rxbus.RxBus;
import com.synotia.suishenxing.beans.events.MessageEvent;

/**
 * Tells the screens on RxBus that the sync queue has written a new project or hole detail.
 */
final class DetailChangeNotifier {

    private DetailChangeNotifier() {
    }

    static void notifyProjectChanged(String projectId) {
        RxBus.getInstance().send(new MessageEvent("project:" + projectId));
    }

    static void notifyHoleChanged(String holeId) {
        RxBus.getInstance().send(new MessageEvent("hole:" + holeId));
    }
}
