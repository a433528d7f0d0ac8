/*
 * Loads a vehicle's driver score and the behaviour goal, and saves an updated goal.
 */
package za.co.sylario.netstar.safeandsound.presenterInterface;

import za.co.sylario.netstar.safeandsound.model.BehaviourGoal;

public interface IBehaviourPresenter {

    void RetrieveDriverScore(Long vehicleId);
    void RetrieveBehaviourGoal();
    void UpdateBehaviourGoal(BehaviourGoal behaviourGoal);

}
