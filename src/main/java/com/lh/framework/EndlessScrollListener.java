/*
 * Scroll listener for paged lists. onScroll caches the latest position counts and shows or hides a
 * loading footer. When scrolling stops, onScrollStateChanged first checks whether the last
 * requested page added rows. It then asks the MoreDataListener for the next page if the list's end
 * is visible and no request is pending. The loading flag, previousTotal and currentPage carry that
 * state between calls.
 */
package com.lh.framework;

import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lh.common.Constants;

public class EndlessScrollListener implements AbsListView.OnScrollListener {
	private int visibleThreshold = 5;
	private int currentPage = 1;
	private int previousTotal = 0;
	private int loadingResID = 0;
	
	/**
	 * True from a page request until a later idle sees more rows. The no-argument constructor
	 * starts it true, while the threshold constructor clears it so the first idle at the end can
	 * request a page.
	 */
	private boolean loading = true;
	private int firstVisibleItem, visibleItemCount, totalItemCount;
	
	private MoreDataListener listener;
	
	View indicator;
	
	public EndlessScrollListener() {
		
	}
	/**
	 * 
	 * @param threshold - 로딩을 처리하기 위한 최소 아이템 갯수 
	 * @param loadingResourceView - 스크롤 로딩 레이아웃
	 */
	public EndlessScrollListener(int threshold, int loadingResourceView) {
		this.visibleThreshold = threshold;
		this.loadingResID = loadingResourceView;
		loading = false;
	}
	
	public interface MoreDataListener {
		public void onMoreData(int page);
	}
	
	public void setMoreDataListener(MoreDataListener moreDataListener) {
		listener = moreDataListener;
	}
	
	public int getCurrentPage() {
		return currentPage;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;
		// The footer is looked up in the list on every scroll; a resource ID of 0 turns all footer
		// handling off.
		indicator = view.findViewById(loadingResID);
		
		if(indicator != null && loadingResID != 0) {
			// A total of exactly one resets the page to 1 but leaves previousTotal alone.
			if(totalItemCount == 1) {
				currentPage = 1;
			}
			// With threshold 5, four rows hide the footer and five or more show it.
			if(totalItemCount < visibleThreshold) {
				indicator.setVisibility(View.INVISIBLE);
			}
			if(totalItemCount >= visibleThreshold) {
				indicator.setVisibility(View.VISIBLE);
			}
		}
		
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == SCROLL_STATE_IDLE) {
			if(loading) {
				// If rows grew, the request is done and the page advances. Otherwise the footer is
				// removed, which casts the view to ListView, and loading stays true, so no further
				// pages are requested.
				if(totalItemCount > previousTotal) {
					
					loading = false;
					previousTotal = totalItemCount;
					currentPage += 1;
					
				} else {
					((ListView)view).removeFooterView(indicator);
				}
			}
	        Log.d(Constants.LogTag, "total:"+totalItemCount+", previous:"+previousTotal+", page:"+currentPage);
			
			// The end counts as reached when the first visible row is at or past total minus
			// visible. Trace with a listener built with a threshold: 20 rows at the end request
			// page 2. When 40 rows arrive, the next idle sets previousTotal to 40 and page to 2,
			// then requests page 3. A listener must have been set first.
			if(firstVisibleItem >= totalItemCount - visibleItemCount && totalItemCount != 0 && loading == false) {
				listener.onMoreData(currentPage + 1);
				loading = true;
			}		
		}
	}

}
