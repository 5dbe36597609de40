/*
 * Single-method callback that ViewAllAdapter invokes when its last row binds while more data is
 * available.
 */
package com.selnenia.hostelsdirectory.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
