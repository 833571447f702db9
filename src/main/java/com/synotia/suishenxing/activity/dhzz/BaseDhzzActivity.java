/*
 * Serves as a shared base screen for the dhzz forms. It builds thirteen presenters, each bound to
 * this activity as its view, and offers small protected helpers that pass a record id to one of
 * them. When a presenter delivers a record, the matching show or on callback opens that record
 * type's activity, with 61469 as the request code except for the C13 record, which uses 61470.
 * showPage handles a relation query result: it either reports that nothing was found or opens
 * DhzzListActivity in source or target mode, depending on which object id the query still lacks.
 */
package com.synotia.suishenxing.activity.dhzz;

import android.text.TextUtils;

import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.rx.Pager;
import com.synotia.suishenxing.beans.dhzz.DhzzC10DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC11DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC12DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC1DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC2DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC3DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC4DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC5DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC6DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC7DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC8DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzRelationDTO;
import com.synotia.suishenxing.mvp.presenter.DhzzC2Presenter;
import com.synotia.suishenxing.mvp.presenter.DhzzPresenter2;
import com.synotia.suishenxing.mvp.presenter.DhzzPresenter3;
import com.synotia.suishenxing.mvp.presenter.DhzzPresenter6;
import com.synotia.suishenxing.mvp.presenter.DhzzC5Presenter;
import com.synotia.suishenxing.mvp.presenter.DhzzC11Presenter;
import com.synotia.suishenxing.mvp.presenter.DhzzC6Presenter;
import com.synotia.suishenxing.mvp.presenter.DhzzC12Presenter;
import com.synotia.suishenxing.mvp.presenter.DhzzC7Presenter;
import com.synotia.suishenxing.mvp.presenter.DhzzC13Presenter;
import com.synotia.suishenxing.mvp.presenter.DhzzC8Presenter;
import com.synotia.suishenxing.mvp.presenter.DhzzRelationListPresenter;
import com.synotia.suishenxing.mvp.presenter.DhzzDetailPresenter;

import java.util.ArrayList;
import java.util.List;

import app.view.RxContract;

import app.contract.DhzzC2BaseContract;
import app.contract.DhzzC3Contract2;
import app.contract.DhzzC4Contract;
import app.contract.DhzzC10DetailContract;
import app.contract.DhzzC5DetailContract;
import app.contract.DhzzC11DetailContract;
import app.contract.DhzzC6DetailContract;
import app.contract.DhzzC12DetailContract;
import app.contract.DhzzC7DetailContract;
import app.contract.DhzzC13Contract;
import app.contract.DhzzC8Contract;
import app.contract.DhzzRelationListContract;
import app.contract.DhzzDetailContract;

/**
 * Implements one view interface per presenter kind, so this one instance can be passed as the view
 * to every presenter created in addPresenters.
 */
