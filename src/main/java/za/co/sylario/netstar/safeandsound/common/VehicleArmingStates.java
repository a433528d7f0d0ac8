package za.co.sylario.netstar.safeandsound.common;

public class VehicleArmingStates {
    /**
     * The names are the arm states the server reports and accepts.
     */
    public enum ArmingState {
        Armed,
        Disarmed,
        WaitingToArm,
        WaitingToDisarm
    }
}
