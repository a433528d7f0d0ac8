package za.co.sylario.netstar.safeandsound.fragmentInterface;

import java.util.ArrayList;

import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.model.BehaviourGoal;
import za.co.sylario.netstar.safeandsound.model.DriverScore;

/**
 * Contract for the behaviour screen. Each retrieval or update of driver scores and goals has a
 * success callback and a failure callback that carries a message and an int status code. The score
 * arrives as one object and the goals as a list, while a successful goal update carries no data.
 */
public interface IBehaviourFragment {

    SafeAndSoundApplication getSafeAndSoundApplication();
    void ServiceEnabled(boolean isEnabled);
    void RetrieveDriverScores();
    void RetrieveDriverGoal();
    void RetrieveDriverScoreSuccessful(DriverScore driverScore);
    void RetrieveDriverScoreUnsuccessful(String message, int statusCode);
    void RetrieveBehaviourGoalSuccessful(ArrayList<BehaviourGoal> behaviourGoals);
    void RetrieveBehaviourGoalUnsuccessful(String message, int statusCode);
    void UpdateBehaviourGoalSuccessful();
    void UpdateBehaviourGoalUnsuccessful(String message, int statusCode);

}
