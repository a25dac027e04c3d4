/*
 * Shows the .mp4 files in the NaatAudioVideo folder on external storage as a grid of thumbnails,
 * and lets the user play, share or delete each one. Each time the tab becomes visible,
 * setMenuVisibility starts fresh name and bitmap lists and runs ThumnailsAsync. That task lists
 * the folder on the UI thread, fills both lists in the background from CacheStore or
 * MediaMetadataRetriever, and then sets an ImageAdapter on the grid. The two lists stay parallel
 * by index, and the adapter and its delete action share and change them.
 */
package com.ralredor.Fragment;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.ralredor.audiocategory.AudioPlayer;
import com.ralredor.helper_s3.CacheStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import naat.sharif.rasool.audio.video.hamd.R;
import naat.sharif.rasool.audio.video.hamd.S3VideoPlayer;

public class TabVideoDownload extends Fragment {
    private static final String MEDIA_PATH = Environment
            .getExternalStorageDirectory() + File.separator + "NaatAudioVideo";
    private ProgressDialog dialog;
    GridView gridView;
    RelativeLayout rel;
    /**
     * Same folder as MEDIA_PATH but ending in "/", so FILE_PATH plus a listed name gives a full
     * path, for example .../NaatAudioVideo/clip.mp4.
     */
    public String FILE_PATH = Environment.getExternalStorageDirectory() + File.separator + "NaatAudioVideo/";
    ImageAdapter imgadapter;
    /**
     * Set by onPreExecute only when the folder exists. Otherwise it keeps its previous value,
     * which is null before the first listing.
     */
    String[] fileList = null;
    ArrayList<String> videoNames = new ArrayList<String>();

    ArrayList<Bitmap> arrayList_bitmaps = new ArrayList<Bitmap>();

