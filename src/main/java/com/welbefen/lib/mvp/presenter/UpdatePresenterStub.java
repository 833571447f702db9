/*
 * Empty class that implements DialogContract.ClickMarker and adds no members.
 */
package com.welbefen.lib.mvp.presenter;

import app.view.DialogContract;

public class UpdatePresenterStub implements DialogContract.ClickMarker {

}
