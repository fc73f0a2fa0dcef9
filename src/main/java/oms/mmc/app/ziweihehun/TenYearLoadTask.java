/*
 * Computes the ten-year fortune for a TenYearActivity away from the main thread. onPreExecute
 * shows a loading dialog that cannot be cancelled. doInBackground splits the first record's
 * persons by gender, fetches a chart for each and builds a TenYearInfo. onPostExecute closes the
 * dialog and passes a non-null result to TenYearActivity.onInfoLoaded. The activity is held only
 * through a weak reference and is checked for null or finishing in each phase, so a closed screen
 * gets no work or callback.
 */
package oms.mmc.app.ziweihehun;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.ref.WeakReference;

import oms.mmc.app.ziweihehun.analysis.ChartProvider;
import oms.mmc.app.ziweihehun.analysis.ChartReportBuilder;
import oms.mmc.app.ziweihehun.analysis.TenYearInfo;
import oms.mmc.fortunetelling.independent.ziwei.chart2.Chart;
import oms.mmc.user.PersonMap;
import oms.mmc.user.RecordMap;
import oms.mmc.util.Logger;

/**
 * 加载大运异步类
 */
final class TenYearLoadTask extends AsyncTask {

    WeakReference<TenYearActivity> activityRef;
    Dialog progressDialog;

    public TenYearLoadTask(Context context) {
        // The cast means the context passed in must be a TenYearActivity, or construction throws
        // ClassCastException.
        activityRef = new WeakReference<TenYearActivity>((TenYearActivity) context);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // The caller must pass a RecordMap array as the params array itself; any other array type
        // fails this cast.
        RecordMap[] records = (RecordMap[]) params;
        TenYearInfo result = null;
        if (records != null && records.length > 0) {
            TenYearActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                RecordMap main = records[0]; //只使用第一条记录
                PersonMap man = null;
                PersonMap woman = null;
                // If two persons share a gender, the later one wins. A side with no matching
                // person stays null and is passed on as null.
                for (PersonMap person : main.getPersons()) {   //性别为1的作为男方，其余作为女方
                    if (person.getGender() == 1) {
                        man = person;
                    } else {
                        woman = person;
                    }
                }
                // Charts come from ChartProvider, so a person seen before reuses the cached chart
                // instead of rebuilding it.
                result = ChartReportBuilder.buildTenYearFortune(activity, (Chart) ChartProvider.getChart(activity, man), (Chart) ChartProvider.getChart(activity, woman));
            }
        }
        return result;
    }

    @Override
    protected final void onPostExecute(Object result) {
        TenYearInfo resultInfo = (TenYearInfo) result;

        // Dismissing before checking the result means the dialog closes on failure or after the
        // activity is gone, not just on success.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (resultInfo != null) {
            TenYearActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                TenYearActivity.onInfoLoaded(activity, resultInfo);
            }
        } else {
            Logger.error("TenYearInfoData == null!");
        }
    }

    @Override
    protected final void onPreExecute() {
        TenYearActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            if (progressDialog == null) {
                View loadView = LayoutInflater.from(activity).inflate(R.layout.ziwei_loading_view, null);

                progressDialog = new Dialog(activity, R.style.ziwei_Theme_Dialog_Translucent);
                progressDialog.setContentView(loadView);
                // Back cannot close the dialog, so only onPostExecute removes it.
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        }
    }
}
