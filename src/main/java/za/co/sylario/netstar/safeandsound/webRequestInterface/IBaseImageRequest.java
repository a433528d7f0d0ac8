/*
 * Read-only contract for image requests: an endpoint plus image name, size and package name
 * strings.
 */
package za.co.sylario.netstar.safeandsound.webRequestInterface;

public interface IBaseImageRequest {

    String getEndpoint();
    String getImageName();
    String getSize();
    String getPackageName();

}
