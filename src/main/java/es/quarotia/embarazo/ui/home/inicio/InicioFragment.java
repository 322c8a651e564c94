/*
 * Builds the home screen from the user's profile. Once the activity exists, onActivityCreated runs
 * the setup steps in order: show or hide two links, move the logo below the status bar, show the
 * day count and animate the progress arc, write the greeting, and fill a grid with unread advice
 * cards. The progress view reports a point number through onPuntoPasado, which moves and relabels
 * a month tooltip. Tapping a card records its id as read in preferences and opens a process or
 * specialist screen through HomeActivity. Every setup step reads getView(), so none of them can
 * run before onCreateView has returned the layout.
 */
package es.quarotia.embarazo.ui.home.inicio;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import es.quarotia.embarazo.R;
import es.quarotia.embarazo.model.Perfil;
import es.quarotia.embarazo.model.consejos.Categoria;
import es.quarotia.embarazo.model.consejos.Consejo;
import es.quarotia.embarazo.model.consejos.Contenido;
import es.quarotia.embarazo.ui.ZuatzuFragment;
import es.quarotia.embarazo.ui.home.HomeActivity;
import es.quarotia.embarazo.ui.home.embarazo.EspecialistaFragment;
import es.quarotia.embarazo.ui.home.embarazo.ProcesoFragment;
import es.quarotia.embarazo.utils.PreferencesUtils;
import es.quarotia.embarazo.widgets.EmbarazoProgressView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;

public class InicioFragment extends ZuatzuFragment implements View.OnClickListener, EmbarazoProgressView.onPuntoPasadoListener {

