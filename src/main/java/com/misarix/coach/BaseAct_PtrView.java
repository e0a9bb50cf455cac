/*
 * Extends the base activity for screens with a pull-to-refresh view. initView wires both refresh
 * listeners, and each pull ends its refresh animation at once, then asks the subclass for fresh
 * data (header) or further data (footer).
 */
package com.misarix.coach;

import com.misarix.coach.view.PullToRefreshView;

public abstract class BaseAct_PtrView extends BaseAct implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener
{

    /**
     * Page counter that subclasses manage in refreshData and moreData.
     */
    protected int page;

	private PullToRefreshView ptrView;
    
    @Override
    protected void initView()
    {
    	super.initView();
    	
        // The layout must contain R.id.ptrView, or the listener calls below throw
        // NullPointerException.
        ptrView = (PullToRefreshView) findViewById(R.id.ptrView);
        ptrView.setOnHeaderRefreshListener(this);
        ptrView.setOnFooterRefreshListener(this);
        
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view)
    {
        ptrView.onFooterRefreshComplete();
        moreData();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view)
    {
        ptrView.onHeaderRefreshComplete();
        refreshData();
    }

    protected abstract void refreshData();

    protected abstract void moreData();
    

}
