package adapters;

// PLACEHOLDER to be written by its issue.
public class HomeAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder> {
    public HomeAdapter(java.util.List<model.Pack> a, java.util.List<model.WallpaperItem> b, java.util.List<model.Category> c, java.util.List<model.BannerItem> d, android.content.Context e) {}
    public HomeAdapter(java.util.List<model.Pack> a, java.util.List<model.Pack> b, android.content.Context e) {}
    public void setBannerIds(java.util.ArrayList<Integer> ids) {}
    public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup p, int t) { return null; }
    public void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder h, int p) {}
    public int getItemCount() { return 0; }
}
