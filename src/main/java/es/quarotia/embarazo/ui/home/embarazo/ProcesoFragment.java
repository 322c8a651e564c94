/*
 * Shows one pregnancy week's development screen. The week comes from the arguments or the profile
 * and is clamped to 1–40. The week's advice texts are rendered in a WebView, and the week's fetus
 * drawable is loaded into a layered scene (fetus, particles, three flares). Dragging moves every
 * layer by its own factor, pinching scales them, and on tablets an endless animator drifts the
 * scene until touched. The prev/next buttons never mutate this screen in place: they ask
 * HomeActivity to show a fresh instance for the adjacent week.
 */
package es.quarotia.embarazo.ui.home.embarazo;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import es.quarotia.embarazo.R;
import es.quarotia.embarazo.model.consejos.Consejo;
import es.quarotia.embarazo.model.consejos.Doctor;
import es.quarotia.embarazo.ui.ZuatzuFragment;
import es.quarotia.embarazo.ui.home.HomeActivity;
import es.quarotia.embarazo.utils.DimensionUtils;
import es.quarotia.embarazo.utils.ImageUtils;
import es.quarotia.embarazo.utils.MyAppWebViewClient;
import es.quarotia.embarazo.utils.WebUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;

public class ProcesoFragment extends ZuatzuFragment implements View.OnClickListener, View.OnTouchListener,
        ScaleGestureDetector.OnScaleGestureListener {

    private static final String TAG = ProcesoFragment.class.getSimpleName();

    /**
     * Length in ms of one drift cycle; each repeat of the infinite animator is where the drift
     * direction changes.
     */
    private static final int ANIMACION_DURACION = 15000;
    /**
     * End value of the drift animator's output on tablets; the value runs from 1 up to this and is
     * divided by 100 to scale each step.
     */
    private static final float ANIMACION_VALUES_TO = 2.5f;
	private static final boolean MOSTRAR_PROCESO_MOVIL = false;
    /**
     * Parallax multipliers applied to every move: a 10 px step moves the fetus 7 px, particles 10
     * px and the flares 13, 16 and 19 px.
     */
    private static final float DIFF_FETO = 0.7f;
    private static final float DIFF_PARTICULAS = 1f;
    private static final float DIFF_FLARE_THREE = 1.9f;
    private static final float DIFF_FLARE_TWO = 1.6f;
    private static final float DIFF_FLARE_ONE = 1.3f;

    /**
     * Bounds for the pinch zoom factor kept in scale; onScale clamps into this range.
     */
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4.5f;

    // UI
    private boolean mIsTablet;
    /**
     * Week shown, in 1..40 once onActivityCreated has run; the buttons change it and pass it to
     * the next instance.
     */
    private int mSemanaActual;
    private ImageView mFlare3;
    private ValueAnimator mAnim1;
    private ImageView mFlare2;
    private ImageView mFlare1;
    /**
     * Whether the text panel has been slid by btn_esconder; each tap flips it and picks the slide
     * direction.
     */
    private boolean isMostrado;
    private ImageView mFeto;
    private ImageView mParticulas;
    private ScaleGestureDetector scaleDetector;
    /**
     * Current pinch zoom, multiplied into every layer's own scale and into the edge margins of the
     * bounds checks.
     */
    private float scale = 1.0f;

	/**
	 * Direction and "large move" flags set by ACTION_MOVE; moveMore reads them to keep sliding the
	 * way the finger went.
	 */
	boolean isRight;
	boolean isDown;
	boolean moveHorizontally;
	boolean moveVertically;
	/**
	 * True from scale begin until 250 ms after scale end; onTouch swallows events while it is set.
	 */
	private boolean mIsScaling;
	/**
	 * Last accepted pinch factor; 0 means the next factor is accepted unconditionally.
	 */
	private float lastScaleFactor;

    public ProcesoFragment() {
        super();
    }

    /**
     * The week travels under "SEMANA", the key onActivityCreated looks for before falling back to
     * the profile.
     */
    public static ProcesoFragment newInstance(int semana) {
        ProcesoFragment fr = new ProcesoFragment();
        Bundle b = new Bundle();
        b.putInt("SEMANA", semana);
        fr.setArguments(b);
        return fr;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_embarazo_proceso, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setupToolBar(R.string.toolbar_embarazo_proceso);

        view.findViewById(R.id.btn_anterior).setOnClickListener(this);
        view.findViewById(R.id.btn_siguiente).setOnClickListener(this);

		// The detector calls back into this fragment's onScale/onScaleBegin/onScaleEnd and is fed
		// from onTouch.
		scaleDetector = new ScaleGestureDetector(getContext(), this);
		view.findViewById(R.id.fr_proceso).setOnTouchListener(this);

		// btn_esconder exists only in some layouts, so its listener is set only when found.
		if (view.findViewById(R.id.btn_esconder) != null) {
            view.findViewById(R.id.btn_esconder).setOnClickListener(this);
        }

        mFeto = (ImageView) view.findViewById(R.id.iv_feto);
        mParticulas = (ImageView) view.findViewById(R.id.iv_particulas);
        mFlare1 = (ImageView) view.findViewById(R.id.iv_flare_1);
        mFlare2 = (ImageView) view.findViewById(R.id.iv_flare_2);
        mFlare3 = (ImageView) view.findViewById(R.id.iv_flare_3);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mIsTablet = DimensionUtils.isTablet(getContext());

        // An explicit week argument wins over the profile's week.
        if (getArguments() != null && getArguments().containsKey("SEMANA")) {
            mSemanaActual = getArguments().getInt("SEMANA");
        } else {
            mSemanaActual = getPerfil().getSemanaEmbarazo();
        }

        // Week 0 is shown as week 1, e.g. before the profile has a week set.
        if (mSemanaActual == 0) {
            mSemanaActual = 1;
        }

        // Any week above 39 is shown as 40, e.g. 42 becomes 40, so the next button is hidden.
        if (mSemanaActual > 39) {
            mSemanaActual = 40;
        }

        mostrarProceso();
    }

    private void mostrarProceso() {
        try {
            // Advice for the week under the "ges" key; the doctor is looked up from the first
            // entry's medico, so an empty list throws and is caught below.
            ArrayList<Consejo> consejos = getEmbarazo().getContenido().getConsejos(mSemanaActual, "ges");
            Doctor doctor = getEmbarazo().getContenido().getDoctores().get(consejos.get(0).getMedico());

            // Any exception here is printed and the remaining steps (fetus image, buttons,
            // animation) are skipped.
            mostrarCabecera(doctor);
            mostrarProceso(consejos);
            mostrarFeto();
            comprobarBotones();

            iniciarAnimaciones();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The drawable is named by week, e.g. week 12 loads ic_proceso_sem_12.
     */
    private void mostrarFeto() {
        if(mIsTablet){
            ((ImageView)getView().findViewById(R.id.iv_feto)).setImageResource(getResources().getIdentifier("ic_proceso_sem_" + mSemanaActual, "drawable", getActivity().getPackageName()));
        }else{
            // Phones wait 150 ms before reading the parent frame's size, which is 0 until the
            // frame is laid out, then decode a bitmap sampled to half that width and height.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        frameWidth = ((FrameLayout) mFeto.getParent()).getWidth();
                        frameHeight = ((FrameLayout) mFeto.getParent()).getHeight();

                        Resources r = getResources();
                        Bitmap feto = ImageUtils.decodeSampledBitmapFromResource(r, r.getIdentifier("ic_proceso_sem_" + mSemanaActual, "drawable", getActivity().getPackageName()), (int) (frameWidth * 0.5f), (int) (frameHeight * 0.5f));
                        ((ImageView) getView().findViewById(R.id.iv_feto)).setImageBitmap(feto);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 150);
        }
    }

    private void mostrarCabecera(Doctor doctor) {
        ((TextView) getView().findViewById(R.id.tv_semana)).setText(String.format(getString(R.string.semana_x), mSemanaActual));
    }

    private void mostrarProceso(ArrayList<Consejo> consejos) {
        // Page is the WebUtils prefix, then every advice description in list order, then the
        // closing tags.
        StringBuilder sb = new StringBuilder();
        // The flag is true on tablets only, since MOSTRAR_PROCESO_MOVIL is false.
        sb.append(WebUtils.loadPreHtmlProceso(getContext(), mIsTablet || MOSTRAR_PROCESO_MOVIL));
        for (Consejo consejo : consejos) {
            sb.append(consejo.getDescripcion());
        }
        sb.append("</body></html>");

        WebView wb_proceso = (WebView) getView().findViewById(R.id.wb_proceso);
        wb_proceso.getSettings().setJavaScriptEnabled(true);
        wb_proceso.setWebViewClient(new MyAppWebViewClient(false));
        // As base64, so that "%" and "#" in the descriptions are not read as URL escapes; the
        // charset in the MIME type makes them render as UTF-8.
        wb_proceso.loadData(Base64.encodeToString(sb.toString().getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP),
                "text/html; charset=utf-8", "base64");
    }

    /**
     * Week 1 hides the previous button and week 40 the next one; other weeks show both.
     */
    private void comprobarBotones() {

        if (mSemanaActual == 1) {
            getView().findViewById(R.id.btn_anterior).setVisibility(View.INVISIBLE);
        } else if (mSemanaActual == 40) {
            getView().findViewById(R.id.btn_siguiente).setVisibility(View.INVISIBLE);
        } else {
            getView().findViewById(R.id.btn_anterior).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.btn_siguiente).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only tablets drift. An existing animator has its listeners removed before cancel, so cancel
     * does not run its logging callbacks, and it is nulled so the delayed start builds a new one.
     */
    private synchronized void iniciarAnimaciones() {
        if(mIsTablet) {
            if (mAnim1 != null) {
                mAnim1.removeAllUpdateListeners();
                mAnim1.removeAllListeners();
                mAnim1.cancel();
                mAnim1 = null;
            }

            // Drift resumes 3 s later; because ACTION_UP also calls here, the scene rests 3 s
            // after each drag.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    iniciarAnimacionPre();
                }
            }, 3000);
        }
    }

    /**
     * Selects which axis changes on the next repeat: 0 sets diffY1 positive, 1 sets diffX1
     * positive, 2 sets diffY1 negative, anything else sets diffX1 negative and wraps to 0.
     */
    private int rollCount;
    /**
     * Base drift speed in px, converted to dp when the animator is built.
     */
    private static final int VELOCIDAD_MOVIMIENTO = 6;
    private int mVelocidadMovimiento = VELOCIDAD_MOVIMIENTO;

    private synchronized void iniciarAnimacionPre() {

        try {
            // Refreshes the bounds used by isInsideHorizontally/isInsideVertically.
            frameWidth = ((FrameLayout) mFeto.getParent()).getWidth();
            frameHeight = ((FrameLayout) mFeto.getParent()).getHeight();

            // Builds and starts the animator only when none exists, so a second delayed call after
            // a rebuild does nothing.
            if (mAnim1 == null) {

                // Converted from the constant, so rebuilding the animator does not divide it again.
                mVelocidadMovimiento = (int) DimensionUtils.convertPixelsToDp(VELOCIDAD_MOVIMIENTO, getContext());
                mAnim1 = ValueAnimator.ofFloat(1f, mIsTablet ? ANIMACION_VALUES_TO : 25);
                mAnim1.setInterpolator(new LinearOutSlowInInterpolator());
                mAnim1.setDuration(ANIMACION_DURACION);
                mAnim1.setRepeatCount(ValueAnimator.INFINITE);
                mAnim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Step grows with the animated value: with diff 6 the step is 0.06 px at
                        // value 1 and 0.15 px at 2.5, and it is applied only while inside the
                        // bounds.
                        float translateX = (diffX1 * ((float) animation.getAnimatedValue() / 100f));
                        if (isInsideHorizontally(translateX))
                            moveHorizontally(translateX);

                        float translateY = (diffY1 * ((float) animation.getAnimatedValue() / 100f));
                        if (isInsideVertically(translateY))
                            moveVertically(translateY);
                    }
                });
                mAnim1.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        Log.i(TAG, "onAnimationStart(mAnim1)");
                        // The first cycle drifts vertically and starts rollCount at 1, so the
                        // first repeat adds a horizontal component. With speed v, after repeats
                        // the direction goes (0, down), (right, down), (right, up), (left, up),
                        // (left, down), then back to the right.
                        diffY1 = DimensionUtils.convertPixelsToDp(mVelocidadMovimiento, getContext());
                        rollCount = 1;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Log.i(TAG, "onAnimationEnd(mAnim1)");
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        Log.i(TAG, "onAnimationCancel(mAnim1)");
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        try {
                            switch (rollCount) {
                                case 0:
                                    rollCount++;
                                    diffY1 = mVelocidadMovimiento;
                                    break;
                                case 1:
                                    rollCount++;
                                    diffX1 = mVelocidadMovimiento;
                                    break;
                                case 2:
                                    rollCount++;
                                    diffY1 = -mVelocidadMovimiento;
                                    break;
                                default:
                                    rollCount = 0;
                                    diffX1 = -mVelocidadMovimiento;
                                    break;
                            }
                        } catch (Exception e) {
                        }
                    }
                });
                mAnim1.start();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Width and height of the fetus's parent frame, the right and bottom limits of the bounds
     * checks.
     */
    int frameWidth;
    int frameHeight;

    /**
     * Allows the fetus past each edge by width*scale/4, e.g. a 400 px wide fetus at scale 2 may
     * overhang 200 px. A zero step always returns false.
     */
    private boolean isInsideHorizontally(float translateX) {
		boolean bordeIzq = mFeto.getX() - translateX > -(mFeto.getWidth() / (4f / scale));
        boolean bordeDer = mFeto.getX() + mFeto.getWidth() + translateX < frameWidth + mFeto.getWidth() / (4f / scale);

        boolean isInside = (translateX < 0 && bordeIzq) || (translateX > 0 && bordeDer);
		Log.i(TAG, isInside ? "Dentro horizontalmente" : "Fuera horizontalmente");
        return isInside;
    }

    /**
     * Same rule as the horizontal check on the Y axis, with the margin height*scale/4.
     */
    private boolean isInsideVertically(float translateY) {
		boolean bordeSup = mFeto.getY() - translateY > -mFeto.getHeight() / (4f / scale);
		boolean bordeInf = mFeto.getY() + mFeto.getHeight() + translateY < frameHeight + mFeto.getHeight() / (4f / scale);

        boolean isInside = (translateY < 0 && bordeSup) || (translateY > 0 && bordeInf);
		Log.i(TAG, isInside ? "Dentro verticalmente" : "Fuera verticalmente");
        return isInside;
    }


    /**
     * Last raw pointer position, updated on every MOVE so each move applies only the delta since
     * the previous event.
     */
    float dx;
    float dy;
    /**
     * Current drift direction per frame, signed; rewritten on each animator repeat.
     */
    float diffX1;
    float diffY1;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
		if (scaleDetector.onTouchEvent(motionEvent)) {
			// During a pinch, and for 250 ms after it, touches are consumed without moving the
			// scene.
			if (scaleDetector.isInProgress() || mIsScaling)
				return true;

			Log.i(TAG, "onTouch");
			switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
					Log.i(TAG, "DOWN");
					dx = motionEvent.getRawX();
                    dy = motionEvent.getRawY();

					// paramos la animacion
                    if (mAnim1 != null) {
                        mAnim1.removeAllUpdateListeners();
                        mAnim1.removeAllListeners();
                        mAnim1.cancel();
                    }
					break;

                case MotionEvent.ACTION_UP:
					Log.i(TAG, "UP");

					if (!scaleDetector.isInProgress() && mIsTablet) {
                    }

                    iniciarAnimaciones();
					break;

                case MotionEvent.ACTION_MOVE:
					// A move below 6 px on an axis is dropped and clears that axis's flag; above 5
					// px it moves the scene, and above 8 px it also sets the flag. E.g. a 6 px
					// delta moves without setting the flag.
					if (!scaleDetector.isInProgress()) {
						float x = motionEvent.getRawX();
						float y = motionEvent.getRawY();

						float movimientoLateral = (x - dx);
						if (Math.abs(movimientoLateral) > 5) {
							if (isInsideHorizontally(movimientoLateral))
								moveHorizontally(movimientoLateral);
							isRight = movimientoLateral > 0;

							if (Math.abs(movimientoLateral) > 8) {
								moveHorizontally = true;
							}
						} else {
							moveHorizontally = false;
						}

						float movimientoVertical = (y - dy);
						if (Math.abs(movimientoVertical) > 5) {
							if (isInsideVertically(movimientoVertical))
								moveVertically(movimientoVertical);
							isDown = movimientoVertical > 0;

							if (Math.abs(movimientoVertical) > 8) {
								moveVertically = true;
							}
						} else {
							moveVertically = false;
						}

						// The position is stored even when the delta was dropped, so small jitter
						// is discarded rather than summed.
						dx = x;
						dy = y;
					}
					break;
            }
        }

        // Always true, so the frame keeps receiving the rest of the gesture.
        return true;
    }

    private ValueAnimator mAnimMoveMore;

    /**
     * Continues a drag for 600 ms using the stored direction flags and speed. Each frame moves
     * speed*value/100 along the flagged axes while inside the bounds. The animator is built once
     * and restarted on later calls.
     */
    private void moveMore() {
        if (mAnimMoveMore == null) {
            mAnimMoveMore = ValueAnimator.ofFloat(1, DimensionUtils.convertPixelsToDp(180f, getContext()));
            mAnimMoveMore.setInterpolator(new FastOutLinearInInterpolator());
            mAnimMoveMore.setDuration(600);
            mAnimMoveMore.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    if (moveHorizontally) {
                        float translateX = (isRight ? mVelocidadMovimiento : -mVelocidadMovimiento) * ((float) animation.getAnimatedValue() / 100f);
                        if (isInsideHorizontally(translateX))
                            moveHorizontally(translateX);
                    }

                    if (moveVertically) {
                        float translateY = (isDown ? mVelocidadMovimiento : -mVelocidadMovimiento) * ((float) animation.getAnimatedValue() / 100f);
                        if (isInsideVertically(translateY))
                            moveVertically(translateY);
                    }
                }
            });
        }

        mAnimMoveMore.start();
    }

    /**
     * Shifts every layer by the same delta times its own DIFF factor, which gives the parallax.
     */
    private void moveHorizontally(float movimientoLateral) {
		mFeto.setX(mFeto.getX() + (DIFF_FETO * movimientoLateral));
		mParticulas.setX(mParticulas.getX() + (DIFF_PARTICULAS * movimientoLateral));
		mFlare1.setX(mFlare1.getX() + (DIFF_FLARE_ONE * movimientoLateral));
		mFlare2.setX(mFlare2.getX() + (DIFF_FLARE_TWO * movimientoLateral));
		mFlare3.setX(mFlare3.getX() + (DIFF_FLARE_THREE * movimientoLateral));
	}

    private void moveVertically(float movimientoVertical) {
		mFeto.setY(mFeto.getY() + (DIFF_FETO * movimientoVertical));
		mParticulas.setY(mParticulas.getY() + (DIFF_PARTICULAS * movimientoVertical));
		mFlare1.setY(mFlare1.getY() + (DIFF_FLARE_ONE * movimientoVertical));
		mFlare2.setY(mFlare2.getY() + (DIFF_FLARE_TWO * movimientoVertical));
		mFlare3.setY(mFlare3.getY() + (DIFF_FLARE_THREE * movimientoVertical));
	}

    /**
     * Prev/next change the week and fall through to the replace call below; btn_esconder returns
     * early so it never navigates.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_anterior:
                mSemanaActual--;
                break;
            case R.id.btn_siguiente:
                mSemanaActual++;
                break;
            case R.id.btn_esconder:
                ((ImageButton) v).setImageResource((!isMostrado) ? R.drawable.ic_flecha_arriba : R.drawable.ic_flecha_abajo);
                View llProceso = getView().findViewById(R.id.ll_proceso);

                // transicion scroll
                ViewPropertyAnimator animator = llProceso.animate();
                float y = llProceso.getY();

                animator
                        .y(y + (DimensionUtils.convertDpToPixel((isMostrado) ? -120 : 120, getContext())))
                        .setDuration(500)
                        .start();

                isMostrado = !isMostrado;
                return;
        }

        ((HomeActivity) getActivity()).mostrarProcesoGestacion(newInstance(mSemanaActual));
    }

    /**
     * Stops the drift so its update callbacks no longer move views after they are destroyed.
     */
    @Override
    public void onDestroyView() {
        if (mAnim1 != null) {
            mAnim1.removeAllUpdateListeners();
            mAnim1.removeAllListeners();
            mAnim1.cancel();
        }

        super.onDestroyView();
    }

    /**
     * Multiplies scale by the factor and clamps it, e.g. 4.0 × 1.2 = 4.8 becomes 4.5. A factor
     * whose sign differs from the last one is skipped and resets lastScaleFactor, and the layers
     * are re-scaled either way.
     */
    @Override
	public boolean onScale(ScaleGestureDetector scaleDetector) {
		Log.i(TAG, "onScale");
		float scaleFactor = scaleDetector.getScaleFactor();
		Log.i(TAG, "onScale" + scaleFactor);
		if (lastScaleFactor == 0 || (Math.signum(scaleFactor) == Math.signum(lastScaleFactor))) {
			scale *= scaleFactor;
			scale = Math.max(MIN_ZOOM, Math.min(scale, MAX_ZOOM));
			lastScaleFactor = scaleFactor;
		} else {
			// de divergente a convergente y viceversa
			lastScaleFactor = 0;
		}

		applyScale();

		return true;
	}

	/**
	 * Each layer gets its own multiple of scale; at scale 2 the flares become 0.5, 1.5 and 4.5 and
	 * the particles 5.6.
	 */
	private void applyScale() {
		mFeto.setScaleX(scale);
		mFeto.setScaleY(scale);

		mFlare1.setScaleX(.25f * scale);
		mFlare1.setScaleY(.25f * scale);

		mFlare2.setScaleX(.75f * scale);
		mFlare2.setScaleY(.75f * scale);

		mFlare3.setScaleX(2.25f * scale);
		mFlare3.setScaleY(2.25f * scale);

		mParticulas.setScaleX(2.8f * scale);
		mParticulas.setScaleY(2.8f * scale);
	}

	/**
	 * Returning true accepts the pinch; the flag makes onTouch ignore drags until after
	 * onScaleEnd.
	 */
	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		Log.i(TAG, "onScaleBegin");
		mIsScaling = true;
		return true;
	}

    @Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		Log.i(TAG, "onScaleEnd");
		// evitamos que no se mueva la imagen sin querer
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mIsScaling = false;
			}
		}, 250);
	}
}
