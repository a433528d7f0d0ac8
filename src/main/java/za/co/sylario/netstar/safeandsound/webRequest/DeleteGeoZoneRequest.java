/*
 * Request type that supplies only the delete-geozone endpoint and inherits all else from
 * BaseWebRequest.
 */
package za.co.sylario.netstar.safeandsound.webRequest;

import za.co.sylario.netstar.safeandsound.common.TelematicApi;

public class DeleteGeoZoneRequest extends BaseWebRequest {
    @Override
    public String getEndpoint() {
        return TelematicApi.EndPoints.DELETE_GEO_ZONE;
    }
}
