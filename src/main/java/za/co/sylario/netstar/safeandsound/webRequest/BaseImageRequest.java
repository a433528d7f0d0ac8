/*
 * Carries the package name, size and image name for an image request through plain setters. Each
 * field stays null until its setter is called.
 */
package za.co.sylario.netstar.safeandsound.webRequest;

import za.co.sylario.netstar.safeandsound.webRequestInterface.IBaseImageRequest;

public class BaseImageRequest implements IBaseImageRequest {
    private String mPackageName;
    private String mSize;
    private String mImageName;

    /**
     * Gives no endpoint and returns null; the three image fields below describe the request
     * instead.
     */
    @Override
    public String getEndpoint() {
        return null;
    }

    @Override
    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    @Override
    public String getSize() {
        return mSize;
    }

    public void setSize(String size) {
        mSize = size;
    }

    @Override
    public String getImageName() {
        return mImageName;
    }

    public void setImageName(String imageName) {
        mImageName = imageName;
    }
}
