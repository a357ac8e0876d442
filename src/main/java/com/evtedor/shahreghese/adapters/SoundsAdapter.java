/*
 * Shows each Sound as a row whose image is loaded by Picasso from a drawable named by the record's
 * getSound_vagon value, and turns taps into actions. Sizes and margins are computed once in the
 * constructor from the stored "height_device" integer and reused by every bind. Only the first row
 * gets a left margin. A tap on the first row is ignored, a tap on the last row opens the app
 * rating page, and a tap on any other row goes to the IClickSound listener.
 */
package com.evtedor.shahreghese.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evtedor.shahreghese.Interfaces.IClickSound;
import com.evtedor.shahreghese.Other.SharedManager;
import com.evtedor.shahreghese.Other.Utils;
import com.evtedor.shahreghese.R;
import com.evtedor.shahreghese.catchs.Sound;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SoundsAdapter extends RecyclerView.Adapter<SoundsAdapter.ItemRow> {

    /**
     * These LayoutParams objects are built once and shared by all rows, so changing one resizes
     * every bound image.
     */
    private RelativeLayout.LayoutParams params_vagon, params_thumb;
    private int width_vagon, width_thumb, margin;
    private Context context;
    private ArrayList<Sound> sounds;
    private IClickSound listener;
    private SharedManager shared;

    private static String TAG = SoundsAdapter.class.getSimpleName();

    public SoundsAdapter(ArrayList<Sound> sounds, Context context, IClickSound listener) {
        this.sounds = sounds;
        this.context = context;
        this.listener = listener;

        shared = new SharedManager(context);
        // Worked numbers for a stored height of 1920: width_vagon = (int)(1920 / 2.79) = 688,
        // width_thumb = 1920 / 4 = 480, and margin = 1920 / 19 = 101 (integer division).
        width_vagon = (int) (shared.get_integer_values("height_device") / 2.79);
        width_thumb = shared.get_integer_values("height_device") / 4;
        margin = shared.get_integer_values("height_device") / 19;

        params_vagon = new RelativeLayout.LayoutParams(width_vagon, RelativeLayout.LayoutParams.MATCH_PARENT);
        params_thumb = new RelativeLayout.LayoutParams(width_thumb, RelativeLayout.LayoutParams.MATCH_PARENT);
        params_thumb.addRule(RelativeLayout.CENTER_IN_PARENT);

        Log.e(TAG, shared.get_integer_values("height_device") + "\n" + shared.get_integer_values("width_device"));
    }

    @Override
    public ItemRow onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout_ attributes on the inflated root are not applied;
        // onBindViewHolder sets the row's params itself.
        return new ItemRow(LayoutInflater.from(context).inflate(R.layout.layout_sound_item, null, false));
    }

    @Override
    public void onBindViewHolder(ItemRow holder, int position) {
        // Fresh params are built on every bind, and both branches set margins, because holders are
        // recycled; a row reused away from position 0 must lose the left margin it had there.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (position == 0) {
            params.setMargins(margin, 0, 0, 0);
            holder.rl_sound_row.setLayoutParams(params);
        } else {
            params.setMargins(0, 0, 0, 0);
            holder.rl_sound_row.setLayoutParams(params);
        }

        // The same params_vagon instance goes to every row's image, giving all images the width
        // computed in the constructor.
        holder.img_vagon_row.setLayoutParams(params_vagon);
        Picasso.with(context).load(Utils.getDrawableIdFromFileName(context, sounds.get(position).getSound_vagon())).into(holder.img_vagon_row);
    }

    @Override
    public int getItemCount() {
        return sounds.size();
    }

    public class ItemRow extends RecyclerView.ViewHolder {

        private ImageView img_vagon_row;
        private RelativeLayout rl_sound_row;

        public ItemRow(View itemView) {
            super(itemView);
            img_vagon_row = itemView.findViewById(R.id.img_vagon_row);
            rl_sound_row = itemView.findViewById(R.id.rl_sound_row);

            // first item does nothing, last item opens the rating page
            itemView.setOnClickListener(v -> {
                if (getAdapterPosition() != 0) {
                    if (getAdapterPosition() == (sounds.size() - 1))
                        Utils.openAppRating(context);
                    else {
                        // Only rows strictly between the first and last reach the listener; in a
                        // two-item list, for example, neither row ever does. If no listener is
                        // set, such taps do nothing.
                        if (listener != null)
                            listener.onClickSound(sounds.get(getAdapterPosition()));
                    }
                }
            });
        }
    }
}
