package com.beldelin.rosario;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

/**
 * Display a menu with two options: Start prayer mode or enter prayer index.
 */
public class MenuFragment extends Fragment {

    /**
     * Listener for the two buttons, creates a 'flash back' effect on press.
     */
    private View.OnTouchListener buttonTouchListener  = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {

            String goal = "#ffffff";

            final AppCompatButton button = (AppCompatButton)v;
            // Press fades the text to grey, release fades it back to white; any other action
            // leaves the color alone.
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN)
                goal = "#cccccc";
            else if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP)
                goal = "#ffffff";
            else
                return false;

            // A new fade starts from the current color, so it continues from wherever an earlier
            // one stopped.
            int colorFrom = button.getCurrentTextColor();
            int colorTo = Color.parseColor(goal);

            ValueAnimator colorAnimation = ValueAnimator.ofObject(
                    new ArgbEvaluator(), colorFrom, colorTo);

            colorAnimation.setDuration(100);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    button.setTextColor((int)animator.getAnimatedValue());
                }
            });
            colorAnimation.start();
            // Returning false lets the button handle the event too, so its click listener still
            // fires.
            return false;
        }
    };

    /**
     * Gets the References to respective elements. And binds the proper logic to the buttons.
     * @param inflater Inflater provide by the system.
     * @param container  Parent view.
     * @param savedInstanceState Saved bundle.
     * @return Menu fragment.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_menu, container, false);

        /* Sets listeners to buttons. */
        Button btn_start = (AppCompatButton) view.findViewById(R.id.button_start);
        Button btn_prayers = (AppCompatButton) view.findViewById(R.id.button_prayers);
        // The host activity must be a MainActivity, or this cast throws.
        final MainActivity activity = (MainActivity)getActivity();
        // The menu screen shows no title.
        activity.setTitle("");

        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer item is also checked so the drawer highlights the screen just opened.
                activity.selectDrawerItem(R.id.nav_rosario);
                NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
                nav.setCheckedItem(R.id.nav_rosario);
            }
        });

        btn_prayers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the start button, for the prayers screen.
                activity.selectDrawerItem(R.id.nav_oraciones);
                NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
                nav.setCheckedItem(R.id.nav_oraciones);
            }
        });

        btn_start.setOnTouchListener(buttonTouchListener);
        btn_prayers.setOnTouchListener(buttonTouchListener);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
