package views;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.materialswitch.MaterialSwitch;

/** Views of the dashboard screen (layout card), filled in by DashboardFragment.onCreateView. */
public final class CardBinding {
    public TextView status;
    public TextView title;
    public RecyclerView recycler;
    public LinearLayout jettyCard;
    public TextView jettyText;
    public MaterialSwitch toggle;
    public TextView hint;
}
