package com.welbefen.lib.mvp.model;

import java.io.Serializable;

/**
 * The update offered by the update service, handed to UpdateContract.UpdateCallback.onUpdateInfo.
 */
public class UpdateInfo implements Serializable {
}
