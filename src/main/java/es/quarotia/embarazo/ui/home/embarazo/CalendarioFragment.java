/*
 * Lists the 40 weeks of pregnancy as a row of equal-width cells, each labelled with the week's
 * start date and number, counting from the profile's conception date. The row is built once, when
 * the activity is created.
 */
package es.quarotia.embarazo.ui.home.embarazo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.quarotia.embarazo.R;
import es.quarotia.embarazo.ui.ZuatzuFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarioFragment extends ZuatzuFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_embarazo_calendario, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setupToolBar(R.string.toolbar_embarazo_calendario);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupCalendario();
    }

    private void setupCalendario() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The month abbreviation follows the device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM");

        long fechaConcepcion = getPerfil().getFechaConcepcion();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(fechaConcepcion);

        LinearLayout ll = (LinearLayout) getView().findViewById(R.id.ll_calendario_semanas);
        // For example, a conception on 3 March gives "03 Mar\n1S", then "10 Mar\n2S", up to "40S"
        // 273 days after the start.
        for (int i = 0; i < 40; i++) {
            TextView item = (TextView) inflater.inflate(R.layout.item_calendario, null);
            item.setText(sdf.format(calendar.getTime()) + "\n" + (i + 1) + "S");
            // A width of 0 with weight 1 splits the row evenly among the 40 cells.
            ll.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // Adding one WEEK_OF_YEAR moves the date forward seven days, rolling over month and
            // year ends.
            calendar.add(Calendar.WEEK_OF_YEAR, 1);
        }
    }
}
