/*
 * Handles the pk_sum response for StatisticCardDialog: on success it binds the two returned
 * statistics into the dialog, and on failure it shows a network-error toast.
 */
package me.garsavio.Pedometer.Competition.Dialog;

import java.util.ArrayList;

import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.Pedometer.WebOperations.WebOperation;

class StatisticCardDialog$2 implements WebOperation.WebOperationCallback {
  final StatisticCardDialog dialog;

  StatisticCardDialog$2(StatisticCardDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onSucceed(WebOperation operation, WebOperation.WebOperationRequestResult requestResult)
  {
    // getData is cast to WebResult because that is the class requestStatistic passes to
    // SimpleOperation.
    ArrayList<StatisticCardDialog.Statistic> statistics = ((StatisticCardDialog.WebResult) requestResult.getData()).result;
    // A null list or any count other than two leaves the card untouched. Index 0 is bound as this
    // user, matching union_id0 in the request.
    if ((statistics != null) && (statistics.size() == 2))
    {
      dialog.bindStatistics(statistics.get(0), statistics.get(1));
    }
  }

  @Override
  public final void onFailed(WebOperation operation, Exception e)
  {
    ToastHelper.getInstance().showToast(R.string.load_network_error_msg);
  }
}
