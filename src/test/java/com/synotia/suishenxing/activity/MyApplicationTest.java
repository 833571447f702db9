package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;

import com.synotia.suishenxing.beans.geo.RegionBean;
import com.synotia.suishenxing.beans.geo.RegionBean_;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The process start fills the region box from the region.jz asset, so the region pickers
 * work before any server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startImportsTheRegionAsset() {
        List<RegionBean> cities = MyApplication.regionBeanBox().query().equal(RegionBean_.pid, 52).build().find();

        assertEquals("贵阳市", cities.get(0).getName());
    }
}
