/*
 * Model for the recycler contract that only passes the context to BaseModel and adds no behaviour.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;

import com.welbefen.lib.mvp.model.BaseModel;

import app.contract.RecyclerContract;

public class GeoModel extends BaseModel implements RecyclerContract.RecyclerModel {

    public GeoModel(Context context) {
        super(context);
    }
}
