/*
 * Holds request parameters set through setParams and read back by getParams, with no endpoint and
 * a fixed request method code.
 */
package za.co.sylario.netstar.safeandsound.webRequest;

import java.util.HashMap;
import java.util.Map;

import za.co.sylario.netstar.safeandsound.webRequestInterface.IBaseWebRequest;

public class BaseWebRequest implements IBaseWebRequest {
    private Map<String, Object> mParams;

    @Override
    public String getEndpoint() {
        return null;
    }

    @Override
    public Map<String, Object> getParams() {
        return this.mParams;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public void setParams(Map<String, Object> value) {
        // Each call replaces earlier parameters with a fresh copy, and a null map throws
        // NullPointerException.
        mParams = new HashMap<>();

        for (Map.Entry<String, Object> entry : value.entrySet()) {
            mParams.put(entry.getKey(), entry.getValue());
        }
    }
}