    /**
     * Looked up and stored by setupDias, which also registers this fragment as its listener before
     * any animation starts.
     */
    private EmbarazoProgressView embarazoProgressView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_inicio, container, false);
    }

    /**
     * Every setup helper below calls getView().findViewById, which works here because the layout
     * inflated in onCreateView already exists.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupStatusBar(R.color.blanco);
        setupBotones();
        setupLogo();
        setupDias();
        setupSaludo();
        setupConsejos();


    }

    /**
     * Adds the status bar height to the margin the layout already gives, so the logo starts below
     * the bar; the cast assumes the logo's parent is a FrameLayout.
     */
    private void setupLogo() {
        View logo = getView().findViewById(R.id.iv_logo);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) logo.getLayoutParams();
        lp.topMargin += getStatusBarHeight();
        logo.setLayoutParams(lp);
    }

    /**
     * Both links are shown only when the profile is at week 35 or later and has a non-empty client
     * code. For example, week 36 with a null or empty code hides both. INVISIBLE keeps their space
     * in the layout, and nothing changes if either view is missing.
     */
    private void setupBotones() {
        int semanasEmbarazo = getPerfil().getSemanaEmbarazo();
        String codigoCliente = getPerfil().getCodigoCliente();

        View link1 = getView().findViewById(R.id.button2);
        View link2 = getView().findViewById(R.id.button4);
        if (link1 != null && link2 != null) {
            if (semanasEmbarazo >= 35) {
                if (codigoCliente != null && !codigoCliente.isEmpty()) {
                    // MOSTRAR LOS 2 ENLACES
                    link1.setVisibility(View.VISIBLE);
                    link2.setVisibility(View.VISIBLE);
                } else {
                    link1.setVisibility(View.INVISIBLE);
                    link2.setVisibility(View.INVISIBLE);
                }
            } else {
                // NO MOSTRAR NINGUNO
                link1.setVisibility(View.INVISIBLE);
                link2.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * The listener is set before animateArc so that callbacks fired during the animation reach
     * onPuntoPasado. With zero or negative days the arc is not animated, and the tooltip is never
     * moved.
     */
    private void setupDias() {
        int diasEmbarazo = getPerfil().getDiasEmbarazo();
        ((TextView) getView().findViewById(R.id.tv_inicio_dias)).setText(String.valueOf(diasEmbarazo));
        embarazoProgressView = (EmbarazoProgressView) getView().findViewById(R.id.view_progress);
        embarazoProgressView.setOnPuntoPasadoListener(this);
        if (diasEmbarazo > 0) {
            embarazoProgressView.animateArc(diasEmbarazo);
        }
    }

    /**
     * Splits the total days into whole weeks and leftover days. For example, 17 days gives 2 and
     * 3, so the text reads "Hola <name>,\nestás embarazada de 2 semanas y 3 días". With 7 days it
     * reads "1 semana", and with 0 days only the greeting and name remain.
     */
    private void setupSaludo() {
        Perfil perfil = getPerfil();
        String nombre = perfil.getNombre();
        int diasEmbarazo = getPerfil().getDiasEmbarazo();
        int semanas = diasEmbarazo / 7;
        int dias = diasEmbarazo % 7;
        StringBuilder sb = new StringBuilder();
        sb.append("Hola");

        if (nombre != null && nombre.length() > 0)
            sb.append(" " + nombre);

        if (semanas != 0 || dias != 0) {
            sb.append(",\nestás embarazada de ");

            if (semanas > 0) {
                sb.append(semanas);
                sb.append(semanas == 1 ? " semana" : " semanas");
            }

            // The joining " y " appears only when both parts are present, so 14 days reads "2
            // semanas" with no trailing conjunction.
            if (semanas > 0 && dias > 0)
                sb.append(" y ");

            if (dias > 0) {
                sb.append(dias);
                sb.append(dias == 1 ? " día" : " días");
            }
        }

        ((TextView) getView().findViewById(R.id.tv_inicio_saludo)).setText(sb.toString());

    }

    /**
     * Shows the latest advice first, and only advice whose id is not yet stored as read. Nothing
     * happens if there is no content or no list.
     */
    private void setupConsejos() {
        Contenido contenido = getEmbarazo().getContenido();
        if (contenido != null) {
            final int semanaEmbarazo = getPerfil().getSemanaEmbarazo();
            ArrayList<Consejo> consejos = contenido.getConsejosHasta(semanaEmbarazo);
            if (consejos != null) {
                // Ordenar consejos por semana; los posteriores a la semana actual se adelantan dos semanas
                Collections.sort(consejos, new Comparator<Consejo>() {
                    @Override
                    public int compare(Consejo consejo1, Consejo consejo2) {

                        int semana1 = consejo1.getSemana();
                        int semana2 = consejo2.getSemana();

                        // Example: at week 20, advice for week 21 sorts as 19, so it lands below a
                        // week-20 item. After the reverse it comes after it.
                        if (semana1 > semanaEmbarazo)
                            semana1 -= 2;

                        if (semana2 > semanaEmbarazo)
                            semana2 -= 2;

                        return (semana1 < semana2) ? -1 : (semana1 == semana2) ? 0 : 1;
                    }
                });

                // The sort is ascending, so reversing puts the highest adjusted week at index 0,
                // and that item fills the first cell.
                Collections.reverse(consejos);

                Set<String> consejosLeidos = PreferencesUtils.getSet(getContext(), PreferencesUtils.CONSEJOS_LEIDOS);

                GridLayout llConsejos = (GridLayout) getView().findViewById(R.id.ll_consejos);
                // The grid's declared rows times columns caps the number of cards. j counts only
                // filled cells, so read advice is skipped without leaving gaps. Cells beyond the
                // last unread item keep their layout content and get no click listener.
                int celdas = llConsejos.getRowCount() * llConsejos.getColumnCount();
                int j = 0;
                for (int i = 0; i < consejos.size() && j < celdas; i++) {
                    Consejo consejo = consejos.get(i);
                    if (!consejosLeidos.contains(consejo.getId())) {
                        FrameLayout llConsejo = (FrameLayout) llConsejos.getChildAt(j);
                        // The advice's category supplies the image, title and placeholder. A
                        // missing category for that id would fail at the first getter.
                        Categoria categoria = contenido.getCategoria(consejo.getIdcategoria());
                        Picasso.with(getContext()).load(categoria.getImagen())
                                .placeholder(getConsejoPlaceholder(categoria.getId()))
                                .into((ImageView) llConsejo.findViewById(R.id.iv_categoria));
                        ((TextView) llConsejo.findViewById(R.id.tv_categoria)).setText(categoria.getTexto().trim());
                        llConsejo.findViewById(R.id.tv_categoria).setSelected(true); // Habilitar marquee
                        ((TextView) llConsejo.findViewById(R.id.tv_resumen)).setText(consejo.getResumen().trim());
                        llConsejo.findViewById(R.id.tv_resumen).setSelected(true); // Habilitar marquee
                        // The tag carries the advice id that onClick reads back to mark it read
                        // and choose the screen.
                        llConsejo.setTag(consejo.getId());
                        llConsejo.setOnClickListener(this);
                        j++;
                    }
                }
            }
        }
    }

    /**
     * Maps a category id to a local drawable shown while Picasso loads the remote image. Unknown
     * ids fall back to the medico placeholder. A null id throws NullPointerException, because a
     * switch on a String requires a non-null value.
     */
    private int getConsejoPlaceholder(String categoriaId) {
        switch (categoriaId) {
            case "madre":
                return R.drawable.ic_placeholder_madre;
            case "feto":
                return R.drawable.ic_placeholder_feto;
            case "proceso":
                return R.drawable.ic_placeholder_proceso;
            case "medico":
                return R.drawable.ic_placeholder_medico;
            case "alimentacion":
                return R.drawable.ic_placeholder_alimentacion;
            case "ejercicio":
                return R.drawable.ic_placeholder_ejercicio;
            case "efectos":
                return R.drawable.ic_placeholder_efectos;
            case "consejos":
                return R.drawable.ic_placeholder_consejos;
            default:
                return R.drawable.ic_placeholder_medico;
        }
    }

    /**
     * The Handler is bound to the looper of the calling thread, and the change runs 250 ms later.
     * By then the fragment may have lost its view, so any exception is printed instead of
     * crashing.
     */
    @Override
    public synchronized void onPuntoPasado(final int punto) {
        // Coloca el tooltip del mes sobre el punto alcanzado
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    TextView tooltip = (TextView) getView().findViewById(R.id.tv_progreso_semana);
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tooltip.getLayoutParams();
                    // Only points 1 to 9 have dimension pairs. Any other value keeps the previous
                    // margins but still changes the label and background.
                    switch (punto) {
                        case 1:
                            lp.topMargin = (int) getResources().getDimension(R.dimen.top_1);
                            lp.leftMargin = (int) getResources().getDimension(R.dimen.left_1);
                            break;
                        case 2:
                            lp.topMargin = (int) getResources().getDimension(R.dimen.top_2);
                            lp.leftMargin = (int) getResources().getDimension(R.dimen.left_2);
                            break;
                        case 3:
                            lp.topMargin = (int) getResources().getDimension(R.dimen.top_3);
                            lp.leftMargin = (int) getResources().getDimension(R.dimen.left_3);
                            break;
                        case 4:
                            lp.topMargin = (int) getResources().getDimension(R.dimen.top_4);
                            lp.leftMargin = (int) getResources().getDimension(R.dimen.left_4);
                            break;
                        case 5:
                            lp.topMargin = (int) getResources().getDimension(R.dimen.top_5);
                            lp.leftMargin = (int) getResources().getDimension(R.dimen.left_5);
                            break;
                        case 6:
                            lp.topMargin = (int) getResources().getDimension(R.dimen.top_6);
                            lp.leftMargin = (int) getResources().getDimension(R.dimen.left_6);
                            break;
                        case 7:
                            lp.topMargin = (int) getResources().getDimension(R.dimen.top_7);
                            lp.leftMargin = (int) getResources().getDimension(R.dimen.left_7);
                            break;
                        case 8:
                            lp.topMargin = (int) getResources().getDimension(R.dimen.top_8);
                            lp.leftMargin = (int) getResources().getDimension(R.dimen.left_8);
                            break;
                        case 9:
                            lp.topMargin = (int) getResources().getDimension(R.dimen.top_9);
                            lp.leftMargin = (int) getResources().getDimension(R.dimen.left_9);
                            break;
                    }
                    tooltip.setLayoutParams(lp);
                    tooltip.setText("Mes " + punto);
                    // Points 1 to 4 use the left-pointing background and 5 and up the right one,
                    // so "Mes 4" gets izq and "Mes 5" gets der.
                    tooltip.setBackgroundResource(punto < 5 ? R.drawable.ic_tool_tip_izq : R.drawable.ic_tool_tip_der);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 250);
    }

    /**
     * The id is recorded as read before it is parsed. A malformed id is therefore still stored,
     * and setupConsejos skips it from then on.
     */
    @Override
    public void onClick(View v) {
        try {
            String idConsejo = v.getTag().toString();
            PreferencesUtils.addStringToSet(getContext(), PreferencesUtils.CONSEJOS_LEIDOS, idConsejo);
            // Takes the text after the first dash as the week: "ges-12" gives 12. An id without a
            // dash or a number throws, and the exception is printed.
            int semana = Integer.parseInt(idConsejo.split("-")[1]);

            // Ids that contain neither "ges-" nor "esp-" are marked read but open nothing.
            Fragment fr = null;
            if (idConsejo.contains("ges-")) {
                fr = ProcesoFragment.newInstance(semana);
                ((HomeActivity) getActivity()).mostrarProcesoGestacion(fr);
            } else if (idConsejo.contains("esp-")) {
                fr = EspecialistaFragment.newInstance(semana);
                ((HomeActivity) getActivity()).mostrarEspecialistaConsejo(fr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