    private CacheStore cache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.playlist_download_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        gridView = (GridView) view.findViewById(R.id.gridView1);


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    public void onButtonPressed(Uri uri) {
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Runs on every visibility change, but only a change to visible rebuilds the lists and
     * reloads, so each showing of the tab rescans the folder.
     */
    @Override
    public void setMenuVisibility(final boolean visible) {
        if (visible) {
            videoNames = new ArrayList<String>();
            arrayList_bitmaps = new ArrayList<Bitmap>();
            if (videoNames.size() == 0) {
                extractThumbnails();
            }
        }
        super.setMenuVisibility(visible);
    }

    public void extractThumbnails() {


        // onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker
        // thread, so the dialog and the folder listing are in place before any thumbnail work
        // starts.
        class ThumnailsAsync extends AsyncTask<Void, Void, Void> {
            // the lists of this showing, kept if the tab is shown again before the task ends
            final ArrayList<String> names = videoNames;
            final ArrayList<Bitmap> bitmaps = arrayList_bitmaps;

            protected void onPreExecute() {
                super.onPreExecute();
                // A failure to show the dialog is printed and does not stop the scan.
                try {
                    dialog = ProgressDialog.show(getActivity(), "",
                            "Loading...");


                } catch (Exception e) {
                    e.printStackTrace();
                }
                File f = new File(MEDIA_PATH);
                // When the path is missing or not a directory, fileList is not updated.
                if (f.isDirectory()) {
                    fileList = f.list();
                }

            }

            @Override
            protected Void doInBackground(Void... arg0) {

                MediaMetadataRetriever retriever;
                Bitmap bitmap = null;
                retriever = new MediaMetadataRetriever();
                try {
                    // fetching bitmaps from local videos
                    for (int i = 0; i < fileList.length; i++) {
                        String pathTmp = FILE_PATH + fileList[i];
                        // Matches ".mp4" anywhere in the path, so "clip.mp4" and "clip.mp4.tmp"
                        // both pass and "clip.MP4" does not.
                        if (pathTmp.contains(".mp4")) {
                            File sourceFile = new File(pathTmp);
                            cache = CacheStore.getInstance();
                            // Thumbnails are looked up by full path, and the retriever runs only
                            // when the cache returns null for that path.
                            bitmap = cache.getCacheFile(pathTmp);
                            // A file the retriever cannot read is listed without a thumbnail.
                            if (bitmap == null) {
                                try {
                                    retriever.setDataSource(sourceFile.getAbsolutePath());
                                    bitmap = retriever.getFrameAtTime();
                                    CacheStore.getInstance().saveCacheFile(pathTmp, bitmap);
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Name and bitmap are added together, even when the bitmap is null, so
                            // index i in both lists refers to the same file; getView and the
                            // delete action rely on this pairing.
                            names.add(fileList[i]);
                            bitmaps.add(bitmap);
                        }


                    }


                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // The one retriever reused for every file is released once, whether the
                        // loop ends normally or through an exception.
                        retriever.release();
                    } catch (Exception ex) {
                        // Ignore failures while cleaning up.
                    }
                }
                // Built from this run's lists even when they are empty, so onPostExecute always
                // has an adapter to set.
                imgadapter = new ImageAdapter(getActivity(), names, bitmaps);

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // A non-null listing sets the adapter, giving an empty grid when no name contains
                // ".mp4"; only a null listing shows the toast.
                if (fileList != null) {
                    gridView.setAdapter(imgadapter);
                } else {
                    Toast.makeText(getActivity(), "There is no file", Toast.LENGTH_SHORT).show();
                }
                // Checked because the dialog field is null if show failed on the first run.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }


        } //end of Async
        new ThumnailsAsync().execute();
    }

    /**
     * Keeps the task's name and bitmap lists by reference, not as copies, and reads both by
     * position.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context context;
        List<String> list;
        ArrayList<Bitmap> arrayList_bitmaps = new ArrayList<Bitmap>();
        private String[] VideoValues;

        public ImageAdapter(Context c, List<String> list, ArrayList<Bitmap> arrayList) {
            context = c;
            this.list = list;
            this.arrayList_bitmaps = arrayList;
        }

        /**
         * The count follows the name list, so the bitmap list must hold at least as many entries
         * for getView to find one at each position.
         */
        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Cells are bound from list and arrayList_bitmaps by position directly, so getItem and
         * getItemId play no part in binding.
         */
        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View grid = convertView;
            // A recycled convertView is bound again, as a newly inflated one is.
            if (grid == null)
                grid = inflater.inflate(R.layout.grideitem_download, null);
            {


                final ImageView delete = (ImageView) grid.findViewById(R.id.delete);
                final ImageView share = (ImageView) grid.findViewById(R.id.share);
                TextView textView = (TextView) grid.findViewById(R.id.grid_item_label);
                // replace removes every ".mp4" in the name, so "clip.mp4" is shown as "clip".
                textView.setText(list.get(position).replace(".mp4", ""));


                rel = (RelativeLayout) grid.findViewById(R.id.videoitem);

                final ImageView imageView = (ImageView) grid
                        .findViewById(R.id.grid_item_image);

                // A null bitmap, for a file without a thumbnail, leaves the image view empty.
                imageView.setImageBitmap(arrayList_bitmaps.get(position));

                imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        GridImageClick(v, list, position);
                    }
                });

                // Asks for confirmation first; only the yes button touches the file or the lists.
                delete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                        alertDialogBuilder.setMessage("Are you sure,You wanted to delete");

                        alertDialogBuilder.setPositiveButton("yes",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        // list is the same object as videoNames, so removing an
                                        // entry here also shrinks videoNames.
                                        String pathTmp=FILE_PATH+list.get(position);
                                        // pathTmp is built before the removals below, because
                                        // afterwards position would name the next file. Both list
                                        // entries are removed whether or not the file delete
                                        // succeeds.
                                        delete_File(pathTmp);
                                        list.remove(position);
                                        arrayList_bitmaps.remove(position);
                                        // Rebinding the cells gives every click listener the
                                        // position its item now has.
                                        ImageAdapter.this.notifyDataSetChanged();

                                    }
                                });


                        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        AlertDialog alertDialog = alertDialogBuilder.create();

                        alertDialog.show();


                    }
                });

                share.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //share video
                        sharevideo(FILE_PATH + list.get(position));
                    }
                });
            }
            return grid;
        }


        public void remove(String object) {
            list.remove(object);
        }
    }

    /**
     * Shows "delete" or "not delete" depending on the result of File.delete; a path that no longer
     * exists shows nothing.
     */
    public void delete_File(String path) {
        File file = new File(path);

        if (file.exists()) {
            if (file.delete()) {
                Toast.makeText(getActivity(), "delete", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), "not delete", Toast.LENGTH_LONG).show();
            }

        }
    }

    private void sharevideo(String filePath) {

        File videoFile = new File(filePath);
        Uri uri;

        // getUriForFile turns the file into a content URI under this authority. The authority must
        // match a FileProvider declared for the app and the file must lie in one of its configured
        // paths, or the call throws IllegalArgumentException.
        uri = FileProvider.getUriForFile(getActivity(), "naat.sharif.rasool.audio.video.hamd.provider", videoFile);

        Intent myIntent = new Intent(Intent.ACTION_SEND);

        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myIntent.putExtra(Intent.EXTRA_STREAM, uri);
        myIntent.setType("video/*");

        startActivity(Intent.createChooser(myIntent, "Share with"));

    }

    /**
     * Stops AudioPlayer playback if it is running and cancels the notification with id 1 before
     * the video opens. Errors in that step are ignored, so the video still opens.
     */
    public void GridImageClick(View v, List<String> list, int position) {


        try {
            if (AudioPlayer.mp != null) {
                if (AudioPlayer.mp.isPlaying()) {
                    AudioPlayer.mp.stop();
                }
            }
            NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(1);

        } catch (Exception e) {
        }
        try {
            // The player gets the full local path and the source "local"; any error while starting
            // it is printed.
            String path = FILE_PATH + list.get(position);
            Intent in = new Intent(getActivity(), S3VideoPlayer.class);
            in.putExtra("VideoURL", path);
            in.putExtra("VideoSource", "local");
            // The title comes from the list passed in, as the path above does.
            in.putExtra("VideoTitle", list.get(position).replace(".mp4", ""));

            startActivity(in);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
