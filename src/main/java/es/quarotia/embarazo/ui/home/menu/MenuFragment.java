/*
 * Runs a side menu whose main buttons sit in this fragment's layout and whose submenu panels and
 * items sit in the host activity's layout. One click handler serves both: three main buttons open
 * their panel, while the other two and every submenu item close any open panel and pass the view's
 * numeric tag to HomeActivity.mostrar. Three fields track the lit main button, the lit submenu
 * item and the open panel. The public seleccionar methods move the highlight without a click.
 */
package es.quarotia.embarazo.ui.home.menu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import es.quarotia.embarazo.R;
import es.quarotia.embarazo.ui.home.HomeActivity;

public class MenuFragment extends Fragment implements View.OnClickListener {

    /**
     * Lit main button; onSaveInstanceState reads its id, so onActivityCreated must set it first.
     */
    private View mMenuSelected;
    /**
     * Lit submenu item, found through the activity; null when none is lit.
     */
    private View mSubMenuSelected;
    /**
     * Id of the open submenu panel; 0, the int default, means no panel is open.
     */
    private int mSubMenuMostrado;
    /**
     * Both are loaded in onActivityCreated and must exist before a click reaches mostrarSubMenu or
     * esconderSubMenu.
     */
    private Animation mAnimMostrar;
    private Animation mAnimEsconder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.btn_menu_inicio).setOnClickListener(this);
        view.findViewById(R.id.btn_menu_embarazo).setOnClickListener(this);
        view.findViewById(R.id.btn_menu_aplicaciones).setOnClickListener(this);
        view.findViewById(R.id.btn_menu_clinica).setOnClickListener(this);
        view.findViewById(R.id.btn_menu_ajustes).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // The main button id must belong to this fragment's layout; the submenu item is looked
            // up in the activity, and -1 finds none.
            mMenuSelected = getView().findViewById(savedInstanceState.getInt("MENU_SELECTED"));
            mMenuSelected.setSelected(true);
            mSubMenuSelected = getActivity().findViewById(savedInstanceState.getInt("SUBMENU_SELECTED"));
            if (mSubMenuSelected != null) {
                mSubMenuSelected.setSelected(true);
            }
        }
        else if (mMenuSelected == null) {
            // With no saved state and nothing lit yet, the start button is lit by default.
            mMenuSelected = getView().findViewById(R.id.btn_menu_inicio);
            mMenuSelected.setSelected(true);
        }

        mAnimMostrar = AnimationUtils.loadAnimation(getContext(), R.anim.menu_mostrar);
        mAnimEsconder = AnimationUtils.loadAnimation(getContext(), R.anim.menu_esconder);

        // Submenu items live in the activity's layout, so they are found through getActivity()
        // rather than through this fragment's view.
        getActivity().findViewById(R.id.btn_menu_apps_peso).setOnClickListener(this);
        getActivity().findViewById(R.id.btn_menu_apps_patadas).setOnClickListener(this);
        getActivity().findViewById(R.id.btn_menu_apps_contracciones).setOnClickListener(this);

        getActivity().findViewById(R.id.btn_menu_embarazo_proceso).setOnClickListener(this);
        getActivity().findViewById(R.id.btn_menu_embarazo_especialista).setOnClickListener(this);
        getActivity().findViewById(R.id.btn_menu_embarazo_calendario).setOnClickListener(this);

        getActivity().findViewById(R.id.btn_menu_clinica_presentacion).setOnClickListener(this);
        getActivity().findViewById(R.id.btn_menu_clinica_contacto).setOnClickListener(this);
        getActivity().findViewById(R.id.btn_menu_clinica_medicos).setOnClickListener(this);
        getActivity().findViewById(R.id.btn_menu_clinica_servicios).setOnClickListener(this);
        getActivity().findViewById(R.id.btn_menu_clinica_actualidad).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Buttons with a panel open it and then reach the highlight update below; btn_menu_inicio
        // and btn_menu_ajustes close any panel and show content first.
        switch (v.getId()) {
            case R.id.btn_menu_embarazo:
                mostrarSubMenu(R.id.submenu_embarazo);
                break;
            case R.id.btn_menu_aplicaciones:
                mostrarSubMenu(R.id.submenu_aplicaciones);
                break;
            case R.id.btn_menu_clinica:
                mostrarSubMenu(R.id.submenu_clinica);
                break;
            case R.id.btn_menu_inicio:
            case R.id.btn_menu_ajustes:
                esconderSubMenu();
                ((HomeActivity)getActivity()).mostrar(Integer.parseInt(v.getTag().toString()));
                break;
            // Any other id is a submenu item: it lights itself, unlights the previous item and
            // returns early, so the main highlight stays where it was.
            default:
                esconderSubMenu();
                ((HomeActivity)getActivity()).mostrar(Integer.parseInt(v.getTag().toString()));
                if (mSubMenuSelected != null) {
                    mSubMenuSelected.setSelected(false);
                }
                v.setSelected(true);
                mSubMenuSelected = v;
                // Para que no cambie la selección del menú principal
                return;
        }

        // Clicking the main button that is already lit changes nothing and keeps its submenu item
        // lit. Example: with btn_menu_embarazo and btn_menu_embarazo_proceso lit, clicking
        // btn_menu_clinica opens submenu_clinica, unlights both and lights btn_menu_clinica.
        if (mMenuSelected != v) {
            if (mMenuSelected != null) {
                mMenuSelected.setSelected(false);
            }
            if (mSubMenuSelected != null) {
                mSubMenuSelected.setSelected(false);
                mSubMenuSelected = null;
            }
            v.setSelected(true);
            mMenuSelected = v;
        }
    }

    private void mostrarSubMenu(int viewId) {
        esconderSubMenu();
        View view = getActivity().findViewById(viewId);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(mAnimMostrar);
        mSubMenuMostrado = viewId;
    }

    // Se llama antes de mostrar uno nuevo o mostrar contenido principal
    private void esconderSubMenu() {
        if (mSubMenuMostrado != 0) {
            View view = getActivity().findViewById(mSubMenuMostrado);
            view.startAnimation(mAnimEsconder);
            view.setVisibility(View.GONE);
            mSubMenuMostrado = 0;
        }
    }

    /**
     * Lights btn_menu_embarazo and btn_menu_embarazo_especialista for a caller outside the menu,
     * without calling HomeActivity.mostrar.
     */
    public void seleccionarEmbarazoConsejos() {
        seleccionarEmbarazo();
        View submenu = getActivity().findViewById(R.id.btn_menu_embarazo_especialista);
        submenu.setSelected(true);
        mSubMenuSelected = submenu;
    }

    /**
     * Unlights the old submenu item but leaves mSubMenuSelected pointing at it, so each caller
     * assigns the new item right after.
     */
    private void seleccionarEmbarazo() {
        if (mMenuSelected != null) {
            mMenuSelected.setSelected(false);
        }
        View menu = getView().findViewById(R.id.btn_menu_embarazo);
        menu.setSelected(true);
        mMenuSelected = menu;
        esconderSubMenu();
        if (mSubMenuSelected != null) {
            mSubMenuSelected.setSelected(false);
        }
    }


    public void seleccionarEmbarazoProceso() {
        seleccionarEmbarazo();
        View submenu = getActivity().findViewById(R.id.btn_menu_embarazo_proceso);
        submenu.setSelected(true);
        mSubMenuSelected = submenu;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These ids are read back in onActivityCreated; when no submenu item is lit, -1 is stored.
        outState.putInt("MENU_SELECTED", mMenuSelected.getId());
        outState.putInt("SUBMENU_MOSTRADO", mSubMenuMostrado);
        outState.putInt("SUBMENU_SELECTED", mSubMenuSelected != null ? mSubMenuSelected.getId() : -1);
    }

    /**
     * Only the main highlight moves; an open panel and the lit submenu item stay as they are.
     */
    public void seleccionarAjustes() {
        if (mMenuSelected != null) {
            mMenuSelected.setSelected(false);
        }
        View menu = getView().findViewById(R.id.btn_menu_ajustes);
        menu.setSelected(true);
        mMenuSelected = menu;
    }
}
