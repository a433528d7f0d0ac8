/*
 * Read-write holder for the base URL of a server.
 */
package za.co.sylario.netstar.safeandsound.modelInterface;

public interface IServerDetail {

    void setBaseUrl(String baseUrl);
    String getBaseUrl();

}
