/*
 * Every other view interface here extends this one. It gives callers the layout id, both contexts,
 * snackbar and dialog display, and a busy and finished pair for marking work in progress.
 */
package za.co.sylario.netstar.safeandsound.viewInterface;

import android.content.Context;
import android.content.DialogInterface;

import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;

public interface IBaseView {

    int getLayoutId();
    Context getApplicationContext();
    SafeAndSoundApplication getSafeAndSoundApplication();
    void ShowSnackbarMessage(String message, int length);
    void ShowAlertDialog(String title, String message, String positiveButtonText, String negativeButtonText, DialogInterface.OnClickListener positiveButtonClickListener, DialogInterface.OnClickListener negativeButtonClickListener);
    void SetBusyProcessing();
    void SetFinishProcessing();

}
