package option;

import android.content.Intent;

/**
 * A helper that the host Activity or Fragment forwards its picker and permission results to.
 */
public interface FileNames {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
