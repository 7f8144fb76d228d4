/*
 * Callback that reports either a fetched id or a failure message.
 */
package com.brisania.blackpinkjennie.APIs;

public interface GetIdInterface {
    void onSuccess(String id);

    void onFailed(String msg);
}
