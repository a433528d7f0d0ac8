/*
 * Supplies the username and password entered for sign-in.
 */
package za.co.sylario.netstar.safeandsound.modelInterface;

public interface ISignInUserInput {

    String getUsername();
    String getPassword();

}
