package com.draverix.stereoarcade.async;

import android.os.AsyncTask;

/**
 * Runs one server call in the background and hands its result to onSuccess, or what it threw to
 * onException, on the main thread.
 */
public abstract class ServerTask<Params, Result> extends AsyncTask<Params, Void, Result> {
    private Exception mException;

    protected abstract Result call(Params... params) throws Exception;

    public abstract void onSuccess(Result result);

    public abstract void onException(Exception e);

    @Override
    protected Result doInBackground(Params... params) {
        try {
            return call(params);
        } catch (Exception e) {
            mException = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        if (mException != null) {
            onException(mException);
        } else {
            onSuccess(result);
        }
    }
}
