/*
 * Loads the feedback assistance types and submits feedback as a TraceInfo.
 */
package za.co.sylario.netstar.safeandsound.presenterInterface;

import za.co.sylario.netstar.safeandsound.model.TraceInfo;

public interface IFeedbackPresenter {

    void RetrieveFeedbackAssistanceTypes();
    void SubmitFeedback(TraceInfo traceInfo);

}
