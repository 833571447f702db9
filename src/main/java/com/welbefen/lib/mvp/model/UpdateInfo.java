package com.welbefen.lib.mvp.model;

import java.io.Serializable;

/**
 * The update offered by the update service, handed to UpdateContract.View.onUpdateInfo.
 */
public class UpdateInfo implements Serializable {
}
