/*
 * Callbacks through which the fetch task reports a parsed list or a failure.
 */
package com.ixmetia.zipperlock.promotion;

import java.util.ArrayList;

public interface ReadingDataFinished {
    void onSuccess(ArrayList<MoreAppsItem> moreAppsItemsArrayList);
    void onFailed();
}
