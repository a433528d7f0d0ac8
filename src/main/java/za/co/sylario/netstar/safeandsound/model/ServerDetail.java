/*
 * Holds the server base URL and a separate image base URL; with no constructor, both stay null
 * until set.
 */
package za.co.sylario.netstar.safeandsound.model;

import za.co.sylario.netstar.safeandsound.modelInterface.IServerDetail;

public class ServerDetail implements IServerDetail
{
	//region fields
	String mBaseUrl;
	/**
	 * Set and read apart from mBaseUrl; nothing here derives one from the other.
	 */
	String mImageBaseUrl;
	//endregion fields

	//region properties
	@Override
	public void setBaseUrl(String baseUrl)
	{
		mBaseUrl = baseUrl;
	}

	@Override
	public String getBaseUrl()
	{
		return mBaseUrl;
	}

	public String getImageBaseUrl() {
		return mImageBaseUrl;
	}

	public void setImageBaseUrl(String mImageBaseUrl) {
		this.mImageBaseUrl = mImageBaseUrl;
	}
	//endregion properties


}//ServerDetail
