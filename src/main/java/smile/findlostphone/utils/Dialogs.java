/*
 * Singleton enum that shows the app's dialogs, toasts and snackbars from any screen. Every dialog
 * goes through the single mDialog field, so each track dialog first calls dismissDialog and then
 * replaces it, and any later dismissDialog closes whichever dialog is current. The two track
 * dialogs fill a list from DatabaseHandler.getAllLocations and pass row clicks to the caller's
 * listener, while their share button closes the dialog and calls ActivityStackManager.shareApp.
 * showLoader opens a non-cancelable loading dialog that stays until dismissDialog is called.
 */
package smile.findlostphone.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import smile.findlostphone.R;
import smile.findlostphone.databases.DatabaseHandler;
import smile.findlostphone.models.LocationDataModel;
import smile.findlostphone.screens.adapters.ShowNumberListAdapter;

/* Shared dialogs, toasts and info/success messages */
public enum Dialogs {
    INSTANCE;

    private Dialog mDialog;
    private CountDownTimer timer;
    private int progress;
    int totalTime, counter;
    private DatabaseHandler databaseHandler;

    /**
     * showing the Toast messages
     */

    public void showToast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Dismiss the dialog which is currently showing!
     * All dialogs here saved so that we can dismiss them anytime from anywhere of the code by invoking this method
     */
    public void dismissDialog() {
        // Any exception from dismissing or cancelling is printed and swallowed, so callers never
        // see a failure from this method.
        try {
            if (mDialog != null && isShowing())
                mDialog.dismiss();
            if (timer != null) {
                try {
                    timer.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void showTrackFriendDialogDialog(final Context ctx, AdapterView.OnItemClickListener onItemClickListener) {
        // This is check dialog not show again and again
        dismissDialog();
        databaseHandler=new DatabaseHandler(ctx);

        mDialog = new Dialog(ctx, R.style.actionSheetTheme);
        mDialog.setContentView(R.layout.track_friend_dialog);

        Button cancelIv= (Button) mDialog.findViewById(R.id.cancelIv);
        Button shareBtn= (Button) mDialog.findViewById(R.id.addNewFrndbtn);
        final TextView warringTv= (TextView) mDialog.findViewById(R.id.warringTv);
        final ListView friendsLv= (ListView) mDialog.findViewById(R.id.friendsLv);
        cancelIv.setOnClickListener(new TrackFriendCancelListener());
        // The dialog does not close itself on a row click, so the caller's listener decides
        // whether to call dismissDialog.
        friendsLv.setOnItemClickListener(onItemClickListener);

        // setOnClickListener keeps only the last listener, so this one replaces the cancel
        // listener set just above; both only dismiss.
        cancelIv.setOnClickListener(new TrackFriendDismissListener());
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Sharing Apps with Friends
                ActivityStackManager.shareApp(ctx);
            }
        });

        ArrayList<LocationDataModel> arrayList;
        arrayList=databaseHandler.getAllLocations();

        // With a null or empty result, the list and warning keep their layout-defined visibility
        // and no adapter is set.
        if (arrayList!=null&&arrayList.size()!=0){
            friendsLv.setVisibility(View.VISIBLE);
            warringTv.setVisibility(View.GONE);
            friendsLv.setAdapter(new ShowNumberListAdapter(ctx,arrayList));
        }


        mDialog.show();
    }



    /**
     * Same flow as showTrackFriendDialogDialog with the kids layout and list; it also reads
     * getAllLocations, so both dialogs list the same saved entries.
     */
    public void showTrackKidsDialogDialog(final Context ctx, AdapterView.OnItemClickListener onItemClickListener) {
        // This is check dialog not show again and again
        dismissDialog();
        databaseHandler=new DatabaseHandler(ctx);

        mDialog = new Dialog(ctx, R.style.actionSheetTheme);
        mDialog.setContentView(R.layout.track_kids_dialog);

        Button cancelIv= (Button) mDialog.findViewById(R.id.cancelIv);
        Button shareBtn= (Button) mDialog.findViewById(R.id.addNewFrndbtn);
        final TextView warringTv= (TextView) mDialog.findViewById(R.id.warringTv);
        final ListView kidsLv= (ListView) mDialog.findViewById(R.id.kidsLv);
        cancelIv.setOnClickListener(new TrackKidsCancelListener());
        kidsLv.setOnItemClickListener(onItemClickListener);

        cancelIv.setOnClickListener(new TrackKidsDismissListener());
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Sharing Apps with Friends
                ActivityStackManager.shareApp(ctx);

            }
        });

        ArrayList<LocationDataModel> arrayList;
        arrayList=databaseHandler.getAllLocations();

        if (arrayList!=null&&arrayList.size()!=0){
            kidsLv.setVisibility(View.VISIBLE);
            warringTv.setVisibility(View.GONE);
            kidsLv.setAdapter(new ShowNumberListAdapter(ctx,arrayList));
        }

        mDialog.show();
    }

    /**
     * The four listener classes differ only in name; each dismisses mDialog as it is at click
     * time, which may be a newer dialog than the one holding the button.
     */
    class TrackKidsDismissListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            mDialog.dismiss();

        }
    }

    class TrackKidsCancelListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            mDialog.dismiss();

        }
    }
    class TrackFriendDismissListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            mDialog.dismiss();

        }
    }

    class TrackFriendCancelListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            mDialog.dismiss();

        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void showLoader(final Context ctx) {
        // Shows nothing if any dialog is already up, whether a loader or a track dialog, so
        // repeated calls do not stack loaders.
        if (!(mDialog != null && mDialog.isShowing())) {
            mDialog = new Dialog(ctx, R.style.actionSheetTheme);
            mDialog.setContentView(R.layout.loading);
            // Back or an outside tap cannot close it, so dismissDialog is the way to remove the
            // loader.
            mDialog.setCancelable(false);
            mDialog.show();
        }
    }

    public void showErrorDialog(Context ctx, String message) {

    }

    public void showInfo(final Context ctx, final View v, String message) {

        // LENGTH_LONG snackbar anchored to v; showInfo and showSuccessMsg differ only in
        // background colour.
        Snackbar snackbar = Snackbar
                .make(v, message, Snackbar.LENGTH_LONG);
        int color = ContextCompat.getColor(ctx, R.color.black_transparent);
        snackbar.getView().setBackgroundColor(color);
        snackbar.show();
    }

    public void showSuccessMsg(final Context ctx, final View v, String message) {

        Snackbar snackbar = Snackbar
                .make(v, message, Snackbar.LENGTH_LONG);
        int color = ContextCompat.getColor(ctx, R.color.green);
        snackbar.getView().setBackgroundColor(color);
        snackbar.show();
    }


}
