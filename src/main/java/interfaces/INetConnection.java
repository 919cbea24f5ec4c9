/*
 * Groups network callback contracts as nested interfaces in a chain. iSuccess has onSuccess,
 * iCallback adds onFail, iConnectListener adds onStart and onFinish, and iFileUploadListener adds
 * onProgress. Any listener higher in the chain must implement every method below it. iSetHeader is
 * handed the URLConnection.
 */
package interfaces;

import java.net.URLConnection;

import net.Result;

public class INetConnection {
    public interface iConnectListener extends iCallback {
        void onStart();
        void onFinish();
    }

    public interface iFileUploadListener extends iConnectListener{
        void onProgress(float progress);
    }

    public interface iCallback extends iSuccess{
        void onFail(Result result);
    }

    public interface iSuccess{
        void onSuccess(Result result);
    }

    public interface iSetHeader
    {
        void setHeader(URLConnection connection);
    }
}
