/*
 * Requests the terms and conditions with one fixed parameter and no token.
 */
package za.co.sylario.netstar.safeandsound.infrastructure;

import java.util.HashMap;

import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.webRequest.TermsAndConditions;

public class TermsAndConditionsManager {
    public void GetTermsAndConditions(IWebRequest webRequestInterface, SafeAndSoundApplication application) {
        TermsAndConditions termsAndConditions = new TermsAndConditions();

        HashMap<String, Object> params = new HashMap<>();
        // Here the fixed app value goes under the key "application" rather than "appName", as the
        // other managers use.
        params.put("application", "ToyotaVTS");

        termsAndConditions.setParams(params);

        JsonWebRequest jsonWebRequest = new JsonWebRequest(webRequestInterface, termsAndConditions, application);
    }
}
