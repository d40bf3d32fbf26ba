/*
 * Single-method callback that hands over one loaded ComplainRecord.
 */
package app.core.listener;

import app.core.model.ComplainRecord;

public interface DataLoadListener {
    void onDataLoaded(ComplainRecord complainRecord);
}