public class BaseDhzzActivity extends BaseActivity implements
        DhzzRelationListContract.View2,
        DhzzDetailContract.DhzzView,
        DhzzC2BaseContract.BaseItemView,
        DhzzC3Contract2.View2,
        DhzzC4Contract.View2,
        DhzzC5DetailContract.DhzzC5DetailView,
        DhzzC6DetailContract.DhzzC6DetailView,
        DhzzC7DetailContract.View2,
        DhzzC8Contract.View2,
        DhzzC10DetailContract.DhzzC10DetailView,
        DhzzC11DetailContract.DhzzC11DetailView,
        DhzzC12DetailContract.View2,
        DhzzC13Contract.View2{

    /**
     * Runs the relation query; showPage reads this presenter's current query to decide which side
     * of the relation is still to be picked.
     */
    protected DhzzRelationListPresenter queryPresenter;

    protected DhzzDetailPresenter listPresenter;

    protected DhzzC2Presenter detailPresenter;

    protected DhzzPresenter2 summaryPresenter;

    protected DhzzPresenter3 statusPresenter;

    protected DhzzC5Presenter attachmentPresenter;

    protected DhzzC6Presenter remarkPresenter;

    protected DhzzC7Presenter photoPresenter;

    protected DhzzC8Presenter signPresenter;

    protected DhzzPresenter6 relationPresenter;

    protected DhzzC11Presenter reviewPresenter;

    protected DhzzC12Presenter scorePresenter;

    protected DhzzC13Presenter evidencePresenter;

    @Override
    public void showPage(Pager<DhzzRelationDTO> pager) {
        // An absent pager, absent data or an empty page all count as no result, so only the toast
        // is shown and no screen is opened.
        if(pager==null||pager.data==null||pager.data.size()==0){
            showToast("查询不到相关信息");
        }else{
            // With results, the user is prompted to pick one, and the side to pick is the first
            // object id still empty on the current query.
            showToast("请选择");
            List<DhzzRelationDTO> gcdwDTOS = new ArrayList<>();

            // Example: a query with no source id opens the list in "source" mode, and a query with
            // a source id but no target id opens it in "target" mode. When both ids are already
            // set, the prompt toast still appears but no list is opened.
            if(TextUtils.isEmpty(queryPresenter.getQuery().getSourceObjectId())){
                DhzzListActivity.start(this, "source", pager.data);
            }else{
                if(TextUtils.isEmpty(queryPresenter.getQuery().getTargetObjectId())){
                    DhzzListActivity.start(this, "target", pager.data);
                }
            }
        }
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> list) {
        // All thirteen presenters are created with this activity as their view and registered in
        // the list passed in. The fields are assigned only here, so every forward helper below
        // relies on this method having run first.
        this.queryPresenter = new DhzzRelationListPresenter<>(this);
        this.listPresenter=new DhzzDetailPresenter<>(this);
        this.detailPresenter=new DhzzC2Presenter<>(this);
        this.summaryPresenter=new DhzzPresenter2<>(this);
        this.statusPresenter=new DhzzPresenter3<>(this);
        this.attachmentPresenter=new DhzzC5Presenter<>(this);
        this.remarkPresenter = new DhzzC6Presenter<>(this);
        this.photoPresenter=new DhzzC7Presenter<>(this);
        this.signPresenter=new DhzzC8Presenter<>(this);
        this.relationPresenter=new DhzzPresenter6<>(this);
        this.reviewPresenter=new DhzzC11Presenter<>(this);
        this.scorePresenter=new DhzzC12Presenter<>(this);
        this.evidencePresenter=new DhzzC13Presenter<>(this);
        list.add(this.queryPresenter);
        list.add(this.listPresenter);
        list.add(this.detailPresenter);
        list.add(this.summaryPresenter);
        list.add(this.statusPresenter);
        list.add(this.attachmentPresenter);
        list.add(this.remarkPresenter);
        list.add(this.photoPresenter);
        list.add(this.signPresenter);
        list.add(this.relationPresenter);
        list.add(this.reviewPresenter);
        list.add(this.scorePresenter);
        list.add(this.evidencePresenter);
    }

    @Override
    public void showDhzzDetail(DhzzC1DTO list) {
        // Uses a read-only opener, while every other record callback in this class uses an edit or
        // form opener.
        DhzzC1Activity.startReadOnly(this, 61469, list);
    }

    /**
     * Refresh and load-more states from the paging presenters are ignored, and nothing on this
     * screen reflects them.
     */
    @Override
    public void showRefresh(boolean isRefreshing) {
    }

    @Override
    public void showLoadMore(boolean isLoadingMore) {

    }

    @Override
    public void onItemLoaded(DhzzC2DTO item) {
        // Each callback below hands the delivered record straight to its own activity's static
        // opener, so the presenter result ends the flow in a new screen.
        DhzzC2Activity.startEditDefault(this, 61469, item);
    }

    @Override
    public void showItem(DhzzC8DTO gspzssDto) {
        DhzzC8Activity.startEditForm(this,61469, gspzssDto);
    }

    @Override
    public void showDhzzC3(DhzzC3DTO gcdwxx) {
        DhzzC3Activity.startEdit(this, 61469, gcdwxx);
    }

    @Override
    public void showRecord(DhzzC5DTO dto) {
        DhzzC5Activity.startEdit(this, 61469, dto);
    }

    @Override
    public void showRecord(DhzzC6DTO dto) {
        DhzzC6Activity.startEdit(this,61469, dto);
    }

    @Override
    public void showRecord(DhzzC7DTO item) {
        DhzzC7Activity.startFormDefault(this, 61469, item);
    }

    @Override
    public void showDhzzC4(DhzzC4DTO item) {
        DhzzC4Activity.startEditForm(this, 61469, item);
    }

    @Override
    public void showRecord(DhzzC10DTO item) {
        DhzzC10Activity.startEditForResult(this, 61469, item);
    }

    @Override
    public void showItem(DhzzC13DTO item) {
        // Passes 61470 where every other opener in this class passes 61469, so a result coming
        // back from the C13 screen carries its own request code.
        DhzzC13Activity.startForEdit(this, 61470, item);
    }

    @Override
    public void showRecord(DhzzC11DTO item) {
        DhzzC11Activity.openForEditDefault(this, 61469, item);
    }

    @Override
    public void showRecord(DhzzC12DTO item) {
        DhzzC12Activity.startEditDefault(this, 61469, item);
    }

    /**
     * Each helper hands the id to exactly one presenter, which loads that record.
     */
    protected void forwardToRelationPresenter(String dhzzId){
        this.relationPresenter.loadRecord(dhzzId);
    }

    protected void forwardToReviewPresenter(String dhzzId){
        this.reviewPresenter.loadRecord(dhzzId);
    }

    protected void forwardToScorePresenter(String dhzzId){
        this.scorePresenter.loadRecord(dhzzId);
    }

    /**
     * Opens the remote-sensing point (C1) with this id that the form is linked to.
     */
    protected void showRelation(String mapID) {
        // Delegates to forwardToListPresenter, so both entry points start the same C1 load.
        forwardToListPresenter(mapID);
    }

    /**
     * Loads the remote-sensing point (C1) with this id through listPresenter, which then opens it.
     */
    protected void forwardToListPresenter(String dhzzId){
        listPresenter.loadDhzzDetail(dhzzId);
    }

    protected void forwardToDetailPresenter(String dhzzId){
        // Passes the id to detailPresenter's onDeleteItem rather than to a load call.
        this.detailPresenter.onDeleteItem(dhzzId);
    }

    protected void forwardToSummaryPresenter(String dhzzId){
        // The C3 and C4 helpers use the dedicated loadDhzzC3 and loadDhzzC4 calls instead of the
        // loadRecord call shared by most of the other presenters.
        this.summaryPresenter.loadDhzzC3(dhzzId);
    }

    protected void forwardToStatusPresenter(String dhzzId){
        this.statusPresenter.loadDhzzC4(dhzzId);
    }

    protected void forwardToAttachmentPresenter(String dhzzId){
        this.attachmentPresenter.loadRecord(dhzzId);
    }

    protected void forwardToRemarkPresenter(String dhzzId){
        this.remarkPresenter.loadRecord(dhzzId);
    }

    protected void forwardToPhotoPresenter(String dhzzId){
        this.photoPresenter.loadRecord(dhzzId);
    }

    protected void forwardToSignPresenter(String dhzzId){
        // Passes the id to signPresenter's onDelete rather than to a load call.
        this.signPresenter.onDelete(dhzzId);
    }
}
