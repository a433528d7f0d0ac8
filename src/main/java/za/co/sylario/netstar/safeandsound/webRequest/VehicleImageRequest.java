/*
 * Image request that targets the vehicle_image endpoint and passes image name, size and package
 * name through to BaseImageRequest unchanged.
 */
package za.co.sylario.netstar.safeandsound.webRequest;

public class VehicleImageRequest extends BaseImageRequest {
    @Override
    public String getEndpoint() {
        return "vehicle_image";
    }

    @Override
    public String getImageName() {
        return super.getImageName();
    }

    @Override
    public String getSize() {
        return super.getSize();
    }

    @Override
    public String getPackageName() {
        return super.getPackageName();
    }
}
