/*
 * Empty class that implements DialogContract.DialogMarker and adds no members.
 */
package com.welbefen.lib.mvp.model;

import app.view.DialogContract;

public class UpdateModelStub implements DialogContract.DialogMarker {

}
