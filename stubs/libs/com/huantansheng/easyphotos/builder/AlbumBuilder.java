// Stand-in for the unserved EasyPhotos library: picks with the system picker (or takes a photo) and returns Photos to the callback.
package com.huantansheng.easyphotos.builder;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AlbumBuilder {
    private static final String TAG = "EasyPhotosHolder";

    private final Activity activity;
    private final boolean camera;
    private int count = 1;
    private boolean gif = true;
    private boolean video;
    private boolean onlyVideo;
    private String fileProviderAuthority;

    public AlbumBuilder(Activity activity, boolean camera) {
        this.activity = activity;
        this.camera = camera;
    }

    public AlbumBuilder setCount(int count) {
        this.count = Math.max(1, count);
        return this;
    }

    public AlbumBuilder setGif(boolean gif) {
        this.gif = gif;
        return this;
    }

    public AlbumBuilder setVideo(boolean video) {
        this.video = video;
        return this;
    }

    public AlbumBuilder onlyVideo() {
        this.onlyVideo = true;
        return this;
    }

    public AlbumBuilder setFileProviderAuthority(String authority) {
        this.fileProviderAuthority = authority;
        return this;
    }

    /** The system picker has no puzzle menu; accepted for the calling code. */
    public AlbumBuilder setPuzzleMenu(boolean show) {
        return this;
    }

    /** The system picker has no clean menu; accepted for the calling code. */
    public AlbumBuilder setCleanMenu(boolean show) {
        return this;
    }

    public void start(SelectCallback callback) {
        FragmentManager fm = activity.getFragmentManager();
        Fragment old = fm.findFragmentByTag(TAG);
        HolderFragment holder = new HolderFragment();
        holder.builder = this;
        holder.callback = callback;
        android.app.FragmentTransaction tx = fm.beginTransaction();
        if (old != null) tx.remove(old);
        tx.add(holder, TAG).commitNow();
        holder.launch();
    }

    /** Headless fragment that starts the picker and receives its result. */
    public static class HolderFragment extends Fragment {
        private static final int REQUEST = 0x3E5;
        AlbumBuilder builder;
        SelectCallback callback;
        private File cameraFile;

        void launch() {
            Intent intent;
            try {
                if (builder.camera) {
                    File dir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    if (dir == null) dir = getActivity().getCacheDir();
                    dir.mkdirs();
                    cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                    Uri out = FileProvider.getUriForFile(getActivity(), builder.fileProviderAuthority, cameraFile);
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            .putExtra(MediaStore.EXTRA_OUTPUT, out)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    // Opens the system document picker; the library instead shows its own album
                    // screen with previews and a selection limit.
                    intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
                    if (builder.onlyVideo) {
                        intent.setType("video/*");
                    } else if (builder.video) {
                        intent.setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
                    } else {
                        intent.setType("image/*");
                    }
                    if (builder.count > 1) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                }
                startActivityForResult(intent, REQUEST);
            } catch (ActivityNotFoundException | IllegalArgumentException e) {
                finish(null);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST) return;
            if (resultCode != Activity.RESULT_OK) {
                finish(null);
            } else if (builder.camera) {
                ArrayList<Photo> photos = new ArrayList<>();
                photos.add(new Photo(FileProvider.getUriForFile(getActivity(), builder.fileProviderAuthority, cameraFile),
                        cameraFile.getAbsolutePath()));
                finish(photos);
            } else {
                List<Uri> uris = new ArrayList<>();
                ClipData clip = data == null ? null : data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
                } else if (data != null && data.getData() != null) {
                    uris.add(data.getData());
                }
                ContentResolver resolver = getActivity().getContentResolver();
                File dir = new File(getActivity().getCacheDir(), "easy_photos");
                Handler main = new Handler(Looper.getMainLooper());
                new Thread(() -> {
                    ArrayList<Photo> photos = new ArrayList<>();
                    for (Uri uri : uris) {
                        // Picks past count are dropped here after the fact; the library's album
                        // stops the user from selecting more than count.
                        if (photos.size() >= builder.count) break;
                        String type = resolver.getType(uri);
                        // GIFs are skipped only after picking when gif is false; the library hides
                        // them from the album.
                        if (!builder.gif && "image/gif".equals(type)) continue;
                        String path = copyToFile(resolver, uri, type, dir);
                        if (path != null) photos.add(new Photo(uri, path));
                    }
                    main.post(() -> finish(photos.isEmpty() ? null : photos));
                }, "easy-photos").start();
            }
        }

        /** The picked item as a file this app can read by path. */
        private static String copyToFile(ContentResolver resolver, Uri uri, String type, File dir) {
            if ("file".equals(uri.getScheme())) return uri.getPath();
            String ext = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            dir.mkdirs();
            // Content picks are copied into the cache folder to get a path; the library reports
            // the media file's own path without copying.
            File out = new File(dir, System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()) + (ext == null ? "" : "." + ext));
            try (InputStream in = resolver.openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
                if (in == null) return null;
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
                return out.getAbsolutePath();
            } catch (Exception e) {
                out.delete();
                return null;
            }
        }

        private void finish(ArrayList<Photo> photos) {
            SelectCallback cb = callback;
            callback = null;
            if (isAdded()) getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (cb == null) return;
            // The second argument, the library's original-image choice, is always false because
            // the system picker offers no such toggle.
            if (photos == null) cb.onCancel();
            else cb.onResult(photos, false);
        }
    }
}
