/*
 * Builds the pair report for PlantActivity off the UI thread. It takes the male and female persons
 * from the first RecordMap passed to execute, gets a chart for each through ChartProvider and
 * combines them with ChartReportBuilder. The resulting ChartTexts goes back to the activity on the
 * UI thread.
 */
package oms.mmc.app.ziweihehun;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import oms.mmc.app.ziweihehun.analysis.ChartProvider;
import oms.mmc.app.ziweihehun.analysis.ChartReportBuilder;
import oms.mmc.app.ziweihehun.analysis.ChartTexts;
import oms.mmc.user.PersonMap;
import oms.mmc.user.RecordMap;

final class PlantLoadTask extends AsyncTask<Object, Object, Object> {
    WeakReference<PlantActivity> activityRef;

    PlantLoadTask(Context context) {
        this.activityRef = new WeakReference<>((PlantActivity) context);
    }

    @Override // android.os.AsyncTask
    protected final Object doInBackground(Object[] objArr) {
        RecordMap[] records = (RecordMap[]) objArr;
        // With no record, or with a gone or finishing activity, the result is null, and
        // onPostExecute then does nothing.
        if (records == null || records.length <= 0) {
            return null;
        }
        PlantActivity plantActivity = this.activityRef.get();
        if (plantActivity == null || plantActivity.isFinishing()) {
            return null;
        }
        PersonMap male = null;
        PersonMap female = null;
        // Only the first record is read. If it holds two people of one gender, the later one wins;
        // a missing gender passes null to getChart.
        Iterator<PersonMap> it = records[0].getPersons().iterator();
        while (true) {
            if (it.hasNext()) {
                PersonMap next = it.next();
                if (next.getGender() == 1) {
                    male = next;
                } else {
                    female = next;
                }
            } else {
                return ChartReportBuilder.buildPairReport(plantActivity, ChartProvider.getChart(plantActivity, male), ChartProvider.getChart(plantActivity, female));
            }
        }
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Object obj) {
        ChartTexts chartTexts = (ChartTexts) obj;
        // A null result, from the early returns above, skips all three activity calls.
        if (chartTexts != null) {
            PlantActivity plantActivity = this.activityRef.get();
            if (plantActivity == null || plantActivity.isFinishing()) {
                return;
            }
            // chartTexts is assigned between endFirstRun and onPlantLoaded.
            PlantActivity.endFirstRun(plantActivity);
            plantActivity.chartTexts = chartTexts;
            PlantActivity.onPlantLoaded(plantActivity);
        }
    }
}
