package com.beldelin.rosario;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

/**
 * Fragment that shows the Rosary view and handles the mystery text,
 * background image, spinner and animations.
 */
public class RosarioFragment extends Fragment {

    /**
     * Assigned in onCreate() and used for the spinner adapter, the layout manager and starting the
     * litanies activity.
     */
    Context context;

    /**
     * Mystery text field
     */
    private TextView mistText;

    /**
     * Mystery background image
     */
    private ImageView mistImage;

    /**
     * Mystery set that is being shown
     */
    private int mistSet = 1;

    /**
     * Mystery in the set that is being shown
     */
    private int misterio = 0;

    /**
     * View that displays the Rosary and is responsible of the animation.
     */
    RosarioView rosarioView;

    /**
     * Must exist before setupSpinner and selectTodayMystery run, because setMysterySet loads steps
     * into it.
     */
    private RosarioAdapter adapter;

    private Spinner misterioSpinner;


    /**
     * Gets the resource id of an element.
     * @param resourceName Name of the resource whose id it is needed.
     * @param c Class where the resource was found.
     * @return Id of the resource.
     */
    private static int findResourceId(String resourceName, Class c)  {
        try {
            // Looks up the static int field with that name; for a static field getInt ignores the
            // object passed in.
            Field idField = c.getDeclaredField(resourceName);
            return idField.getInt(idField);
        } catch (Exception e) {
            // Any failure, such as a name with no matching drawable, becomes an unchecked
            // exception and stops updateMysteryView.
            throw new RuntimeException("No resource ID found for: "
                    + resourceName + " / " + c, e);
        }
    }

    /**
     * Changes the active mystery set.
     * @param mistSet Mystery set to use.
     */
    private void setMysterySet(int mistSet) {
        this.mistSet = mistSet;
        adapter.loadSteps(mistSet);
    }

    /**
     * Selects the mystery set of the current day.
     */
    private void selectTodayMystery() {
        // The index is a zero-based spinner position while mystery sets start at 1, so index 2
        // selects item 2 and set 3.
        int mysterySet = MysteryDayHelper.getDayMysteryIndex();
        misterioSpinner.setSelection(mysterySet);
        setMysterySet(mysterySet + 1);
    }

