/*
 * Supplies the three password fields of a change-password form as strings.
 */
package za.co.sylario.netstar.safeandsound.modelInterface;

public interface IChangePasswordInput {

    String getCurrentPassword();
    String getNewPassword();
    String getConfirmNewPassword();

}
