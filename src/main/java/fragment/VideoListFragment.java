package fragment;

// PLACEHOLDER to be written by its issue.
public class VideoListFragment extends androidx.fragment.app.Fragment {
}
