package com.synotia.suishenxing.fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A list holding the given list as its only element, added at construction.
 */
class HomeFragment$65 extends ArrayList<List<Map<String, String>>> {
    final HomeFragment fragment;
    final List list;

    HomeFragment$65(HomeFragment fragment, List list) {
        this.fragment = fragment;
        this.list = list;
        add(list);
    }
}
