package za.co.sylario.netstar.safeandsound.fragmentInterface;

import java.util.ArrayList;

import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.model.FAQ;

/**
 * Contract for the FAQ screen: a success callback with an FAQ list, and a failure callback with an
 * error message and an int status code.
 */
public interface IFaqFragment {

    SafeAndSoundApplication getSafeAndSoundApplication();
    void RetrieveFAQSuccessful(ArrayList<FAQ> faqList);
    void RetrieveFAQUnsuccessful(String errorMessage, int statusCode);

}
