/*
 * Lets a page take a photo with the camera or pick one from the gallery. Without cropping it
 * passes the Uri and file path to onImageSelected(); with cropping it builds a centered square
 * bitmap for onImagePicked(). showPickerWithOptions() stores the crop settings and opens a
 * chooser, the chosen item starts an external activity, and onActivityResult() matches the request
 * code. Cropping runs on a background thread, and the bitmap, or null on failure, is handed back
 * on the main thread through MainHandler. photoUri carries the camera output location from launch
 * to result.
 */
package com.mob.bbssdk.gui.pages;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;

import com.mob.bbssdk.gui.reply.ChooserDialog;
import com.mob.tools.util.Bitmaps;
import com.mob.tools.util.ResourceLookup;
import com.mob.tools.util.MainHandler;

import java.io.File;

public abstract class ImagePickerActivity extends ArticleDetailBaseView {

    /**
     * Receives the image when cropping is off; path is null when getPathFromIntent() cannot
     * resolve it.
     */
    protected abstract void onImageSelected(Uri uri, String path);

    /**
     * The file the camera writes to; it is set just before launching the camera and read back in
     * onActivityResult().
     */
    private Uri photoUri;
    private File photoDir;
    private boolean cropEnabled = false;
    /**
     * The side length in pixels of the square that scaleAndCrop() produces.
     */
    private int cropSize = 0;

    @Override
    protected void bindViews(View view) {
        // The camera target folder "bbs" sits directly under external storage.
        photoDir = new File(Environment.getExternalStorageDirectory() + File.separator + "bbs" + File.separator);
    }

    private String createPhotoFileName() {
        // A millisecond timestamp gives each capture its own file name.
        return System.currentTimeMillis() + ".jpg";
    }

    protected void showPicker() {
        showPickerWithOptions(false, 0, 0);
    }

    protected void showPickerWithOptions(boolean cropEnabled, int cropSize, int minCropSize) {
        this.cropEnabled = cropEnabled;
        this.cropSize = cropSize;
        // The minimum raises the size: cropSize 0 with minCropSize 200 gives a 200 pixel square.
        if (minCropSize > this.cropSize) {
            this.cropSize = minCropSize;
        }
        String[] item = getHostContext().getResources().getStringArray(ResourceLookup.getArrayId(getHostContext(), "bbs_chooserpic_items"));
        final ChooserDialog chooser = new ChooserDialog(getHostContext(), item);
        chooser.setOnItemClickListener(new ChooserDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int id) {
                // Item 1 launches the camera and item 2 launches the gallery; item 0 and any other
                // id only close the chooser.
                if (id == 0) {
                    chooser.dismiss();
                } else if (id == 2) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 9500);
                    chooser.dismiss();
                } else if (id == 1) {
                    if (!photoDir.exists()) {
                        // mkdir() creates only this last folder, not missing parents.
                        photoDir.mkdir();
                    }
                    String filename = createPhotoFileName();
                    File f = new File(photoDir, filename);
                    photoUri = Uri.fromFile(f);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(intent, 9501);
                    chooser.dismiss();
                } else {
                    chooser.dismiss();
                }
            }
        });
        chooser.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                  Intent data) {
        // Cancelled or failed results are ignored, and photoUri keeps its last value.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 9500) {
            Uri uri = data.getData();
            if (cropEnabled) {
                // Cropping works from a file path, so a gallery Uri is first turned into a path.
                this.scaleAndCrop(getPathFromIntent(data), cropSize);
            } else {
                onImageSelected(uri, getPathFromIntent(data));
            }
        } else if (requestCode == 9501) {
            if (cropEnabled) {
                this.scaleAndCrop(photoUri.getPath(), cropSize);
            } else {
                onImageSelected(photoUri, photoUri.getPath());
            }
        }
    }

    private void scaleAndCrop(final String path, final int size) {
        new Thread() {
            public void run() {
                try {
                    Bitmap newb;
                    Bitmap b = Bitmaps.decodeSampled(path, size, size);
                    int w = b.getWidth();
                    int h = b.getHeight();
                    // If both sides are below size, the shorter side is scaled up to size keeping
                    // the aspect ratio: 100x50 with size 200 becomes 400x200. If only one side
                    // fits, that side becomes size: 150x600 becomes 200x800. If both sides are
                    // larger, the bitmap is left as is.
                    if (w < size && h < size) {
                        int scaledWidth = 0;
                        int scaledHeight = 0;
                        if (w > h) {
                            scaledHeight = size;
                            scaledWidth = (w * scaledHeight) / h;
                        } else {
                            scaledWidth = size;
                            scaledHeight = (h * scaledWidth) / w;
                        }
                        newb = Bitmap.createScaledBitmap(b, scaledWidth, scaledHeight, false);
                    } else if (w <= size) {
                        h = (h * size) / w;
                        w = size;
                        newb = Bitmap.createScaledBitmap(b, w, h, false);
                    } else if (h <= size) {
                        w = (w * size) / h;
                        h = size;
                        newb = Bitmap.createScaledBitmap(b, w, h, false);
                    } else {
                        newb = b;
                    }
                    // The square is cut from the center: 400x200 with size 200 gives x=100 and
                    // y=0.
                    int x = 0;
                    int y = 0;
                    w = newb.getWidth();
                    h = newb.getHeight();
                    if (w > size) {
                        x = (w - size) / 2;
                    }
                    if (h > size) {
                        y = (h - size) / 2;
                    }
                    final Bitmap result = Bitmap.createBitmap(newb, x, y, size, size);
                    deliverBitmap(result);
                } catch (Throwable t) {
                    t.printStackTrace();
                    deliverBitmap(null);
                }
            }
        }.start();
    }

    private void deliverBitmap(final Bitmap bitmap) {
        // The callback runs on the main thread, so onImagePicked() may update views.
        MainHandler.sendEmptyMessage(0, new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                onImagePicked(bitmap);
                return false;
            }
        });


    }

    /**
     * Hook for the cropped result; bitmap is null when decoding or cropping failed.
     */
    protected void onImagePicked(Bitmap bitmap) {}

    public String getPathFromIntent(Intent data) {
        String path = null;
        try {
            Uri uri = data.getData();
            // A file Uri already holds the path; other Uris are resolved by reading the MediaStore
            // DATA column of the first row. Any exception leaves the result null.
            if (uri.getScheme().equals("file")) {
                path = uri.getPath();
            } else {
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = hostActivity.managedQuery(uri, proj, null, null, null);
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(column_index);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return path;
    }
}
