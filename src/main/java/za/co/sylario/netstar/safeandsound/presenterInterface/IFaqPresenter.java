/*
 * Single action that loads the FAQ entries.
 */
package za.co.sylario.netstar.safeandsound.presenterInterface;

public interface IFaqPresenter {

    void RetrieveFAQs();

}
