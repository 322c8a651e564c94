/*
 * Shows one week's specialist advice under its doctor's header and lets the user step through
 * weeks 1 to 40. onActivityCreated picks the starting week and clamps it.
 * mostrarConsejosEspecialista then fetches that week's advice, looks up the doctor of the first
 * entry, fills the header and list, and updates the arrows. The previous and next buttons change
 * mSemanaActual and redraw through the same method. onSaveInstanceState stores the week under the
 * same "SEMANA" key that the arguments use.
 */
package es.quarotia.embarazo.ui.home.embarazo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import es.quarotia.embarazo.R;
import es.quarotia.embarazo.model.consejos.Consejo;
import es.quarotia.embarazo.model.consejos.Doctor;
import es.quarotia.embarazo.ui.ZuatzuFragment;

import java.util.ArrayList;

public class EspecialistaFragment extends ZuatzuFragment implements View.OnClickListener {

    /**
     * The week on screen. After onActivityCreated it is at most 40, and at least 1 unless the
     * source gave a negative week.
     */
    private int mSemanaActual;

    /**
     * A week passed here is used in onActivityCreated in place of the profile's current week,
     * unless a week was saved in the instance state.
     */
    public static EspecialistaFragment newInstance(int semana) {
        EspecialistaFragment fr = new EspecialistaFragment();
        Bundle b = new Bundle();
        b.putInt("SEMANA", semana);
        fr.setArguments(b);
        return fr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_embarazo_especialista, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setupToolBar(R.string.toolbar_embarazo_especialista);
        view.findViewById(R.id.btn_anterior).setOnClickListener(this);
        view.findViewById(R.id.btn_siguiente).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A week saved by onSaveInstanceState comes first, then the arguments, then the profile.
        if (savedInstanceState != null && savedInstanceState.containsKey("SEMANA")) {
            mSemanaActual = savedInstanceState.getInt("SEMANA");
        } else if (getArguments() != null && getArguments().containsKey("SEMANA")) {
            mSemanaActual = getArguments().getInt("SEMANA");
        } else {
            mSemanaActual = getPerfil().getSemanaEmbarazo();
        }
        // Week 0 becomes 1 and any week above 39 becomes 40, so 42 becomes 40. Negative values
        // pass through unchanged.
        if (mSemanaActual == 0) {
            mSemanaActual = 1;
        }
        if (mSemanaActual > 39) {
            mSemanaActual = 40;
        }
        mostrarConsejosEspecialista();
    }

