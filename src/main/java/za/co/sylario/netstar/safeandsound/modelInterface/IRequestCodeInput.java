/*
 * Gives the account number and the chosen NotificationMethod for requesting a code.
 */
package za.co.sylario.netstar.safeandsound.modelInterface;

import za.co.sylario.netstar.safeandsound.common.NotificationMethods;

public interface IRequestCodeInput {

    String getAccountNumber();
    NotificationMethods.NotificationMethod getNotificationMethod();

}
