/*
 * Shows a rank in a ranking row either as a medal image or as plain text, switching the visibility
 * of the two views so only one is shown.
 */
package com.drabetro.cloud.integral.badge;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cnhubei.dangjian.R;

public class RankIconUtils {

    /**
     * Ranks 1 to 3 each get their own drawable and hide the number. Any other value, including 0
     * or negatives, is printed as text; rank 4, for example, shows "4" with the icon hidden.
     */
    public static void setRankIcon(int rank, ImageView icon, TextView rankingPosition) {
        if(rank == 1) {
            rankingPosition.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(R.drawable.integral_rank_one);
        }else if(rank == 2) {
            rankingPosition.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(R.drawable.integral_rank_two);
        }else if(rank == 3) {
            rankingPosition.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(R.drawable.integral_rank_three);
        }else{
            rankingPosition.setVisibility(View.VISIBLE);
            rankingPosition.setText(rank + "");
            icon.setVisibility(View.GONE);
        }
    }
}