    private void mostrarConsejosEspecialista() {
        try {
            // If the week has no advice, get(0) below throws and the catch leaves the previous
            // week's content on screen, even though mSemanaActual has already changed.
            ArrayList<Consejo> consejos = getEmbarazo().getContenido().getConsejos(mSemanaActual, "esp");
            // The doctor is looked up by the first advice's getMedico value, and all of the week's
            // advice is shown under that one doctor.
            Doctor doctor = getEmbarazo().getContenido().getDoctores().get(consejos.get(0).getMedico());
            mostrarCabecera(doctor);
            mostrarConsejos(consejos);
            comprobarBotones();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void mostrarCabecera(Doctor doctor) {
        ((TextView) getView().findViewById(R.id.tv_semana)).setText(String.format(getString(R.string.semana_x), mSemanaActual));
        ((TextView) getView().findViewById(R.id.tv_doctor_nombre)).setText(doctor.getNombre());
        ((TextView) getView().findViewById(R.id.tv_doctor_especialidad)).setText(doctor.getEspecialidad());
        // The same drawable is used while the image loads and when loading fails.
        int placeHolder = getPlaceholder(doctor.getImagen());
        Picasso.with(getContext())
                .load(doctor.getImagen())
                .placeholder(placeHolder)
                .error(placeHolder)
                .into((ImageView) getView().findViewById(R.id.iv_categoria));
    }

    /**
     * Chooses a bundled drawable from the last path segment of the image URL. For example,
     * ".../Doc-Especialista-03.png" splits to "Doc-Especialista-03.png" and maps to its listed
     * drawable. Any file name not listed gets the generic placeholder.
     */
    private int getPlaceholder(String urlNormal) {
        int holder;
        String[] split = urlNormal.split("/");
        String subUrl = split[split.length - 1];
        switch (subUrl) {
            case "Doc-Especialista-03.png":
                holder = R.drawable.ic_medico_ramon_ayllon_martiarena_cara;
                break;
            case "Doc-Especialista-07.png":
                holder = R.drawable.ic_medico_javier_rodriguez_santos_cara;
                break;
            case "Doc-Especialista-10.png":
                holder = R.drawable.ic_medico_miguel_gabarain_astorqui_cara;
                break;
            case "Doc-Especialista-05.png":
                holder = R.drawable.ic_medico_emerson_murua_perez_cara;
                break;
            case "Doc-Especialista-01.png":
                holder = R.drawable.ic_medico_miguel_garcia_gimenez_cara;
                break;
            case "Doc-Especialista-09.png":
                holder = R.drawable.ic_medico_fatima_azkue_penna_cara;
                break;
            case "Doc-Especialista-08.png":
                holder = R.drawable.ic_medico_gabriela_zalazar_denett_cara;
                break;
            case "Doc-Especialista-04.png":
                holder = R.drawable.ic_medico_sonia_cornago_oliver_cara;
                break;
            case "Doc-Especialista-02.png":
                holder = R.drawable.ic_medico_irune_alzola_elizondo_cara;
                break;
            case "Doc-Especialista-06.png":
                holder = R.drawable.ic_medico_nerea_maiz_elizaran_cara;
                break;
            default:
                holder = R.drawable.ic_placeholder_medico;
                break;
        }
        return holder;
    }

    private void mostrarConsejos(ArrayList<Consejo> consejos) {
        LinearLayout llConsejos = (LinearLayout) getView().findViewById(R.id.ll_consejos);
        // Old rows are cleared and the scroll reset only when rows exist, so each week change
        // starts at the top of the new list.
        if (llConsejos.getChildCount() > 0) {
            llConsejos.removeAllViews();
            ((ScrollView) getView().findViewById(R.id.sv_consejo)).scrollTo(0,0);
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (Consejo consejo : consejos) {
            // The item layout is read by position: child 0 gets the trimmed summary and child 1
            // the trimmed description.
            LinearLayout llConsejo = (LinearLayout) inflater.inflate(R.layout.item_embarazo_especialista, null);
            ((TextView) llConsejo.getChildAt(0)).setText(consejo.getResumen().trim());
            ((TextView) llConsejo.getChildAt(1)).setText(consejo.getDescripcion().trim());
            llConsejos.addView(llConsejo);
        }
    }

    private void comprobarBotones() {
        // At week 1 only the previous arrow is hidden, and at 40 only the next arrow. Between them
        // both are shown again, which brings back an arrow hidden at a bound once the user moves
        // away from it.
        if (mSemanaActual == 1) {
            getView().findViewById(R.id.btn_anterior).setVisibility(View.INVISIBLE);
        } else if (mSemanaActual == 40) {
            getView().findViewById(R.id.btn_siguiente).setVisibility(View.INVISIBLE);
        } else {
            getView().findViewById(R.id.btn_anterior).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.btn_siguiente).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_anterior:
                // Steps stay within 1 to 40 because the arrow at each bound is hidden there.
                mSemanaActual--;
                break;
            case R.id.btn_siguiente:
                mSemanaActual++;
                break;
        }
        mostrarConsejosEspecialista();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back first in onActivityCreated, so a restored fragment keeps the week the user
        // navigated to rather than the argument or profile week.
        outState.putInt("SEMANA", mSemanaActual);
    }
}