    /**
     * Fills the spinner with the names of the mysteries.
     */
    private void setupSpinner() {

        // These names back the adapter, so they set the item count and the dropdown text.
        final String[] mistNames =
                getResources().getStringArray(R.array.misterios_cmp);
        // Shown in the collapsed spinner, indexed by position, so it needs at least as many
        // entries as misterios_cmp.
        final String[] mistDesc =
                getResources().getStringArray(R.array.misterios);

        ArrayAdapter<CharSequence> adapter =
                new ArrayAdapter<CharSequence>
                        (context, android.R.layout.simple_spinner_item, mistNames) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        LayoutInflater inflater = (LayoutInflater)
                                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View rowView =
                                inflater.inflate(android.R.layout.simple_spinner_item, null);

                        TextView tv = (TextView) rowView.findViewById(android.R.id.text1);
                        tv.setText(mistDesc[position]);
                        return rowView;
                    }};
        adapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        misterioSpinner.setAdapter(adapter);
    }

    /**
     * Initializes the fragment with the proper layout and title.
     * @param inflater Provided inflater by the system.
     * @param container Parent view.
     * @param savedInstanceState Bundle with the saved instance, if any.
     * @return Fragment view.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             Bundle savedInstanceState) {

        /* Changes the title of the Main Activity. */
        getActivity().setTitle(R.string.rosario);

        /* Returns a new view inflated with a new layout. */
        return inflater.inflate(R.layout.fragment_rosario, container, false);
    }

    /**
     * Initializes all the listeners and views of the fragment.
     * @param view Fragment view.
     * @param savedInstanceState Bundle with the saved instance, if any.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        /* Scrolls the app bar by half the height of the mystery image. */
        final AppBarLayout appBar =
                (AppBarLayout) view.findViewById(R.id.app_bar);
        // Posted so it runs after layout, when the image height is known.
        appBar.post(new Runnable() {
            @Override
            public void run() {
                View img = getView().findViewById(R.id.mist_imag);
                int offsetPx = img.getHeight();
                CoordinatorLayout cnyLy =
                        (CoordinatorLayout) getView().findViewById(R.id.main_cly);
                AppBarLayout.Behavior behavior = (AppBarLayout.Behavior)
                        ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams()).getBehavior();
                // Feeds a fake pre-scroll of half the image height to collapse the app bar
                // partway, for example 200 px for a 400 px image.
                behavior.onNestedPreScroll(cnyLy, appBar, null,
                        0, offsetPx / 2, new int[] {0,0}, ViewCompat.TYPE_TOUCH);
            }
        });

        /* Gets the references to the proper views and sets listeners if needed. */
        mistText = (TextView) view.findViewById(R.id.txt_mist);
        mistImage = (ImageView) view.findViewById(R.id.mist_imag);
        rosarioView = (RosarioView) view.findViewById(R.id.r_view);
        misterioSpinner = (Spinner) view.findViewById(R.id.sp_misterios);
        misterioSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // Positions start at 0 and mystery sets at 1.
                setMysterySet(position + 1);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {}
        });

        /* Creates the adapter for the rececycler and sets it. */
        adapter = new RosarioAdapter(this);
        // The spinner needs its adapter before selectTodayMystery can call setSelection on it.
        setupSpinner();
        selectTodayMystery();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rosario_recycler);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        /* Add swipe to dismiss functionality to the recycler. */
        SwipeDismissCallback swipeHandler = new SwipeDismissCallback();
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeHandler);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        /* Restores the state of the fragment (if it was saved). */
        if (savedInstanceState != null) {
            // Keys must match those written in onSaveInstanceState; restoring here overrides the
            // day's default chosen above.
            final int pos = savedInstanceState.getInt("status");
            misterio = savedInstanceState.getInt("misterio");
            mistSet = savedInstanceState.getInt("mist_set");
            // Steps for the restored set are loaded before the position, so the position refers to
            // that set.
            adapter.loadSteps(mistSet);
            adapter.setPosition(pos);
            updateMysteryView();
        }
    }

    /**
     * Highlights a bead in the rosary.
     * @param id Id of the bead to highlight.
     */
    void highlightBead(int id) {
        rosarioView.animateOffset(id);
    }

    /**
     * Initializes datafields.
     * @param savedInstanceState Bundle with the saved instance, if any.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    /**
     * Changes the active mystery.
     * @param mister Id of the mystery to use.
     */
    void setMisterio(int mister) {
        this.misterio = mister;
    }

    /**
     * Saves the state of the fragment.
     * @param outState Bundle on which current state is stored.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys must match those read in onViewCreated.
        outState.putInt("status", adapter.getPosition());
        outState.putInt("misterio", misterio);
        outState.putInt("mist_set", mistSet);
        super.onSaveInstanceState(outState);
    }

    /**
     * Opens the "Litanies" prayer.
     */
    void openLitanies() {
        Intent intent = new Intent(context, OracionActivity.class);
        // Title and body are passed as resource ids, not as text.
        intent.putExtra("title", R.string.letanias);
        intent.putExtra("body", R.string.letanias_tx);
        intent.putExtra("or_id", "letanias");
        context.startActivity(intent);
    }

    /**
     * Updates the fields of the image and description of the current mystery.
     */
    void updateMysteryView() {

        String[] tx;
        String id = "";

        switch (mistSet) {

            case 1:
                tx = getResources().getStringArray(R.array.mist_gozo);
                id = "gozo_";
                break;

            case 2:
                tx = getResources().getStringArray(R.array.mist_dolor);
                id = "dolor_";
                break;

            case 3:
                tx = getResources().getStringArray(R.array.mist_gloria);
                id = "gloria_";
                break;

            case 4:
                tx = getResources().getStringArray(R.array.mist_luz);
                id = "luz_";
                break;

            default:
                tx = getResources().getStringArray(R.array.empty_el);
                id = "virgen_";
                break;
        }

        // For example set 2 with mystery 3 gives "dolor_3".
        id = id + String.valueOf(misterio);

        // Mystery 0 means none is selected yet, so the generic image is used whatever the set.
        if (misterio == 0)
            id = "virgen_1";

        final String[] texts = tx; //For inner class.
        final View container = getView().findViewById(R.id.mist_container);

        // The text swap waits 375 ms, the length of the slide-out below, so the change happens
        // while the container is moved 500 px down; then it slides back.
        Handler h = new Handler();
        h.postDelayed(new Runnable(){
            @Override
            public void run(){
                container.clearAnimation();
                container.animate().translationY(0).setDuration(375);
                if (misterio != 0) {
                    // Mysteries are numbered from 1, so mystery 1 reads the first entry of the
                    // set's array.
                    mistText.setText(texts[misterio - 1]);
                    // The spinner is only offered while no mystery is selected.
                    misterioSpinner.setVisibility(View. GONE);
                }
                else {
                    mistText.setText("");
                    misterioSpinner.setVisibility(View. VISIBLE);
                }
            }
        }, 375);
        container.animate().translationY(500).setDuration(375);

        Drawable[] layers = new Drawable[2];
        // Cross-fades from whatever the image shows now to the new drawable over 750 ms.
        layers[0] = mistImage.getDrawable();
        layers[1] = getResources().getDrawable(findResourceId(id, R.drawable.class));

        TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
        mistImage.setImageDrawable(transitionDrawable);
        transitionDrawable.startTransition(750);
    }
}
