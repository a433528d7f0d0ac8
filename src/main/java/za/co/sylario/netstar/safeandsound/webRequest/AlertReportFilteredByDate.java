/*
 * Request type whose only own behaviour is naming the endpoint for sending an alert report
 * filtered by dates.
 */
package za.co.sylario.netstar.safeandsound.webRequest;

import za.co.sylario.netstar.safeandsound.common.TelematicApi;

public class AlertReportFilteredByDate extends BaseWebRequest {
    @Override
    public String getEndpoint() {
        return TelematicApi.EndPoints.SEND_ALERT_REPORT_FILTER_BY_DATES;
    }
}
