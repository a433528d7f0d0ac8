/*
 * Contract for web requests: an endpoint, an integer request method, and a parameter map that can
 * be read and replaced.
 */
package za.co.sylario.netstar.safeandsound.webRequestInterface;

import java.util.Map;

public interface IBaseWebRequest {

    String getEndpoint();
    Map<String, Object> getParams();
    int getRequestMethod();
    void setParams(Map<String, Object> value);

}
