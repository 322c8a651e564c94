/*
 * Shows the user's profile as an editable settings form and writes each change straight back to
 * the Perfil. onActivityCreated fills the fields through rellenarPerfil and attaches text watchers
 * that save on each edit. onClick handles the two buttons wired in onViewCreated: a date picker
 * for the conception date and a list dialog for the baby's sex. Both dialogs update the button
 * text and save the profile, and a new conception date also clears the stored list of read tips.
 */
package es.quarotia.embarazo.ui.home.ajustes;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import es.quarotia.embarazo.R;
import es.quarotia.embarazo.adapters.ConfiguracionSexoAdapter;
import es.quarotia.embarazo.model.Perfil;
import es.quarotia.embarazo.ui.ZuatzuFragment;
import es.quarotia.embarazo.utils.DimensionUtils;
import es.quarotia.embarazo.utils.PreferencesUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class AjustesFragment extends ZuatzuFragment implements View.OnClickListener {


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with false so the view is not attached here; the fragment manager adds the
        // returned view to the container itself.
        View v = inflater.inflate(R.layout.fragment_configuracion, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setupToolBar(R.string.toolbar_configuracion);

        // Only these two buttons go through onClick; the text fields save through the watchers
        // registered in rellenarPerfil.
        view.findViewById(R.id.btn_configuracion_fecha_concepcion).setOnClickListener(this);
        view.findViewById(R.id.btn_configuracion_sexo).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rellenarPerfil reads getView(), so it runs here, after onCreateView has returned the
        // inflated layout.
        rellenarPerfil();
    }

    /**
     * Carga los datos del perfil de usuario en el formulario
     */
    private void rellenarPerfil() {

        final View v = getView();
        final Perfil perfil = getPerfil();

        // Nombre
        final EditText edtTuNombre = (EditText) v.findViewById(R.id.edt_config_tu_nombre);
        // The text is set before the watcher is added, so filling the form does not trigger a
        // save.
        edtTuNombre.setText(perfil.getNombre());

        edtTuNombre.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change to the field, so the profile is saved once per
                // keystroke, including when the field is cleared to an empty name.
                perfil.setNombre(s.toString());
                perfil.guardar(getContext());
            }
        });

        // Fecha concepcion
        if (perfil.getFechaConcepcion() != 0) {
            // The stored value is in epoch milliseconds; format turns it into the same
            // day-month-year form that onDateSet builds.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            ((Button) v.findViewById(R.id.btn_configuracion_fecha_concepcion)).setText(sdf.format(perfil.getFechaConcepcion()));
        }

        // Peso
        EditText edtPeso = (EditText) v.findViewById(R.id.edt_config_peso);
        // A weight of 0 or less shows an empty field rather than "0 kg".
        edtPeso.setText(perfil.getPesoPre() > 0 ? (perfil.getPesoPre() + " kg") : "");

        edtPeso.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The " kg" suffix shown with the stored weight is left out, and an empty field
                // saves 0. Other text that is not an integer throws here; the error is printed
                // and the stored weight keeps its previous value.
                try {
                    String peso = s.toString().replace("kg", "").trim();
                    perfil.setPesoPre(peso.isEmpty() ? 0 : Integer.parseInt(peso));
                    perfil.guardar(getContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Sexo
        ((Button) v.findViewById(R.id.btn_configuracion_sexo)).setText(perfil.getSexo());

        // Nombre Bebe
        final EditText edtBebeNombre = (EditText) v.findViewById(R.id.edt_config_bebe_nombre);
        // As with the name, the value is set before the watcher is attached so loading the form
        // does not save.
        edtBebeNombre.setText(perfil.getNombreBebe());

        edtBebeNombre.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    perfil.setNombreBebe(s.toString());
                    perfil.guardar(getContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Cod Cliente
        final EditText edtCodCliente = (EditText) v.findViewById(R.id.edt_config_codigo);
        // Same pattern again: fill first, then save on each later edit.
        edtCodCliente.setText(perfil.getCodigoCliente());

        edtCodCliente.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    perfil.setCodigoCliente(s.toString());
                    perfil.guardar(getContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Seleccionar la fecha de concepcion
            case R.id.btn_configuracion_fecha_concepcion:

                // Defaults to today; a stored date above 0 moves the picker's initial day to that
                // date.
                Calendar calendar = Calendar.getInstance();
                long fechaConcepcion = getPerfil().getFechaConcepcion();
                if (fechaConcepcion > 0) {
                    calendar.setTimeInMillis(fechaConcepcion);
                }

                DatePickerDialog dialogConcepcion = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // monthOfYear is zero-based, hence the +1; day 5 with month index 2 gives
                        // "5-3-" followed by the year, with no zero padding.
                        String fechaConcepcion = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;

                        // Actualizar el boton en el layout
                        ((Button) getView().findViewById(R.id.btn_configuracion_fecha_concepcion)).setText(fechaConcepcion);

                        // Guardarlo en el perfil del usuario
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                        try {
                            // SimpleDateFormat parsing accepts the single-digit day and month
                            // built above and yields midnight of that day in the device's time
                            // zone. If parsing fails, the previous date stays in the profile and
                            // guardar still runs.
                            getPerfil().setFechaConcepcion(sdf.parse(fechaConcepcion).getTime());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        getPerfil().guardar(getContext());

                        // La fecha de concepcion ha cambiado, borramos el historial de consejos leidos
                        PreferencesUtils.removePreference(getContext(), PreferencesUtils.CONSEJOS_LEIDOS);

                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                Calendar calendar2 = Calendar.getInstance();
                calendar2.add(Calendar.MONTH, -15);
                // The earliest selectable day is 15 months before now.
                dialogConcepcion.getDatePicker().setMinDate(calendar2.getTimeInMillis());
                calendar2.add(Calendar.MONTH, 24);
                calendar2.add(Calendar.HOUR, 2);
                // The latest selectable day is the current moment, so a future conception date
                // cannot be picked.
                dialogConcepcion.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());

                // An empty title leaves the dialog showing only the picker.
                dialogConcepcion.setTitle("");

                dialogConcepcion.show();

                break;

            // Seleccionar el sexo del bebe
            case R.id.btn_configuracion_sexo:

                final ArrayList<String> sexos = new ArrayList<>();
                sexos.add("Niño");
                sexos.add("Niña");
                sexos.add("Gemelo");
                sexos.add("Desconocido");

                int i = 0;
                // When the stored value is not one of the four options, such as null, i stays 0
                // and the first option is passed to the adapter as the current one.
                if (sexos.indexOf(getPerfil().getSexo()) != -1) {
                    i = sexos.indexOf(getPerfil().getSexo());
                }

                AlertDialog dialogSexo = new AlertDialog.Builder(getContext(), R.style.ZuatzuDialogAlert)
                        .setCancelable(true)
                        .setAdapter(new ConfiguracionSexoAdapter(getContext(), sexos, i), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // which is a valid index into sexos because the adapter was built
                                // from this same list.
                                String sexoSelecc = sexos.get(which);

                                // Actualizar el boton en el layout
                                ((Button) getView().findViewById(R.id.btn_configuracion_sexo)).setText(sexoSelecc);

                                // Guardarlo en el perfil de usuario
                                getPerfil().setSexo(sexoSelecc);
                                getPerfil().guardar(getContext());
                            }
                        }).create();


                ListView list = dialogSexo.getListView();
                list.setHeaderDividersEnabled(true);
                list.setDivider(ContextCompat.getDrawable(getContext(), R.color.divider));
                // One dp converted to pixels for the screen density, so the divider keeps the same
                // physical thickness on different screens.
                list.setDividerHeight((int) DimensionUtils.convertDpToPixel(1, getContext()));

                dialogSexo.show();

                // Looked up only after show() because the dialog installs its content views when
                // it is first shown.
                LinearLayout titulo = (LinearLayout) dialogSexo.findViewById(R.id.title_template);
                // Left, top and right padding are kept and the bottom becomes half the top; a top
                // padding of 24 px gives a bottom of 12 px.
                titulo.setPadding(titulo.getPaddingLeft(), titulo.getPaddingTop(), titulo.getPaddingRight(), titulo.getPaddingTop() / 2);

                break;
        }

    }
}
