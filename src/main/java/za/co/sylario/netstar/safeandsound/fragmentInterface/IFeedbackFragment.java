package za.co.sylario.netstar.safeandsound.fragmentInterface;

import java.util.ArrayList;

import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;

/**
 * Contract for the feedback screen. It has hooks to set and clear field errors and callbacks for
 * loading assistance types as plain strings and for submitting feedback. A successful submit also
 * carries a message.
 */
public interface IFeedbackFragment {

    void SetFeedbackMessageError(String errorMessage);
    void ClearAllErrors();
    SafeAndSoundApplication getSafeAndSoundApplication();
    void RetrieveFeedbackAssistanceTypesSuccessful(ArrayList<String> feedbackCategoryList);
    void RetrieveFeedbackAssistanceTypesUnsuccessful(String errorMessage, int statusCode);
    void SubmitFeedbackSuccessful(String successMessage);
    void SubmitFeedbackUnsuccessful(String errorMessage, int statusCode);

}
