/*
 * Steps through the rosary one prayer at a time on a single card that is rebound for every step.
 * buildSteps lays out an ordered list of Step objects, each holding the text to show and the bead
 * offset that RosarioFragment should highlight. The field position is a cursor into that list:
 * onBindViewHolder moves it forward and goBack moves it back. Section steps also set and redraw
 * the current mystery on the fragment, and a final marker step opens the litanies and sends the
 * cursor back to the intro card.
 */
package com.beldelin.rosario;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

class RosarioAdapter extends RecyclerView.Adapter<RosarioAdapter.StepViewHolder> {

    private RosarioFragment callback;
    private Context context;
    /**
     * Cursor: 0 means the intro card is next; otherwise the next bind shows steps[position - 1],
     * so after steps[k] is shown it holds k + 2.
     */
    private int position = 0;
    private boolean reverseAnimation = false;
    private List<Step> steps;

    RosarioAdapter(RosarioFragment callback){
        this.callback = callback;
        // buildSteps reads callback.rosarioView, so the fragment's rosario view must exist before
        // this adapter is built.
        this.context = callback.getContext();
        if (this.steps == null){
            this.steps = buildSteps(1);
        }
    }

    private void slideIn(View view){
        Animation slideIn;
        if (reverseAnimation){
            slideIn = AnimationUtils.loadAnimation(context,
                    android.R.anim.slide_in_left);
            reverseAnimation = false;
        }else{
            slideIn = AnimationUtils.loadAnimation(context,
                    R.anim.slide_in_right);
        }
        view.startAnimation(slideIn);
    }

    /**
     * Bead offsets come from the widths rw and avw. Example with rw = 10 and avw = 20: the opening
     * gloria sits at 80; the first mystery title and padre nuestro also sit at 80; the ten ave
     * marias sit at 110, 130 … 290; the closing gloria and jaculatoria sit at 320, where the next
     * mystery begins. The list has 4 opening steps, 14 per mystery and one last marker, 75 in all.
     */
    private List<RosarioAdapter.Step> buildSteps(int set){
        List<RosarioAdapter.Step> ret = new ArrayList<>();
        ret.add(new RosarioAdapter.Step(0, R.string.señal_cruz, false));
        ret.add(new RosarioAdapter.Step(0, R.string.acto_contriccion_tx, false));
        int rw = this.callback.rosarioView.getRw(),
                avw = this.callback.rosarioView.getAvw();
        int pos = 4 * rw;
        ret.add(new Step(pos, R.string.abre_labios, false));
        pos = 8 * rw;
        ret.add(new Step(pos, R.string.gloria_tx, false));

        TypedArray mists = this.callback.getResources().obtainTypedArray(R.array.textos_mist);
        // set is 1-based: set 1 reads entry 0 of textos_mist.
        TypedArray mist = this.callback.getResources().obtainTypedArray(mists.getResourceId(set - 1, -1));
        mists.recycle();
        for (int i = 0; i < 5; i++){
            // The title step carries jumpTo i + 1, so executing it switches the fragment to
            // mystery 1 through 5.
            ret.add(new Step(pos, mist.getResourceId(i, -1), true, i+1));
            ret.add(new Step(pos, R.string.padre_nuestro_tx, false));
            pos += 3 * rw;
            for (int j = 0; j < 10; j++){
                ret.add(new Step(pos, R.string.ave_maria_tx, false));
                pos += avw;
            }
            // After the loop, pos is one avw past the last ave maria; this line leaves it 3 * rw
            // past that bead.
            pos += 3 * rw - avw;
            ret.add(new Step(pos, R.string.gloria_tx, false));
            ret.add(new Step(pos, R.string.jaculatoria, false));
        }
        ret.add(new RosarioAdapter.Step(true));
        mist.recycle();
        return ret;
    }

    @Override
    public int getItemCount() {
        // Only one card is ever shown; its content changes on each rebind.
        return 1;
    }

    @Override
    public void onBindViewHolder(StepViewHolder holder, int position) {
        if (this.position == 0){
            holder.iconView.setVisibility(View.VISIBLE);
            holder.titleView.setVisibility(View.VISIBLE);
            holder.contentView.setVisibility(View.GONE);
            this.position++;
        }else{
            holder.iconView.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.VISIBLE);

            // Shows steps[position - 1] and then moves the cursor on, so each bind uses up one
            // step.
            int res = steps.get(this.position++ - 1).execute();
            if (res != -1){
                holder.contentView.setText(res);
            }else{
                // The last step returned -1 after opening the litanies; the cursor, mystery and
                // view are reset, and the card is rebound once to show the intro.
                this.position = 0;
                this.callback.setMisterio(0);
                callback.updateMysteryView();
                onBindViewHolder(holder, position);
                return;
            }
        }
        slideIn(holder.itemView);
    }

    @Override
    public StepViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_rosario, parent, false);
        return new StepViewHolder(v);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        // Index of the step currently shown, or -1 while the intro is up.
        return this.position - 1;
    }

    public void loadSteps(int set){
        this.steps = buildSteps(set);
    }

    /**
     * steps[position - 2] is the step on screen. If it is a mystery title, going back leaves that
     * mystery, so the method re-executes the previous title, or step 0 if there is none, to
     * restore its mystery number and bead. Moving the cursor back two then makes the next bind
     * show the step before the current one; from the first step it returns to the intro.
     */
    public void goBack(){
        //code to reverse things
        if (steps.get(this.position-2).section) {
            int i = this.position - 3;
            this.callback.setMisterio(0);
            while (i > 0 && !steps.get(i).section){
                i--;
            }
            steps.get(i).execute();
            this.callback.updateMysteryView();
        }
        this.position = (this.position > 1) ? this.position - 2 : 0;
        // Makes the next slideIn enter from the left; slideIn clears the flag after one use.
        this.reverseAnimation = true;
    }

    public boolean isAtStart(){
        // True while the intro card is showing.
        return this.position == 1;
    }

    class Step {
        private int position; //bead to highlight
        private int textRes;
        private boolean section; //true if mystery title
        private int jumpTo = -1; //mistery to jump to
        boolean last = false;

        Step(int position, int textRes, boolean section){
            this.position = position;
            this.textRes = textRes;
            this.section = section;
        }

        Step(int position, int textRes, boolean section, int jumpTo){
            this.position = position;
            this.textRes = textRes;
            this.section = section;
            this.jumpTo = jumpTo;
        }

        /**
         * Marker-only step with no bead or text; execute just opens the litanies.
         */
        Step(boolean isLast){
            this.last = isLast;
        }

        int execute(){
            if (this.last){
                callback.openLitanies();
                return -1;
            }
            RosarioAdapter.this.callback.highlightBead(this.position);
            if (this.jumpTo != -1){
                RosarioAdapter.this.callback.setMisterio(jumpTo);
            }
            if (this.section){
                RosarioAdapter.this.callback.updateMysteryView();
            }
            return this.textRes;
        }
    }

    class StepViewHolder extends RecyclerView.ViewHolder {

        private TextView contentView, titleView;
        private ImageView iconView;

        StepViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.orac_content);
            iconView = (ImageView) itemView.findViewById(R.id.intro_icon);
            titleView = (TextView) itemView.findViewById(R.id.intro_title);
            iconView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        }

    }

}
