/*
 * Hears how a delete ended: how many rows were deleted, or that the asynchronous operation failed.
 */
package com.ralbetec.jalnoren.wmrecommend.core.interfaces;

public interface IDeleteDbCallback {
    void onDeleteComplete(int deletedRows);

    void onAsyncOperateFailed();
}
