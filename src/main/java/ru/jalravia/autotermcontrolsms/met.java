package ru.jalravia.autotermcontrolsms;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Display metrics of an activity's screen, used to size the rows that the screens build in code.
 */
public class met {

    // коэффициент масштабирования: плотность экрана
    public Float k(Activity activity) {
        return activity.getResources().getDisplayMetrics().density;
    }

    // ширина экрана в пикселях
    public int px_width(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    // перевести dp в пиксели
    public int r(Activity activity, int dp) {
        return (int) (dp * k(activity));
    }
}
