/*
 * Supplies a PlatformDeviceDto and offers a reload action.
 */
package app.editor;

import com.synotia.suishenxing.beans.PlatformDeviceDto;

public interface PlatformDeviceSource<T> {

    PlatformDeviceDto getPlatformDevice();

    void reload();
}
