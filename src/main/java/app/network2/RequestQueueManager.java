/*
 * Keeps one Volley RequestQueue for the process: getInstance builds the manager on its first call
 * and returns that same one afterwards, ignoring later contexts. The queue uses a disk cache in
 * the first context's cache directory and HurlStack for HTTP.
 */
package app.network2;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

public class RequestQueueManager {
    private static RequestQueueManager instance;
    private static Context appContext;
    private RequestQueue requestQueue;

    public RequestQueueManager(Context context){
        appContext = context;
        requestQueue = getRequestQueue();
    }

    public static synchronized RequestQueueManager getInstance(Context context){
        if(instance == null)
            instance = new RequestQueueManager(context);

        return instance;
    }

    public RequestQueue getRequestQueue() {
        if(requestQueue == null)
        {
            Cache cache = new DiskBasedCache(appContext.getCacheDir(), 10 * 1024 * 1024); // 10MB cap
            Network network = new BasicNetwork(new HurlStack());
            requestQueue = new RequestQueue(cache, network);
            // start launches the cache and network dispatcher threads, so requests added later run
            // without further setup.
            requestQueue.start();
        }
        return requestQueue;
    }


}
