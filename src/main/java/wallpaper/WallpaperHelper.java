/*
 * Shows a dialog where the user picks home, lock or both screens, turns that pick into
 * WallpaperManager flags, and applies image files as wallpaper off the main thread.
 * showTargetChooser wraps a TargetCallback so the dialog's 0, 1 or 2 choice passes through
 * dispatchTarget, and a Both choice produces two callbacks. The static onApplied runnable is the
 * shared link between the two sides: showLoading sets it to close the dialog, applyBitmap runs it
 * after a successful setBitmap, and onPause clears it. setLiveWallpaper resets the static
 * wallpaper and then opens the system live wallpaper picker for a given service class.
 */
package wallpaper;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.evlalor.animefan.R;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WallpaperHelper {

    /**
     * Only one thread, so submitted wallpaper jobs run one at a time, in the order they were
     * submitted.
     */
    private static ExecutorService executor= Executors.newSingleThreadExecutor();

    /**
     * Written on the main thread by showLoading and onPause, and read on the executor thread by
     * applyBitmap.
     */
    private static Runnable onApplied;
    public interface ChoiceCallback {
        void onChoiceMade(int which); // which: 0=Home,1=Lock,2=Both
    }

    public interface TargetCallback {
        void onTargetSelected(int target); // target: 1=HOME,2=LOCK
    }

    /**
     * The context must be an AppCompatActivity, because the cast below fails for any other
     * context.
     */
    public static void showChooser(ChoiceCallback cb, Context context, int color) {

        WallpaperChoiceDialog dialog = WallpaperChoiceDialog.newInstance(color);
        dialog.setCallback(cb);
        dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "color_tag");
    }

    /**
     * The dialog reports an index, and dispatchTarget turns it into one or two flag callbacks.
     */
    public static void showTargetChooser(Context context, TargetCallback cb, int color) {
        showChooser(which -> dispatchTarget(cb, which), context, color);
    }

    public static class WallpaperChoiceDialog extends DialogFragment {

        private ChoiceCallback callback;

        /**
         * The color goes into the arguments so it survives recreation. The callback is not stored
         * there, so a recreated dialog has none and closes.
         */
        private static WallpaperChoiceDialog newInstance(int color) {
            WallpaperChoiceDialog frag = new WallpaperChoiceDialog();
            Bundle args = new Bundle();
            args.putInt("color", color);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.choose_dialog, container, false);
        }

        @Override
        public void onPause() {
            super.onPause();
            // With this cleared, a wallpaper job that finishes after the dialog pauses skips the
            // dismiss call.
            onApplied=null;
        }

        @Override
        public void onStart() {
            super.onStart();
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.getWindow().setBackgroundDrawable(null); // transparent bg
                // Sizes the window to its content instead of the default dialog width.
                dialog.getWindow().setLayout(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
            }

        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // A dialog with no callback, such as one recreated by the system, closes itself. Its
            // buttons still get listeners, which is why each choose method checks for null.
            if (callback == null) dismiss();
            view.findViewById(R.id.home_only).setOnClickListener(v->onHomeClick(view,v));
            view.findViewById(R.id.lock_only).setOnClickListener(v->onLockClick(view,v));
            view.findViewById(R.id.home_lock_only).setOnClickListener(v->onBothClick(view,v));
        }


        /**
         * Hides all three buttons so a second choice can't be made while applying, shows the
         * spinner, and arms onApplied so this dialog closes when the work completes.
         */
        private void showLoading(View rootView) {
            rootView.findViewById(R.id.home_only).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.lock_only).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.home_lock_only).setVisibility(View.INVISIBLE);

            rootView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
            ((TextView)rootView.findViewById(R.id.title_text)).setText("Applying Wallpaper .....");
            onApplied=this::dismissDialog;
        }

        private void runWithLoading(View rootView, Runnable task) {
            showLoading(rootView);
            // showLoading runs first, so onApplied is already set before the callback submits any
            // work that reads it.
            task.run();
        }

        private void dismissDialog() {
            // applyBitmap calls this from the executor thread, so the dismiss is posted to the
            // main looper instead of being run in place.
            new Handler(Looper.getMainLooper()).post(this::dismiss);
        }

        private void onHomeClick(View rootView, View v) {
            runWithLoading(rootView, this::chooseHome);
        }

        private void chooseHome() {
            if (callback != null) callback.onChoiceMade(0);
        }

        private void onLockClick(View rootView,View v) {
            runWithLoading(rootView, this::chooseLock);
        }

        private void chooseLock() {
            if (callback != null) callback.onChoiceMade(1);
        }

        private void onBothClick(View rootView,View v) {
            runWithLoading(rootView, this::chooseBoth);
        }

        private void chooseBoth() {
            if (callback != null) callback.onChoiceMade(2);
        }


        public void setCallback(ChoiceCallback cb) {
            this.callback = cb;
        }
    }


    /**
     * The mapping is 0 to FLAG_SYSTEM, 1 to FLAG_LOCK, and 2 to FLAG_LOCK followed by FLAG_SYSTEM.
     * Any other value produces no callback.
     */
    private static void dispatchTarget(TargetCallback targetCallback, int which){
        switch (which){
            case 0: // Home only
                targetCallback.onTargetSelected(WallpaperManager.FLAG_SYSTEM);
                break;
            case 1: // Lock only
                targetCallback.onTargetSelected(WallpaperManager.FLAG_LOCK);
                break;
            case 2: // Both
                targetCallback.onTargetSelected(WallpaperManager.FLAG_LOCK);
                targetCallback.onTargetSelected(WallpaperManager.FLAG_SYSTEM);
                break;
        }
    }


    /**
     * The whole image is set (no crop rect) with backup allowed, for the given flag. If any
     * exception is thrown, it is logged and onApplied does not run, so the dialog stays in its
     * loading state.
     */
    private static void applyBitmap(WallpaperManager manager,File file,int flag){
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            manager.setBitmap(bitmap, null, true, flag);
            // The field is copied to a local first, so an onPause that clears it between the check
            // and the call cannot cause a null dereference.
            Runnable callback = onApplied;
            if (callback != null) callback.run();
        }catch (Exception ex){
            Log.e("WallPaperHelper", "setWallPaper: ",ex);
        }
    }

    public static void setLiveWallpaper(Context context, Class serviceClass){
        try {
            WallpaperManager manager = WallpaperManager.getInstance(context);
            // If clear fails, the IOException is only printed, and the picker below still opens.
            manager.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(context, serviceClass));
        intent.putExtra("SET_LOCKSCREEN_WALLPAPER", true);
        context.startActivity(intent);
    }

    /**
     * The flag is passed unchanged to setBitmap. This method returns before the wallpaper is
     * actually applied.
     */
    public static void setWallpaper(File file,Context context,int flag){
        try {
            WallpaperManager manager = WallpaperManager.getInstance(context);
            manager.setWallpaperOffsetSteps(1f, 1f);
            // Decoding and setting happen later on the executor, and applyBitmap catches its own
            // errors, so the catch below only covers getInstance and the offset call.
            executor.submit(()->applyBitmap(manager,file,flag));

        } catch (Exception ex){
            Log.e("WallPaperHelper", "setWallPaper: ",ex);
        }
    }


}
