// Stand-in for Simple Facebook's OnPublishListener. Not the real library.
package com.sromku.simple.fb.listeners;

public interface OnPublishListener {
    void onComplete(String response);

    void onThinking();

    void onFail(String reason);

    void onException(Throwable throwable);
}
